/*
 * Bundles a group, a content item type and a skip count into one request. The constructor sets
 * every field and only getters read them, with no checks for null or negative values.
 */
package co.pridania.thebudapp.ui.media.models;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.group.GroupId;

public class GroupContentRequest {

	private GroupId groupId;

	private ContentItem.Type type;

	private int skipAmountOfUsers;

	public GroupContentRequest(GroupId groupId, ContentItem.Type type, int skipAmountOfUsers) {
		this.groupId = groupId;
		this.type = type;
		this.skipAmountOfUsers = skipAmountOfUsers;
	}

	public GroupId getGroupId() {
		return groupId;
	}

	public ContentItem.Type getType() {
		return type;
	}

	public int getSkipAmountOfUsers() {
		return skipAmountOfUsers;
	}
}
