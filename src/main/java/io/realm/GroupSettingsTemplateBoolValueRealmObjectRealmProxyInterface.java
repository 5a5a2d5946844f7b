package io.realm;

/**
 * Accessors for each persisted field of GroupSettingsTemplateBoolValueRealmObject, one
 * realmGet$/realmSet$ pair per field. The model class implements them on its own fields and the
 * proxy on its row.
 */
public interface GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface {
    public String realmGet$text();
    public void realmSet$text(String value);
    public Boolean realmGet$value();
    public void realmSet$value(Boolean value);
}
