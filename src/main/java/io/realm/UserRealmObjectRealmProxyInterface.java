/*
 * Declares the accessor contract for a stored user record: one realmGet$/realmSet$ pair per field,
 * covering plain strings, boxed numbers and flags, a single linked theme id object, a linked
 * settings object and a list of organizations. Nothing here holds state or fixes a call order;
 * implementers keep the values.
 */
package io.realm;

import com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject;
import com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject;
import com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject;

public interface UserRealmObjectRealmProxyInterface {
    /**
     * The organizations field is a RealmList rather than a single link, so one user can refer to
     * any number of OrganizationRealmObject entries, and the setter replaces the whole list in one
     * call.
     */
    public RealmList<OrganizationRealmObject> realmGet$organizations();
    public void realmSet$organizations(RealmList<OrganizationRealmObject> value);
    public ThemeIdRealmObject realmGet$themeId();
    public void realmSet$themeId(ThemeIdRealmObject value);
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public String realmGet$defaultOrganizationId();
    public void realmSet$defaultOrganizationId(String value);
    public String realmGet$jabberId();
    public void realmSet$jabberId(String value);
    public String realmGet$jabberPassword();
    public void realmSet$jabberPassword(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$displayName();
    public void realmSet$displayName(String value);
    public String realmGet$grayedPictureUrlString();
    public void realmSet$grayedPictureUrlString(String value);
    public String realmGet$pictureUrlString();
    public void realmSet$pictureUrlString(String value);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public String realmGet$platformRaw();
    public void realmSet$platformRaw(String value);
    /**
     * Integer here and Boolean below are boxed types, unlike the primitive flags in the settings
     * interface, so these two fields can hold null.
     */
    public Integer realmGet$invitePoints();
    public void realmSet$invitePoints(Integer value);
    public Boolean realmGet$active();
    public void realmSet$active(Boolean value);
    public UserSettingsRealmObject realmGet$settings();
    public void realmSet$settings(UserSettingsRealmObject value);
    public String realmGet$notificationDeviceId();
    public void realmSet$notificationDeviceId(String value);
}
