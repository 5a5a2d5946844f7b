/*
 * Reports whether removing or leaving a group succeeded, as one boolean.
 */
package co.pridania.thebudapp.ui.interfaces;

public interface IGroupRemoveLeaveCallback {
    void onGroupRemoveLeave(boolean success);
}
