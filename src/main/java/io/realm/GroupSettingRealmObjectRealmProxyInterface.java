package io.realm;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject;

/**
 * Accessors for each persisted field of GroupSettingRealmObject, one realmGet$/realmSet$ pair per
 * field. The model class implements them on its own fields and the proxy on its row.
 */
public interface GroupSettingRealmObjectRealmProxyInterface {
    public String realmGet$settingType();
    public void realmSet$settingType(String value);
    public RealmList<GroupSettingsTemplateBoolValueRealmObject> realmGet$boolValueRealmObjects();
    public void realmSet$boolValueRealmObjects(RealmList<GroupSettingsTemplateBoolValueRealmObject> value);
    public RealmList<GroupSettingsTemplateStringValueRealmObject> realmGet$stringValueRealmObjects();
    public void realmSet$stringValueRealmObjects(RealmList<GroupSettingsTemplateStringValueRealmObject> value);
}
