/*
 * Stores one group setting of a named type, with two separate value lists: one of boolean entries
 * and one of string entries, each entry pairing a text label with a value. Accessors forward to
 * realmGet$/realmSet$ hooks over plain fields, so a managed proxy can substitute database reads
 * and writes. Nothing here ties the type to the list that gets filled, so either list, both or
 * neither may hold entries.
 */
package com.belravan.client.sdk.internal.realm.group.settings;

import io.realm.GroupSettingRealmObjectRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Object to store a GroupSetting into realm database
 */
public class GroupSettingRealmObject extends RealmObject implements GroupSettingRealmObjectRealmProxyInterface {

  /**
   * A free-form string; no enum or check restricts its values here.
   */
  private String settingType;
  /**
   * Holds GroupSettingsTemplateBoolValueRealmObject entries and stays null on an unmanaged
   * instance until set.
   */
  private RealmList<GroupSettingsTemplateBoolValueRealmObject> boolValueRealmObjects;
  /**
   * Has the same shape for GroupSettingsTemplateStringValueRealmObject entries, kept as a separate
   * list because a Realm list holds a single element type.
   */
  private RealmList<GroupSettingsTemplateStringValueRealmObject> stringValueRealmObjects;

  public String getSettingType() {
    return realmGet$settingType();
  }

  public void setSettingType(String settingType) {
    realmSet$settingType(settingType);
  }

  public RealmList<GroupSettingsTemplateBoolValueRealmObject> getBoolValueRealmObjects() {
    return realmGet$boolValueRealmObjects();
  }

  public void setBoolValueRealmObjects(
      RealmList<GroupSettingsTemplateBoolValueRealmObject> boolValueRealmObjects) {
    realmSet$boolValueRealmObjects(boolValueRealmObjects);
  }

  public RealmList<GroupSettingsTemplateStringValueRealmObject> getStringValueRealmObjects() {
    return realmGet$stringValueRealmObjects();
  }

  public void setStringValueRealmObjects(
      RealmList<GroupSettingsTemplateStringValueRealmObject> stringValueRealmObjects) {
    realmSet$stringValueRealmObjects(stringValueRealmObjects);
  }

  @Override
  public RealmList<GroupSettingsTemplateBoolValueRealmObject> realmGet$boolValueRealmObjects() {
    return boolValueRealmObjects;
  }

  @Override
  public String realmGet$settingType() {
    return settingType;
  }

  @Override
  public RealmList<GroupSettingsTemplateStringValueRealmObject> realmGet$stringValueRealmObjects() {
    return stringValueRealmObjects;
  }

  /**
   * Replaces the whole list reference rather than merging into the existing one.
   */
  @Override
  public void realmSet$boolValueRealmObjects(RealmList<GroupSettingsTemplateBoolValueRealmObject> boolValueRealmObjects) {
    this.boolValueRealmObjects = boolValueRealmObjects;
  }

  @Override
  public void realmSet$settingType(String settingType) {
    this.settingType = settingType;
  }

  @Override
  public void realmSet$stringValueRealmObjects(RealmList<GroupSettingsTemplateStringValueRealmObject> stringValueRealmObjects) {
    this.stringValueRealmObjects = stringValueRealmObjects;
  }
}
