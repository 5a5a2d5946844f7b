/*
 * Progress-mediator contract with a fixed NAME and string keys for listing organizations, paged
 * organization search and its cancel, and starting a one-to-one chat.
 */
package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

public interface IOrganizationMediator extends IProgressMediator {
    String NAME = "IOrganizationMediator";
    String ORGANIZATION_LIST = "OrganizationList";
    String ONE_TO_ONE_CHAT = "OneToOneChat";
    String STOP_SEARCH_ORGANIZATION = "StopSearchOrganization";
    String ORGANIZATION_SEARCH_NEXT_PAGE = "SearchOrganizationsNextPage";
    String ORGANIZATION_SEARCH = "SearchOrganizations";
}
