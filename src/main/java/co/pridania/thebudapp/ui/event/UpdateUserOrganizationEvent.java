/*
 * Holds one User, read through getUser; the field is set only by the constructor, since this class
 * has no setter.
 */
package co.pridania.thebudapp.ui.event;

import com.belravan.client.sdk.dataobjects.user.User;

public class UpdateUserOrganizationEvent {
    private User user;
    public UpdateUserOrganizationEvent(User user){
        this.user = user;
    }

    public User getUser() {
        return user;

    }
}
