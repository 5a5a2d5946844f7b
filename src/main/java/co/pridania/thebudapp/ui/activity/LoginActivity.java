/*
 * Hosts the login flow in the single login_content container, swapping between the intro, the
 * login form and the registration form. Fragment actions become named notifications
 * ("LoginRequest", "ForgotPasswordRequest", "SetUpEmailRequest") sent through a LoginMediator.
 * That mediator is registered with the facade in onStart and removed in onStop under
 * "ILoginMediator". Results come back through the LoginListener callbacks, which show dialogs and
 * log Answers events. Back navigation pops fragments until one back-stack entry is left, then
 * finishes the activity.
 */
package co.pridania.thebudapp.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.LoginListener;
import co.pridania.thebudapp.api.mediators.ui.LoginMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.fragment.IntroFragment;
import co.pridania.thebudapp.ui.fragment.LoginFragment;
import co.pridania.thebudapp.ui.fragment.SalesForceRegistration;
import co.pridania.thebudapp.ui.fragment.SignUpFragment;

import com.belravan.client.sdk.model.SendEmailRequest;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;

/**
 * Activity for logging the user into the app.
 */
public class LoginActivity extends BaseActivity implements LoginFragment.OnLoginListener,
        SignUpFragment.OnSignUpListener, LoginListener {

    //====================================================================================================
    // Variables
    //====================================================================================================

    private LoginMediator mLoginMediator;

    //====================================================================================================
    // Activity
    //====================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before the layout but registered only in onStart; the name must match the one
        // removed in onStop.
        mLoginMediator = new LoginMediator("ILoginMediator", this,
                LoginActivity.this);
        setContentView(R.layout.login_activity);

        // Fragments are added only on first creation; on recreation the fragment manager restores
        // the ones already shown.
        if (savedInstanceState == null) {
            // The intro is added without a back-stack entry, while the login form is pushed, so
            // back from the login form finishes the activity.
            if (App.preferenceManager.shouldIntroBeShown()) {
                getFragmentManager().beginTransaction()
                        .add(R.id.login_content, new IntroFragment())
                        .commit();
            } else {
                getFragmentManager().beginTransaction()
                        .add(R.id.login_content, new LoginFragment())
                        .addToBackStack("LoginFragment")
                        .commit();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        getFacade().registerMediator(mLoginMediator);
    }

    @Override
    public void onStop() {
        getFacade().removeMediator("ILoginMediator");

        super.onStop();
    }

    @Override
    public void showSignUp() {
        showSignUpFragment();
    }

    public void showSignUpFragment() {
        // The registration fragment gets its own back-stack entry, so showLogin and back both
        // return to the login form.
        getFragmentManager().beginTransaction()
                .replace(R.id.login_content, new SalesForceRegistration())
                .addToBackStack("SignUpFragment")
                .commit();
    }

    @Override
    public void showLogin() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        // Login plus registration gives a count of 2, so back pops to login; login alone (1) or
        // the intro (0) finishes the activity instead of leaving the container empty.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void successfullyLogin() {
        // Only records the event; moving on after login happens elsewhere.
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod("successfullyLogin")
                .putSuccess(true));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void error(String errorMessage) {
        showDialog(errorMessage);
        Answers.getInstance().logLogin(new LoginEvent()
                .putMethod("Login error")
                .putSuccess(false).
                        putCustomAttribute("Login Error", errorMessage));
    }


    @Override
    public void emailSent() {
        // The keyboard is hidden first so it does not cover the confirmation dialog.
        hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.bud)
                .setMessage(getString(R.string.we_sent_email))
                .setCancelable(true)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void setUpEmailSent() {
        // Leaves the registration form before showing the confirmation, so the dialog appears over
        // the login form.
        onBackPressed();
        showDialog(getString(R.string.email_registered));
    }

    @Override
    public void login(String email, String password) {
        mLoginMediator.sendNotification("LoginRequest", email, password);
    }

    @Override
    public void forgotPassword() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.forgot_password, null);
        final EditText edittext = (EditText) promptView.findViewById(R.id.et_email);

        alert.setView(promptView);
        alert.setTitle("Which email would you like to use?");
        // An empty listener is still needed so the dialog creates a positive button that can be
        // taken over below.
        alert.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.setNegativeButton(R.string.cancel, null);

        // getButton returns the button only after the dialog is shown, so show must come before
        // the listener is replaced.
        final AlertDialog dialog = alert.create();
        dialog.show();
        // Replace the default listener so the dialog stays open on invalid input
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String value = edittext.getText().toString();

                // The dialog is dismissed only after a valid address has been sent to the
                // mediator.
                if (validEmail(value)) {

                    mLoginMediator.sendNotification("ForgotPasswordRequest", value);

                    Answers.getInstance().logLogin(new LoginEvent()
                            .putMethod("forgotPassword")
                            .putSuccess(false));

                    dialog.dismiss();
                } else {
                    edittext.setError(getText(R.string.invalid_email));
                }

            }
        });
    }

    @Override
    public void sendSetUpEmail(String email) {
        // The request goes to a fixed accounts address and carries the user's entered email in the
        // body.
        SendEmailRequest emailRequest = new SendEmailRequest();
        emailRequest.setTo("accounts@company.example");
        emailRequest.setBody(String.format("Please setup an account for email: %s", email));
        emailRequest.setSubject("New Bud-Salesforce account");

        mLoginMediator.sendNotification("SetUpEmailRequest", emailRequest);
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod("sendSetUpEmail")
                .putSuccess(true));
    }

    @Override
    public void skipIntro() {
        // Clearing the flag skips the intro on later launches; the login form replaces the intro
        // and becomes the single back-stack entry.
        App.preferenceManager.setShouldIntroBeShown(false);
        getFragmentManager().beginTransaction()
                .replace(R.id.login_content, new LoginFragment())
                .addToBackStack("LoginFragment")
                .commit();
    }

    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.bud)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    private boolean validEmail(String target) {
        return !TextUtils.isEmpty(target)
                && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = findViewById(android.R.id.content);
        // The content view's window token lets the keyboard be hidden whichever view has focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
