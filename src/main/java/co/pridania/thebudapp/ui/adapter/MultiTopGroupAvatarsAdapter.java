/*
 * Shows a group's member avatars, each with a call-state overlay, after one stub margin item at
 * position 0. Data arrives only through onGroupUpdate, which stores the group and its sorted
 * avatar list. Until then, or for a silence group, the count is 0. Adapter positions are shifted
 * down by one to index the avatar list. Stable ids come from a hash of the user identifier, with a
 * fixed id for the stub.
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

import com.belravan.client.sdk.dataobjects.group.ConnectionAvatar;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;

import java.util.List;

public class MultiTopGroupAvatarsAdapter extends RecyclerView.Adapter<UserAvatarHolder> {

    /**
     * STUB_ID is the fixed stable id of the margin item. STUB and AVATAR are view type codes, and
     * getItemViewType returns only these two.
     */
    private static final int STUB_ID = -6451;
    private static final int STUB = 6451;
    private static final int AVATAR = 8629;
    private final Logger mLogger = new Logger(this);
    private List<ConnectionAvatar> sortedUsersAvatars;

    private SdkGroup mSdkGroup;

    public MultiTopGroupAvatarsAdapter() {
        setHasStableIds(true);
    }

    @Override
    public UserAvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than STUB or AVATAR.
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
        switch (getItemViewType(position)) {
            case AVATAR:
                ImageView userAvatar = holder.avatarImageView;
                // getUser subtracts one from the position, so position 1 reads the first sorted
                // avatar.
                final ConnectionAvatar user = getUser(position);
                final Picture picture = user.getPicture();

                ImageUtils.setImage(holder.avatarImageView, picture.getUrlString());

                ImageView overlay = holder.overlayImageView;
                AvatarsAndUserMenu.CallState userCallState;
                // Maps the SDK connection state to the overlay's call state. Any state not listed
                // here is shown as offline.
                switch (user.getState()) {
                    case OFFLINE:
                        userCallState = AvatarsAndUserMenu.CallState.OFFLINE;
                        break;
                    case RINGING:
                        userCallState = AvatarsAndUserMenu.CallState.CALLING;
                        break;
                    case MISSED_CALL:
                        userCallState = AvatarsAndUserMenu.CallState.MISSED;
                        break;
                    case ONLINE:
                        userCallState = AvatarsAndUserMenu.CallState.ONLINE;
                        break;
                    case IN_PHONE_CALL:
                        userCallState = AvatarsAndUserMenu.CallState.OTHER_CALL;
                        break;
                    case MUTED:
                        userCallState = AvatarsAndUserMenu.CallState.MUTED;
                        break;
                    default:
                        userCallState = AvatarsAndUserMenu.CallState.OFFLINE;
                        break;
                }
                // Passing 0 removes a dark background left over from a recycled holder.
                overlay.setBackgroundResource(userCallState.darkOverlayNeeded ? R.drawable.black_circular_background_for_overlay : 0);
                overlay.setImageResource(userCallState.imageResId);
                // For CALLING the overlay drawable is cast to Animatable and started on every
                // bind.
                if (userCallState == AvatarsAndUserMenu.CallState.CALLING) {
                    Animatable animation = (Animatable) overlay.getDrawable();
                    animation.start();
                }
                // Dimming depends on the group's online id set, not on the call state. Users
                // missing from that set are drawn at half opacity.
                userAvatar.setAlpha(mSdkGroup.getOnlineUserIds().contains(user.getUserId()) ? 1.0f : 0.5f);
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Valid positions run from 0 to size inclusive, matching the size + 1 count. For example,
        // 3 avatars give positions 0 to 3, where 0 is the stub and 1 to 3 map to list indexes 0 to
        // 2.
        Preconditions.checkArgument(position >= 0 && position <= sortedUsersAvatars.size(), "invalid position " + position);
        boolean isStubMargin = position == 0;
        return isStubMargin ? STUB : AVATAR;
    }

    @Override
    public int getItemCount() {
        // The +1 accounts for the stub margin item.
        return mSdkGroup == null || mSdkGroup.isSilenceGroup() ? 0 : sortedUsersAvatars.size() + 1;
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

    public void onGroupUpdate(SdkGroup sdkGroup) {
        mSdkGroup = sdkGroup;
        // The sorted list is fetched once per update and is used by count, view type and binding
        // until the next call.
        this.sortedUsersAvatars = sdkGroup.sortedUsersAvatars();
        notifyDataSetChanged();
    }

    /**
     * Converts an adapter position to an avatar list index by removing the stub offset, so
     * position 1 becomes index 0.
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

    private ConnectionAvatar getUser(int position) {
        return sortedUsersAvatars.get(getCorrectedPosition(position));
    }
}
