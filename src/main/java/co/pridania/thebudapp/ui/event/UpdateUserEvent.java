/*
 * Holds one User for subscribers; the field is not final, but no method here changes it.
 */
package co.pridania.thebudapp.ui.event;

import com.belravan.client.sdk.dataobjects.user.User;

public class UpdateUserEvent {
    private User user;
    public UpdateUserEvent(User user){
        this.user = user;
    }

    public User getUser() {
        return user;

    }
}
