/*
 * Shows one possible answer to a question as a single tappable line. Only the label text is filled
 * in, and AnswerAdapter attaches the click handler to the content view.
 */
package co.pridania.thebudapp.ui.adapter.chat;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.BudViewHolder;

import com.belravan.client.sdk.dataobjects.chat.ChatMessageAnswer;

public class AnswerViewHolder extends BudViewHolder<ChatMessageAnswer> {

    @BindView(R.id.title)
    TextView titleText;

    @BindView(R.id.contentAnswer)
    View content;

    AnswerViewHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.chat_answer_item));
    }

    @Override
    public void bindModel(@NonNull ChatMessageAnswer model) {
        // The label is shown. The answer's value is read only by the adapter's click handler.
        titleText.setText(model.getLabel());
    }
}
