package co.pridania.thebudapp.customized.chat.event;

import com.belravan.client.sdk.dataobjects.user.User;

/**
 * Asks to report the given member. isOwner is true when the current user created the group, and
 * the report then bans the member.
 */
public class UIReportUserMessageEvent {
    private final User user;
    private final boolean isOwner;

    public UIReportUserMessageEvent(User user, boolean isOwner) {
        this.user = user;
        this.isOwner = isOwner;
    }

    public User getUser() {
        return user;
    }

    public boolean isOwner() {
        return isOwner;
    }
}
