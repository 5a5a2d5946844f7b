/*
 * Epoxy model for the chat list's loading header row, bound to the header layout; its bind adds
 * nothing beyond the parent bind.
 */
package co.pridania.thebudapp.ui.chat;

import co.pridania.thebudapp.R;

import com.airbnb.epoxy.EpoxyModelClass;

@EpoxyModelClass(layout = R.layout.header_chat_list_view)
public abstract class ChatLoadingModel extends BaseChatEpoxyModelWithHolder<ChatLoadingViewHolder> {
    @Override
    public void bind(ChatLoadingViewHolder holder) {
        super.bind(holder);
    }
}
