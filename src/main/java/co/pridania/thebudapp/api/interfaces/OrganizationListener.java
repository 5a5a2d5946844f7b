/*
 * Receives a paginated organization result to render, or an error signal with no details.
 */
package co.pridania.thebudapp.api.interfaces;

import com.belravan.client.sdk.dataobjects.group.ListItemsPaginatedResult;

public interface OrganizationListener {


    void onError();

    void renderOrganization(ListItemsPaginatedResult result);
}
