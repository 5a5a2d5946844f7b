/*
 * Looks up the avatar SimpleDraweeView and the overlay ImageView in the item view once, so binding
 * code reads them from fields instead of repeating findViewById.
 */
package co.pridania.thebudapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import co.pridania.thebudapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class UserAvatarHolder extends RecyclerView.ViewHolder {

    public final SimpleDraweeView avatarImageView;
    public final ImageView overlayImageView;

    public UserAvatarHolder(View itemView) {
        super(itemView);
        avatarImageView = (SimpleDraweeView) itemView.findViewById(R.id.top_group_user_avatar);
        overlayImageView = (ImageView) itemView.findViewById(R.id.top_group_user_avatar_overlay);
    }
}
