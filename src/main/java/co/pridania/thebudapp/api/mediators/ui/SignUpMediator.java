/*
 * Forwards account-creation results to a SignUpListener. A created user is reported as a
 * successful login, and a login error passes the notification's string form to the listener's
 * error method.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.api.interfaces.SignUpListener;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import org.puremvc.java.multicore.interfaces.INotification;

public class SignUpMediator extends UiProgressMediator{

    public static String NAME = SignUpMediator.class.getSimpleName();

    /**
     * Set once in the constructor and dereferenced for every interested notification, so a null
     * listener fails on the first one.
     */
    private SignUpListener mLoginListener;

    public SignUpMediator(String wholeClassName,
                          BaseActivity baseActivity,
                          SignUpListener signInListener) {
        super(wholeClassName, baseActivity);
        mLoginListener = signInListener;
    }

    @Override
    public String[] listNotificationInterests() {

        return new String[]{
                "SdkUserCreated",
                "SdkUserLoginError",
        };
    }

    @Override
    public void handleNotification(INotification notification) {
        // The parent handling runs and the name is logged before the listener is told, for every
        // notification received.
        super.handleNotification(notification);
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notification.getName());
        switch (notification.getName()) {
            case "SdkUserCreated":
                mLoginListener.successfullyLogin();
                break;
            case "SdkUserLoginError":
                mLoginListener.error(notification.toString());
                break;
            default:
                Utils.MVC_TRACE_LOGGER.e("handleNotification FAILED in " + this.getClass().getSimpleName());
                break;
        }
    }
}
