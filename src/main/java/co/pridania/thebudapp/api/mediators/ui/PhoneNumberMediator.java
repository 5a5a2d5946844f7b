/*
 * Handles the outcome of sending an activation code during the login flow. After the inherited
 * handler runs, a sent token opens the activation-code screen through the SDK's activation-flow
 * mediator. A send failure is split by type into a wrong-number error or a generic error. The
 * three protected on-methods are hooks a subclass can override, and by default both error hooks
 * end the progress action with the notification's text.
 */
package co.pridania.thebudapp.api.mediators.ui;

import android.content.Context;
import android.view.View;

import co.pridania.thebudapp.api.mediators.IPhoneNumberMediator;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.mediators.IActivationFlowMediator;

import org.puremvc.java.multicore.interfaces.INotification;

public class PhoneNumberMediator extends UiProgressMediator implements IPhoneNumberMediator {

    /**
     * These public notification names are also this mediator's only interests.
     */
    public static final String ACTIVATION_CODE_SEND_SUCCESS = "ActivationFlowTokenSent";
    public static final String ACTIVATION_CODE_SEND_FAILED = "SdkSendActivationCodeInLoginFlowError";

    public PhoneNumberMediator(String name, Context context, View rootView, IBaseMediatorSupport baseMediatorSupport) {
        super(name, context, rootView, baseMediatorSupport);
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                ACTIVATION_CODE_SEND_SUCCESS,
                ACTIVATION_CODE_SEND_FAILED
        };
    }

    @Override
    public void handleNotification(INotification notification) {
        super.handleNotification(notification);
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notification.getName());

        if (notification.getName().equals(ACTIVATION_CODE_SEND_SUCCESS)){
            onTokenSent(notification);
        } else if (notification.getName().equals(ACTIVATION_CODE_SEND_FAILED)) {
            // Only the invalid-phone-number type goes to onWrongNumber. Every other failure type,
            // including a null type, goes to onGenericError, since equals is called on the
            // literal.
            if ("SdkSendActivationCodeInvalidPhoneNumberErrorType".equals(notification.getType())) {
                onWrongNumber(notification);
            } else {
                onGenericError(notification);
            }
        } else {
            Utils.MVC_TRACE_LOGGER.e("handleNotification FAILED in " + getClass().getSimpleName());
        }

    }

    protected void onWrongNumber(INotification notification) {
        actionDoneWithError(notification.toString());
    }

    protected void onGenericError(INotification notification) {
        actionDoneWithError(notification.toString());
    }

    protected void onTokenSent(INotification notification) {
        // Looks up the activation-flow mediator by name in the facade and casts the result to the
        // SDK interface.
        IActivationFlowMediator med = (IActivationFlowMediator) getFacade().retrieveMediator("ActivationFlowMediator");
        med.showActivationCodeScreen();
    }
}
