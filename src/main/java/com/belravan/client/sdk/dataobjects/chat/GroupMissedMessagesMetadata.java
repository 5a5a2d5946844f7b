/*
 * Describes a group's unread state as either a missed-message count or a last-seen message id,
 * each paired with the latest message. getMetadata flattens the latest message and the last-seen
 * id into an immutable map under the fixed keys declared here.
 */
package com.belravan.client.sdk.dataobjects.chat;

import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

public class GroupMissedMessagesMetadata {

    public static final String LAST_MISSED_MESSAGE_ID = "metadataLastMissedMessageId";
    public static final String LAST_MISSED_MESSAGE_SENDER_NAME = "metadataLastMissedMessageSenderName";
    public static final String LAST_MISSED_MESSAGE_TEXT = "metadataLastMissedMessageText";
    public static final String LAST_SEEN_MESSAGE_ID = "metadataLastSeenMessageId";

    /**
     * Remains -1 when the object is built through the last-seen-id constructor.
     */
    private int missedMessagesCount = -1;
    private ChatMessage lastMessage;
    private String lastSeenMessageId;

    public GroupMissedMessagesMetadata(int missedMessagesCount, ChatMessage lastMessage){
        this.missedMessagesCount = missedMessagesCount;
        this.lastMessage = lastMessage;
    }

    public GroupMissedMessagesMetadata(String lastSeenMessageId, ChatMessage lastMessage){
        this.lastSeenMessageId = lastSeenMessageId;
        this.lastMessage = lastMessage;
    }


    public int getMissedMessagesCount() {
        return missedMessagesCount;
    }

    public String getLastSeenMessageId() {
        return lastSeenMessageId;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public ImmutableMap<String, Object> getMetadata(){
        ImmutableMap.Builder<String, Object> metadata = ImmutableMap.builder();
        if (lastMessage != null) {

            String messageId = null;
            // Prefers the server id when it is valid and otherwise falls back to the local id.
            if (lastMessage.hasValidServerId()) {
                messageId = lastMessage.getServerId();
            } else {
                messageId = lastMessage.getId();
            }

            String messageText = lastMessage.getBody();
            String senderName = lastMessage.getSenderName();

            // The map cannot hold nulls, so a missing id, text or sender fails here with a logged
            // RuntimeException. Empty text or an empty sender name still pass.
            if (Strings.isNullOrEmpty(messageId) || messageText == null || senderName == null) {
                Logger logger = new Logger(this);
                logger.e("!!invalid last chat message metadata!!");
                throw new RuntimeException("invalid last chat message metadata");
            }

            metadata.put(GroupMissedMessagesMetadata.LAST_MISSED_MESSAGE_ID, messageId)
                    .put(GroupMissedMessagesMetadata.LAST_MISSED_MESSAGE_TEXT, messageText)
                    .put(GroupMissedMessagesMetadata.LAST_MISSED_MESSAGE_SENDER_NAME, senderName);
        }

        // With no last message and no last-seen id the result is an empty map.
        if (lastSeenMessageId != null){
            metadata.put(GroupMissedMessagesMetadata.LAST_SEEN_MESSAGE_ID, lastSeenMessageId);
        }
        return metadata.build();
    }
}
