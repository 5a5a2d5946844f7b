/*
 * Holds one user row's views: avatar, name, selection marker and click area. It fills in only the
 * name and avatar from the user. The marker's visibility and the click handler are set by
 * CallAdapter.
 */
package co.pridania.thebudapp.ui.adapter.call;

import android.support.annotation.NonNull;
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

public class CallViewHolder extends BudViewHolder<User> {

    @BindView(R.id.userImage)
    SimpleDraweeView userImage;

    @BindView(R.id.userName)
    TextView userName;

    @BindView(R.id.userSelectedIcon)
    ImageView selected;

    @BindView(R.id.contentCall)
    View content;

    CallViewHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.call_user_item));
    }

    @Override
    public void bindModel(@NonNull User user) {
        userName.setText(user.getDisplayName());
        // The avatar is loaded from the user's image path through ImageUtils.
        ImageUtils.setImage(userImage, user.imagePath());
    }
}
