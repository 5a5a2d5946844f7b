package io.realm;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject;

/**
 * Accessors for each persisted field of GroupSettingsBoolTemplateRealmObject, one
 * realmGet$/realmSet$ pair per field. The model class implements them on its own fields and the
 * proxy on its row.
 */
public interface GroupSettingsBoolTemplateRealmObjectRealmProxyInterface {
    public String realmGet$settingType();
    public void realmSet$settingType(String value);
    public String realmGet$settingTitle();
    public void realmSet$settingTitle(String value);
    public String realmGet$settingKey();
    public void realmSet$settingKey(String value);
    public Boolean realmGet$defaultValue();
    public void realmSet$defaultValue(Boolean value);
    public int realmGet$positionIndex();
    public void realmSet$positionIndex(int value);
    public boolean realmGet$enabled();
    public void realmSet$enabled(boolean value);
    public RealmList<GroupSettingsTemplateBoolValueRealmObject> realmGet$settingValues();
    public void realmSet$settingValues(RealmList<GroupSettingsTemplateBoolValueRealmObject> value);
}
