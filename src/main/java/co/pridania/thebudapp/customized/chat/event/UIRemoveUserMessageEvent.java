package co.pridania.thebudapp.customized.chat.event;

import com.belravan.client.sdk.dataobjects.user.User;

/**
 * Asks to remove the given member from the group.
 */
public class UIRemoveUserMessageEvent {
    private final User user;

    public UIRemoveUserMessageEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
