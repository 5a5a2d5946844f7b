/*
 * Holds the base content of an outgoing chat message: the target group, the text, the mentions in
 * that text, and a flag telling whether mentioned users not yet in the group are to be added. The
 * fields are protected so subclasses such as ChatFileMessageContent fill them directly in their
 * constructors. All fields start as null or false.
 */
package com.belravan.client.sdk.internal.modules.chat;

import com.belravan.client.sdk.dataobjects.chat.ChatTextMention;
import com.belravan.client.sdk.dataobjects.group.GroupId;

import java.util.List;

public class ChatMessageContent {

    protected GroupId groupId;
    protected String text;
    protected List<ChatTextMention> textMentions;

    /**
     * Defaults to false; it is read through shouldAddMentionedNewUsersToGroup(), which has no get
     * prefix.
     */
    protected boolean shouldAddMentionedNewUsersToGroup;

    public ChatMessageContent() {
    }

    public GroupId getGroupId() {
        return groupId;
    }

    public void setGroupId(GroupId groupId) {
        this.groupId = groupId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ChatTextMention> getTextMentions() {
        return textMentions;
    }

    public void setTextMentions(List<ChatTextMention> textMentions) {
        this.textMentions = textMentions;
    }

    public boolean shouldAddMentionedNewUsersToGroup() {
        return shouldAddMentionedNewUsersToGroup;
    }

    public void setShouldAddMentionedNewUsersToGroup(boolean shouldAddMentionedNewUsersToGroup) {
        this.shouldAddMentionedNewUsersToGroup = shouldAddMentionedNewUsersToGroup;
    }
}
