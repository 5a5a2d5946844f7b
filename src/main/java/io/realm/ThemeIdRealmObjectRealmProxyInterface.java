package io.realm;

/**
 * Accessors for each persisted field of ThemeIdRealmObject, one realmGet$/realmSet$ pair per
 * field. The model class implements them on its own fields and the proxy on its row.
 */
public interface ThemeIdRealmObjectRealmProxyInterface {
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
}
