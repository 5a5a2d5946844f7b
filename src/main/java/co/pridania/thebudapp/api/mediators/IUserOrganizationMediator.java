/*
 * Progress-mediator contract with a fixed NAME and keys for starting, paging, stopping and listing
 * user searches.
 */
package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

public interface IUserOrganizationMediator extends IProgressMediator {
    String NAME = "IUserOrganizationMediator";
    String SEARCH_USER = "SearchUser";
    String STOP_SEARCH_USER = "StopSearchUser";
    String SEARCH_USER_NEXT_PAGE = "SearchUserNextPage";
    String SEARCH_USER_LIST = "SearchUserList";
}
