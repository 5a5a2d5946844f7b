/*
 * Reports a user-menu change with the selected user, which may be null, and whether message
 * sending is shown.
 */
package co.pridania.thebudapp.ui.interfaces;

import com.belravan.client.sdk.dataobjects.user.User;

import javax.annotation.Nullable;

public interface UserMenuListener {
    void onUserMenuStateChanged(@Nullable User selectedUser);
    void onSendMessageStateChanged(boolean shown);
}
