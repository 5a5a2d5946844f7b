package io.realm;

/**
 * Accessors for each persisted field of OrganizationRealmObject, one realmGet$/realmSet$ pair per
 * field. The model class implements them on its own fields and the proxy on its row.
 */
public interface OrganizationRealmObjectRealmProxyInterface {
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$logoUrlString();
    public void realmSet$logoUrlString(String value);
    public boolean realmGet$hasActiveInviteCampaign();
    public void realmSet$hasActiveInviteCampaign(boolean value);
}
