/*
 * Drives a two-step phone registration screen: the user picks a country, types a number on an
 * in-app number keyboard and sends it, then enters a four-digit activation code or has it filled
 * from an incoming SMS. The mState field (NONE, PHONE_SENT, VALIDATION_CODE_SENT, CODE_VALIDATED)
 * decides what the Next button does, and refreshUIAccordingToState shows or hides the code step to
 * match it. Requests go out as named notifications through two inner mediators, which are
 * registered with the global facade in onStart and removed in onStop. Their callbacks move the
 * state and pass results to the host activity through IRegisterActivityCallback. A per-country
 * text watcher reformats the number and puts the state back to NONE when the number no longer
 * matches the one that was sent.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.IActivationCodeMediator;
import co.pridania.thebudapp.api.mediators.IPhoneNumberMediator;
import co.pridania.thebudapp.api.mediators.ui.ActivationCodeMediator;
import co.pridania.thebudapp.api.mediators.ui.PhoneNumberMediator;
import co.pridania.thebudapp.customized.countrypicker.CountryPicker;
import co.pridania.thebudapp.customized.countrypicker.OnCountrySelectedListener;
import co.pridania.thebudapp.model.PhoneMask;
import co.pridania.thebudapp.ui.activity.RegisterActivity_v3;
import co.pridania.thebudapp.ui.component.NumberKeyboard;
import co.pridania.thebudapp.ui.dialog.BudAlertDialog;
import co.pridania.thebudapp.ui.dialog.NoTitleAlertDialog;
import co.pridania.thebudapp.ui.interfaces.IRegisterActivityCallback;
import co.pridania.thebudapp.util.CountryManager;
import co.pridania.thebudapp.util.Utils;
import co.pridania.thebudapp.util.stub.TextWatcherStub;

import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.BudNotificationData;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.lang.ref.WeakReference;

import org.puremvc.java.multicore.interfaces.INotification;

/**
 * Implements IBaseMediatorSupport so the two inner mediators can use this fragment to show
 * dialogs; close and the notification methods are empty.
 */
public class PhoneNumberFragment_v3 extends Fragment implements IBaseMediatorSupport {
    private static final String CURRENT_STATE = "current_state";
    private static final String PHONE_INPUT = "phone_input";
    private static final String COUNTRY_CODE_INPUT = "country_code_input";
    private static final String VALIDATION_CODE_INPUT = "Validation_code_input";
    private static final String DEFAULT_HINT_MASK = "0000";
    private static final String EMPTY_PHONE = "EMPTY_PHONE";
    private static final String EMPTY_CODE = "EMPTY_CODE";
    private static final String SELECT_COUNTRY_DIALOG = "SELECT_COUNTRY_DIALOG";
    /**
     * MessageReceiver passes this to replaceAll on the SMS body, and whatever is left is written
     * into the code field.
     */
    private static final String PHONE_VALIDATION_REGEX = "[^[\\d]$]";


