/*
 * Renders an organization's users from either a paginated list or a search result, opens a
 * one-to-one group, or reports an error; a null argument to renderUsers needs a cast.
 */
package co.pridania.thebudapp.api.interfaces;

import com.belravan.client.sdk.dataobjects.group.ListItemsPaginatedResult;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.search.SearchResult;

public interface UserOrganizationGroupListener {

    void renderUsers(ListItemsPaginatedResult users);
    void joinOneToOneGroup(SdkGroup sdkGroup);
    void renderUsers(SearchResult searchResult);

    void onError();


}
