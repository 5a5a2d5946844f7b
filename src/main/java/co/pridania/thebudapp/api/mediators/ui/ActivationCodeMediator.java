/*
 * Reacts to two activation notifications on a screen that tracks progress. A successful activation
 * calls the onCodeAccepted hook, which does nothing here and is meant to be overridden. A failed
 * send is split by the notification type into a wrong code case and a generic error case. By
 * default, both failure cases end the progress action with an error built from the notification's
 * toString.
 */
package co.pridania.thebudapp.api.mediators.ui;

import android.content.Context;
import android.view.View;

import co.pridania.thebudapp.api.mediators.IActivationCodeMediator;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;
import co.pridania.thebudapp.util.Utils;

import org.puremvc.java.multicore.interfaces.INotification;

public class ActivationCodeMediator extends UiProgressMediator implements IActivationCodeMediator {

    public final static String ACTIVATION_CODE_APPROVED = "ActivationFlowUserActivated";
    public final static String ACTIVATION_CODE_SENDING_FAILED = "SdkActivateCodeInLoginFlowError";

    public ActivationCodeMediator(String mediatorName, Context context, View view, IBaseMediatorSupport baseActivity) {
        super(mediatorName, context, view, baseActivity);
    }

    @Override
    public String[] listNotificationInterests() {
        String[] interests = {
                ACTIVATION_CODE_APPROVED,
                ACTIVATION_CODE_SENDING_FAILED
        };

        return interests;
    }

    @Override
    public void handleNotification(INotification notification) {
        // The superclass handles the notification first, before this class dispatches on its name.
        super.handleNotification(notification);
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notification.getName());

        // Names are compared with equals on the notification's name, so a null name throws here.
        if(notification.getName().equals(ACTIVATION_CODE_APPROVED)) {
            onCodeAccepted(notification);
        }else if (notification.getName().equals(ACTIVATION_CODE_SENDING_FAILED)){
            // The constant is on the left of equals, so a null type falls into the generic error
            // branch instead of throwing.
            if ("SdkActivateCodeErrorType".equals(notification.getType()))
            {
                onWrongActivationCode(notification);
            }else {
                onGenericError(notification);
            }
        }else {
            // Reached only for names outside listNotificationInterests, because only those two
            // names are subscribed.
            Utils.MVC_TRACE_LOGGER.e("handleNotification FAILED in " + getClass().getSimpleName());
        }
    }

    protected void onCodeAccepted(INotification notification) {
        // handled in subclasses
    }

    protected void onWrongActivationCode(INotification notification) {
        // Does the same as onGenericError by default; the separate hook lets subclasses treat a
        // wrong code differently from other failures.
        actionDoneWithError(notification.toString());
    }

    protected void onGenericError(INotification notification) {
        actionDoneWithError(notification.toString());
    }
}
