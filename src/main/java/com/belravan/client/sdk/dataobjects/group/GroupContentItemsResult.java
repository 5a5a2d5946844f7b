/*
 * A paginated result of a group's content items that also records a group id and a
 * ContentItem.Type next to the paginated data.
 */
package com.belravan.client.sdk.dataobjects.group;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;

/**
 * Result for the list of group's content.
 */
public class GroupContentItemsResult extends ListItemsPaginatedResult {
    private GroupId groupId;
    private ContentItem.Type type;

    public GroupId getGroupId() {
        return groupId;
    }

    public void setGroupId(GroupId groupId) {
        this.groupId = groupId;
    }

    public ContentItem.Type getType() {
        return type;
    }

    public void setType(ContentItem.Type type) {
        this.type = type;
    }
}
