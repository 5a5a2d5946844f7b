// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging); not the library itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Nothing is received from a server: a message reaches onMessageReceived only when a caller hands
 * one to it.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
