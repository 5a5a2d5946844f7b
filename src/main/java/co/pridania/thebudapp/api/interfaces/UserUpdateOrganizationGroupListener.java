/*
 * Reports the updated user after an organization change, or an error.
 */
package co.pridania.thebudapp.api.interfaces;

import com.belravan.client.sdk.dataobjects.user.User;

public interface UserUpdateOrganizationGroupListener {
    void updated ( User user );

    void error();

}
