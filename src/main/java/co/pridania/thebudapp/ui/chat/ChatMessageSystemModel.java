/*
 * Binds a system message row by putting the message body into the holder's header text, using the
 * single layout named in the annotation.
 */
package co.pridania.thebudapp.ui.chat;

import co.pridania.thebudapp.R;

import com.airbnb.epoxy.EpoxyModelClass;

@EpoxyModelClass(layout = R.layout.chat_message_system)
public abstract class ChatMessageSystemModel extends BaseChatEpoxyModelWithHolder<ChatMessageSystemViewHolder> {

    @Override
    public void bind(ChatMessageSystemViewHolder holder) {
        super.bind(holder);
        holder.header.setText(chatMessage.getBody());
    }
}
