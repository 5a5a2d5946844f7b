/*
 * Reports whether a user removal succeeded and the list position involved.
 */
package co.pridania.thebudapp.ui.interfaces;

public interface IUserRemoveCallback {
    void onUserRemove(boolean success, int position);
}
