/*
 * Relays top-level navigation requests (mandatory update, activation, groups list, forced group
 * creation) and proximity sensor changes to UiTopLevelMediator listeners. Each request method
 * wraps the listener call for notifyListeners, and all but showMandatoryUpdate log first.
 * handleNotification turns the one SDK notification it listens for into a proximity callback. It
 * opts out of the top notifications subscription its base class makes on register.
 */
package co.pridania.thebudapp.api.mediators.core;

import co.pridania.thebudapp.api.interfaces.ITopLevelMediatorExtended;
import co.pridania.thebudapp.api.mediators.ui.UiTopLevelMediator;

import com.belravan.client.sdk.dataobjects.MandatoryUpdateData;

import org.puremvc.java.multicore.interfaces.INotification;

public class CoreTopLevelMediator extends CoreProgressMediator<UiTopLevelMediator> implements ITopLevelMediatorExtended {
    public CoreTopLevelMediator(String mediatorName) {
        super(mediatorName);
    }

    @Override
    public void showMandatoryUpdate(final MandatoryUpdateData updateData) {
        notifyListeners(new CallbackSender<UiTopLevelMediator>() {
            @Override
            public void sendCallback(UiTopLevelMediator listener) {
                listener.showMandatoryUpdate(updateData);
            }
        });
    }

    @Override
    public void showActivation() {
        mLogger.d("showActivation");
        notifyListeners(new CallbackSender<UiTopLevelMediator>() {
            @Override
            public void sendCallback(UiTopLevelMediator listener) {
                listener.showActivation();
            }
        });
    }

    @Override
    public void showGroupsList() {
        mLogger.d("showGroupsList");
        notifyListeners(new CallbackSender<UiTopLevelMediator>() {
            @Override
            public void sendCallback(UiTopLevelMediator listener) {
                listener.showGroupsList();
            }
        });
    }

    @Override
    public void forceShowGroupsList() {
        mLogger.d("forceShowGroupsList");
        notifyListeners(new CallbackSender<UiTopLevelMediator>() {
            @Override
            public void sendCallback(UiTopLevelMediator listener) {
                listener.forceShowGroupsList();
            }
        });
    }

    @Override
    public void showForcedCreateGroup() {
        mLogger.d("showForcedCreateGroup");
        notifyListeners(new CallbackSender<UiTopLevelMediator>() {
            @Override
            public void sendCallback(UiTopLevelMediator listener) {
                listener.showForcedCreateGroup();
            }
        });
    }


    @Override
    public String[] listNotificationInterests() {
        return new String[]{
            "SdkProximitySensorStateChanged",
        };
    }

    @Override
    public void handleNotification(INotification notification) {
        final String name = notification.getName();
        // No default case, so names outside listNotificationInterests are silently ignored, unlike
        // the intro and media share mediators.
        switch (name) {
            case "SdkProximitySensorStateChanged":
                // The body must be a Boolean; the cast unboxes it, so a null or non-Boolean body
                // throws.
                boolean isNear = (boolean) notification.getBody();
                onProximitySensorStateChanged(isNear);
                break;

        }
    }


    @Override
    protected boolean shouldRegisterForTopNotifications() {
        return false;
    }

    private void onProximitySensorStateChanged(final boolean isNear) {
        notifyListeners(new CallbackSender<UiTopLevelMediator>() {
            @Override
            public void sendCallback(UiTopLevelMediator listener) {
                listener.onProximitySensorStateChanged(isNear);
            }
        });
    }
}
