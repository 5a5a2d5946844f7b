/*
 * Receives the sent message text, or notice that the message was discarded.
 */
package co.pridania.thebudapp.ui.interfaces.listeners;

public interface OnSendMessageResultListener {
    void onMessageSent(String message);

    void onMessageDiscarded();
}
