/*
 * Persists one chat notification state record in Realm: two group id strings, a group name, a
 * new-message count, a notification id and the time a notification was last shown. Each public
 * getter and setter forwards to its realmGet$ or realmSet$ method from the proxy interface.
 * Realm's generated proxy overrides those methods on managed instances so reads and writes reach
 * the database. On an unmanaged instance they only touch the Java fields. Realm derives the table
 * schema from the instance fields, so adding, renaming or retyping one needs a schema migration.
 */
package com.belravan.client.sdk.internal.realm.chat;

import io.realm.ChatNotificationsInfoRealmObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChatNotificationsInfoRealmObject extends RealmObject implements ChatNotificationsInfoRealmObjectRealmProxyInterface {

    /**
     * Static, so Realm does not persist it and every instance shares it; it is not final, so any
     * assignment changes it for all callers.
     */
    public static String ChatNotificationsInfoUniqueId = "111";

    /**
     * Realm keeps this key unique and matches existing rows by it when a write updates; a managed
     * object's key cannot be changed afterwards.
     */
    @PrimaryKey
    private String identifier;
    /**
     * Both id fields hold several ids in one String rather than a list; nothing here parses or
     * checks that content.
     */
    private String chatGroupIds;
    private String removedGroupIds;
    private String groupName;
    /**
     * Primitive numeric fields are required columns: they read 0 on a new object and can never be
     * null, unlike the String fields.
     */
    private int groupNewMessages;

    private int notificationId;
    private long lastNotificationShowTimeMillis;

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(final String identifier) {
        realmSet$identifier(identifier);
    }

    public String getChatGroupIds() {
        return realmGet$chatGroupIds();
    }

    public void setChatGroupIds(final String chatGroupIds) {
        realmSet$chatGroupIds(chatGroupIds);
    }

    public String getRemovedGroupIds() {
        return realmGet$removedGroupIds();
    }

    public void setRemovedGroupIds(final String removedGroupIds) {
        realmSet$removedGroupIds(removedGroupIds);
    }

    public int getGroupNewMessages() {
        return realmGet$groupNewMessages();
    }

    public void setGroupNewMessages(final int groupNewMessages) {
        realmSet$groupNewMessages(groupNewMessages);
    }

    public String getGroupName() {
        return realmGet$groupName();
    }

    public void setGroupName(final String groupName) {
        realmSet$groupName(groupName);
    }

    public int getNotificationId() {
        return realmGet$notificationId();
    }

    public void setNotificationId(final int notificationId) {
        realmSet$notificationId(notificationId);
    }

    public long getLastNotificationShowTimeMillis() {
        return realmGet$lastNotificationShowTimeMillis();
    }

    public void setLastNotificationShowTimeMillis(final long lastNotificationShowTimeMillis) {
        realmSet$lastNotificationShowTimeMillis(lastNotificationShowTimeMillis);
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
    public String realmGet$chatGroupIds() {
        return chatGroupIds;
    }

    @Override
    public void realmSet$chatGroupIds(String chatGroupIds) {
        this.chatGroupIds = chatGroupIds;
    }

    @Override
    public String realmGet$removedGroupIds() {
        return removedGroupIds;
    }

    @Override
    public void realmSet$removedGroupIds(String removedGroupIds) {
        this.removedGroupIds = removedGroupIds;
    }

    @Override
    public String realmGet$groupName() {
        return groupName;
    }

    @Override
    public void realmSet$groupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public int realmGet$groupNewMessages() {
        return groupNewMessages;
    }

    @Override
    public void realmSet$groupNewMessages(int groupNewMessages) {
        this.groupNewMessages = groupNewMessages;
    }

    @Override
    public int realmGet$notificationId() {
        return notificationId;
    }

    @Override
    public void realmSet$notificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    @Override
    public long realmGet$lastNotificationShowTimeMillis() {
        return lastNotificationShowTimeMillis;
    }

    @Override
    public void realmSet$lastNotificationShowTimeMillis(long lastNotificationShowTimeMillis) {
        this.lastNotificationShowTimeMillis = lastNotificationShowTimeMillis;
    }
}
