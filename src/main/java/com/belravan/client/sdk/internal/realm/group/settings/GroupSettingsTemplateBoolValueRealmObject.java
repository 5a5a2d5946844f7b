/*
 * Stores one labelled choice for a boolean setting, a text and a Boolean value, accessed through
 * realmGet$/realmSet$ hooks over plain fields.
 */
package com.belravan.client.sdk.internal.realm.group.settings;

import io.realm.GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Object to store a GroupSettingsTemplateBoolValue into realm database
 */

public class GroupSettingsTemplateBoolValueRealmObject extends RealmObject
    implements GroupSettingsTemplateBoolValueRealmObjectRealmProxyInterface {


  private String text;
  private Boolean value;

  public String getText() {
    return realmGet$text();
  }

  public void setText(String text) {
    realmSet$text(text);
  }

  public Boolean getValue() {
    return realmGet$value();
  }

  public void setValue(Boolean value) {
    realmSet$value(value);
  }

  @Override
  public String realmGet$text() {
    return text;
  }

  @Override
  public Boolean realmGet$value() {
    return value;
  }

  @Override
  public void realmSet$text(String text) {
    this.text = text;
  }

  @Override
  public void realmSet$value(Boolean value) {
    this.value = value;
  }
}
