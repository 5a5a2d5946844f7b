/*
 * Immutable holder for a user id, set once in the constructor and read back.
 */
package co.pridania.thebudapp.ui.dialog;

public class UIOpenChat {
    private final String userId;

    public UIOpenChat(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
