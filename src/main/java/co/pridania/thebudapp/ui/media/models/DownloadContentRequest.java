/*
 * Holds a group, a content item and a cancel flag in final fields. Only the constructor sets them
 * and only getters follow, so an instance never changes after it is created.
 */
package co.pridania.thebudapp.ui.media.models;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.group.GroupId;

public class DownloadContentRequest {

	private final GroupId groupId;

	private final ContentItem contentItem;

	private final boolean isCancel;

	public DownloadContentRequest(GroupId groupId, ContentItem contentItem, boolean isCancel) {
		this.groupId = groupId;
		this.contentItem = contentItem;
		this.isCancel = isCancel;
	}

	public ContentItem getContentItem() {
		return contentItem;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public GroupId getGroupId() {
		return groupId;
	}
}
