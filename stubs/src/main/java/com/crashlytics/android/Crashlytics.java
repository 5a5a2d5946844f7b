// Stand-in for Crashlytics (com.crashlytics.android); not the library itself. Nothing is reported:
// each call goes to android.util.Log and is dropped.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setBool(String key, boolean value) {
        Log.d(TAG, "setBool " + key + "=" + value);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "setUserIdentifier " + identifier);
    }

    public static void setUserEmail(String email) {
        Log.d(TAG, "setUserEmail " + email);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "setUserName " + name);
    }
}
