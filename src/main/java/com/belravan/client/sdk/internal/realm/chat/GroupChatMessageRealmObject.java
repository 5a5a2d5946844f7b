package com.belravan.client.sdk.internal.realm.chat;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Deleting a message leaves its question, extras and mentions rows in place. Realm removes only
 * the links.
 */
public class GroupChatMessageRealmObject extends RealmObject {
    @PrimaryKey
    private String identifier;
    private String body;
    private String senderId;
    private String senderName;
    private String roomJid;
    /**
     * Boxed Long, so null can mark a date not yet set and Realm keeps the column nullable. A
     * primitive long would read 0 instead.
     */
    private Long sentDate;
    private Long deliveredDate;
    private Long readDate;
    private String deliveryStatusRaw;
    private String readStatusRaw;
    /**
     * Realm names the column after the field, isChatBotMessage, not after the accessors. Renaming
     * the field needs a migration.
     */
    private boolean isChatBotMessage;
    private String serverUrl;
    private String localUrl;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int localPathVersion;
    private String mediaTypeRaw;
    private String serverId;
    private String messageTypeRaw;
    /**
     * Single link that stays null until a question is set.
     */
    private GroupChatMessageQuestionRealmObject question;

    /**
     * Managed objects return an empty list here. An unmanaged copy holds null until it is set.
     */
    private RealmList<GroupChatMessageExtraRealmObject> extras;
    private RealmList<GroupChatMessageTextMentionRealmObject> mentions;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    public String getBody() {
        return body;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(final String senderId) {
        this.senderId = senderId;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(final String roomJid) {
        this.roomJid = roomJid;
    }

    public Long getSentDate() {
        return sentDate;
    }

    public void setSentDate(final Long sentDate) {
        this.sentDate = sentDate;
    }

    public Long getDeliveredDate() {
        return deliveredDate;
    }

    public void setDeliveredDate(final Long deliveredDate) {
        this.deliveredDate = deliveredDate;
    }

    public Long getReadDate() {
        return readDate;
    }

    public void setReadDate(final Long readDate) {
        this.readDate = readDate;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(final String senderName) {
        this.senderName = senderName;
    }

    public String getDeliveryStatusRaw() {
        return deliveryStatusRaw;
    }

    public void setDeliveryStatusRaw(final String deliveryStatusRaw) {
        this.deliveryStatusRaw = deliveryStatusRaw;
    }

    public String getReadStatusRaw() {
        return readStatusRaw;
    }

    public void setReadStatusRaw(final String readStatusRaw) {
        this.readStatusRaw = readStatusRaw;
    }

    public boolean isChatBotMessage() {
        return isChatBotMessage;
    }

    public void setChatBotMessage(final boolean chatBotMessage) {
        isChatBotMessage = chatBotMessage;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(final String localUrl) {
        this.localUrl = localUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(final String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public int getLocalPathVersion() {
        return localPathVersion;
    }

    public void setLocalPathVersion(final int localPathVersion) {
        this.localPathVersion = localPathVersion;
    }

    public String getMediaTypeRaw() {
        return mediaTypeRaw;
    }

    public void setMediaTypeRaw(final String mediaTypeRaw) {
        this.mediaTypeRaw = mediaTypeRaw;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(final String serverId) {
        this.serverId = serverId;
    }

    public String getMessageTypeRaw() {
        return messageTypeRaw;
    }

    public void setMessageTypeRaw(final String messageTypeRaw) {
        this.messageTypeRaw = messageTypeRaw;
    }

    public GroupChatMessageQuestionRealmObject getQuestion() {
        return question;
    }

    public void setQuestion(final GroupChatMessageQuestionRealmObject question) {
        this.question = question;
    }

    public RealmList<GroupChatMessageExtraRealmObject> getExtras() {
        return extras;
    }

    public void setExtras(final RealmList<GroupChatMessageExtraRealmObject> extras) {
        this.extras = extras;
    }

    public RealmList<GroupChatMessageTextMentionRealmObject> getMentions() {
        return mentions;
    }

    public void setMentions(final RealmList<GroupChatMessageTextMentionRealmObject> mentions) {
        this.mentions = mentions;
    }
}
