package io.realm;

/**
 * Accessors for each persisted field of GroupChatRoomUserReceiptInfoRealmObject, one
 * realmGet$/realmSet$ pair per field. The model class implements them on its own fields and the
 * proxy on its row.
 */
public interface GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface {
    public String realmGet$userRoomIdentifier();
    public void realmSet$userRoomIdentifier(String value);
    public String realmGet$roomJid();
    public void realmSet$roomJid(String value);
    public String realmGet$userIdentifier();
    public void realmSet$userIdentifier(String value);
    public String realmGet$read();
    public void realmSet$read(String value);
    public String realmGet$recv();
    public void realmSet$recv(String value);
    public Long realmGet$readTimestamp();
    public void realmSet$readTimestamp(Long value);
    public Long realmGet$recvTimestamp();
    public void realmSet$recvTimestamp(Long value);
}
