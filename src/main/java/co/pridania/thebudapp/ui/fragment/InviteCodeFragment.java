/*
 * Lets the user type a four-character invite code on a custom number keyboard and submits it
 * through a PureMVC mediator. Each keystroke redraws a zero-padded preview, and a full-length code
 * triggers the Done button. That button debounces taps, rejects short codes with a dialog, and
 * otherwise sends the code inside the ActivationData taken from the fragment arguments. The inner
 * mediator is registered in onStart and removed in onStop. It answers a wrong code with a resend
 * link, shows a dialog on network or generic errors, and hands accepted data to the host activity.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.IActivationCodeMediator;
import co.pridania.thebudapp.api.mediators.ui.ActivationCodeMediator;
import co.pridania.thebudapp.ui.component.NumberKeyboard;
import co.pridania.thebudapp.ui.dialog.BudAlertDialog;
import co.pridania.thebudapp.ui.dialog.NoTitleAlertDialog;
import co.pridania.thebudapp.ui.interfaces.IRegisterActivityCallback;
import co.pridania.thebudapp.util.Utils;
import co.pridania.thebudapp.util.stub.TextWatcherStub;

import com.belravan.client.sdk.dataobjects.ActivationData;

import org.puremvc.java.multicore.interfaces.INotification;

public class InviteCodeFragment extends SimpleFragmentExtension {

    private static final String EMPTY_CODE = "EMPTY_CODE";

    /**
     * Only its length, 4, is used: it sets how many characters a complete code has, and the
     * preview pads with literal "0" characters up to that length.
     */
    private static final String DEFAULT_HINT_MASK = "0000";

    private TextView mHintText;
    private TextView mClickableHintText;
    private TextView mUserInputHint;

    private NumberKeyboard mKeyboard;

    private HelpfulActivationCodeMediator mMediator;

    private IRegisterActivityCallback mRegisterActivityCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IRegisterActivityCallback or this cast throws
        // ClassCastException at attach time; the reference is cleared again in onDetach.
        mRegisterActivityCallback = (IRegisterActivityCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mRegisterActivityCallback = null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.invite_code_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mUserInputHint = (TextView) view.findViewById(R.id.user_input_hint);

        mKeyboard = (NumberKeyboard) view.findViewById(R.id.number_keyboard);
        // The keyboard writes its digits into mInputFromKeyboard, so the watcher below sees every
        // keystroke.
        mKeyboard.setEditableField(mInputFromKeyboard);

        mInputFromKeyboard.addTextChangedListener(new TextWatcherStub() {
            @Override
            public void afterTextChanged(Editable s) {
                StringBuilder hintText = new StringBuilder(s);
                // Pads the typed text with zeros up to the mask length: typing "12" gives diff 2
                // and a preview of "1200". A text longer than four characters gives a negative
                // diff, so nothing is appended and no auto-submit happens.
                int diff = DEFAULT_HINT_MASK.length() - s.length();
                for(int i = 0; i < diff; i++){
                    hintText.append("0");
                }

                mUserInputHint.setText(hintText.toString());

                // submit automatically once the full code has been entered
                if(0 == diff){
                    // This runs the same debounced handler as a real tap, so a tap within 1.5 s
                    // afterwards is ignored.
                    mDoneButton.callOnClick();
                }
            }
        });

        // Emptying the field fires the watcher with diff 4, so the preview shows "0000" and no
        // submit happens; mMediator is still unassigned here but is not reached on this path.
        clearInputField();

        initNumberOnlyInputFieldCustomApproach();

        mDoneButton.setOnClickListener(new View.OnClickListener() {

            // Starts at 0 so the first tap always passes the 1500 ms check.
            private long mLastClickTime = 0;

            @Override
            public void onClick(View v) {
                // Ignores taps less than 1.5 s after the last accepted one: an accepted tap at
                // 10000 ms blocks a tap at 11000 ms (difference 1000) but not one at 11600 ms.
                if(System.currentTimeMillis() - mLastClickTime < 1500){
                    return;
                }

                hideKeyboardClearFocus();

                // Set only after the debounce check passes, so ignored taps do not extend the
                // window.
                mLastClickTime = System.currentTimeMillis();

                // cancel a pending reset of the hint text
                mMediator.clearDelayedCallbacks();

                // Any code shorter than four characters, the empty one included, only shows the
                // error dialog and sends nothing.
                if(mInputFromKeyboard.getText().toString().length() < DEFAULT_HINT_MASK.length()) {
                    NoTitleAlertDialog alertDialog = NoTitleAlertDialog.newInstance(R.string.empty_invite_code_error_message);
                    showDialog(alertDialog, EMPTY_CODE);
                } else {
                    // Requires the fragment arguments to hold an ActivationData under
                    // "ACTIVATION_DATA"; the typed code is set on that object before it is sent.
                    ActivationData activationData = (ActivationData) getArguments().get("ACTIVATION_DATA");
                    activationData.setActivationCode(mInputFromKeyboard.getText().toString());

                    mMediator.sendNotification("ActivationFlowActivateCodeRequest",
                            activationData);
                    mMediator.actionInProgressForceDisplay();
                }
            }
        });

        mHintText = (TextView) view.findViewById(R.id.txt_invite_description);
        mClickableHintText = (TextView) view.findViewById(R.id.txt_invite_description_second);

        mClickableHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This link leaves the screen by popping the back stack; onWrongActivationCode
                // later replaces this listener with a resend action.
                getFragmentManager().popBackStack();
            }
        });

        // Colors the characters from index 13 up to, but not including, index 31 of the layout's
        // hint text; setSpan throws if that text is shorter than 31 characters.
        Spannable spannable = new SpannableString(mClickableHintText.getText().toString());
        // highlight the clickable portion of the hint
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c8_link)),
                13, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setClickableHintText(spannable);

        // Created last, after the listeners that use it, so Done must not fire before this point;
        // onStart registers this instance with the facade.
        mMediator = new HelpfulActivationCodeMediator(view);
    }

    @Override
    protected void customizeTitleBar() {
        mActivityTitle.setText(R.string.invite_code_title);
        mDoneButton.setText(R.string.next);
    }

    private void clearInputField(){
        mInputFromKeyboard.setText("");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The mediator is registered only between onStart and onStop, so notifications reach this
        // screen only in that window.
        Utils.getFacade().registerMediator(mMediator);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removal is by IActivationCodeMediator.NAME, the same name the mediator is constructed
        // with.
        Utils.getFacade().removeMediator(IActivationCodeMediator.NAME);
    }

    @Override
    public View getRootContainerForClickListening() {
        // Each call returns a new View that is not part of the inflated layout.
        return new View(getActivity());
    }

    @Override
    public View getStubViewForFocusClear() {
        return new View(getActivity());
    }

    /**
     * Adds screen-specific handling to ActivationCodeMediator, using the fragment's views,
     * arguments and the inherited mMainThreadHandler.
     */
    private class HelpfulActivationCodeMediator extends ActivationCodeMediator {

        private static final String NO_NETWORK = "NO_NETWORK";

        private HelpfulActivationCodeMediator(View mediatedView) {
            super(IActivationCodeMediator.NAME, InviteCodeFragment.this.activity,
                    mediatedView, InviteCodeFragment.this);
        }

        @Override
        protected void onWrongActivationCode(final INotification notification) {
            super.onWrongActivationCode(notification);

            // The UI changes are posted to mMainThreadHandler instead of being run inline.
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing the input resets the preview to "0000" before the hint texts and
                    // the link's action are swapped.
                    clearInputField();
                    mHintText.setText(R.string.invite_code_plain_description_after_error);

                    String clickablePart1 = getResources().getString(R.string.invite_code_link_description_after_error_part1);
                    String clickablePart2 = getResources().getString(R.string.invite_code_link_description_after_error_part2);
                    Spannable spannable = new SpannableString(clickablePart1 + " " + clickablePart2);
                    // Only the second part, together with the joining space, is colored: if part1
                    // has 10 characters, the span runs from index 10 to the end.
                    spannable.setSpan(new ForegroundColorSpan(
                            getResources().getColor(R.color.lily_text_setting_done))
                            , clickablePart1.length(), spannable.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setClickableHintText(spannable);

                    // Replaces the back-stack listener set in onViewCreated.
                    mClickableHintText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final ActivationData activationData = (ActivationData) getArguments().get("ACTIVATION_DATA");
                            mMediator.sendNotification("ActivationFlowSendCodeRequest",
                                    activationData.getPhoneNumber()
                            );

                            mHintText.setText(R.string.invite_code_code_resent);
                            // An empty spannable hides the link view, so resend cannot be tapped
                            // again while this message shows.
                            setClickableHintText(new SpannableString(""));

                            // After 6 s the hint switches to a follow-up message, unless Done is
                            // tapped first; clearDelayedCallbacks removes this pending callback.
                            mMainThreadHandler.postDelayed(mResetTextRunnable, 6000);
                        }
                    });
                }
            });
        }

        @Override
        protected void onGenericError(INotification notification) {
            // Reports the failure through the base class, then reuses the network-error dialog.
            super.actionDoneWithError(notification.toString());
            onNetworkError("onGenericError", false);
        }

        @Override
        public void onNetworkError(String reason, boolean transportFlowAffected) {
            // Shows the same dialog whatever the reason and whatever the transportFlowAffected
            // value.
            BudAlertDialog.newInstance(R.string.service_unavailable, R.string.please_check_your_network_and_try_again)
                    .show(getFragmentManager(), NO_NETWORK);
        }

        @Override
        protected void onCodeAccepted(INotification notification) {
            ActivationData activationData = (ActivationData) notification.getBody();
            // Stores the data with the host activity before the base class handles the acceptance.
            mRegisterActivityCallback.storeActivationData(activationData);
            super.onCodeAccepted(notification);
        }

        private void clearDelayedCallbacks(){
            mMainThreadHandler.removeCallbacks(mResetTextRunnable);
        }

        @Override
        protected String getErrorToastMessage(String reason) {
            return null;
        }

        /**
         * A single instance per mediator, so the runnable posted by the resend click is the same
         * one clearDelayedCallbacks removes.
         */
        private Runnable mResetTextRunnable = new Runnable() {
            @Override
            public void run() {
                // the fragment may be detached by the time this runs
                if(InviteCodeFragment.this.getActivity() != null){
                    mHintText.setText(R.string.invite_code_code_resent_part2);
                }
            }
        };
    }

    private void setClickableHintText(Spannable spannable){
        // Empty text hides the view with GONE, so it takes no layout space.
        mClickableHintText.setVisibility(spannable.length() == 0 ? View.GONE : View.VISIBLE);
        mClickableHintText.setText(spannable);
    }
}
