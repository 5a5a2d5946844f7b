/*
 * Single notification sent once a door bell has been sent.
 */
package co.pridania.thebudapp.ui.interfaces.listeners;

public interface OnDoorBellSentListener {
    void onDoorBellSent();
}
