/*
 * Binds a shared-link chat message: an optional preview image loaded through sdkProxy, the send
 * time and an optional caption. The layout depends only on whether the message is the user's own.
 */
package co.pridania.thebudapp.ui.chat;

import android.text.TextUtils;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.utils.RoundedTransformation;
import co.pridania.thebudapp.util.Utils;

import com.airbnb.epoxy.EpoxyModelClass;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.util.DateFormatUtils;

@EpoxyModelClass
public abstract class ChatMessageLinkModel  extends BaseChatEpoxyModelWithHolder<ChatLinkMessageViewHolder> {


    @Override
    public void bind(ChatLinkMessageViewHolder holder) {
        super.bind(holder);
        // The click listener is attached even when the image ends up hidden.
        holder.messageImage.setOnClickListener(mediaClickListener);
        if (chatMessage.getChatMessage().mainContentItem() != null
                && !TextUtils.isEmpty(chatMessage.getChatMessage().mainContentItem().getThumbnailUrl())) {
            holder.messageImage.setVisibility(View.VISIBLE);
            // The placeholder follows the sender's side. The image is resized to 250 by 200 dp,
            // center-cropped and given 14dp rounded corners.
            sdkProxy.loadContentThumbnail(chatMessage.getChatMessage().mainContentItem())
                    .placeholder(chatMessage.isMine() ? R.drawable.chat_content_background_mine : R.drawable.chat_content_background_other)
                    .resize(Utils.dpToPx(250), Utils.dpToPx(200))
                    .centerCrop()
                    .transform(new RoundedTransformation(Utils.dpToPx(14), 0))
                    .into(holder.messageImage);
        } else {
            // Hidden when there is no content item or thumbnail URL, so a recycled view shows no
            // stale preview.
            holder.messageImage.setVisibility(View.GONE);
        }

        holder.messageTime.setText(DateFormatUtils.format("HH:mm", chatMessage.getDate()));
        // Captions matching a predefined sent text are hidden, as in the file model.
        if (!TextUtils.isEmpty(chatMessage.getBody()) && !ChatMessage.isPredefinedSentText(chatMessage.getBody())) {
            holder.mediaDescription.setVisibility(View.VISIBLE);
            holder.mediaDescription.setText(chatMessage.getBody());
        } else {
            holder.mediaDescription.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getDefaultLayout() {
        return chatMessage.isMine() ? R.layout.chat_message_link_mine_item : R.layout.chat_message_link_other_item;
    }
}
