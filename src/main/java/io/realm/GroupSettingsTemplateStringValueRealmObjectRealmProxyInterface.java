package io.realm;

/**
 * Accessors for each persisted field of GroupSettingsTemplateStringValueRealmObject, one
 * realmGet$/realmSet$ pair per field. The model class implements them on its own fields and the
 * proxy on its row.
 */
public interface GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface {
    public String realmGet$text();
    public void realmSet$text(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
}
