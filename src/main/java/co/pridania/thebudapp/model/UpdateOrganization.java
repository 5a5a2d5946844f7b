package co.pridania.thebudapp.model;

import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.user.User;

/**
 * Body of "SetDefaultOrganization": the user carrying the new default, and the organization chosen.
 * A null organization asks to clear the default.
 */
public class UpdateOrganization {

    private final User mUser;
    private final Organization mOrganization;

    public UpdateOrganization(User user, Organization organization) {
        this.mUser = user;
        this.mOrganization = organization;
    }

    public User getUser() {
        return mUser;
    }

    public Organization getOrganization() {
        return mOrganization;
    }
}
