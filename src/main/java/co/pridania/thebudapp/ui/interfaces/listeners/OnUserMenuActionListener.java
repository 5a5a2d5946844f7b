package co.pridania.thebudapp.ui.interfaces.listeners;

import android.view.View;

import com.belravan.client.sdk.dataobjects.user.User;

/**
 * Receives actions from a user's menu: closing, door bell and message, each tied to the target
 * user.
 */
public interface OnUserMenuActionListener {
    /**
     * Called when user's menu is closed by user interaction.
     * @param onConfirmClose runnable that indicates menu is closed
     */
    void onUserMenuClosedByUser(Runnable onConfirmClose);

    /**
     * Called when door bell button is clicked
     * @param itemView view that has clicked
     * @param targetUser other user
     */
    void onDoorBellButtonClicked(View itemView, User targetUser);

    /**
     * Called when message button is clicked
     * @param itemView view that has clicked
     * @param targetUser other user
     */
    void onMessageButtonClicked(View itemView, User targetUser);
}
