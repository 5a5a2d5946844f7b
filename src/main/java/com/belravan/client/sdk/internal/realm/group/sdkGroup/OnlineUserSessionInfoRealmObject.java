/*
 * Stores one session's identifier and its connect date, both as strings, as a Realm model reached
 * through accessors that forward to realmGet$/realmSet$ hooks.
 */
package com.belravan.client.sdk.internal.realm.group.sdkGroup;

import io.realm.OnlineUserSessionInfoRealmObjectRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Object to store a OnlineUserSessionInfo into realm database
 */
public class OnlineUserSessionInfoRealmObject extends RealmObject
    implements OnlineUserSessionInfoRealmObjectRealmProxyInterface {

  private String sessionIdentifier;
  /**
   * Kept as a raw string, so no parsing or format check happens here; readers must parse it
   * themselves.
   */
  private String connectOnlineDate;

  public String getSessionIdentifier() {
    return realmGet$sessionIdentifier();
  }

  public void setSessionIdentifier(String sessionIdentifier) {
    realmSet$sessionIdentifier(sessionIdentifier);
  }

  public String getConnectOnlineDate() {
    return realmGet$connectOnlineDate();
  }

  public void setConnectOnlineDate(String connectOnlineDate) {
    realmSet$connectOnlineDate(connectOnlineDate);
  }

  /**
   * An unmanaged instance returns the field; a managed proxy overrides this to read the stored
   * column.
   */
  @Override
  public String realmGet$connectOnlineDate() {
    return connectOnlineDate;
  }

  @Override
  public String realmGet$sessionIdentifier() {
    return sessionIdentifier;
  }

  @Override
  public void realmSet$connectOnlineDate(String connectOnlineDate) {
    this.connectOnlineDate = connectOnlineDate;
  }

  @Override
  public void realmSet$sessionIdentifier(String sessionIdentifier) {
    this.sessionIdentifier = sessionIdentifier;
  }

}
