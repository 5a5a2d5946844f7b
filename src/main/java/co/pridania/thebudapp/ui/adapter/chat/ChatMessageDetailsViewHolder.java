/*
 * Shows one user row in the message-details list using the same row layout as the call list. It
 * fills in the name and avatar, and bindStateIcon shows the read or delivered icon in the layout's
 * selection-marker slot.
 */
package co.pridania.thebudapp.ui.adapter.chat;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.BudViewHolder;
import co.pridania.thebudapp.util.ImageUtils;

import com.belravan.client.sdk.dataobjects.user.User;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatMessageDetailsViewHolder extends BudViewHolder<User> {

    @BindView(R.id.userImage)
    SimpleDraweeView userImage;

    @BindView(R.id.userName)
    TextView userName;

    @BindView(R.id.userSelectedIcon)
    ImageView state;

    @BindView(R.id.contentCall)
    View content;

    ChatMessageDetailsViewHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.call_user_item));
    }

    @Override
    public void bindModel(@NonNull User user) {
        userName.setText(user.getDisplayName());
        ImageUtils.setImage(userImage, user.imagePath());
    }

    /**
     * The caller passes a drawable resource id. The icon is made visible because this view is the
     * call layout's selection marker, which may start out hidden.
     */
    void bindStateIcon(int resourceId) {
        state.setImageDrawable(ContextCompat.getDrawable(state.getContext(), resourceId));
        state.setVisibility(View.VISIBLE);
    }
}
