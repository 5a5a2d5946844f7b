/*
 * Shows a group's member avatars in a RecyclerView, with one margin stub row at position 0 ahead
 * of them. onGroupUpdate stores the group, its sorted avatar list and its creator id, then rebinds
 * everything. Until then, and for a silence group, getItemCount reports 0; otherwise it reports
 * the list size plus one. Each position above 0 is shifted down by one into the sorted list.
 * Binding loads the picture, picks a call-state overlay, dims members missing from the group's
 * online set and shows the owner label on the creator's row.
 */
package co.pridania.thebudapp.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.component.AvatarsAndUserMenu;

import com.belravan.client.sdk.dataobjects.group.ConnectionAvatar;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopGroupAvatarsAdapter_v3 extends RecyclerView.Adapter<UserAvatarHolder_v3> {

    /**
     * View-type code for position 0; its negation is the stub row's stable id in getItemId.
     */
    private static final int STUB = 6451;
    private static final int STUB_ID = -STUB;
    /**
     * View-type code for every position after 0.
     */
    private static final int AVATAR = 8629;
    private final Logger mLogger;
    /**
     * These three fields are set together by onGroupUpdate and stay null before its first call,
     * which is why getItemCount checks mSdkGroup first.
     */
    private SdkGroup mSdkGroup;
    private List<ConnectionAvatar> sortedUsersAvatars;
    private UserId mCreatorId;

    public TopGroupAvatarsAdapter_v3() {
        this.mLogger = new Logger(this);
        // With stable ids on, RecyclerView matches rows across notifyDataSetChanged by getItemId,
        // so ids must stay tied to the same user.
        setHasStableIds(true);
    }

    @Override
    public UserAvatarHolder_v3 onCreateViewHolder(ViewGroup parent, int viewType) {
        UserAvatarHolder_v3 userAvatarHolder;
        switch (viewType) {
            case STUB:
                // with margin
                View stubItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.group_list_item_avatar_stub_margin_vertical, parent, false);
                userAvatarHolder = new UserAvatarHolder_v3(stubItem);
                break;
            case AVATAR:
                View avatarItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.top_group_user_avatar_layout_v3, parent, false);
                userAvatarHolder = new UserAvatarHolder_v3(avatarItem);
                break;
            default:
                userAvatarHolder = null;
                break;
        }
        return userAvatarHolder;
    }

    /**
     * The stub row needs no binding; only AVATAR rows read from the sorted list.
     */
    @Override
    public void onBindViewHolder(UserAvatarHolder_v3 holder, int position) {
        Context context = holder.itemView.getContext();
        int itemViewType = getItemViewType(position);
        boolean mUserIsOwner = false;
        switch (itemViewType) {
            case STUB:
                break;
            case AVATAR:
                ImageView userAvatar = holder.avatarImageView;
                // getUser reads one index lower, so adapter position 1 binds list index 0.
                ConnectionAvatar user = getUser(position);
                Picture picture = user.getPicture();

                // A missing picture or empty URL falls back to the default avatar; when a URL
                // exists, the same drawable shows as placeholder while Picasso loads.
                if (picture != null && !TextUtils.isEmpty(picture.getUrlString())) {
                    Picasso.with(context).load(picture.getUrlString())
                            .placeholder(R.drawable.default_user_avatar)
                            .into(userAvatar);
                } else {
                    userAvatar.setImageResource(R.drawable.default_user_avatar);
                }
                holder.userNameTextView.setText(user.getDisplayName());

                ImageView overlay = holder.overlayImageView;
                AvatarsAndUserMenu.CallState userCallState;
                // Maps the avatar's SDK state to an overlay state; any state not listed falls back
                // to OFFLINE.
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

                // dim users that are not online
                userAvatar.setAlpha(mSdkGroup.getOnlineUserIds().contains(user.getUserId()) ? 1f: 0.5f);

                // Resource 0 clears the background, so a recycled view does not keep the dark
                // circle from its previous user.
                overlay.setBackgroundResource(userCallState.darkOverlayNeeded ? R.drawable.black_circular_background_for_overlay : 0);
                overlay.setImageResource(userCallState.imageResId);
                // The CALLING overlay drawable is cast to Animatable and started, so that state's
                // image resource has to be an animatable drawable.
                if (userCallState == AvatarsAndUserMenu.CallState.CALLING) {
                    final Drawable drawable = overlay.getDrawable();
                    ((Animatable) drawable).start();
                }

                // Visibility is set in every branch because holders are recycled; the label shows
                // only when a creator id is known and equals this row's user id.
                if (mCreatorId != null) {
                    mUserIsOwner = mCreatorId.equals(user.getUserId());
                    // if owner show
                    if (mUserIsOwner) {
                        holder.userOwnerTextView.setVisibility(View.VISIBLE);
                    } else {
                        holder.userOwnerTextView.setVisibility(View.GONE);
                    }
                } else {
                    holder.userOwnerTextView.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Accepts 0 to size inclusive, matching getItemCount of size + 1; any other position
        // throws IllegalArgumentException. sortedUsersAvatars must already be set.
        Preconditions.checkArgument(position >= 0 && position <= sortedUsersAvatars.size(), "invalid position " + position);
        boolean isStubMargin = position == 0;
        return isStubMargin ? STUB : AVATAR;
    }

    @Override
    public int getItemCount() {
        // Returning 0 here keeps RecyclerView from calling the other methods before onGroupUpdate
        // has filled the fields.
        if ((mSdkGroup == null) || mSdkGroup.isSilenceGroup()) {
            return 0;
        }
        return sortedUsersAvatars.size() + 1;
    }

    /**
     * The stub row always gets STUB_ID; an avatar row gets the hash of its user's identifier,
     * widened from int to long.
     */
    @Override
    public long getItemId(int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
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
     * sdkGroup must be non-null; all three fields are replaced before notifyDataSetChanged
     * triggers a full rebind.
     */
    public void onGroupUpdate(SdkGroup sdkGroup) {
        mSdkGroup = sdkGroup;
        sortedUsersAvatars = sdkGroup.sortedUsersAvatars();
        mCreatorId = sdkGroup.getGroup().getCreatorId();
        notifyDataSetChanged();
    }

    /**
     * Skips the stub row: adapter position 3 becomes list index 2.
     */
    private int getCorrectedPosition(int position) {
        return position - 1;
    }

    private int getItemId(User user) {
        return user.getUserId().getIdentifier().hashCode();
    }

    private ConnectionAvatar getUser(int position) {
        return sortedUsersAvatars.get(getCorrectedPosition(position));
    }

}
