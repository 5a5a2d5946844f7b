/*
 * Pairs a MIME type and a thumbnail flag with the chat message the media belongs to. It has no
 * logic of its own: fields start as null and false and are filled through the setters.
 */
package com.belravan.client.sdk.dataobjects.group;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;

public class ChatMedia {

    private String mime;
    private boolean isThumbnail;
    private ChatMessage chatMessage;

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public boolean isThumbnail() {
        return isThumbnail;
    }

    /**
     * The setter name drops the "is" prefix of the boolean getter.
     */
    public void setThumbnail(boolean thumbnail) {
        isThumbnail = thumbnail;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

}
