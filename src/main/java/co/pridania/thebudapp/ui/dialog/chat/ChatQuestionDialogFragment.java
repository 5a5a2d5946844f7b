/*
 * Bottom sheet built in setupDialog from the question passed as a Parcelable argument. Its action
 * text becomes the title, and the question feeds an AnswerAdapter whose listener is this fragment,
 * so close can dismiss the sheet once an answer is taken.
 */
package co.pridania.thebudapp.ui.dialog.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.chat.AnswerAdapter;
import co.pridania.thebudapp.ui.dialog.BaseDialogFragment;

import com.belravan.client.sdk.dataobjects.chat.ChatMessageQuestion;

/**
 * Lists the possible answers of a question; picking one posts it through AnswerAdapter and closes
 * the sheet.
 */
public class ChatQuestionDialogFragment extends BaseDialogFragment implements AnswerAdapter.OnAnswerAdapterListener {

    static final String ARGUMENT_QUESTION = "arg_question";

    public static ChatQuestionDialogFragment newInstance(ChatMessageQuestion question) {
        Bundle args = new Bundle(1);
        args.putParcelable(ARGUMENT_QUESTION, question);
        ChatQuestionDialogFragment fragment = new ChatQuestionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.chat_question_dialog, null);
        dialog.setContentView(view);

        // The question is read back without a check; a missing argument would fail at
        // getActionText with a NullPointerException.
        ChatMessageQuestion question = getArguments().getParcelable(ARGUMENT_QUESTION);
        ((TextView) view.findViewById(R.id.tv_title)).setText(question.getActionText());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the whole question, not only its answers, together with this fragment
        // as the listener it reports to.
        recyclerView.setAdapter(new AnswerAdapter(question, this));
    }

    @Override
    public void close() {
        // Dismisses with state loss allowed, so a pick that arrives after the host saved its state
        // does not throw.
        dismissAllowingStateLoss();
    }
}
