/*
 * Holds the views of a chat message row that shows a link preview. A long press on the main
 * content becomes a menu event that carries the description text.
 */
package co.pridania.thebudapp.ui.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnLongClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.event.chat.UIChatMessageMenuEvent;

import org.greenrobot.eventbus.EventBus;

public class ChatLinkMessageViewHolder extends BaseChatEpoxyHolder {
    @BindView(R.id.iv_image)
    ImageView messageImage;
    @BindView(R.id.tv_media_description)
    TextView mediaDescription;
    @BindView(R.id.tv_time)
    TextView messageTime;
    @BindView(R.id.tv_message_date)
    TextView messageGlobalTime;
    @BindView(R.id.tv_link_description)
    TextView linkDescription;

    /**
     * Posts the event only for a non-empty messageId and returns true to consume the press;
     * otherwise it returns false. The null check on mediaDescription matters only after unbind has
     * cleared it.
     */
    @OnLongClick(R.id.message_main_content)
    boolean longCLick(View view) {
        String message = mediaDescription != null ? mediaDescription.getText().toString() : null;
        if (!TextUtils.isEmpty(messageId)) {
            EventBus.getDefault().post(new UIChatMessageMenuEvent(messageId, message, view));
            return true;
        }
        return false;
    }
}
