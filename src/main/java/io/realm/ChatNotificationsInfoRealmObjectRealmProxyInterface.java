package io.realm;

/**
 * Accessors for each persisted field of ChatNotificationsInfoRealmObject, one realmGet$/realmSet$
 * pair per field. The model class implements them on its own fields and the proxy on its row.
 */
public interface ChatNotificationsInfoRealmObjectRealmProxyInterface {
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public String realmGet$chatGroupIds();
    public void realmSet$chatGroupIds(String value);
    public String realmGet$removedGroupIds();
    public void realmSet$removedGroupIds(String value);
    public String realmGet$groupName();
    public void realmSet$groupName(String value);
    public int realmGet$groupNewMessages();
    public void realmSet$groupNewMessages(int value);
    public int realmGet$notificationId();
    public void realmSet$notificationId(int value);
    public long realmGet$lastNotificationShowTimeMillis();
    public void realmSet$lastNotificationShowTimeMillis(long value);
}
