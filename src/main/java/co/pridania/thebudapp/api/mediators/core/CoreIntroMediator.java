/*
 * Reacts to two SDK start-up notifications. Activation first brings an UNREACHABLE mediator back
 * to NORMAL and then sends LoginOrRedirect. An app-data load failure shows a network error from
 * the SdkErrorMessage body, which marks the mediator UNREACHABLE.
 */
package co.pridania.thebudapp.api.mediators.core;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.SdkErrorMessage;

import org.puremvc.java.multicore.interfaces.INotification;

public class CoreIntroMediator extends CoreProgressMediator {
    private static final String LOAD_APP_DATA_FAILED = "SdkAppDataInitializationError";
    private static final String SHOW_ACTIVATION = "SdkProceedAppStartWithActivation";


    public CoreIntroMediator(String mediatorName) {
        super(mediatorName);
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
            LOAD_APP_DATA_FAILED,
            SHOW_ACTIVATION
        };
    }

    @Override
    public void handleNotification(INotification notification) {
        final String name = notification.getName();
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + name);

        switch (name) {
            case SHOW_ACTIVATION:
                // Only an UNREACHABLE mediator is recovered; onNetworkAvailable resets it to
                // NORMAL and informs listeners.
                if (getMediatorState() == MediatorState.UNREACHABLE) onNetworkAvailable();
                actionDoneOk();
                sendNotification("LoginOrRedirect");
                break;

            case LOAD_APP_DATA_FAILED:
                showNetworkErrorMessageFromError((SdkErrorMessage) notification.getBody());
                break;

            // Reached only if a name outside listNotificationInterests is delivered; it logs and
            // does nothing else.
            default:
                Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + this.getClass().getSimpleName());
        }
    }

    /**
     * Overridden to do nothing, so the call under SHOW_ACTIVATION neither changes state nor
     * notifies listeners.
     */
    @Override
    public void actionDoneOk() {
    }
}
