/*
 * A FrameLayout that inflates a RecyclerView, gives it a horizontal LinearLayoutManager and a
 * MultiTopGroupAvatarsAdapter, and feeds group updates to that adapter. setSdkGroup builds a copy
 * of each new group, takes its users from Utils.getUserListForAvatarsContainer and hands it on.
 * Outside edit mode every constructor builds the list, and setSdkGroup depends on that init having
 * run.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.MultiTopGroupAvatarsAdapter;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

/**
 * Shows the avatars of a group in a horizontal list.
 */
public class MultiAvatarsAndUserMenu extends FrameLayout {

    private RecyclerView mGroupAvatarsScroll;
    private MultiTopGroupAvatarsAdapter mAvatarsAdapter;
    private SdkGroup mSdkGroupCopy;

    public MultiAvatarsAndUserMenu(Context context) {
        super(context);
        if(!isInEditMode()) {
            init();
        }
    }

    public MultiAvatarsAndUserMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            init();
        }
    }

    public MultiAvatarsAndUserMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()) {
            init();
        }
    }

    /**
     * Each call state pairs an icon drawable with whether a dark overlay is wanted; ONLINE and
     * OFFLINE both use the transparent drawable.
     */
    public enum CallState {
        ONLINE          (R.drawable.transparent, false),
        OFFLINE         (R.drawable.transparent, false),
        CALLING         (R.drawable.ic_calling, true),
        MISSED          (R.drawable.ic_call_missed, false),
        DECLINED        (R.drawable.ic_declined, true),
        OTHER_CALL      (R.drawable.ic_othercall, false),
        MUTED           (R.drawable.ic_mic_off, true);

        public final int imageResId;
        public final boolean darkOverlayNeeded;

        CallState(final int imageResId, final boolean darkOverlayNeeded) {
            this.imageResId = imageResId;
            this.darkOverlayNeeded = darkOverlayNeeded;
        }
    }

    public void setSdkGroup(SdkGroup sdkGroup) {
        // Null and the SILENCE group are ignored, so the adapter keeps whatever group it last
        // received.
        if(sdkGroup == null || sdkGroup == SdkGroup.SILENCE) {
            return;
        }

        mSdkGroupCopy = new SdkGroup(sdkGroup);
        // The user list set here is the one the adapter receives, and mSdkGroupCopy keeps a
        // reference to that same object.
        mSdkGroupCopy.getGroup().setUsers(Utils.getUserListForAvatarsContainer(mSdkGroupCopy));

        mAvatarsAdapter.onGroupUpdate(mSdkGroupCopy);
    }

    private void init() {
        inflate(getContext(), R.layout.recyler_view, this);
        
        mGroupAvatarsScroll = (RecyclerView) findViewById(R.id.rvList);
        mAvatarsAdapter = new MultiTopGroupAvatarsAdapter();

        // Horizontal, non-reversed orientation lays the avatars out from start to end in one row.
        mGroupAvatarsScroll.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mGroupAvatarsScroll.setAdapter(mAvatarsAdapter);
    }

    public void clearUsers() {

    }
}
