/*
 * Shows a dialog that asks the user for one answer, as free text or as a number, and posts it on
 * the default EventBus as a UIAnswerEvent tagged with the question id and type. newInstance packs
 * the values into arguments, onCreate reads them back into fields, onViewCreated applies the title
 * and input type to the bound views and asks for the keyboard, and the OK handler checks the input
 * and posts it. Cancel and a successful OK both dismiss with state loss allowed, so neither throws
 * if the host has already saved its state.
 */
package co.pridania.thebudapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.event.chat.UIAnswerEvent;

import org.greenrobot.eventbus.EventBus;

public class AnswerDialog extends BaseDialogFragment {

    static final String ARG_TITLE = "arg_title";
    static final String ARG_REASON = "arg_reason";
    static final String ARG_QUESTION = "arg_question_id";
    static final String ARG_QUESTION_TYPE = "arg_question_type";
    static final String ARG_IS_TEXT = "arg_is_text";

    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.inputTxt)
    EditText valueEditText;

    private String title;
    private String reason;
    private boolean isText;
    private String questionId;
    private String questionType;

    /**
     * The values travel in the arguments Bundle rather than in constructor parameters, so the
     * framework can rebuild the fragment with the same values after recreation. isText selects
     * text input when true and digits when false.
     */
    public static AnswerDialog newInstance(String title, String reason, String questionId,
                                           String questionType, boolean isText) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_REASON, reason);
        args.putBoolean(ARG_IS_TEXT, isText);
        args.putString(ARG_QUESTION, questionId);
        args.putString(ARG_QUESTION_TYPE, questionType);
        AnswerDialog fragment = new AnswerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // This throws only when both the title and reason keys are absent. newInstance always puts
        // both keys, even with null values, so any dialog built through it passes.
        if (!bundle.containsKey(ARG_TITLE) && !bundle.containsKey(ARG_REASON)) {
            throw new IllegalArgumentException("Message for confirmation dialog must be set");
        }
        title = bundle.getString(ARG_TITLE);
        reason = bundle.getString(ARG_REASON);
        isText = bundle.getBoolean(ARG_IS_TEXT);
        questionId = bundle.getString(ARG_QUESTION);
        questionType = bundle.getString(ARG_QUESTION_TYPE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Resizing the window for the soft keyboard keeps the input and buttons above the keyboard
        // instead of under it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_answer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText.setText(title);
        // Text mode adds sentence capitals and autocorrect. Number mode uses TYPE_CLASS_NUMBER
        // with no flags, which accepts digits only.
        valueEditText.setInputType(isText ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                InputType.TYPE_TEXT_FLAG_AUTO_CORRECT : InputType.TYPE_CLASS_NUMBER);

        showDialog();
    }

    @OnClick(R.id.OkBtn)
    void okButtonClick() {
        // An empty field shows the empty_answer error and keeps the dialog open. Any other text,
        // even "  ", is posted, because TextUtils.isEmpty only tests for null or length zero.
        String value = valueEditText.getText().toString();
        if (TextUtils.isEmpty(value)) {
            valueEditText.setError(getString(R.string.empty_answer));
        } else {
            EventBus.getDefault().post(new UIAnswerEvent(questionId, questionType, value));
            dismissAllowingStateLoss();
        }
    }

    private void showDialog() {
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the input method
        // may decline to show the keyboard.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(valueEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.cancelBtn)
    void cancelButtonClick() {
        dismissAllowingStateLoss();
    }
}
