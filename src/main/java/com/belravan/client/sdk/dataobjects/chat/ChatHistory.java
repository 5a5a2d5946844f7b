package com.belravan.client.sdk.dataobjects.chat;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.user.UserId;

import java.util.List;

/**
 * A page of chat history for one group. The occupants are null when the page does not report
 * them, and the first unread index is -1 when there is no unread message.
 */
public class ChatHistory {
    private final GroupId groupId;
    private List<ChatMessage> messages;
    private List<UserId> occupantUserIds;
    private int firstUnreadIndex = -1;
    private ChatUserReceiptInfo currentUserInfo;
    private boolean hasMessagesGap;

    public ChatHistory(GroupId groupId) {
        this.groupId = groupId;
    }

    public GroupId getGroupId() {
        return groupId;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public List<UserId> getOccupantUserIds() {
        return occupantUserIds;
    }

    public void setOccupantUserIds(List<UserId> occupantUserIds) {
        this.occupantUserIds = occupantUserIds;
    }

    public int getFirstUnreadIndex() {
        return firstUnreadIndex;
    }

    public void setFirstUnreadIndex(int firstUnreadIndex) {
        this.firstUnreadIndex = firstUnreadIndex;
    }

    public ChatUserReceiptInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setCurrentUserInfo(ChatUserReceiptInfo currentUserInfo) {
        this.currentUserInfo = currentUserInfo;
    }

    public boolean hasMessagesGap() {
        return hasMessagesGap;
    }

    public void setHasMessagesGap(boolean hasMessagesGap) {
        this.hasMessagesGap = hasMessagesGap;
    }
}
