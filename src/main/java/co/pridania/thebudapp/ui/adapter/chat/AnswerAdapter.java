/*
 * Shows the possible answers to a chat question and turns a tap into an EventBus event. An answer
 * that has a value is sent directly as a UIAnswerEvent. An answer without a value posts a
 * UIAnswerCustomEvent, which carries the question's answer type and action text so a free answer
 * can be asked for. Both paths then call the listener's close.
 */
package co.pridania.thebudapp.ui.adapter.chat;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.ui.event.chat.UIAnswerCustomEvent;
import co.pridania.thebudapp.ui.event.chat.UIAnswerEvent;

import com.belravan.client.sdk.dataobjects.chat.ChatMessageAnswer;
import com.belravan.client.sdk.dataobjects.chat.ChatMessageQuestion;

import org.greenrobot.eventbus.EventBus;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerViewHolder> {

    /**
     * The possible answers are read from the question on every call rather than copied, so the row
     * count and the bound rows always follow the question's current list.
     */
    private final ChatMessageQuestion chatMessageQuestion;
    private final OnAnswerAdapterListener answerAdapterListener;

    public AnswerAdapter(ChatMessageQuestion chatMessageQuestion, OnAnswerAdapterListener answerAdapterListener) {
        this.chatMessageQuestion = chatMessageQuestion;
        this.answerAdapterListener = answerAdapterListener;
    }


    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnswerViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final AnswerViewHolder holder, int position) {
        holder.bindModel(chatMessageQuestion.getPossibleAnswers().get(position));

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is fetched by the holder's position at click time, matching the row
                // the user actually tapped.
                String value = chatMessageQuestion.getPossibleAnswers().get(holder.getAdapterPosition()).getValue();
                // An answer without a value asks the user for a custom answer
                if (!TextUtils.isEmpty(value)) {
                    // The direct answer carries the question identifier and question type along
                    // with the chosen value.
                    EventBus.getDefault().post(new UIAnswerEvent(
                            chatMessageQuestion.getIdentifier(),
                            chatMessageQuestion.getQuestionType(),
                            value));
                } else {
                    EventBus.getDefault().post(new UIAnswerCustomEvent(
                            chatMessageQuestion.getAnswerType(),
                            chatMessageQuestion.getIdentifier(),
                            chatMessageQuestion.getQuestionType(),
                            chatMessageQuestion.getActionText()
                    ));
                }

                // Runs after either event is posted, so one tap always answers and then closes.
                answerAdapterListener.close();
            }
        });
    }

    @Override
    public int getItemCount() {
        return chatMessageQuestion.getPossibleAnswers().size();
    }

    public interface OnAnswerAdapterListener {
        void close();
    }
}