    protected final Logger mLogger = new Logger(this);
    private TextWatcher mFormattingTextWatcher, mCodeTextWatcher;
    private ComplexPhoneNumberMediator mPhoneMediator;
    private HelpfulActivationCodeMediator mCodeMediator;
    private IRegisterActivityCallback mRegisterActivityCallback;
    private LinearLayout mInputLayout;
    private EditText mPhoneInputFromKeyboard, mCodeInputFromKeyboard;
    private PhoneMask mCurrentPhoneMask;
    private CountryManager mCountryManager;
    private TextView mCodeText, mHintText, mPhoneHint, mCodeHint, mResendTextView;
    private ImageView mCountryImage;
    private NumberKeyboard mKeyboard;
    private PhoneNo mPhoneNo;
    private ImageButton mNext;
    private String mSentNumber;
    /**
     * Starts at NONE, and setCountryData also resets it to NONE, so the Next button first sends
     * the phone number.
     */
    private PhoneRegistrationState mState = PhoneRegistrationState.NONE;
    private View mCodeLayout, mCountryLayout, mPhoneLayout;
    /**
     * Set when Next is pressed while a code check is pending, so onCodeValid finishes registration
     * as soon as the code is accepted instead of waiting for another press.
     */
    private boolean isButtonPressedWhileAutoValidation;
    /**
     * Becomes true in onCodeAccepted when the returned user already has a display name;
     * finishRegistration then sends an update request instead of opening the name step.
     */
    private boolean isExistedUser;
    /**
     * True only for a code submitted with the Next button. The automatic submit on the fourth
     * digit passes false, so a wrong auto-submitted code quietly returns to PHONE_SENT with no
     * dialog.
     */
    private boolean isShowWrongAccessCodeDialog;
    private MessageReceiver mMessageReceiver;
    private IntentFilter mFilter;

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment; it only runs
     * the delayed resend reset.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Calls handleMessage directly with an empty Message rather than sending one; the resend click
     * posts it after 2000 ms so the resend label comes back.
     */
    private final Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.handleMessage(new Message());
        }
    };

    /**
     * Holds the fragment through a WeakReference, so a pending delayed post does not keep a
     * discarded fragment reachable; if the fragment is gone, the message does nothing.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<PhoneNumberFragment_v3> phoneNumberFragment;


        public MyHandler(PhoneNumberFragment_v3 activity) {
            phoneNumberFragment = new WeakReference<PhoneNumberFragment_v3>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PhoneNumberFragment_v3 phoneNumberF = phoneNumberFragment.get();
            if (phoneNumberF != null) {
                phoneNumberF.setResendText("RESEND");
            }
        }
    }

    /**
     * The null check covers a call that arrives before onCreateView has found the view.
     */
    public void setResendText(String string) {
        if (mResendTextView != null) {
            mResendTextView.setEnabled(true);
            mResendTextView.setText(string);
        }


    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host activity must implement IRegisterActivityCallback, or this cast throws
        // ClassCastException; later steps rely on that callback.
        mRegisterActivityCallback = (IRegisterActivityCallback) context;
    }

    public PhoneNumberFragment_v3() {

    }

    @Override
    public void close() {

    }

    @Override
    public void showDialog(DialogFragment dialogFragment, String dialogTag) {
        // Used by sendPhoneCall and sendInvitationCode for their empty-input dialogs, with the tag
        // naming the dialog in the fragment manager.
        dialogFragment.show(getFragmentManager(), dialogTag);
    }

    @Override
    public void showNotification(BudNotificationData notification) {
    }

    @Override
    public void hideNotification() {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and looks up views here; listeners, mediators and country data
        // are wired in onViewCreated, after these fields exist.
        View v = inflater.inflate(R.layout.phone_number_fragment_v3, container, false);
        mInputLayout = (LinearLayout) v.findViewById(R.id.input_layout);
        mPhoneInputFromKeyboard = (EditText) v.findViewById(R.id.user_phone_input);
        mCodeInputFromKeyboard = (EditText) v.findViewById(R.id.user_code_input);
        mCodeLayout = v.findViewById(R.id.code_layout);
        mCountryLayout = v.findViewById(R.id.country_flag_layout);
        mPhoneLayout = v.findViewById(R.id.phone_layout);
        mCodeText = (TextView) v.findViewById(R.id.country_code);
        mCountryImage = (ImageView) v.findViewById(R.id.country_flag_image);
        mHintText = (TextView) v.findViewById(R.id.phone_number_fragment_hint_text);
        mPhoneHint = (TextView) v.findViewById(R.id.phone_hint);
        mCodeHint = (TextView) v.findViewById(R.id.code_hint);
        mResendTextView = (TextView) v.findViewById(R.id.resend_tv);
        mKeyboard = (NumberKeyboard) v.findViewById(R.id.number_keyboard);
        mNext = (ImageButton) v.findViewById(R.id.next);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mCountryManager = new CountryManager(getActivity());
        // A country the activity stored earlier wins over the default. If loading the default
        // throws, the error is logged and the default stays null.
        final CountryManager.Country lastStoredCountry = mRegisterActivityCallback.getLastStoredCountry();
        CountryManager.Country defaultCountry = null;
        try {
            defaultCountry = mCountryManager.getDefaultCountry();
        } catch (Exception e) {
            mLogger.e("Error " + e);
        }

        final TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String simSerial = tMgr.getSimSerialNumber();
        if (simSerial != null) {
            mPhoneInputFromKeyboard.setText(simSerial);
        }

        // The mediators are built here but only take part in notifications once onStart registers
        // them with the facade.
        mPhoneMediator = new ComplexPhoneNumberMediator(view);
        mCodeMediator = new HelpfulActivationCodeMediator(view);

        mCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCountryDialog();
            }
        });

        // Must run after the views and mediators exist, because it also clears the phone field,
        // resets the state to NONE and installs the formatting watcher.
        setCountryData(lastStoredCountry != null ? lastStoredCountry : defaultCountry);

        initNumberOnlyInputFieldCustomApproach(mPhoneInputFromKeyboard);
        initNumberOnlyInputFieldCustomApproach(mCodeInputFromKeyboard);
        // The number keyboard types into the phone field until showActivationCodeLayout or a touch
        // sends it to the code field.
        mKeyboard.setEditableField(mPhoneInputFromKeyboard);

        mNext.setOnClickListener(nextClickListener);

        // Stays disabled until the phone watcher sees the first character.
        nextButtonEnable(false);

        // Resend disables itself and shows the sent text; 2000 ms later sRunnable re-enables it.
        // Meanwhile it sends the number again through sendPhoneCall, which checks the number again
        // first.
        mResendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mResendTextView.setEnabled(false);
                mResendTextView.setText(R.string.sent);
                mHandler.postDelayed(sRunnable, 2000);
                sendPhoneCall();
            }
        });

        // Priority 999 places this receiver early in the ordered SMS broadcast, so it can abort
        // the broadcast after using a matching message. It is registered in onStart and
        // unregistered in onStop.
        mFilter = new IntentFilter();
        mFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        mFilter.setPriority(999);
        mMessageReceiver = new MessageReceiver();
    }

    /**
     * In NONE it sends the number and in PHONE_SENT it submits the code with the wrong-code dialog
     * allowed. In VALIDATION_CODE_SENT it only records the press, and onCodeValid finishes later.
     * In CODE_VALIDATED it ends registration. The UI is refreshed from whatever state results.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (mState) {
                case NONE:
                    sendPhoneCall();
                    break;
                case PHONE_SENT:
                    sendInviteCode(true);
                    break;
                case VALIDATION_CODE_SENT:
                    isButtonPressedWhileAutoValidation = true;
                    break;
                case CODE_VALIDATED:
                    finishRegistration();
                    break;

            }
            refreshUIAccordingToState();
        }
    };

    /**
     * VALIDATION_CODE_SENT has no case, so the screen is left as it is while the server checks the
     * code.
     */
    private void refreshUIAccordingToState() {
        switch (mState) {
            case NONE:
                hideActivationCodeLayout();
                break;
            case PHONE_SENT:
                showActivationCodeLayout();
                break;
            case CODE_VALIDATED:
                codeValidated();
                break;
        }
    }

    /**
     * For a new user, the host activity is cast to RegisterActivity_v3 to show the name step, so
     * this path needs that activity class.
     */
    private void finishRegistration() {
        if (isExistedUser) {
            mCodeMediator.existedUser();
        } else {
            ((RegisterActivity_v3) getActivity()).showUserName();
        }
    }

    private void sendInviteCode(boolean isShowDialog) {
        sendInvitationCode(mCodeInputFromKeyboard.getText().toString(), isShowDialog);
    }

    /**
     * Shows the empty-number dialog when isNumberValid fails; otherwise sends the shown country
     * code joined to the typed number.
     */
    private void sendPhoneCall() {
        if (!isNumberValid()) {
            NoTitleAlertDialog alertDialog = NoTitleAlertDialog.newInstance(R.string.empty_phone_number_error_message);
            showDialog(alertDialog, EMPTY_PHONE);
        } else {
            sendPhoneNumber(getFullPhoneNumber());
        }
    }

    /**
     * The country code text and the typed number are joined and all spaces removed, e.g. "+44" and
     * " 20 7946 0000" give "+442079460000".
     */
    private String getFullPhoneNumber() {
        return (mCodeText.getText().toString() + mPhoneInputFromKeyboard.getText().toString()).replaceAll(" ", "");
    }


    /**
     * Despite its name, fullNumber holds the activation code. Codes shorter than four characters
     * (the length of DEFAULT_HINT_MASK) show a dialog. Nothing is sent until onTokenSent has set
     * mPhoneNo. Otherwise the state becomes VALIDATION_CODE_SENT and the phone and code go out
     * together in one request.
     */
    private void sendInvitationCode(String fullNumber, boolean isShowDialog) {
        if (fullNumber.length() < DEFAULT_HINT_MASK.length()) {
            NoTitleAlertDialog alertDialog = NoTitleAlertDialog.newInstance(R.string.empty_invite_code_error_message);
            showDialog(alertDialog, EMPTY_CODE);
        } else if (mPhoneNo != null) {
            isShowWrongAccessCodeDialog = isShowDialog;
            mState = PhoneRegistrationState.VALIDATION_CODE_SENT;
            ActivationData activationData = new ActivationData();
            activationData.setPhoneNumber(mPhoneNo);
            activationData.setActivationCode(fullNumber);
            mPhoneMediator.sendNotification("ActivationFlowActivateCodeRequest", activationData);
        }
    }

    /**
     * The watcher object is created only once, but it is added to the code field on every call.
     */
    private void initCodeEditTExt() {
        if (mCodeTextWatcher == null)
            mCodeTextWatcher = new TextWatcherStub() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Empty field: the hint fades out and Next is disabled. One character: the
                    // hint fades in. One to three characters keep Next disabled. Exactly four
                    // enable it and, in PHONE_SENT, submit the code automatically with no
                    // wrong-code dialog. Longer input leaves the button as it was.
                    if (s.toString().length() == 0) {
                        nextButtonEnable(false);
                        mCodeHint.animate().alpha(0);
                        return;
                    } else {

                        if (s.toString().length() == 1) {
                            mCodeHint.animate().alpha(1);
                        }

                        if (s.toString().length() < 4) {
                            nextButtonEnable(false);
                        }

                        if (s.toString().length() == 4) {
                            nextButtonEnable(true);
                            if (mState == PhoneRegistrationState.PHONE_SENT) {
                                sendInviteCode(false);
                            }

                        }

                    }

                }
            };

        mCodeInputFromKeyboard.addTextChangedListener(mCodeTextWatcher);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Also called by the phone watcher when the edited number again equals the last sent one,
     * which brings the code step back.
     */
    public void onNumberSent() {
        mState = PhoneRegistrationState.PHONE_SENT;
        refreshUIAccordingToState();
    }

    public void onNumberChanged() {
        mState = PhoneRegistrationState.NONE;
        refreshUIAccordingToState();
    }

    /**
     * Moves to CODE_VALIDATED, and finishes at once only if Next was pressed during the check;
     * otherwise the next Next press finishes.
     */
    public void onCodeValid() {
        mState = PhoneRegistrationState.CODE_VALIDATED;
        refreshUIAccordingToState();
        if (isButtonPressedWhileAutoValidation) {
            finishRegistration();
        }
    }

    /**
     * The code watcher is removed first, so writing the accepted code into the field cannot start
     * another automatic submit. It reads mUserActivationData, which onCodeAccepted sets before
     * this can run.
     */
    private void codeValidated() {
        mCodeInputFromKeyboard.removeTextChangedListener(mCodeTextWatcher);
        mCodeInputFromKeyboard.setText(mCodeMediator.mUserActivationData.getActivationCode());
        mResendTextView.setText(R.string.validated);
        nextButtonEnable(true);
        disableAll();
    }

    /**
     * Focuses the code field and sends the keyboard to it. The field is cleared last, after the
     * watcher is attached, so the watcher sees an empty field and disables Next.
     */
    public void showActivationCodeLayout() {
        mCodeInputFromKeyboard.requestFocus();
        mCodeInputFromKeyboard.setSelection(0);
        mKeyboard.setEditableField(mCodeInputFromKeyboard);
        initCodeEditTExt();
        mCodeLayout.animate().alpha(1);
        mResendTextView.setVisibility(View.VISIBLE);
        nextButtonEnable(false);
        clearCodeInputField();
    }

    /**
     * Clears any recorded Next press, so a code accepted after returning to the phone step does
     * not finish registration by itself.
     */
    private void hideActivationCodeLayout() {
        clearCodeInputField();
        mCodeLayout.animate().alpha(0);
        mResendTextView.setVisibility(View.GONE);
        isButtonPressedWhileAutoValidation = false;
        nextButtonEnable(true);
    }

    /**
     * Locks every input once the code is validated; only the Next button stays usable.
     */
    private void disableAll() {
        mInputLayout.setEnabled(false);
        mKeyboard.setEnabled(false);
        mPhoneInputFromKeyboard.setEnabled(false);
        mCodeInputFromKeyboard.setEnabled(false);
        mCountryLayout.setClickable(false);
        mResendTextView.setClickable(false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Separators are stripped and an empty result is invalid. Otherwise the text becomes "+" plus
     * the mask's country code plus the digits, e.g. "44" and "20 7946" give "+44207946", and
     * isGlobalPhoneNumber checks only the form of that string.
     */
    protected boolean isNumberValid() {
        String noSymbolsPhoneNumber = PhoneNumberUtils.stripSeparators(mPhoneInputFromKeyboard.getText().toString().trim());
        if (noSymbolsPhoneNumber.isEmpty()) {
            return false;
        } else {
            String fullPhoneNumberWithPlus = "+" + mCurrentPhoneMask.getCountryCode() + noSymbolsPhoneNumber;
            return PhoneNumberUtils.isGlobalPhoneNumber(fullPhoneNumberWithPlus);
        }
    }

    /**
     * Returning true consumes every touch, so the field's own touch handling does not run; focus,
     * keyboard target and cursor are set here instead.
     */
    protected void initNumberOnlyInputFieldCustomApproach(final EditText focusEditText) {
        focusEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Route the custom number keyboard to the touched field and place the cursor
                        mKeyboard.setEditableField(focusEditText);
                        // The touch x position, plus scroll, is mapped to a character offset on
                        // the first line. A tap past the end of the text puts the cursor at that
                        // offset, e.g. 4 for "1234". Any other tap puts it one before, e.g. an
                        // offset of 2 gives 1, never below 0.
                        Layout layout = focusEditText.getLayout();
                        float x = motionEvent.getX() + focusEditText.getScrollX();
                        int offset = layout.getOffsetForHorizontal(0, x);
                        if (offset >= 0) {
                            focusEditText.requestFocus();
                            if (x > layout.getLineMax(0))
                                focusEditText.setSelection(offset);     // touch was at end of text
                            else
                                focusEditText.setSelection(Math.max(offset - 1, 0));
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and removing by name in onStop means facade notifications and SMS reach
        // this screen only while it is started.
        Utils.getFacade().registerMediator(mPhoneMediator);
        Utils.getFacade().registerMediator(mCodeMediator);
        getActivity().registerReceiver(mMessageReceiver, mFilter);
    }

    @Override
    public void onStop() {
        Utils.getFacade().removeMediator(IPhoneNumberMediator.NAME);
        Utils.getFacade().removeMediator(IActivationCodeMediator.NAME);
        getActivity().unregisterReceiver(mMessageReceiver);
        super.onStop();
    }

    /**
     * A chosen country goes through setCountryData, which clears the typed number and resets the
     * state to NONE.
     */
    public void createCountryDialog() {
        CountryPicker picker = CountryPicker.newInstance(getString(R.string.select_country));
        picker.setListener(new OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(String name, String code) {
                setCountryData(new CountryManager.Country(name, code));
            }
        });
        picker.show(getFragmentManager(), SELECT_COUNTRY_DIALOG);
    }

    private void sendPhoneNumber(String fullNumber) {
        try {

            PhoneNo phoneData = new PhoneNo(fullNumber);
            // mSentNumber keeps only digits and "+", e.g. "+44 20" becomes "+4420"; the phone
            // watcher compares edits against it.
            mPhoneMediator.sendNotification("ActivationFlowSendCodeRequest", phoneData);
            mSentNumber = fullNumber.replaceAll("[^\\d+]", "");

        } catch (RuntimeException e) {
            // The exception is rethrown when the mediator has a facade. Otherwise the same request
            // goes through the global facade, and mSentNumber is left as it was.
            if (mPhoneMediator.hasFacade()) {
                throw e;
            }

            // Mediator has no facade: send through the global facade instead
            mLogger.e("Samsung?", e);
            PhoneNo phoneData = new PhoneNo(fullNumber);
            Utils.getFacade().sendNotification("ActivationFlowSendCodeRequest", phoneData);
        }

    }

    private void clearInputField() {
        mPhoneInputFromKeyboard.setText("");
    }

    private void clearCodeInputField() {
        mCodeInputFromKeyboard.setText("");
    }


    /**
     * Handles replies to the send-number request: it records the returned PhoneNo, resets the
     * state on errors and shows error dialogs.
     */
    private class ComplexPhoneNumberMediator extends PhoneNumberMediator {
        private static final String NO_NETWORK = "NO_NETWORK";
        private int mFailsCount;
        /**
         * Loaded from a resource array and shown in turn, one per wrong number.
         */
        private String[] mFunnyMessages;

        public ComplexPhoneNumberMediator(View view) {
            super(IPhoneNumberMediator.NAME, PhoneNumberFragment_v3.this.getActivity(), view, PhoneNumberFragment_v3.this);
            mFunnyMessages = mContext.getResources().getStringArray(R.array.invalid_phone_number_errors);
        }

        @Override
        public void actionDoneWithError(String error) {
            super.actionDoneWithError(error);
            // Any error on the phone request puts the screen back at NONE, which hides the code
            // step.
            onNumberChanged();
        }

        @Override
        protected void onWrongNumber(INotification notification) {
            super.onWrongNumber(notification);
            // The dialog is shown through mMainThreadHandler. The index then advances and wraps;
            // with three messages, successive wrong numbers show entries 0, 1, 2, 0.
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    BudAlertDialog.newInstance(R.string.wrong_number, mFunnyMessages[mFailsCount]).show(PhoneNumberFragment_v3.this.getFragmentManager(), NO_NETWORK);
                    mFailsCount++;
                    mFailsCount %= mFunnyMessages.length;
                }
            });
        }


        @Override
        public void onNetworkError(String actionName, boolean expectResponse) {
            BudAlertDialog.newInstance(R.string.service_unavailable, R.string.please_check_your_network_and_try_again).show(PhoneNumberFragment_v3.this.getFragmentManager(), NO_NETWORK);
        }

        @Override
        public void onRemove() {
            super.onRemove();
            mLogger.d("removed " + toString());
        }

        @Override
        public void onRegister() {
            super.onRegister();
            mLogger.d("registered " + toString());
        }

        @Override
        protected void onGenericError(INotification notification) {
            // Calls the base actionDoneWithError directly, skipping this class's override, so a
            // generic error does not reset the state; then the network dialog is shown.
            super.actionDoneWithError(notification.toString());
            onNetworkError("onGenericError", false);
        }


        @Override
        protected void onTokenSent(INotification notification) {
            // mPhoneNo is set before the base handler runs, and sendInvitationCode needs it before
            // it will submit any code.
            mPhoneNo = (PhoneNo) notification.getBody();
            mRegisterActivityCallback.storePhoneNo(mPhoneNo);
            super.onTokenSent(notification);

        }
    }

    /**
     * Handles replies to code submission and sends the update request for an existing user.
     */
    private class HelpfulActivationCodeMediator extends ActivationCodeMediator {
        private static final String NO_NETWORK = "NO_NETWORK";
        /**
         * Kept from onCodeAccepted for codeValidated, which shows its code, and for existedUser,
         * which sends it back.
         */
        private ActivationData mUserActivationData;
        private Runnable mResetTextRunnable = new Runnable() {
            @Override
            public void run() {
                Activity activity = PhoneNumberFragment_v3.this.getActivity();
                if (activity != null) {
                    mHintText.setText(R.string.invite_code_code_resent_part2);
                }


            }
        };


        private HelpfulActivationCodeMediator(View contentView) {
            super(IActivationCodeMediator.NAME, PhoneNumberFragment_v3.this.getActivity(), contentView, PhoneNumberFragment_v3.this);
        }

        @Override
        protected void onWrongActivationCode(INotification notification) {
            super.onWrongActivationCode(notification);
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mState = PhoneRegistrationState.PHONE_SENT;
                    if (isShowWrongAccessCodeDialog) {
                        isShowWrongAccessCodeDialog = false;
                        refreshUIAccordingToState();
                        BudAlertDialog.newInstance(R.string.wrong_activation_code, R.string.invite_code_plain_description_after_error)
                                .show(PhoneNumberFragment_v3.this.getFragmentManager(), NO_NETWORK);
                    }
                }
            });
        }

        @Override
        public void onNetworkError(String actionName, boolean expectResponse) {
            BudAlertDialog.newInstance(R.string.service_unavailable, R.string.please_check_your_network_and_try_again).show(PhoneNumberFragment_v3.this.getFragmentManager(), NO_NETWORK);
        }

        @Override
        public void onRemove() {
            super.onRemove();
            mLogger.d("removed " + toString());
        }

        @Override
        public void onRegister() {
            super.onRegister();
            mLogger.d("registered " + toString());
        }

        @Override
        protected void onGenericError(INotification notification) {
            super.actionDoneWithError(notification.toString());
            onNetworkError("onGenericError", false);
        }

        @Override
        protected void onCodeAccepted(INotification notification) {
            ActivationData activationData = ((ActivationData) notification.getBody());
            mRegisterActivityCallback.storeActivationData(activationData);
            User activationUser = activationData.getUser();
            mUserActivationData = activationData;

            if (!Strings.isNullOrEmpty(activationUser.getDisplayName())) {
                isExistedUser = true;
            }
            mRegisterActivityCallback.onCodeValid(activationUser);

        }

        private void clearDelayedCallbacks() {
            mMainThreadHandler.removeCallbacks(mResetTextRunnable);
        }

        @Override
        protected String getErrorToastMessage(String errorName) {
            return null;
        }

        public void existedUser() {
            // Sends the accepted activation data back as an update request; used by
            // finishRegistration for returning users.
            sendNotification("ActivationFlowUpdateUserRequest", mUserActivationData);
        }
    }


    /**
     * Only the first PDU in the broadcast is read. If its body contains the expected marker text,
     * the regex-cleaned body is written to the code field, where the code watcher can auto-submit
     * it. The broadcast is then aborted so receivers of lower priority do not get it.
     */
    public class MessageReceiver extends BroadcastReceiver {
        private final String TAG = MessageReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();        //---get the SMS message passed in---
            SmsMessage[] messages = null;
            String code;
            Object[] pdus = (Object[]) bundle.get("pdus");
            messages = new SmsMessage[]{SmsMessage.createFromPdu((byte[]) pdus[0])};
            Log.i(TAG, "SMS received");
            if (messages[0].getMessageBody().contains("Hello from Bud!")) {
                code = messages[0].getMessageBody().replaceAll(PHONE_VALIDATION_REGEX, "");
                mCodeInputFromKeyboard.setText(code);
                abortBroadcast();

            }
        }
    }


    /**
     * The flag image is loaded with errors logged, not thrown. A country code of "0" is shown as a
     * bare "+". The phone field is then cleared, the state reset and a watcher for this country
     * installed, in that order, so the new formatting starts from an empty field.
     */
    private void setCountryData(CountryManager.Country currentCountry) {
        mRegisterActivityCallback.storeSelectedCountry(currentCountry);
        mCurrentPhoneMask = currentCountry.getPhoneMask();
        try {
            mCountryImage.setImageDrawable(currentCountry.getFlagDrawable(getActivity()));
        } catch (Exception e) {
            mLogger.e(String.format("Error loading flag for country %s", currentCountry.getCode()), e);
        }
        String countryPhoneCode = mCurrentPhoneMask.getCountryCode();
        if (countryPhoneCode.equals("0")) {
            countryPhoneCode = "";
        }
        mCodeText.setText("+" + countryPhoneCode);
        clearInputField();
        onNumberChanged();
        initTextWatcher(currentCountry);
    }

    /**
     * The previous formatting watcher is removed first, so the phone field only ever has one
     * formatter, tied to the current country.
     */
    private void initTextWatcher(final CountryManager.Country currentCountry) {
        if (mFormattingTextWatcher != null) {
            mPhoneInputFromKeyboard.removeTextChangedListener(mFormattingTextWatcher);
        }

        mFormattingTextWatcher = new TextWatcherStub() {
            private boolean mIsSelfChange;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The length and selection are read before the re-entry check. The setText below
                // fires this watcher again, and mIsSelfChange makes that nested call return at
                // once.
                int startingLength = s.length();
                int selectionStart = mPhoneInputFromKeyboard.getSelectionStart();
                int selectionEnd = mPhoneInputFromKeyboard.getSelectionEnd();

                if (mIsSelfChange) {
                    return;
                }

                if (s.toString().length() == 0) {
                    mPhoneHint.animate().alpha(0);
                    nextButtonEnable(false);
                } else {

                    if (s.toString().length() == 1) {
                        mPhoneHint.animate().alpha(1);
                        nextButtonEnable(true);
                    }

                    // Once a number has been sent, any edit compares the current full number,
                    // digits and "+" only, with mSentNumber. A mismatch goes back to NONE and
                    // hides the code step; typing the sent number again goes back to PHONE_SENT.
                    if (mSentNumber != null && !mSentNumber.isEmpty()) {
                        if (!mSentNumber.equals(getFullPhoneNumber().replaceAll("[^\\d+]", ""))) {
                            onNumberChanged();
                        } else {
                            onNumberSent();
                        }
                    }


                    mIsSelfChange = true;  // Avoid infinite loops

                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    try {
                        String code = currentCountry.getCode();
                        // libphonenumber parses the digits for the region and formats them
                        // internationally, and the leading "+code" is removed. For region GB,
                        // "2079460000" becomes "+44 20 7946 0000" and then " 20 7946 0000";
                        // getFullPhoneNumber drops the spaces later.
                        Phonenumber.PhoneNumber pn = phoneUtil.parse(PhoneNumberUtils.stripSeparators(s.toString()), code.toUpperCase());
                        String countryCode = currentCountry.getPhoneMask().getCountryCode();

                        String pnText = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                        if (pnText.startsWith("+") && pnText.indexOf(countryCode) == 1) {
                            pnText = pnText.replaceFirst("\\+" + countryCode, "");
                        }
                        mPhoneInputFromKeyboard.setText(pnText);

                        // The cursor moves by however much the text grew, e.g. 10 typed characters
                        // formatted to 13 move it three places right.
                        int lengthDelta = mPhoneInputFromKeyboard.length() - startingLength;
                        selectionStart += lengthDelta;
                        selectionEnd += lengthDelta;

                        mPhoneInputFromKeyboard.setSelection(selectionStart, selectionEnd);
                    } catch (NumberParseException e) {
                        mLogger.e("Cannot parse input number = " + s.toString());
                    } finally {
                        mIsSelfChange = false;
                    }

                }
            }
        };
        mPhoneInputFromKeyboard.addTextChangedListener(mFormattingTextWatcher);
    }

    /**
     * Enabled: the filter colour has zero alpha, so SRC_ATOP leaves the icon untinted. Disabled:
     * MULTIPLY with light gray darkens it.
     */
    private void nextButtonEnable(boolean enable) {
        if (enable) {
            mNext.setColorFilter(0x00FFFFFF, PorterDuff.Mode.SRC_ATOP);
            mNext.setEnabled(true);
        } else {
            mNext.setEnabled(false);
            mNext.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        }
    }


    /**
     * The order runs from number entry to code acceptance. fromInteger maps 0, 1, 3 and 4 to
     * states and returns null for any other value.
     */
    enum PhoneRegistrationState {
        NONE,
        PHONE_SENT,
        VALIDATION_CODE_SENT,
        CODE_VALIDATED;

        public static PhoneRegistrationState fromInteger(int x) {
            switch (x) {
                case 0:
                    return NONE;
                case 1:
                    return PHONE_SENT;
                case 3:
                    return VALIDATION_CODE_SENT;
                case 4:
                    return CODE_VALIDATED;
            }
            return null;
        }
    }
}
