/*
 * Stores a template for a string group setting: type, title and key strings, a required default
 * string, a position index, an enabled flag and a list of labelled string choices. Accessors route
 * through realmGet$/realmSet$ hooks over plain fields so a managed proxy can back them with the
 * database. The boolean template class mirrors this layout with a Boolean default.
 */
package com.belravan.client.sdk.internal.realm.group.settings;

import io.realm.GroupSettingsStringTemplateRealmObjectRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Required;

/**
 * Object to store a GroupSettingsStringTemplate into realm database
 */

public class GroupSettingsStringTemplateRealmObject extends RealmObject
    implements GroupSettingsStringTemplateRealmObjectRealmProxyInterface {


  private String settingType;
  private String settingTitle;
  private String settingKey;
  @Required
  private String defaultValue;
  /**
   * Defaults to 0; nothing here keeps the indexes distinct or contiguous.
   */
  private int positionIndex;
  /**
   * Defaults to false when never written.
   */
  private boolean enabled;
  private RealmList<GroupSettingsTemplateStringValueRealmObject> settingValues;


  public String getDefaultValue() {
    return realmGet$defaultValue();
  }

  public void setDefaultValue(String defaultValue) {
    realmSet$defaultValue(defaultValue);
  }

  public boolean isEnabled() {
    return realmGet$enabled();
  }

  public void setEnabled(boolean enabled) {
    realmSet$enabled(enabled);
  }

  public String getSettingTitle() {
    return realmGet$settingTitle();
  }

  public void setSettingTitle(String settingTitle) {
    realmSet$settingTitle(settingTitle);
  }

  public String getSettingKey() {
    return realmGet$settingKey();
  }

  public void setSettingKey(String settingKey) {
    realmSet$settingKey(settingKey);
  }

  public String getSettingType() {
    return realmGet$settingType();
  }

  public void setSettingType(String settingType) {
    realmSet$settingType(settingType);
  }

  public RealmList<GroupSettingsTemplateStringValueRealmObject> getSettingValues() {
    return realmGet$settingValues();
  }

  public void setSettingValues(RealmList<GroupSettingsTemplateStringValueRealmObject> settingValues) {
    realmSet$settingValues(settingValues);
  }

  public int getPositionIndex() {
    return realmGet$positionIndex();
  }

  public void setPositionIndex(int positionIndex) {
    realmSet$positionIndex(positionIndex);
  }

  @Override
  public String realmGet$defaultValue() {
    return defaultValue;
  }

  @Override
  public boolean realmGet$enabled() {
    return enabled;
  }

  @Override
  public int realmGet$positionIndex() {
    return positionIndex;
  }

  @Override
  public String realmGet$settingKey() {
    return settingKey;
  }

  @Override
  public String realmGet$settingTitle() {
    return settingTitle;
  }

  @Override
  public String realmGet$settingType() {
    return settingType;
  }

  @Override
  public RealmList<GroupSettingsTemplateStringValueRealmObject> realmGet$settingValues() {
    return settingValues;
  }

  @Override
  public void realmSet$defaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  @Override
  public void realmSet$enabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void realmSet$positionIndex(int positionIndex) {
    this.positionIndex = positionIndex;
  }

  @Override
  public void realmSet$settingKey(String settingKey) {
    this.settingKey = settingKey;
  }

  @Override
  public void realmSet$settingTitle(String settingTitle) {
    this.settingTitle = settingTitle;
  }

  @Override
  public void realmSet$settingType(String settingType) {
    this.settingType = settingType;
  }

  /**
   * On an unmanaged instance this only stores the reference, so later changes to the caller's list
   * show through.
   */
  @Override
  public void realmSet$settingValues(RealmList<GroupSettingsTemplateStringValueRealmObject> settingValues) {
    this.settingValues = settingValues;
  }
}
