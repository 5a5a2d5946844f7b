/*
 * Stores one labelled choice for a string setting as a text and a string value, with accessors
 * forwarding to realmGet$/realmSet$ hooks over plain fields.
 */
package com.belravan.client.sdk.internal.realm.group.settings;

import io.realm.GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Object to store a GroupSettingsTemplateStringValue into realm database
 */

public class GroupSettingsTemplateStringValueRealmObject extends RealmObject
    implements GroupSettingsTemplateStringValueRealmObjectRealmProxyInterface {
  private String text;
  private String value;

  public String getText() {
    return realmGet$text();
  }

  public void setText(String text) {
    realmSet$text(text);
  }

  public String getValue() {
    return realmGet$value();
  }

  public void setValue(String value) {
    realmSet$value(value);
  }

  @Override
  public String realmGet$text() {
    return text;
  }

  @Override
  public String realmGet$value() {
    return value;
  }

  @Override
  public void realmSet$text(String text) {
    this.text = text;
  }

  /**
   * On an unmanaged instance this is a plain assignment, with no trimming or validation.
   */
  @Override
  public void realmSet$value(String value) {
    this.value = value;
  }
}
