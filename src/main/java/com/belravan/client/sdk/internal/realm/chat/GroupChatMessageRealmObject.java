/*
 * Persists one group chat message in Realm and ties the other chat objects together: it links at
 * most one question and holds ordered lists of extras and text mentions. Besides body and sender
 * fields it keeps a room jid, three nullable timestamps, and raw delivery, read, media and message
 * type Strings. It also stores a chat-bot flag, server and local urls, a local path version and a
 * server id. Each public accessor forwards to a realmGet$ or realmSet$ method, which Realm's proxy
 * overrides on managed objects to read and write the database. Changing any field's name or type
 * alters the stored schema.
 */
package com.belravan.client.sdk.internal.realm.chat;

import io.realm.GroupChatMessageRealmObjectRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupChatMessageRealmObject extends RealmObject implements GroupChatMessageRealmObjectRealmProxyInterface {
    /**
     * Unique key of the message row; an update write with the same identifier replaces the
     * existing message's fields rather than adding a second message.
     */
    @PrimaryKey
    private String identifier;
    private String body;
    private String senderId;
    private String senderName;
    private String roomJid;
    /**
     * Boxed Long, so Realm stores these dates as nullable columns: null means the date is unset,
     * whereas a primitive long would read as 0. Unboxing a null into a long throws
     * NullPointerException.
     */
    private Long sentDate;
    private Long deliveredDate;
    private Long readDate;
    /**
     * Delivery and read states are stored as raw Strings; this class accepts any value, including
     * null, and does no conversion.
     */
    private String deliveryStatusRaw;
    private String readStatusRaw;
    /**
     * Realm names the column after the field, not the accessor, so the column keeps the "is"
     * prefix while the public setter is setChatBotMessage.
     */
    private boolean isChatBotMessage;
    private String serverUrl;
    private String localUrl;
    /**
     * Required int that reads 0 on a new message until it is set.
     */
    private int localPathVersion;
    private String mediaTypeRaw;
    /**
     * Kept separate from identifier, the primary key; nothing here links or checks the two.
     */
    private String serverId;
    private String messageTypeRaw;
    /**
     * Single link to a question row; null means the message carries no question. Because the
     * question has its own key, two messages can link the same question row.
     */
    private GroupChatMessageQuestionRealmObject question;

    /**
     * Neither list has an initializer, so on an unmanaged message both getters return null until
     * the matching setter runs.
     */
    private RealmList<GroupChatMessageExtraRealmObject> extras;
    private RealmList<GroupChatMessageTextMentionRealmObject> mentions;

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(final String identifier) {
        realmSet$identifier(identifier);
    }

    public String getBody() {
        return realmGet$body();
    }

    public void setBody(final String body) {
        realmSet$body(body);
    }

    public String getSenderId() {
        return realmGet$senderId();
    }

    public void setSenderId(final String senderId) {
        realmSet$senderId(senderId);
    }

    /**
     * Stored as given; no format check is made on the jid.
     */
    public String getRoomJid() {
        return realmGet$roomJid();
    }

    public void setRoomJid(final String roomJid) {
        realmSet$roomJid(roomJid);
    }

    public Long getSentDate() {
        return realmGet$sentDate();
    }

    public void setSentDate(final Long sentDate) {
        realmSet$sentDate(sentDate);
    }

    public Long getDeliveredDate() {
        return realmGet$deliveredDate();
    }

    public void setDeliveredDate(final Long deliveredDate) {
        realmSet$deliveredDate(deliveredDate);
    }

    public Long getReadDate() {
        return realmGet$readDate();
    }

    public void setReadDate(final Long readDate) {
        realmSet$readDate(readDate);
    }

    public String getSenderName() {
        return realmGet$senderName();
    }

    public void setSenderName(final String senderName) {
        realmSet$senderName(senderName);
    }

    public String getDeliveryStatusRaw() {
        return realmGet$deliveryStatusRaw();
    }

    public void setDeliveryStatusRaw(final String deliveryStatusRaw) {
        realmSet$deliveryStatusRaw(deliveryStatusRaw);
    }

    public String getReadStatusRaw() {
        return realmGet$readStatusRaw();
    }

    public void setReadStatusRaw(final String readStatusRaw) {
        realmSet$readStatusRaw(readStatusRaw);
    }

    /**
     * The getter and setter drop the "is" of the field name, so bean-style introspection sees a
     * property named chatBotMessage.
     */
    public boolean isChatBotMessage() {
        return realmGet$isChatBotMessage();
    }

    public void setChatBotMessage(final boolean chatBotMessage) {
        realmSet$isChatBotMessage(chatBotMessage);
    }

    /**
     * localUrl and serverUrl are independent columns; setting one does not clear or update the
     * other.
     */
    public String getLocalUrl() {
        return realmGet$localUrl();
    }

    public void setLocalUrl(final String localUrl) {
        realmSet$localUrl(localUrl);
    }

    public String getServerUrl() {
        return realmGet$serverUrl();
    }

    public void setServerUrl(final String serverUrl) {
        realmSet$serverUrl(serverUrl);
    }

    public int getLocalPathVersion() {
        return realmGet$localPathVersion();
    }

    public void setLocalPathVersion(final int localPathVersion) {
        realmSet$localPathVersion(localPathVersion);
    }

    public String getMediaTypeRaw() {
        return realmGet$mediaTypeRaw();
    }

    public void setMediaTypeRaw(final String mediaTypeRaw) {
        realmSet$mediaTypeRaw(mediaTypeRaw);
    }

    public String getServerId() {
        return realmGet$serverId();
    }

    public void setServerId(final String serverId) {
        realmSet$serverId(serverId);
    }

    public String getMessageTypeRaw() {
        return realmGet$messageTypeRaw();
    }

    public void setMessageTypeRaw(final String messageTypeRaw) {
        realmSet$messageTypeRaw(messageTypeRaw);
    }

    public GroupChatMessageQuestionRealmObject getQuestion() {
        return realmGet$question();
    }

    public void setQuestion(final GroupChatMessageQuestionRealmObject question) {
        realmSet$question(question);
    }

    public RealmList<GroupChatMessageExtraRealmObject> getExtras() {
        return realmGet$extras();
    }

    /**
     * Stores the given list reference; on an unmanaged message, later changes to that list show
     * through getExtras.
     */
    public void setExtras(final RealmList<GroupChatMessageExtraRealmObject> extras) {
        realmSet$extras(extras);
    }

    public RealmList<GroupChatMessageTextMentionRealmObject> getMentions() {
        return realmGet$mentions();
    }

    public void setMentions(final RealmList<GroupChatMessageTextMentionRealmObject> mentions) {
        realmSet$mentions(mentions);
    }

    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public String realmGet$senderId() {
        return senderId;
    }

    @Override
    public void realmSet$senderId(String senderId) {
        this.senderId = senderId;
    }

    @Override
    public String realmGet$senderName() {
        return senderName;
    }

    @Override
    public void realmSet$senderName(String senderName) {
        this.senderName = senderName;
    }

    @Override
    public String realmGet$roomJid() {
        return roomJid;
    }

    @Override
    public void realmSet$roomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    @Override
    public Long realmGet$sentDate() {
        return sentDate;
    }

    @Override
    public void realmSet$sentDate(Long sentDate) {
        this.sentDate = sentDate;
    }

    @Override
    public Long realmGet$deliveredDate() {
        return deliveredDate;
    }

    @Override
    public void realmSet$deliveredDate(Long deliveredDate) {
        this.deliveredDate = deliveredDate;
    }

    @Override
    public Long realmGet$readDate() {
        return readDate;
    }

    @Override
    public void realmSet$readDate(Long readDate) {
        this.readDate = readDate;
    }

    @Override
    public String realmGet$deliveryStatusRaw() {
        return deliveryStatusRaw;
    }

    @Override
    public void realmSet$deliveryStatusRaw(String deliveryStatusRaw) {
        this.deliveryStatusRaw = deliveryStatusRaw;
    }

    @Override
    public String realmGet$readStatusRaw() {
        return readStatusRaw;
    }

    @Override
    public void realmSet$readStatusRaw(String readStatusRaw) {
        this.readStatusRaw = readStatusRaw;
    }

    @Override
    public boolean realmGet$isChatBotMessage() {
        return isChatBotMessage;
    }

    @Override
    public void realmSet$isChatBotMessage(boolean isChatBotMessage) {
        this.isChatBotMessage = isChatBotMessage;
    }

    @Override
    public String realmGet$serverUrl() {
        return serverUrl;
    }

    @Override
    public void realmSet$serverUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public String realmGet$localUrl() {
        return localUrl;
    }

    @Override
    public void realmSet$localUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    @Override
    public int realmGet$localPathVersion() {
        return localPathVersion;
    }

    @Override
    public void realmSet$localPathVersion(int localPathVersion) {
        this.localPathVersion = localPathVersion;
    }

    @Override
    public String realmGet$mediaTypeRaw() {
        return mediaTypeRaw;
    }

    @Override
    public void realmSet$mediaTypeRaw(String mediaTypeRaw) {
        this.mediaTypeRaw = mediaTypeRaw;
    }

    @Override
    public String realmGet$serverId() {
        return serverId;
    }

    @Override
    public void realmSet$serverId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public String realmGet$messageTypeRaw() {
        return messageTypeRaw;
    }

    @Override
    public void realmSet$messageTypeRaw(String messageTypeRaw) {
        this.messageTypeRaw = messageTypeRaw;
    }

    /**
     * This and the other realmGet$ and realmSet$ bodies run only on unmanaged instances. Managed
     * instances use the proxy's overrides, so logic added here would be skipped for stored
     * messages.
     */
    @Override
    public GroupChatMessageQuestionRealmObject realmGet$question() {
        return question;
    }

    @Override
    public void realmSet$question(GroupChatMessageQuestionRealmObject question) {
        this.question = question;
    }

    @Override
    public RealmList<GroupChatMessageExtraRealmObject> realmGet$extras() {
        return extras;
    }

    @Override
    public void realmSet$extras(RealmList<GroupChatMessageExtraRealmObject> extras) {
        this.extras = extras;
    }

    @Override
    public RealmList<GroupChatMessageTextMentionRealmObject> realmGet$mentions() {
        return mentions;
    }

    @Override
    public void realmSet$mentions(RealmList<GroupChatMessageTextMentionRealmObject> mentions) {
        this.mentions = mentions;
    }
}
