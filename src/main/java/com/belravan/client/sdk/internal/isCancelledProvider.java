package com.belravan.client.sdk.internal;

/**
 * Lets a long running step ask whether its task has been cancelled. The text is logged when it
 * has.
 */
public interface isCancelledProvider {
    boolean getIsCancelled(String toLog);
}
