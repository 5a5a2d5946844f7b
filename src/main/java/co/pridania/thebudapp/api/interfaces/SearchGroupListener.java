/*
 * Callbacks for group search and sharing: explore and search results to render, a top section,
 * content progress, success or error of a send, and group updates given either by object or by id.
 */
package co.pridania.thebudapp.api.interfaces;

import com.belravan.client.sdk.dataobjects.chat.ContentProgress;
import com.belravan.client.sdk.dataobjects.group.ExploreGroupsResult;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.search.SearchResult;

public interface SearchGroupListener {
    void renderGroup(ExploreGroupsResult result);

    void onError();

    void topSectionGroup(ExploreGroupsResult result);

    void onContentProgress(ContentProgress progress);

    void onSendError();

    /**
     * renderGroup and updateGroup are each overloaded, so passing null to either needs a cast to
     * pick the intended version.
     */
    void renderGroup(SearchResult searchResult);

    void updateGroup(SdkGroup sdkGroup);
    void updateGroup(GroupId groupId);

    void onSendSucceeded();
}
