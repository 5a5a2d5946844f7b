/*
 * Forwards SDK service-connection changes to a ServiceConnectionListener. Only the
 * connection-state notification triggers a callback, with the state read from the SDK proxy
 * through the facade. The session-established notification is accepted and ignored, and anything
 * else is logged at wtf level.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.api.interfaces.ServiceConnectionListener;
import co.pridania.thebudapp.api.mediators.INetworkMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;

public class NetworkMediator extends UiProgressMediator implements INetworkMediator {

    /**
     * Receives each new connection state and is set once at construction.
     */
    private ServiceConnectionListener mNetworkChangeListener;

    public NetworkMediator(String name, BaseActivity baseActivity, ServiceConnectionListener serviceConnectionListener) {
        super(name, baseActivity);
        mNetworkChangeListener = serviceConnectionListener;
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                "SdkServiceConnectionStateChanged",
                "SdkUserSessionFullyEstablished",
        };
    }

    @Override
    public void handleNotification(INotification notification) {
        String notificationName = notification.getName();
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);
        switch (notificationName) {
            // The notification has no body; the new connection state is read from the SDK proxy.
            case "SdkServiceConnectionStateChanged":
                mNetworkChangeListener.onServiceConnectionChange(((ISdkProxy) getFacade().retrieveProxy("SdkProxy")).sdkServiceConnectionState());
                break;
            // Listed as an interest, but has no effect here.
            case "SdkUserSessionFullyEstablished":
                break;
            default:
                Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + getClass().getSimpleName());
        }
    }
}
