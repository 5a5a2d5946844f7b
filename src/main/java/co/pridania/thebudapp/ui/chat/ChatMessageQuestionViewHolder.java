/*
 * Holder for a question message. bindModel stores the message's question and shows its body text,
 * and a tap on the question button posts a UIChatQuestionEvent carrying that stored question to
 * the default EventBus. The fields and the click handler are wired by the matching binding class.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.chat.BaseChatViewHolder;
import co.pridania.thebudapp.ui.event.chat.UIChatQuestionEvent;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatMessageQuestion;

import org.greenrobot.eventbus.EventBus;

public class ChatMessageQuestionViewHolder extends BaseChatViewHolder<ChatMessage> {

    @BindView(R.id.question_text)
    TextView questionsText;

    private ChatMessageQuestion chatMessageQuestion;

    public ChatMessageQuestionViewHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.question_chat_item_view));
    }

    @Override
    public void bindModel(@Nullable ChatMessage previousModel, @NonNull ChatMessage model) {
        // previousModel is ignored. A tap always posts the question of the last message bound,
        // which is null if that message had none.
        chatMessageQuestion = model.getQuestion();
        questionsText.setText(model.getBody());
    }

    @OnClick(R.id.question_button)
    void questionClick() {
        EventBus.getDefault().post(new UIChatQuestionEvent(chatMessageQuestion));
    }
}
