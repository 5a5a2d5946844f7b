package io.realm;

/**
 * Accessors for each persisted field of GroupChatRoomRealmObject, one realmGet$/realmSet$ pair per
 * field. The model class implements them on its own fields and the proxy on its row.
 */
public interface GroupChatRoomRealmObjectRealmProxyInterface {
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$jabberRoom();
    public void realmSet$jabberRoom(String value);
}
