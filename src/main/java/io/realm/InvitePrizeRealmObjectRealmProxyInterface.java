package io.realm;

/**
 * Accessors for each persisted field of InvitePrizeRealmObject, one realmGet$/realmSet$ pair per
 * field. The model class implements them on its own fields and the proxy on its row.
 */
public interface InvitePrizeRealmObjectRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$points();
    public void realmSet$points(int value);
}
