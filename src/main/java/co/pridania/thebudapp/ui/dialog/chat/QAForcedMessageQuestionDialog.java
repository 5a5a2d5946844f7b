/*
 * Pages through a group's forced questions one at a time, with back and skip buttons and a button
 * that posts the current question on the EventBus. newInstance extracts and sorts the questions
 * and stores them with the group id in the arguments, and onCreate and setupDialog read them back.
 * The shared index picks the question shown, and every navigation or reload path calls loadInfo to
 * redraw the title, the text and the buttons for that index. When there is nothing to show, a
 * dismissal is posted on messageHandler 100 ms later.
 */
package co.pridania.thebudapp.ui.dialog.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.dialog.BaseDialogFragment;
import co.pridania.thebudapp.ui.event.chat.UIChatQuestionEvent;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupQuestion;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class QAForcedMessageQuestionDialog extends BaseDialogFragment {

    static final String ARGUMENT_GROUP_ID = "arg_group_id";
    static final String ARGUMENT_QUESTIONS = "arg_questions";

    /**
     * Fills the dialog with required arguments
     *
     * @param messageGroup group whose forced questions are displayed
     */
    public static QAForcedMessageQuestionDialog newInstance(Group messageGroup) {
        Bundle args = new Bundle(1);
        args.putParcelable(ARGUMENT_GROUP_ID, messageGroup.getGroupId());
        // The sorted questions are copied into an ArrayList because putParcelableArrayList accepts
        // only that type.
        args.putParcelableArrayList(ARGUMENT_QUESTIONS, new ArrayList<>(questionsFromGroup(messageGroup)));
        QAForcedMessageQuestionDialog fragment = new QAForcedMessageQuestionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.back_button) Button backButton;
    @BindView(R.id.skip_button) Button skipButton;
    @BindView(R.id.tv_title) TextView title;
    @BindView(R.id.question_text) TextView qText;
    @BindView(R.id.question_button) Button qButton;

    private GroupId groupId;
    private List<GroupQuestion> messageQuestions;
    /**
     * Zero-based position in messageQuestions; loadInfo reads it directly, so callers must keep it
     * between 0 and size minus 1.
     */
    private int index;
    private Handler messageHandler = new Handler(Looper.getMainLooper()); // posts delayed dismissals

    public GroupId getGroupId() {
        return groupId;
    }

    public List<GroupQuestion> getMessageQuestions() {
        return messageQuestions;
    }

    private static List<GroupQuestion> questionsFromGroup(Group messageGroup) {
        // Keeps only the group's forced questions, then orders them with
        // GroupQuestion.sortedQuestions.
        return GroupQuestion.sortedQuestions(GroupQuestion.forcedQuestionsFromGroup(messageGroup));
    }

    protected Facade getFacade() {
        return Utils.getFacade();
    }

    protected ISdkProxy getSdkProxy() {
        return (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (!arguments.containsKey(ARGUMENT_GROUP_ID) || !arguments.containsKey(ARGUMENT_QUESTIONS)) {
            throw new IllegalArgumentException("Questions dialog info must be set");
        }
        this.groupId = arguments.getParcelable(ARGUMENT_GROUP_ID);
        this.messageQuestions = arguments.getParcelableArrayList(ARGUMENT_QUESTIONS);
    }

    @Override public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.qa_forced_message_question, null);
        dialog.setContentView(view);
        ButterKnife.bind(this, view);

        this.groupId = getArguments().getParcelable(ARGUMENT_GROUP_ID);
        this.messageQuestions= getArguments().getParcelableArrayList(ARGUMENT_QUESTIONS);

        // A missing or empty question list closes the dialog after 100 ms instead of leaving it
        // blank.
        if(!loadInfo()){
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 100);
        }
    }

    @OnClick(R.id.close) void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.back_button) void backClicked(){
        // loadInfo hides the back button at index 0, which keeps this decrement from going below
        // zero.
        index--;
        if(!loadInfo()){
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 100);
        }
    }

    @OnClick(R.id.skip_button) void skipClicked(){
        // loadInfo hides the skip button on the last question, which keeps this increment inside
        // the list.
        index++;
        if(!loadInfo()){
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 100);
        }
    }

    /**
     * Replaces the list without touching index or the views; reloadData or deleteItemAndReload
     * must follow for the change to be shown.
     */
    public void setMessageQuestions(Group messageGroup){
        messageQuestions =questionsFromGroup(messageGroup);
    }

    /**
     * Restarts at the first question of whatever messageQuestions currently holds.
     */
    public void reloadData(){
        index = 0;
        if(!loadInfo()){
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 100);
        }
    }

    private boolean loadInfo(){
        boolean success = false;
        // With 3 questions and index 1, the title becomes "2/3 " followed by the pending_question
        // string and an "s". With exactly one question, only the string is shown.
        if(messageQuestions !=null && !messageQuestions.isEmpty()) {
            int maxindex = messageQuestions.size();
            String tittleSingle = getResources().getString(R.string.pending_question);
            if (maxindex == 1) title.setText(tittleSingle);
            else {
                String tittlePlural = getResources().getString(R.string.pending_question);
                String tittlePending = (index + 1) + "/" + maxindex + " " + tittlePlural + "s";
                title.setText(tittlePending);
            }
            GroupQuestion question = messageQuestions.get(index);
            qText.setText(question.getText());
            qButton.setText(question.getActionText());
            // Skip is hidden on the last question and back on the first, so with a single question
            // both are hidden.
            skipButton.setVisibility((index + 1) >= maxindex ? View.GONE : View.VISIBLE);
            backButton.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
            success = true;
        }
        return success;
    }

    @OnClick(R.id.question_button) void questionClick(){
        // Posts the question currently shown; subscribers to UIChatQuestionEvent on the default
        // EventBus receive it.
        GroupQuestion question = messageQuestions.get(index);
        EventBus.getDefault().post(new UIChatQuestionEvent(question));
    }

    /**
     * Removes nothing itself; it redisplays whatever messageQuestions now holds. An empty list
     * resets index and closes the dialog. Otherwise index is clamped to the new last position, so
     * index 2 with two questions left becomes 1.
     */
    public void deleteItemAndReload() {
        if(messageQuestions.size()<=0){
            index = 0;
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 100);
            return;
        }
        if(index >= messageQuestions.size()){
            index=messageQuestions.size()-1;
        }
        loadInfo();
    }
}
