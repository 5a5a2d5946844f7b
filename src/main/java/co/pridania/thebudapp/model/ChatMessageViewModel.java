/*
 * Mutable holder filled through setters and compared by value. shownState packs the fields a row
 * depends on into one array, and equals and hashCode both work on that array, so the two always
 * agree.
 */
package co.pridania.thebudapp.model;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.picture.Picture;

import java.util.Arrays;

/**
 * What a chat row shows of one message, plus the row's playback state for voice messages.
 * Equality covers everything a row draws, including the live delivery and read state of the
 * wrapped message, so a changed message makes its row rebind. The play position is left out.
 */
public class ChatMessageViewModel {
    private String id;
    private String body;
    private Long date;
    private ChatMessage chatMessage;
    private String senderID;
    private String localUrl;
    private String serverUrl;
    private String roomJid;
    private String senderName;
    private boolean mine;
    private Picture picture;
    private boolean questionMessage;
    /**
     * Part of equality, so starting or stopping playback alone makes two otherwise identical
     * models differ.
     */
    private boolean playingAudio;
    private int currentPlayTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public boolean isQuestionMessage() {
        return questionMessage;
    }

    public void setQuestionMessage(boolean questionMessage) {
        this.questionMessage = questionMessage;
    }

    public boolean isPlayingAudio() {
        return playingAudio;
    }

    public void setPlayingAudio(boolean playingAudio) {
        this.playingAudio = playingAudio;
    }

    public int getCurrentPlayTime() {
        return currentPlayTime;
    }

    public void setCurrentPlayTime(int currentPlayTime) {
        this.currentPlayTime = currentPlayTime;
    }

    /**
     * The picture is compared only by its URL string, and the wrapped message only by its delivery
     * and read status. Two distinct Picture or ChatMessage objects with the same values therefore
     * count as equal. currentPlayTime is not in the array, so a model whose position moves from 3
     * to 4 still equals its earlier copy.
     */
    private Object[] shownState() {
        return new Object[]{id, body, date, senderID, localUrl, serverUrl, roomJid, senderName, mine,
                picture != null ? picture.getUrlString() : null, questionMessage, playingAudio,
                chatMessage != null ? chatMessage.getDeliveryStatus() : null,
                chatMessage != null ? chatMessage.getReadStatus() : null};
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // With instanceof, an instance of a subclass can equal a base instance when their arrays
        // match.
        if (!(o instanceof ChatMessageViewModel)) return false;
        // Arrays.equals compares element by element with equals, and a null matches only a null.
        // Booleans and the Long date are boxed and compare by value.
        return Arrays.equals(shownState(), ((ChatMessageViewModel) o).shownState());
    }

    @Override
    public int hashCode() {
        // Built from the same array as equals, so equal models get equal hashes. Changing a shown
        // field after the model is placed in a hash set or map changes its hash there.
        return Arrays.hashCode(shownState());
    }
}
