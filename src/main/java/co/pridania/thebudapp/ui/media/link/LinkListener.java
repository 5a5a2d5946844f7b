/*
 * Callbacks through which LinkMediator hands a group's link listing and link search results to
 * LinkFragment.
 */
package co.pridania.thebudapp.ui.media.link;

import com.belravan.client.sdk.dataobjects.group.GroupContentItemsResult;
import com.belravan.client.sdk.dataobjects.search.SearchResult;

interface LinkListener {

    void contentItems(GroupContentItemsResult result);

    void searchContentItems(SearchResult searchResult);

}
