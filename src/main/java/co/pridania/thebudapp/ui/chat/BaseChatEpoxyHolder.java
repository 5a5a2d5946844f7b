/*
 * Holds the views shared by chat message rows, bound through BaseEpoxyHolder. Only mainLayout must
 * exist in every layout. The nullable fields let a row layout leave out the date, avatar, sender
 * name or status icons.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import co.pridania.thebudapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

abstract class BaseChatEpoxyHolder extends BaseEpoxyHolder {

    @Nullable @BindView(R.id.message_main_content) View mainContent;

    @Nullable @BindView(R.id.message_view) View messageView;

    @Nullable @BindView(R.id.tv_message_date) TextView messageGlobalTime;

    @BindView(R.id.message_main_layout) ViewGroup mainLayout;

    @Nullable @BindView(R.id.profile_image) SimpleDraweeView userAvatar;
    @Nullable @BindView(R.id.tv_sender_name) TextView senderName;

    @Nullable @BindView(R.id.iv_message_error) ImageView messageError;
    @Nullable @BindView(R.id.iv_state) ImageView messageState;

    /**
     * Set by the model's bind for non-system messages only.
     */
    public String messageId;

}
