package io.realm;

/**
 * Accessors for each persisted field of OnlineUserSessionInfoRealmObject, one realmGet$/realmSet$
 * pair per field. The model class implements them on its own fields and the proxy on its row.
 */
public interface OnlineUserSessionInfoRealmObjectRealmProxyInterface {
    public String realmGet$sessionIdentifier();
    public void realmSet$sessionIdentifier(String value);
    public String realmGet$connectOnlineDate();
    public void realmSet$connectOnlineDate(String value);
}
