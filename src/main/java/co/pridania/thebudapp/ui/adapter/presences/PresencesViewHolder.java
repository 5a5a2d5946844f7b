/*
 * Row view for one user in the presence list: it inflates presence_item and loads the user's
 * picture URL into the avatar. The typing indicator is bound here, but PresencesAdapter sets its
 * visibility, not bindModel.
 */
package co.pridania.thebudapp.ui.adapter.presences;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import butterknife.BindView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.animation.AVLoadingIndicatorView;
import co.pridania.thebudapp.ui.adapter.BudViewHolder;
import co.pridania.thebudapp.util.ImageUtils;

import com.belravan.client.sdk.dataobjects.user.User;
import com.facebook.drawee.view.SimpleDraweeView;

class PresencesViewHolder extends BudViewHolder<User> {

    @BindView(R.id.user_avatar) SimpleDraweeView circleImageView;
    @BindView(R.id.av_typing) AVLoadingIndicatorView loadingIndicatorView;

    PresencesViewHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.presence_item));
    }

    @Override
    public void bindModel(@NonNull User model) {
        ImageUtils.setImage(circleImageView, model.getPicture().getUrlString());
    }
}
