// Stand-in for Firebase Instance ID (com.google.firebase.iid); not the library itself.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The push token is a setting: the system property firebase.token, or a plain default. The id is
 * made once per process.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String id = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return System.getProperty("firebase.token", "local-push-token");
    }

    public String getId() {
        return id;
    }
}
