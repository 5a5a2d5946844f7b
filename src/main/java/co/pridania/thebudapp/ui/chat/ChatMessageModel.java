/*
 * Binds one chat message into a row of the chat list. bind sets the time, then the delivery
 * indicator or failure marker on your own messages, then the answer button on questions from
 * others, and finally the body text. Bodies that carry mentions go through bindMention, which
 * turns each mention range into a colored clickable span. Taps on the answer button and on
 * mentions are not handled here; they are posted to the default EventBus as UIChatQuestionEvent
 * and UISelectMentionEvent. getDefaultLayout picks the own or other-party layout from isMine, so
 * which holder views exist depends on who sent the message.
 */
package co.pridania.thebudapp.ui.chat;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.event.UISelectMentionEvent;
import co.pridania.thebudapp.ui.event.chat.UIChatQuestionEvent;

import com.airbnb.epoxy.EpoxyModelClass;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatTextMention;
import com.belravan.client.sdk.util.DateFormatUtils;

import org.greenrobot.eventbus.EventBus;

@EpoxyModelClass
abstract class ChatMessageModel extends BaseChatEpoxyModelWithHolder<ChatMessageViewHolder> {

    @Override
    public void bind(ChatMessageViewHolder holder) {
        // Base binding runs first, then the message-specific views are filled from chatMessage,
        // which must already be set.
        super.bind(holder);

        holder.messageTime.setText(DateFormatUtils.format("HH:mm", chatMessage.getDate()));
        // Only your own messages show delivery feedback. A failed send swaps the state icon for
        // the error view; any other status shows the icon chosen from delivery and read status.
        // Both visibilities are set on every bind because a recycled holder keeps the previous
        // message's state.
        if (chatMessage.isMine()) {
            if (chatMessage.getChatMessage().getDeliveryStatus() == ChatMessage.DeliveryStatus.FAILED_TO_SEND) {
                holder.messageError.setVisibility(View.VISIBLE);
                holder.messageState.setVisibility(View.GONE);
            } else {
                holder.messageError.setVisibility(View.GONE);
                holder.messageState.setVisibility(View.VISIBLE);
                holder.messageState.setImageDrawable(getDeliveryState(holder.messageState.getContext(), chatMessage.getChatMessage().getDeliveryStatus(), chatMessage.getChatMessage().getReadStatus(), false));
            }
        }
        // Questions from the other side get an answer button labelled with the question's action
        // text.
        if (!chatMessage.isMine()) {
            if (chatMessage.isQuestionMessage()) {
                holder.answerText.setText(chatMessage.getChatMessage().getQuestion().getActionText());
                holder.answerText.setVisibility(View.VISIBLE);

                // The answer button is enabled only when chat actions are available and this question can be answered
                final BudBaseAdapter.OnChatHandlerListener handlerListener = getChatHandlerListener();
                // The click listener below is attached either way, so a disabled button relies on
                // setEnabled(false) alone to keep taps from reaching it.
                boolean isAvailable = true;
                if (!handlerListener.isChatActionsAvailable()) {
                    isAvailable = false;
                } else if (!chatMessage.getChatMessage().isAnswerActionEnabled(handlerListener.availableChatMessageQuestions())) {
                    isAvailable = false;
                }
                holder.answerText.setEnabled(isAvailable);
                holder.answerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The question is read from the model when the tap happens, not captured
                        // at bind time.
                        EventBus.getDefault().post(new UIChatQuestionEvent(ChatMessageModel.this.chatMessage.getChatMessage().getQuestion()));
                    }
                });
            } else {
                // Hides the button for non-question messages, so a recycled row that last showed a
                // question does not keep it.
                if (holder.answerText != null) {
                    holder.answerText.setVisibility(View.GONE);
                }
            }
        }
        // A null mention list and an empty one both fall back to plain text; only a non-empty list
        // takes the span path.
        if (chatMessage.getChatMessage().getTextMentions() == null || chatMessage.getChatMessage().getTextMentions().isEmpty()) {
            holder.messageText.setText(chatMessage.getBody());
        } else {
            bindMention(holder, chatMessage.getChatMessage());
        }
    }

    /**
     * Builds a SpannableString over the body with one ClickableSpan per mention. It then installs
     * LinkMovementMethod so taps on a span reach its onClick, which posts that mention.
     */
    private void bindMention(final ChatMessageViewHolder holder, ChatMessage chatMessage) {
        String message = chatMessage.getBody();
        SpannableString ss = new SpannableString(message);

        for (int i = 0, size = chatMessage.getTextMentions().size(); i < size; i++) {
            final ChatTextMention mention = chatMessage.getTextMentions().get(i);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    EventBus.getDefault().post(new UISelectMentionEvent(mention));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the default link styling from super, then overrides its color with
                    // holder.blue and removes the underline.
                    ds.setColor(holder.blue);
                    ds.setUnderlineText(false);
                }
            };

            try {
                int start = mention.getTextRangeStart();
                // End is start plus length. For example, start 6 and length 4 give the range 6 to
                // 10, covering characters 6 through 9. SPAN_INCLUSIVE_INCLUSIVE lets the span grow
                // if text is inserted at either edge.
                int end = mention.getTextRangeStart() + mention.getTextRangeLength();
                ss.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        holder.messageText.setHighlightColor(0xFFFF0000);
        holder.messageText.setLinksClickable(true);
        // Without this movement method the TextView would not route touches to the ClickableSpans.
        holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        // BufferType.SPANNABLE keeps the text as a Spannable so the spans stay attached.
        holder.messageText.setText(ss, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected int getDefaultLayout() {
        // Own messages use the mine layout and all others the other-party layout; that is why the
        // answer views are only touched when isMine is false.
        return chatMessage.isMine() ? R.layout.chat_message_mine_item : R.layout.chat_message_other_item;
    }
}
