/*
 * Runs a task at once when the SDK proxy reports the network as reachable. Otherwise it has the
 * given mediator show a network-unavailable message. If asked to, it also registers a listener on
 * that mediator that runs the task when the mediator reports the network back.
 */
package co.pridania.thebudapp.util;

import co.pridania.thebudapp.api.interfaces.OnNetworkAvailableListener;
import co.pridania.thebudapp.api.mediators.core.CoreProgressMediator;

import com.belravan.client.sdk.ISdkProxy;

public class NetworkOperationsHelper {

    public static void executeCheckingNetwork(final Runnable runnableToExecute, final CoreProgressMediator listeningMediator, boolean executeLaterIfNoNetwork) {
        ISdkProxy sdkProxy = (ISdkProxy) Utils.getFacade().retrieveProxy("SdkProxy");
        if (sdkProxy.isNetworkReachable()) {
            // Runs synchronously on the calling thread.
            runnableToExecute.run();
        }
        else {
            if (executeLaterIfNoNetwork) {
                listeningMediator
                        .setOnNetworkAvailableListener(new OnNetworkAvailableListener() {
                            @Override
                            public void onNetworkAvailable(String mediatorName) {
                                Utils.TRACE_LOGGER.d(String.format("executing something for %s after network-related sleep", mediatorName));
                                runnableToExecute.run();
                            }
                        });
            }

            // Shown whether or not the task was deferred.
            listeningMediator.showNetworkUnavailableMessage();
        }
    }
}
