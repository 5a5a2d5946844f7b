/*
 * Stores one user identifier together with a list of that user's online session records, as a
 * Realm model whose public accessors forward to realmGet$/realmSet$ hooks over plain fields.
 */
package com.belravan.client.sdk.internal.realm.group.sdkGroup;

import io.realm.OnlineUserIdRealmObjectRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Object to store a OnlineUserId into realm database
 */
public class OnlineUserIdRealmObject extends RealmObject implements OnlineUserIdRealmObjectRealmProxyInterface {

  /**
   * There is no primary key here, so Realm allows several rows with the same identifier.
   */
  private String identifier;
  /**
   * Links to OnlineUserSessionInfoRealmObject rows; on an unmanaged instance it stays null until a
   * list is set.
   */
  private RealmList<OnlineUserSessionInfoRealmObject> onlineSessionInfos;

  public String getIdentifier() {
    return realmGet$identifier();
  }

  public void setIdentifier(String identifier) {
    realmSet$identifier(identifier);
  }

  public RealmList<OnlineUserSessionInfoRealmObject> getOnlineSessionInfos() {
    return realmGet$onlineSessionInfos();
  }

  public void setOnlineSessionInfos(RealmList<OnlineUserSessionInfoRealmObject> onlineSessionInfos) {
    realmSet$onlineSessionInfos(onlineSessionInfos);
  }

  @Override
  public String realmGet$identifier() {
    return identifier;
  }

  @Override
  public RealmList<OnlineUserSessionInfoRealmObject> realmGet$onlineSessionInfos() {
    return onlineSessionInfos;
  }

  @Override
  public void realmSet$identifier(String identifier) {
    this.identifier = identifier;
  }

  @Override
  public void realmSet$onlineSessionInfos(RealmList<OnlineUserSessionInfoRealmObject> onlineSessionInfos) {
    this.onlineSessionInfos = onlineSessionInfos;
  }

}
