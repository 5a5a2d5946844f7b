/*
 * Turns the SDK's profile-update and session notifications into feedback for a settings screen. A
 * successful update runs the inherited done handling and then closes the screen through the base
 * mediator support. A failed update goes either to the special-error handler or, for ordinary
 * errors, to the network error message logic, using the SdkErrorMessage carried in the
 * notification body. Session establishment only hides the current notification.
 */
package co.pridania.thebudapp.api.mediators.ui;

import android.content.Context;
import android.view.View;

import co.pridania.thebudapp.api.mediators.ISettingsMediator;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.SdkErrorMessage;

import org.puremvc.java.multicore.interfaces.INotification;

public class SettingsMediator extends ImageFragmentProgressMediator implements ISettingsMediator {
    private static final String UPDATE_USER_SUCCEEDED = "SdkCurrentUserProfileUpdated";
    private static final String UPDATE_USER_FAILED = "SdkCurrentUserProfileUpdateError";

    public SettingsMediator(String wholeClassName, Context context, View view, IBaseMediatorSupport baseMediatorSupport) {
        super(wholeClassName, context, view, baseMediatorSupport);
    }

    @Override
    public String[] listNotificationInterests() {

        return new String[]{
                UPDATE_USER_SUCCEEDED,
                UPDATE_USER_FAILED,
                "SdkUserSessionFullyEstablished"
        };
    }

    @Override
    public void handleNotification(INotification notification) {
        String name = notification.getName();

        Utils.MVC_TRACE_LOGGER.d("handleNotification " + name);
        switch (name) {

            case "SdkUserSessionFullyEstablished":
                hideNotification();
                break;
            case UPDATE_USER_SUCCEEDED:
                actionDoneOk();
                break;
            case UPDATE_USER_FAILED:
                // For a failed update, the notification type carries the error kind and is tested
                // before the body is read. A null body reaches the error logic as null, which
                // UiProgressMediator reports as service unavailable.
                String type = notification.getType();
                if (isErrorSpecial(type)) {
                    handleSpecialError(type);
                } else {
                    SdkErrorMessage errorMessage = (SdkErrorMessage) notification.getBody();
                    showNetworkErrorMessageFromError(errorMessage);
                }
                break;
            default:
                Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + this.getClass().getSimpleName());
        }
    }

    @Override
    public void actionDoneOk() {
        super.actionDoneOk();
        mBaseMediatorSupport.close();
    }

    /**
     * False sends this mediator down the no-core branches of UiProgressMediator, such as
     * subscribing to the top notifications mediator on register.
     */
    @Override
    protected boolean hasCorePart() {
        return false;
    }
}
