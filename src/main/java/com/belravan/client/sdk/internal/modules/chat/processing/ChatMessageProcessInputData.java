package com.belravan.client.sdk.internal.modules.chat.processing;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;

/**
 * A message to process before sending, with its group and whether users it mentions who are not
 * members yet should be added to the group.
 */
public class ChatMessageProcessInputData {
    private final ChatMessage chatMessage;
    private SdkGroup sdkGroup;
    private boolean shouldAddMentionedNewUsersToGroup;

    public ChatMessageProcessInputData(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public SdkGroup getSdkGroup() {
        return sdkGroup;
    }

    public void setSdkGroup(SdkGroup sdkGroup) {
        this.sdkGroup = sdkGroup;
    }

    public boolean shouldAddMentionedNewUsersToGroup() {
        return shouldAddMentionedNewUsersToGroup;
    }

    public void setShouldAddMentionedNewUsersToGroup(boolean shouldAddMentionedNewUsersToGroup) {
        this.shouldAddMentionedNewUsersToGroup = shouldAddMentionedNewUsersToGroup;
    }
}
