package co.pridania.thebudapp.model;

import com.belravan.client.sdk.dataobjects.group.GroupId;

/**
 * Asks for older chat history of a group. size is the number of messages already shown.
 */
public class ChatHistoryRequest {
    private final GroupId groupId;
    private final String jabberRoom;
    private final int size;

    public ChatHistoryRequest(GroupId groupId, String jabberRoom, int size) {
        this.groupId = groupId;
        this.jabberRoom = jabberRoom;
        this.size = size;
    }

    public GroupId getGroupId() {
        return groupId;
    }

    public int getSize() {
        return size;
    }
}
