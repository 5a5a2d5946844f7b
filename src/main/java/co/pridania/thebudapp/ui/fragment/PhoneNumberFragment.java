/*
 * Collects the user's phone number during registration and starts activation by sending it as a
 * PhoneNo in an ActivationFlowSendCodeRequest notification. The country picked from a dialog, or
 * the one last stored by the host activity, sets the flag, the shown "+code" prefix and the
 * formatting rules. Each country change clears the input and installs a new text watcher that
 * reformats digits as they are typed on the on-screen keyboard. The inner mediator is created in
 * onViewCreated, registered in onStart and removed in onStop, and turns replies into hint text,
 * error dialogs or a stored PhoneNo. The host must implement IRegisterActivityCallback, which is
 * bound in onAttach before the view is built.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.IPhoneNumberMediator;
import co.pridania.thebudapp.api.mediators.ui.PhoneNumberMediator;
import co.pridania.thebudapp.customized.countrypicker.CountryPicker;
import co.pridania.thebudapp.customized.countrypicker.OnCountrySelectedListener;
import co.pridania.thebudapp.model.PhoneMask;
import co.pridania.thebudapp.ui.component.NumberKeyboard;
import co.pridania.thebudapp.ui.dialog.BudAlertDialog;
import co.pridania.thebudapp.ui.dialog.NoTitleAlertDialog;
import co.pridania.thebudapp.ui.interfaces.IRegisterActivityCallback;
import co.pridania.thebudapp.util.CountryManager;
import co.pridania.thebudapp.util.CountryManager.Country;
import co.pridania.thebudapp.util.Utils;
import co.pridania.thebudapp.util.stub.TextWatcherStub;

import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.google.common.base.Preconditions;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import org.puremvc.java.multicore.interfaces.INotification;

public class PhoneNumberFragment extends SimpleFragmentExtension {

    private static final String SELECT_COUNTRY_DIALOG = "SELECT_COUNTRY_DIALOG";
    private static final String EMPTY_PHONE = "EMPTY_PHONE";
    private CountryManager mCountryManager;
    private IRegisterActivityCallback mRegisterActivityCallback;
    /**
     * Set by setCountryData inside onViewCreated, before any tap can reach isNumberValid, which
     * reads its country code.
     */
    private PhoneMask mCurrentPhoneMask;
    private TextView mCodeText;
    private ImageView mCountryImage;
    private TextView mHintText;
    /**
     * The watcher bound to the current country, kept so it can be detached when the country
     * changes.
     */
    private TextWatcher mFormattingTextWatcher;
    private NumberKeyboard mKeyboard;


    private ComplexPhoneNumberMediator mMediator;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCodeText = (TextView) view.findViewById(R.id.country_code);
        mCountryImage = (ImageView) view.findViewById(R.id.country_flag_image);
        mHintText = (TextView) view.findViewById(R.id.phone_number_fragment_hint_text);
        mKeyboard = (NumberKeyboard) view.findViewById(R.id.number_keyboard);
        mKeyboard.setEditableField(mInputFromKeyboard);

        mCountryManager = new CountryManager(activity);

        // A country stored earlier through setCountryData replaces the default below.
        Country country = mRegisterActivityCallback.getLastStoredCountry();
        Country defaultCountry = null;
        try {
            defaultCountry = mCountryManager.getDefaultCountry();
        } catch (Exception e) {
            mLogger.e("Error " + e);
        }
        // Throws IllegalStateException when the default country failed to load, even if a stored
        // country would replace it.
        Preconditions.checkState(defaultCountry != null);

        mInputFromKeyboard.setText("");

        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimSerialNumber();

        if (countryCode != null) {
            mInputFromKeyboard.setText(countryCode);
        }


        mMediator = new ComplexPhoneNumberMediator(view);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            private long mLastClickTime = 0;
            @Override
            public void onClick(View v) {
                //Test for fast double click
                long timePassed = System.currentTimeMillis() - mLastClickTime;
                // Taps within 1500 ms of the last accepted tap are ignored, e.g. a second tap
                // after 800 ms; only accepted taps reset mLastClickTime, so fast repeated tapping
                // cannot send twice within that window.
                if (timePassed >= 1500) {
                    mLogger.d("ComplexPhoneNumberMediator is " + mMediator.toString());
                    mLogger.d("onClick \"Next\" in " + PhoneNumberFragment.this.toString());
                    mLastClickTime = System.currentTimeMillis();

                    if (!isNumberValid()) {
                        NoTitleAlertDialog alertDialog = NoTitleAlertDialog.newInstance(R.string.empty_phone_number_error_message);
                        showDialog(alertDialog, EMPTY_PHONE);
                    } else {
                        // The shown prefix and the formatted input are joined and their spaces
                        // dropped, e.g. "+49" and " 30 123456" become "+4930123456".
                        String phoneNumber = mCodeText.getText().toString() + mInputFromKeyboard.getText().toString();
                        phoneNumber = phoneNumber.replaceAll(" ", "");
                        sendPhoneNumber(phoneNumber);
                    }
                }
            }
        });
        view.findViewById(R.id.country_flag_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCountryDialog();
            }
        });
        if (country != null) {
            defaultCountry = country;
        }

        setCountryData(defaultCountry);

        initNumberOnlyInputFieldCustomApproach();

        mLogger.d("ComplexPhoneNumberMediator is " + mMediator.toString());
        mLogger.d("onViewCreated end for " + this.toString());
    }


    // Checks that the entered number with the country code forms a global phone number
    protected boolean isNumberValid() {
        // Separators left by the formatter, such as spaces, are removed before the check.
        String phoneNumber = PhoneNumberUtils.stripSeparators(mInputFromKeyboard.getText().toString().trim());

        if (phoneNumber.isEmpty()) {
            return false;
        }
        // The check covers the whole international form, e.g. country code "49" and "30123456"
        // give "+4930123456".
        String number = "+" + mCurrentPhoneMask.getCountryCode() + phoneNumber;


        return PhoneNumberUtils.isGlobalPhoneNumber(number);
    }

    @Override
    protected void customizeTitleBar() {
        mActivityTitle.setText(R.string.setup);
        mDoneButton.setText(R.string.next);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.phone_number_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.getFacade().registerMediator(mMediator);
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.getFacade().removeMediator(IPhoneNumberMediator.NAME);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mRegisterActivityCallback = (IRegisterActivityCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity.
        mRegisterActivityCallback = null;
    }

    @Override
    public View getRootContainerForClickListening() {
        return new View(getActivity());
    }

    @Override
    public View getStubViewForFocusClear() {
        return new View(getActivity());
    }

    /**
     * The picked name and code become a new Country and are applied like any other country change.
     */
    public void createCountryDialog() {
        CountryPicker picker = CountryPicker.newInstance(getString(R.string.select_country));
        picker.setListener(new OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(String name, String code) {
                setCountryData(new Country(name, code));
            }
        });
        picker.show(getFragmentManager(), SELECT_COUNTRY_DIALOG);
    }

    /**
     * Errors are rethrown while the mediator has a facade; without one, the failure is logged and
     * the same request is sent through the fragment's facade instead.
     */
    private void sendPhoneNumber(String phoneNumberInput) {
        try {
            mMediator.sendNotification("ActivationFlowSendCodeRequest", new PhoneNo(phoneNumberInput));
            mMediator.actionInProgressForceDisplay();
        } catch (RuntimeException re) {
            if (mMediator.hasFacade()) {
                throw re; //Any other errors - do throw
            } else {
                mLogger.e("Fucking Samsung?", re);
            }
            getFacade().sendNotification("ActivationFlowSendCodeRequest", new PhoneNo(phoneNumberInput));
        }
    }

    private void setCountryData(Country country) {
        // Stored in the host, so a rebuilt view starts with this country through
        // getLastStoredCountry.
        mRegisterActivityCallback.storeSelectedCountry(country);

        mCurrentPhoneMask = country.getPhoneMask();
        // A flag that fails to load is logged and the previous image stays, without stopping the
        // country change.
        try {
            mCountryImage.setImageDrawable(country.getFlagDrawable(getActivity()));
        } catch (Exception e) {
            mLogger.e(String.format("Error loading flag for country %s", country.getCode()) , e);
        }


        String countryCode = mCurrentPhoneMask.getCountryCode();
        // A country code of "0" is shown as a bare "+".
        if (countryCode.equals("0")) {
            countryCode = "";
        }
        mCodeText.setText("+" + countryCode);
        // Old digits were formatted for the previous country, so they are cleared; the old watcher
        // is still attached here but skips the empty text.
        clearInputField();
        initTextWatcher(country);
    }


    private void initTextWatcher(final Country country) {
        // Removing the previous watcher keeps a single formatter attached, instead of several
        // reformatting each edit under different countries.
        if (mFormattingTextWatcher != null) {
            mInputFromKeyboard.removeTextChangedListener(mFormattingTextWatcher);
        }
        mFormattingTextWatcher = new TextWatcherStub() {
            // Set while this watcher rewrites the text itself; setText calls afterTextChanged
            // again, and the flag makes that nested call a no-op instead of a loop.
            private boolean mIsSelfChange;

            @Override
            public void afterTextChanged(Editable s) {
                // Length and selection are taken before reformatting so that the cursor can be
                // shifted by the change in length.
                int startLen = s.length();
                int selectionStart = mInputFromKeyboard.getSelectionStart();
                int selectionEnd = mInputFromKeyboard.getSelectionEnd();
                if (!mIsSelfChange && s.toString().length() != 0) {
                    mIsSelfChange = true;

                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    try {
                        String countryCode = country.getCode();
                        // The input is parsed as a number of the chosen country, using its code in
                        // upper case as the region.
                        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(
                                PhoneNumberUtils.stripSeparators(s.toString()),
                                countryCode.toUpperCase()
                        );
                        String countryPhonePrefix = country.getPhoneMask().getCountryCode();
                        String formattedPhone = phoneUtil.format(
                                phoneNumber,
                                PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
                        );
                        // Drops the leading "+" and country prefix when the prefix starts right
                        // after "+", e.g. prefix "49" turns "+49 30 123456" into " 30 123456"; the
                        // leading space is removed later by trim or space stripping.
                        if (formattedPhone.startsWith("+")
                                && formattedPhone.indexOf(countryPhonePrefix) == 1) {
                            formattedPhone =
                                    formattedPhone.replaceFirst("\\+" + countryPhonePrefix, "");
                        }
                        mInputFromKeyboard.setText(formattedPhone);

                        // The selection moves by the change in length, e.g. 6 typed characters
                        // reformatted to 8 move the cursor two places right.
                        int lengthDiff = mInputFromKeyboard.length() - startLen;
                        selectionStart = selectionStart + lengthDiff;
                        selectionEnd = selectionEnd + lengthDiff;
                        mInputFromKeyboard.setSelection(selectionStart, selectionEnd);
                    } catch (NumberParseException e) {
                        mLogger.e("Cannot parse input number = " + s.toString());
                    } finally {
                        mIsSelfChange = false;
                    }
                }
            }
        };
        mInputFromKeyboard.addTextChangedListener(mFormattingTextWatcher);
    }

    private void clearInputField() {
        mInputFromKeyboard.setText("");
    }

    /**
     * Registered under IPhoneNumberMediator.NAME, the name onStop uses to remove it; adds this
     * screen's reactions to the base mediator's notifications.
     */
    private class ComplexPhoneNumberMediator extends PhoneNumberMediator {

        private static final String NO_NETWORK = "NO_NETWORK";
        private String[] mFunnyMessages;
        private int mFailsCount;

        public ComplexPhoneNumberMediator(View view) {
            super(IPhoneNumberMediator.NAME, PhoneNumberFragment.this.activity, view, PhoneNumberFragment.this);
            // Hint messages read from a string-array resource and shown in turn after each wrong
            // number.
            mFunnyMessages = mContext.getResources().getStringArray(R.array.invalid_phone_number_errors);
        }

        @Override
        protected void onWrongNumber(final INotification notification) {
            super.onWrongNumber(notification);
            // The hint is changed in a Runnable posted to mMainThreadHandler rather than directly
            // in the notification callback.
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mFailsCount cycles through the array: with three messages the hints go 0, 1,
                    // 2, 0, and the modulo keeps the index in range.
                    mHintText.setText(mFunnyMessages[mFailsCount]);
                    mFailsCount++;
                    mFailsCount = mFailsCount % mFunnyMessages.length;
                }
            });
        }

        @Override
        public void onNetworkError(final String methodName, final boolean shouldNotBeInterrupted) {
            BudAlertDialog.newInstance(R.string.service_unavailable, R.string.please_check_your_network_and_try_again)
                    .show(PhoneNumberFragment.this.getFragmentManager(), NO_NETWORK);
        }

        @Override
        public void onRemove() {
            mLogger.d("removed " + toString());
        }

        @Override
        public void onRegister() {
            mLogger.d("registered " + toString());
        }

        @Override
        protected void onGenericError(INotification notification) {
            // Ends the in-progress action with the notification text as its error, then shows the
            // same dialog as for a network failure.
            super.actionDoneWithError(notification.toString());
            onNetworkError("onGenericError", false); //Real full network absense is not handled
        }

        @Override
        protected void onTokenSent(INotification notification) {
            // The body must be a PhoneNo; it is stored in the host before the base mediator
            // handles the token-sent step.
            PhoneNo phoneNo = (PhoneNo) notification.getBody();
            mRegisterActivityCallback.storePhoneNo(phoneNo);
            super.onTokenSent(notification);
        }
    }
}
