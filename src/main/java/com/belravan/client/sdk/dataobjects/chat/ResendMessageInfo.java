package com.belravan.client.sdk.dataobjects.chat;

import com.belravan.client.sdk.dataobjects.group.GroupId;

/**
 * A failed message and the new message that was sent in its place.
 */
public class ResendMessageInfo {
    private final GroupId groupId;
    private ChatMessage oldFailedMessage;
    private ChatMessage newSentMessage;

    public ResendMessageInfo(GroupId groupId) {
        this.groupId = groupId;
    }

    public GroupId getGroupId() {
        return groupId;
    }

    public ChatMessage getOldFailedMessage() {
        return oldFailedMessage;
    }

    public void setOldFailedMessage(ChatMessage oldFailedMessage) {
        this.oldFailedMessage = oldFailedMessage;
    }

    public ChatMessage getNewSentMessage() {
        return newSentMessage;
    }

    public void setNewSentMessage(ChatMessage newSentMessage) {
        this.newSentMessage = newSentMessage;
    }
}
