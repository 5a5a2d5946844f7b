/*
 * Immutable holder for one User, which getUser returns as it was passed in.
 */
package co.pridania.thebudapp.ui.event;

import com.belravan.client.sdk.dataobjects.user.User;

public class UIUserSelectEvent {
    private final User user;

    public UIUserSelectEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
