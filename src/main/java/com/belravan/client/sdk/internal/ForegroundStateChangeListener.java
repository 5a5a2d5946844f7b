/*
 * Reacts to "AppForegroundStateChanged" notifications whose body is a Boolean foreground flag.
 * While logged in, coming to the foreground starts a normal session through SessionProxy, and
 * going to the background records last-seen group dates. Whenever the app returns to the
 * foreground, it also clears stored chat notification info and the chat message notification
 * queue. Nothing happens if SdkProxy is not registered.
 */
package com.belravan.client.sdk.internal;

import com.belravan.client.sdk.util.Logger;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.mediator.Mediator;

class ForegroundStateChangeListener extends Mediator {

    private static final Logger sLogger = new Logger(Logger.getLogTag(ForegroundStateChangeListener.class));

    public static final String NAME = "ForegroundStateChangeListener";

    /**
     * Creates a new {@linkplain ForegroundStateChangeListener} mediator and set its name.
     *
     * @param mediatorName the mediator name to set.
     */
    ForegroundStateChangeListener(String mediatorName) {
        // Registers with no view component. Every action goes through proxies fetched from the
        // facade.
        super(mediatorName, null);
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"AppForegroundStateChanged"};
    }

    @Override
    public void handleNotification(INotification notification) {

        if (notification.getName().equalsIgnoreCase("AppForegroundStateChanged")) {
            SdkProxy sdkProxy = (SdkProxy) getFacade().retrieveProxy("SdkProxy");
            if (sdkProxy != null) {
                // The body must be a non-null Boolean. Otherwise the cast or the unboxing throws.
                boolean isInForeground = (Boolean) notification.getBody();
                sLogger.d("APP_FOREGROUND_STATE_CHANGED : " + "foreground = " + (isInForeground));
                //  While logged in, start the session in foreground or record last seen dates in background.
                if (sdkProxy.isLoggedIn()) {
                    if (isInForeground) {
                        ISessionProxy sessionProxy = (ISessionProxy) getFacade().retrieveProxy("SessionProxy");
                        sessionProxy.triggerNormalSessionStart();
                    }
                    else {
                        sdkProxy.updateLastSeenGroupsCameOnlineDates();
                    }
                }

                // Runs whether or not the user is logged in.
                if (isInForeground) {
                    sdkProxy.clearChatNotificationsInfo();

                    //  Get 'UserNotificationsProxy' proxy.
                    UserNotificationsProxy userNotificationsProxy = (UserNotificationsProxy)getFacade().retrieveProxy("UserNotificationsProxy");
                    //  Cleanup chat message notifications queue
                    userNotificationsProxy.resetChatMessageNotificationsQueue();
                }
            }
        }
    }
}
