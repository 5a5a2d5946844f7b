/*
 * Holder that TopGroupAvatarsAdapter_v3 creates for both the stub and the avatar layouts. It looks
 * up the avatar, overlay, name and owner-label views once at construction, so onBindViewHolder
 * sets them directly.
 */
package co.pridania.thebudapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.pridania.thebudapp.R;

public class UserAvatarHolder_v3 extends RecyclerView.ViewHolder {

    public final ImageView avatarImageView;
    public final ImageView overlayImageView;
    public final TextView userNameTextView;
    public final TextView userOwnerTextView;

    public UserAvatarHolder_v3(View itemView) {
        super(itemView);
        // findViewById returns null when the inflated layout lacks an id, so a field is usable
        // only when its layout holds that view.
        avatarImageView = (ImageView) itemView.findViewById(R.id.top_group_user_avatar);
        overlayImageView = (ImageView) itemView.findViewById(R.id.top_group_user_avatar_overlay);
        userNameTextView = (TextView) itemView.findViewById(R.id.member_name);
        userOwnerTextView = (TextView) itemView.findViewById(R.id.member_owner);
    }
}
