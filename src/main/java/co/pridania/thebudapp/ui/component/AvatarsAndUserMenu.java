/*
 * Shows a group's member avatars in a horizontal RecyclerView inflated into this FrameLayout.
 * Every constructor runs init, which inflates the list layout and attaches a
 * TopGroupAvatarsAdapter, so setSdkGroup works on any instance. setSdkGroup builds a new SdkGroup
 * from the given one and replaces its user list with the list chosen for the avatars container. It
 * then keeps that object and passes it to the adapter.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.TopGroupAvatarsAdapter;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

public class AvatarsAndUserMenu extends FrameLayout {

    private LockableHorizontalScrollView mHeaderUserMenuAnimationScroll;
    private RecyclerView mGroupAvatarsScroll;
    private TopGroupAvatarsAdapter mAvatarsAdapter;
    private SdkGroup mSdkGroupCopy;

    public AvatarsAndUserMenu(Context context) {
        super(context);
        init();
    }

    public AvatarsAndUserMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarsAndUserMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSdkGroup(SdkGroup sdkGroup) {
        mSdkGroupCopy = new SdkGroup(sdkGroup);
        mSdkGroupCopy.getGroup().setUsers(Utils.getUserListForAvatarsContainer(mSdkGroupCopy));
        mAvatarsAdapter.onGroupUpdate(mSdkGroupCopy);
    }

    private void init() {
        // Inflates into this view, so the RecyclerView can only be looked up after this call.
        inflate(getContext(), R.layout.recyler_view, this);

        mGroupAvatarsScroll = (RecyclerView) findViewById(R.id.rvList);

        mAvatarsAdapter = new TopGroupAvatarsAdapter();
        mGroupAvatarsScroll.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mGroupAvatarsScroll.setAdapter(mAvatarsAdapter);
    }

    /**
     * Maps each call state to its badge drawable and to whether a dark overlay is needed. Of the
     * seven states, CALLING, DECLINED and MUTED need the overlay, and ONLINE and OFFLINE share the
     * transparent drawable.
     */
    public enum CallState {
        ONLINE(R.drawable.transparent, false),
        OFFLINE(R.drawable.transparent, false),
        CALLING(R.drawable.ic_calling, true),
        MISSED(R.drawable.ic_call_missed, false),
        DECLINED(R.drawable.ic_declined, true),
        OTHER_CALL(R.drawable.ic_othercall, false),
        MUTED(R.drawable.ic_mic_off, true);

        public final int imageResId;
        public final boolean darkOverlayNeeded;

        CallState(int imageResId, boolean darkOverlayNeeded) {
            this.imageResId = imageResId;
            this.darkOverlayNeeded = darkOverlayNeeded;
        }
    }
}
