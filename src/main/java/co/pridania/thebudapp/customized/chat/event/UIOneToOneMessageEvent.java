package co.pridania.thebudapp.customized.chat.event;

import com.belravan.client.sdk.dataobjects.user.User;

/**
 * Asks to open a one-to-one chat with the given group member.
 */
public class UIOneToOneMessageEvent {
    private final User user;

    public UIOneToOneMessageEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
