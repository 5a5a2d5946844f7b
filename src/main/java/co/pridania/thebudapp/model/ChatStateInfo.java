/*
 * Pairs a group id with a Smack XMPP chat state so both travel as one value. Both fields have
 * setters and can be changed after construction.
 */
package co.pridania.thebudapp.model;

import com.belravan.client.sdk.dataobjects.group.GroupId;

import org.jivesoftware.smackx.chatstates.ChatState;

public class ChatStateInfo {
    private GroupId groupId;
    private ChatState chatState;

    public ChatStateInfo(GroupId groupId, ChatState chatState) {
        this.groupId = groupId;
        this.chatState = chatState;
    }

    public GroupId getGroupId() {
        return groupId;
    }

    public void setGroupId(GroupId groupId) {
        this.groupId = groupId;
    }

    public ChatState getChatState() {
        return chatState;
    }

    public void setChatState(ChatState chatState) {
        this.chatState = chatState;
    }
}
