package io.realm;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject;

/**
 * Accessors for each persisted field of GroupSettingsStringTemplateRealmObject, one
 * realmGet$/realmSet$ pair per field. The model class implements them on its own fields and the
 * proxy on its row.
 */
public interface GroupSettingsStringTemplateRealmObjectRealmProxyInterface {
    public String realmGet$settingType();
    public void realmSet$settingType(String value);
    public String realmGet$settingTitle();
    public void realmSet$settingTitle(String value);
    public String realmGet$settingKey();
    public void realmSet$settingKey(String value);
    public String realmGet$defaultValue();
    public void realmSet$defaultValue(String value);
    public int realmGet$positionIndex();
    public void realmSet$positionIndex(int value);
    public boolean realmGet$enabled();
    public void realmSet$enabled(boolean value);
    public RealmList<GroupSettingsTemplateStringValueRealmObject> realmGet$settingValues();
    public void realmSet$settingValues(RealmList<GroupSettingsTemplateStringValueRealmObject> value);
}
