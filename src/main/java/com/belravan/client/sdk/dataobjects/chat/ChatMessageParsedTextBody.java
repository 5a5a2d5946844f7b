package com.belravan.client.sdk.dataobjects.chat;

/**
 * JSON body of a plain text chat message, {"body": ..., "type": ...}. Gson reads and writes the
 * fields by name, and a null type is left out.
 */
public class ChatMessageParsedTextBody {

    private String body;
    private String type;

    public ChatMessageParsedTextBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
