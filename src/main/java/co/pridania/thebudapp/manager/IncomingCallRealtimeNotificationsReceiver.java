/*
 * Receives realtime incoming-call broadcasts and passes the ones with a known call type and a
 * group id to MyFirebaseMessagingService to show a notification.
 */
package co.pridania.thebudapp.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.belravan.client.sdk.internal.IUserNotificationsProxy;
import com.belravan.client.sdk.util.Logger;

public class IncomingCallRealtimeNotificationsReceiver extends WakefulBroadcastReceiver {

    private Logger logger = new Logger(this);

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.d("onReceive intent " + intent);
        Bundle extras = intent.getExtras();
        // An action counts as realtime when its text contains "REALTIME_INCOMING_CALL".
        boolean isNotificationFromRealtime = intent.getAction().contains("REALTIME_INCOMING_CALL");

        // Intents with empty extras are ignored.
        if (!extras.isEmpty()) {
            if (!isNotificationFromRealtime) {
                logger.d("Received: " + extras.toString());
                // Non-realtime broadcasts that carry extras throw instead of being handled.
                throw new RuntimeException("can't handle not rt notifications: deprecated");
            } else {
                IUserNotificationsProxy.PushNotificationType pushNotificationType =
                        IUserNotificationsProxy.PushNotificationType.getTypeByKey(extras.getString("type"));
                // The "type" extra is mapped to a push type, and only types in the incoming-call
                // set go further.
                if (IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(pushNotificationType)) {
                    String groupIdentifier = extras.getString("group_id");
                    // A missing or empty "group_id" drops the notification.
                    if (groupIdentifier != null && groupIdentifier.length() > 0) {
                        if (isNotificationFromRealtime) {
                            logger.d("processing notification from sdk realtime");
                            // Passes the whole extras bundle on, with null and false as the other
                            // two arguments.
                            new MyFirebaseMessagingService(context).sendNotification(extras, null, false);
                        }
                    }
                }
            }
        }
    }
}
