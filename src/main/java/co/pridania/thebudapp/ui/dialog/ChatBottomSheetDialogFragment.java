/*
 * Shows a bottom sheet of chat actions, where each row posts one UIOpenMediaEvent with its
 * MediaTypeEvent on the default EventBus and then dismisses the sheet. newInstance stores a group
 * flag and a pending-question count. setupDialog inflates the layout, binds the views and hides
 * rows that do not fit the flag, the count or the platform version. It then attaches a callback to
 * the sheet's BottomSheetBehavior, which dismisses the fragment once the sheet is swiped to
 * hidden, so both dragging the sheet away and tapping a row end the fragment.
 */
package co.pridania.thebudapp.ui.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.event.chat.MediaTypeEvent;
import co.pridania.thebudapp.ui.event.chat.UIOpenMediaEvent;

import org.greenrobot.eventbus.EventBus;

public class ChatBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @BindView(R.id.lyOpenSalesforce)
    View openSalesforce;
    @BindView(R.id.lyPendingQuestions)
    View pendingQuestions;
    @BindView(R.id.lyCreateTask)
    View createTask;
    @BindView(R.id.lyPostChatter)
    View postChatter;
    @BindView(R.id.tvPendingQuestions)
    TextView tvPendingQuestions;
    @BindView(R.id.lyDocument)
    View openDocument;

    static final String ARGUMENT_IS_SALESFORCE_GROUP = "arg_is_salesforce";
    static final String ARGUMENT_PENDING_QUESTIONS_COUNT = "arg_pending_questions";

    /**
     * Both values are kept in the arguments so setupDialog can read them again after recreation.
     * The count also drives the pending row's label.
     */
    public static ChatBottomSheetDialogFragment newInstance(boolean isSalesforceGroup, int pendingQuestionCount) {
        Bundle bundle = new Bundle(1);

        bundle.putBoolean(ARGUMENT_IS_SALESFORCE_GROUP, isSalesforceGroup);
        bundle.putInt(ARGUMENT_PENDING_QUESTIONS_COUNT, pendingQuestionCount);

        ChatBottomSheetDialogFragment fragment = new ChatBottomSheetDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The views are inflated and bound here rather than in onCreateView, so every bound field
        // is set before the visibility rules below run.
        View contentView = View.inflate(getContext(), R.layout.chat_fragment_bottom_sheet, null);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);

        // The document row is hidden below KitKat (API 19), so its click handler can only be
        // reached on API 19 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            openDocument.setVisibility(View.GONE);
        }

        // Both reads have defaults, so missing keys give a non-group sheet with no pending row.
        boolean isSalesforceGroup = getArguments().getBoolean(ARGUMENT_IS_SALESFORCE_GROUP, false);
        int pendingQuestionsCount = getArguments().getInt(ARGUMENT_PENDING_QUESTIONS_COUNT, 0);

        // The Salesforce, task, Chatter and pending-question rows appear only for Salesforce
        // groups, and the pending row also needs a count above 0.
        if (!isSalesforceGroup) {
            openSalesforce.setVisibility(View.GONE);
            createTask.setVisibility(View.GONE);
            postChatter.setVisibility(View.GONE);
            pendingQuestions.setVisibility(View.GONE);
        } else if (pendingQuestionsCount > 0) {
            pendingQuestions.setVisibility(View.VISIBLE);
            // The label is the count, a space, the pending_question string, and an "s" when the
            // count is above 1. A count of 3 gives "3 " plus the string plus "s", while a count of
            // 1 adds no "s".
            tvPendingQuestions.setText(pendingQuestionsCount + " " +
                    getResources().getString(R.string.pending_question) + (pendingQuestionsCount > 1 ? "s" : ""));
        } else {
            pendingQuestions.setVisibility(View.GONE);
        }

        // After setContentView, the content's parent is the sheet container inside a
        // CoordinatorLayout. Its layout params carry the behavior that controls dragging and
        // hiding.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.lyGallery)
    void openGallery() {
        // Each row handler posts first and then dismisses with state loss allowed, so a tap that
        // comes after the host saved its state still closes the sheet without an exception.
        EventBus.getDefault().post(new UIOpenMediaEvent(MediaTypeEvent.OPEN_GALLERY));
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.lyCamera)
    void openCamera() {
        EventBus.getDefault().post(new UIOpenMediaEvent(MediaTypeEvent.OPEN_CAMERA));
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.lyDocument)
    void openDocument() {
        EventBus.getDefault().post(new UIOpenMediaEvent(MediaTypeEvent.OPEN_DOCUMENT));
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.lyOpenSalesforce)
    void openSalesforce() {
        EventBus.getDefault().post(new UIOpenMediaEvent(MediaTypeEvent.OPEN_IN_SALESFORCE));
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.lyPendingQuestions)
    void openPendingQuestions() {
        EventBus.getDefault().post(new UIOpenMediaEvent(MediaTypeEvent.OPEN_PENDING_QUESTIONS));
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.lyCreateTask)
    void createTask() {
        EventBus.getDefault().post(new UIOpenMediaEvent(MediaTypeEvent.CREATE_TASK));
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.lyPostChatter)
    void postChatter() {
        EventBus.getDefault().post(new UIOpenMediaEvent(MediaTypeEvent.POST_CHATTER));
        dismissAllowingStateLoss();
    }

    /**
     * This field is created with the fragment, before setupDialog runs, so it already exists when
     * setupDialog registers it. onSlide does nothing.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Only the hidden state dismisses. Collapsed and expanded states leave the fragment
            // open.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };
}
