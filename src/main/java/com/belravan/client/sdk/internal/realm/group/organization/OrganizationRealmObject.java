/*
 * Holds one organization's record as a Realm model: an identifier, a name, a logo URL string and
 * an invite-campaign flag. Each public getter or setter forwards to the matching realmGet$ or
 * realmSet$ hook, and each hook reads or writes the plain field. Routing access through these
 * hooks lets Realm's proxy for a managed instance serve the value from the database instead, so
 * callers should use the accessors rather than the fields.
 */
package com.belravan.client.sdk.internal.realm.group.organization;

import io.realm.OrganizationRealmObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Object to store a Organization into realm database
 */
public class OrganizationRealmObject extends RealmObject implements OrganizationRealmObjectRealmProxyInterface {

  /**
   * Primary key: Realm stores at most one organization per identifier, so copyToRealmOrUpdate
   * replaces an existing row with that value instead of adding another.
   */
  @PrimaryKey
  private String identifier;
  private String name;
  private String logoUrlString;
  /**
   * A primitive column, so an organization whose flag was never written reads false, never null.
   */
  private boolean hasActiveInviteCampaign;

  public String getIdentifier() {
    return realmGet$identifier();
  }

  public void setIdentifier(String identifier) {
    realmSet$identifier(identifier);
  }

  public String getName() {
    return realmGet$name();
  }

  public void setName(String name) {
    realmSet$name(name);
  }

  public String getLogoUrlString() {
    return realmGet$logoUrlString();
  }

  public void setLogoUrlString(String logoUrlString) {
    realmSet$logoUrlString(logoUrlString);
  }

  public boolean isHasActiveInviteCampaign() {
    return realmGet$hasActiveInviteCampaign();
  }

  public void setHasActiveInviteCampaign(boolean hasActiveInviteCampaign) {
    realmSet$hasActiveInviteCampaign(hasActiveInviteCampaign);
  }

  /**
   * A managed proxy overrides this hook; an unmanaged instance just returns the field.
   */
  @Override
  public boolean realmGet$hasActiveInviteCampaign() {
    return hasActiveInviteCampaign;
  }

  @Override
  public String realmGet$identifier() {
    return identifier;
  }

  @Override
  public String realmGet$logoUrlString() {
    return logoUrlString;
  }

  @Override
  public String realmGet$name() {
    return name;
  }

  @Override
  public void realmSet$hasActiveInviteCampaign(boolean hasActiveInviteCampaign) {
    this.hasActiveInviteCampaign = hasActiveInviteCampaign;
  }

  @Override
  public void realmSet$identifier(String identifier) {
    this.identifier = identifier;
  }

  @Override
  public void realmSet$logoUrlString(String logoUrlString) {
    this.logoUrlString = logoUrlString;
  }

  @Override
  public void realmSet$name(String name) {
    this.name = name;
  }
}
