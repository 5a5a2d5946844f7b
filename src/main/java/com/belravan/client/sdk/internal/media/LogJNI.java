package com.belravan.client.sdk.internal.media;

/**
 * Log sink with the methods of android.util.Log, handed to media processing code so that its
 * messages end up in the SDK log.
 */
public abstract class LogJNI {
    public abstract int v(String tag, String msg);

    public abstract int v(String tag, String msg, Throwable tr);

    public abstract int d(String tag, String msg);

    public abstract int d(String tag, String msg, Throwable tr);

    public abstract int i(String tag, String msg);

    public abstract int i(String tag, String msg, Throwable tr);

    public abstract int w(String tag, String msg);

    public abstract int w(String tag, String msg, Throwable tr);

    public abstract int w(String tag, Throwable tr);

    public abstract int e(String tag, String msg);

    public abstract int e(String tag, String msg, Throwable tr);
}
