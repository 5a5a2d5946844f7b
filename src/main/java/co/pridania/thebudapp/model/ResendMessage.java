/*
 * Pairs a chat message with a group id so the two can be passed as one value for resending. Both
 * fields have setters, so a holder can be pointed at another message or group.
 */
package co.pridania.thebudapp.model;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.group.GroupId;

public class ResendMessage {

    private ChatMessage mChatMessage;
    private GroupId mGroupId;

    public ResendMessage(ChatMessage mChatMessage, GroupId mGroupId) {
        this.mChatMessage = mChatMessage;
        this.mGroupId = mGroupId;
    }

    public ChatMessage getChatMessage() {
        return mChatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.mChatMessage = chatMessage;
    }

    public GroupId getGroupId() {
        return mGroupId;
    }

    public void setGroupId(GroupId groupId) {
        this.mGroupId = groupId;
    }
}
