package com.belravan.client.sdk.internal.realm.chat;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Persisted by Realm, so adding, removing or renaming a field changes the schema and needs a
 * migration. Setters on a managed instance must run inside a write transaction.
 */
public class ChatNotificationsInfoRealmObject extends RealmObject {

    /**
     * Static, so Realm leaves it out of the schema. It is a value shared by code, not a stored
     * column.
     */
    public static String ChatNotificationsInfoUniqueId = "111";

    @PrimaryKey
    private String identifier;
    /**
     * Stored as one String column, so Realm cannot query single ids inside it.
     */
    private String chatGroupIds;
    private String removedGroupIds;
    private String groupName;
    /**
     * Primitive, so it reads 0 when never set and can never be null.
     */
    private int groupNewMessages;

    private int notificationId;
    private long lastNotificationShowTimeMillis;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    public String getChatGroupIds() {
        return chatGroupIds;
    }

    public void setChatGroupIds(final String chatGroupIds) {
        this.chatGroupIds = chatGroupIds;
    }

    public String getRemovedGroupIds() {
        return removedGroupIds;
    }

    public void setRemovedGroupIds(final String removedGroupIds) {
        this.removedGroupIds = removedGroupIds;
    }

    public int getGroupNewMessages() {
        return groupNewMessages;
    }

    public void setGroupNewMessages(final int groupNewMessages) {
        this.groupNewMessages = groupNewMessages;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(final int notificationId) {
        this.notificationId = notificationId;
    }

    public long getLastNotificationShowTimeMillis() {
        return lastNotificationShowTimeMillis;
    }

    public void setLastNotificationShowTimeMillis(final long lastNotificationShowTimeMillis) {
        this.lastNotificationShowTimeMillis = lastNotificationShowTimeMillis;
    }
}
