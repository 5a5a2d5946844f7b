package com.belravan.client.sdk.dataobjects.chat;

import java.util.List;

/**
 * One envelope of the send-to-groups request: the message bodies for one group. Gson writes the
 * fields under their own names.
 */
public class ChatMessagesSendRequest {

    private String group_id;
    private List<ChatMessageParsedTextBody> bodies;

    public ChatMessagesSendRequest(String groupId, List<ChatMessageParsedTextBody> bodies) {
        this.group_id = groupId;
        this.bodies = bodies;
    }
}
