/*
 * Shows the members of a group as avatars with call-state overlays, after one stub margin item at
 * position 0. Unlike a cached list, the users are read from the group on every count, type and
 * bind call. The call state comes from Utils.getUserStatus, and a missing picture is tolerated.
 * Positions are shifted down by one to index the user list, and stable ids hash each user's
 * identifier.
 */
package co.pridania.thebudapp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.component.AvatarsAndUserMenu;
import co.pridania.thebudapp.util.ImageUtils;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;

public class TopGroupAvatarsAdapter extends RecyclerView.Adapter<UserAvatarHolder> {

    /**
     * STUB_ID is the fixed stable id of the margin item. STUB and AVATAR are the only view type
     * codes returned.
     */
    private static final int STUB_ID = -6451;
    private static final int STUB = 6451;
    private static final int AVATAR = 8629;
    private final Logger mLogger = new Logger(this);

    private SdkGroup mSdkGroup;

    public TopGroupAvatarsAdapter() {
        setHasStableIds(true);
    }

    @Override
    public UserAvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserAvatarHolder result = null;
        final Context context = parent.getContext();
        switch (viewType) {
            case STUB:
                final View stubItem = LayoutInflater.from(context).inflate(R.layout.group_list_item_avatar_stub_margin, parent, false);
                result = new UserAvatarHolder(stubItem);
                break;
            case AVATAR:
                final View avatarItem = LayoutInflater.from(context).inflate(R.layout.top_group_user_avatar_layout, parent, false);
                result = new UserAvatarHolder(avatarItem);
                break;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(final UserAvatarHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        switch (getItemViewType(position)) {
            case AVATAR:
                ImageView userAvatar = holder.avatarImageView;
                final User user = getUser(position);
                final Picture picture = user.getPicture();

                // When the user has no picture, a null URL is passed to ImageUtils.setImage.
                ImageUtils.setImage(holder.avatarImageView, picture != null ? picture.getUrlString() : null);

                // The call state is derived from both the user and the group.
                AvatarsAndUserMenu.CallState userCallState = Utils.getUserStatus(user, mSdkGroup);
                if (userCallState != AvatarsAndUserMenu.CallState.ONLINE
                        && userCallState != AvatarsAndUserMenu.CallState.MUTED) {
                }
                // Dimming depends on the group's online id set, not on the call state. Offline
                // users are drawn at half opacity.
                boolean online = mSdkGroup.getOnlineUserIds().contains(user.getUserId());
                userAvatar.setAlpha(online ? 1.0f : 0.5f);

                ImageView overlay = holder.overlayImageView;
                // Passing 0 clears a dark background left over from a recycled holder.
                overlay.setBackgroundResource(userCallState.darkOverlayNeeded ? R.drawable.black_circular_background_for_overlay : 0);
                overlay.setImageResource(userCallState.imageResId);
                // For CALLING the overlay drawable is cast to Animatable and restarted on each
                // bind.
                if (userCallState == AvatarsAndUserMenu.CallState.CALLING) {
                    Animatable animation = (Animatable) overlay.getDrawable();
                    animation.start();
                }
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The bound is read from the live user list. For example, 2 users allow positions 0 to 2.
        Preconditions.checkArgument(position >= 0 && position <= mSdkGroup.getGroup().getUsers().size(), "invalid position " + position);
        boolean isStubMargin = position == 0;
        return isStubMargin ? STUB : AVATAR;
    }

    @Override
    public int getItemCount() {
        // The +1 accounts for the stub margin item.
        return mSdkGroup == null || mSdkGroup.isSilenceGroup() ? 0 : mSdkGroup.getGroup().getUsers().size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // The default branch logs the group before throwing.
        switch (getItemViewType(position)) {
            case STUB:
                return STUB_ID;
            case AVATAR:
                return getItemId(getUser(position));
            default:
                mLogger.e("Dumping illegal state");
                mLogger.e("Items = " + mSdkGroup.toString());
                throw new IllegalArgumentException("Something wrong in position " + position);
        }
    }

    /**
     * Only the group is stored. If the user list changes without this call, the view is not
     * notified.
     */
    public void onGroupUpdate(SdkGroup sdkGroup) {
        mSdkGroup = sdkGroup;
        notifyDataSetChanged();
    }

    /**
     * Removes the stub offset, so position 1 maps to user index 0.
     */
    private int getCorrectedPosition(int position) {
        return position - 1;
    }

    /**
     * The stable id is the hash of the user's identifier, widened to long by getItemId(int).
     */
    private int getItemId(User user) {
        return user.getUserId().getIdentifier().hashCode();
    }

    private User getUser(int position) {
        return mSdkGroup.getGroup().getUsers().get(getCorrectedPosition(position));
    }
}
