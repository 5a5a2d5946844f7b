/*
 * Shows a group's member avatars in a vertical RecyclerView backed by TopGroupAvatarsAdapter_v3
 * and inflated into this FrameLayout. Every constructor runs init, which inflates the list layout
 * and attaches the adapter, so setSdkGroup works on any instance. setSdkGroup replaces the group's
 * user list with the list chosen for the avatars container and hands the group to the adapter.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.TopGroupAvatarsAdapter_v3;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

public class AvatarsAndUserMenuVertical extends FrameLayout {
    private RecyclerView mGroupAvatarsScroll;
    private TopGroupAvatarsAdapter_v3 mAvatarsAdapter;
    private SdkGroup mSdkGroupCopy;

    public AvatarsAndUserMenuVertical(Context context) {
        super(context);
        init();
    }

    public AvatarsAndUserMenuVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AvatarsAndUserMenuVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSdkGroup(SdkGroup sdkGroup) {
        // Sets the user list on the group inside the SdkGroup passed in, not on a newly built one,
        // so a caller reusing that object afterwards sees the replaced list.
        sdkGroup.getGroup().setUsers(Utils.getUserListForAvatarsContainer(sdkGroup));
        mAvatarsAdapter.onGroupUpdate(sdkGroup);
    }

    private void init() {
        inflate(getContext(), R.layout.recyler_view, this);
        mGroupAvatarsScroll = (RecyclerView) findViewById(R.id.rvList);

        mAvatarsAdapter = new TopGroupAvatarsAdapter_v3();
        mGroupAvatarsScroll.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mGroupAvatarsScroll.setAdapter(mAvatarsAdapter);
    }

    /**
     * Same seven states, drawables and overlay flags as AvatarsAndUserMenu.CallState; a change to
     * one enum does not carry over to the other.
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
