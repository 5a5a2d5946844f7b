/*
 * Bundles a search query, a group, a content item type and a next-page flag into one request. The
 * constructor sets every field and only getters follow, so an instance is not changed after
 * creation.
 */
package co.pridania.thebudapp.ui.media.models;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.group.GroupId;

public class SearchGroupContentRequest {

    private String queryString;

    private GroupId groupId;

    private ContentItem.Type type;

    /**
     * A plain flag; this class tracks no page numbers or offsets.
     */
    private boolean nextPage;

    public SearchGroupContentRequest(String queryString, GroupId groupId, ContentItem.Type type, boolean nextPage) {
        this.queryString = queryString;
        this.groupId = groupId;
        this.type = type;
        this.nextPage = nextPage;
    }

    public GroupId getGroupId() {
        return groupId;
    }

    public ContentItem.Type getType() {
        return type;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public String getQueryString() {
        return queryString;
    }
}
