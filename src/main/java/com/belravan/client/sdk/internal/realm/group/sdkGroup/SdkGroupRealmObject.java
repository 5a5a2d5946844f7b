/*
 * Stores a group entry keyed by its own identifier, linking a GroupRealmObject, a numeric sort
 * order and a list of online user records, each of which carries its own session list. Public
 * accessors forward to realmGet$/realmSet$ hooks over plain fields, and a managed proxy overrides
 * those hooks to reach the database.
 */
package com.belravan.client.sdk.internal.realm.group.sdkGroup;

import com.belravan.client.sdk.internal.realm.group.GroupRealmObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.SdkGroupRealmObjectRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * Object to store a SdkGroup into realm database
 */
public class SdkGroupRealmObject extends RealmObject implements SdkGroupRealmObjectRealmProxyInterface {

  /**
   * Primary key: Realm keeps one stored entry per identifier value.
   */
  @PrimaryKey
  private String identifier;
  /**
   * Link to another Realm object; null means no group is linked.
   */
  private GroupRealmObject group;
  /**
   * Primitive long, 0 when never set; nothing in this class sorts by it.
   */
  private long sortOrder;
  /**
   * Each element holds one user identifier and that user's sessions, so reaching a session takes
   * two list hops from this object.
   */
  private RealmList<OnlineUserIdRealmObject> onlineUserIds;

  public String getIdentifier() {
    return realmGet$identifier();
  }

  public void setIdentifier(String identifier) {
    realmSet$identifier(identifier);
  }

  public GroupRealmObject getGroup() {
    return realmGet$group();
  }

  public void setGroup(GroupRealmObject group) {
    realmSet$group(group);
  }

  public long getSortOrder() {
    return realmGet$sortOrder();
  }

  public void setSortOrder(long sortOrder) {
    realmSet$sortOrder(sortOrder);
  }

  public RealmList<OnlineUserIdRealmObject> getOnlineUserIds() {
    return realmGet$onlineUserIds();
  }

  public void setOnlineUserIds(RealmList<OnlineUserIdRealmObject> onlineUserIds) {
    realmSet$onlineUserIds(onlineUserIds);
  }

  @Override
  public GroupRealmObject realmGet$group() {
    return group;
  }

  @Override
  public String realmGet$identifier() {
    return identifier;
  }

  @Override
  public RealmList<OnlineUserIdRealmObject> realmGet$onlineUserIds() {
    return onlineUserIds;
  }

  @Override
  public long realmGet$sortOrder() {
    return sortOrder;
  }

  @Override
  public void realmSet$group(GroupRealmObject group) {
    this.group = group;
  }

  @Override
  public void realmSet$identifier(String identifier) {
    this.identifier = identifier;
  }

  @Override
  public void realmSet$onlineUserIds(RealmList<OnlineUserIdRealmObject> onlineUserIds) {
    this.onlineUserIds = onlineUserIds;
  }

  @Override
  public void realmSet$sortOrder(long sortOrder) {
    this.sortOrder = sortOrder;
  }
}
