/*
 * Maps SDK login, e-mail and forgot-password notifications to LoginListener callbacks, turning
 * login error types into localized messages. The inherited handler runs first on every
 * notification, and then the name selects a callback. For login errors the notification type
 * selects the message, and for invalid credentials the remaining attempt count in the error body
 * refines it. Messages come from string resources read through the listener's own context.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.LoginListener;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.SdkErrorMessage;

import java.util.Locale;

import org.puremvc.java.multicore.interfaces.INotification;

public class LoginMediator extends UiProgressMediator {
    public static String NAME = LoginMediator.class.getSimpleName();
    private LoginListener mLoginListener;

    public LoginMediator(String name, BaseActivity baseActivity, LoginListener loginListener) {
        super(name, baseActivity);
        mLoginListener = loginListener;
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                "SdkUserLoggedIn",
                "SdkUserLoginError",
                "SdkEmailSent",
                "SdkSendEmailError",
                "SdkForgotPasswordSent",
                "SdkUserLoginLockedOutErrorType"
        };
    }

    @Override
    public void handleNotification(INotification notification) {
        // Lets the progress base react to the notification before any listener callback, including
        // for names this class then logs as unhandled.
        super.handleNotification(notification);
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notification.getName());
        switch (notification.getName()) {
            case "SdkUserLoggedIn": {
                mLoginListener.successfullyLogin();
                break;
            }
            case "SdkUserLoginError": {
                final String type = notification.getType();
                // Error types not listed in this inner switch leave the listener uncalled.
                switch (type) {
                    case "SdkUserIsNotActiveErrorType":
                        mLoginListener.error(mLoginListener.getContext().getString(R.string.user_not_active));
                        break;
                    case "SdkUserLoginLockedOutErrorType":
                        mLoginListener.error(mLoginListener.getContext().getString(R.string.user_locked_out));
                        break;
                    case "SdkInvalidCredentialsErrorType":
                        SdkErrorMessage error = (SdkErrorMessage) notification.getBody();
                        // The error body carries the remaining attempt count, or null when none is
                        // reported.
                        Integer attempts = (Integer) error.getBody();
                        // Null or more than three attempts give the plain invalid-credentials
                        // text, and 0 gives the locked-out text. A count of 1 to 3 is shown in the
                        // message, so 2 yields the attempts format filled with 2.
                        if (attempts == null || attempts > 3) {
                            mLoginListener.error(mLoginListener.getContext().getString(R.string.invalid_credential));
                        } else {
                            if (attempts == 0) {
                                mLoginListener.error(mLoginListener.getContext().getString(R.string.user_locked_out));
                            } else {
                                mLoginListener.error(String.format(Locale.getDefault(), mLoginListener.getContext().getString(R.string.invalid_credential_with_attempts), attempts));
                            }
                        }
                        break;
                }
                break;
            }
            // Forgot-password confirmation and the generic e-mail-sent notification drive
            // different listener callbacks.
            case "SdkForgotPasswordSent":{
                mLoginListener.emailSent();
                break;
            }
            case "SdkEmailSent": {
                mLoginListener.setUpEmailSent();
                break;
            }
            case "SdkSendEmailError":{
                mLoginListener.error(mLoginListener.getContext().getString(R.string.empty_string));
                break;
            }
            // Unhandled names are logged at error level here, while the sibling mediators log them
            // at wtf level.
            default: {
                Utils.MVC_TRACE_LOGGER.e("handleNotification FAILED in " + getClass().getSimpleName());
            }
        }
    }
}
