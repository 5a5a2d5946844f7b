/*
 * Holds a user's account record in Realm: contact details, chat-server credentials, picture URLs,
 * an active flag, invite points and platform text. It also holds links to a theme row, a settings
 * row and a list of organizations. Scalar fields live in the user's own row, while themeId,
 * settings and organizations point at rows of other RealmObject classes, so an edit to one of
 * those rows is seen by every object linking to it. All public accessors go through
 * realmGet$/realmSet$ so a managed proxy can intercept them; on an unmanaged copy they are plain
 * field access.
 */
package com.belravan.client.sdk.internal.realm.user;

import com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.UserRealmObjectRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class UserRealmObject extends RealmObject implements UserRealmObjectRealmProxyInterface {

	/**
	 * The identifier is the primary key, so inserting a second user with the same value fails
	 * while an upsert overwrites the first; Realm does not allow changing it on a managed object.
	 */
	@PrimaryKey
	private String identifier;
	@Required
	private String email;
	private String phoneNumber;
	private String password;
	private String displayName;
	private String jabberId;
	private String jabberPassword;
	private String pictureUrlString;
	private String grayedPictureUrlString;
	/**
	 * active and invitePoints use boxed types, so unlike primitive fields they can be null and
	 * keep an unset state distinct from false or 0.
	 */
	private Boolean active;
	private String notificationDeviceId;
	private Integer invitePoints;
	/**
	 * themeId is a single link to a ThemeIdRealmObject row; setting it to null clears the link
	 * without deleting the theme row.
	 */
	private ThemeIdRealmObject themeId;
	/**
	 * defaultOrganizationId is plain text, not a link, so nothing in this class checks that it
	 * matches an entry in organizations.
	 */
	private String defaultOrganizationId;
	private String platformRaw;

	/**
	 * organizations is a to-many link; on a managed user Realm keeps the list tied to the
	 * database, while on an unmanaged one it is an in-memory list that stays null until set.
	 */
	private RealmList<OrganizationRealmObject> organizations;
	/**
	 * settings links one UserSettingsRealmObject row; that class has no primary key, so its row is
	 * found only through this link.
	 */
	private UserSettingsRealmObject settings;

	public String getIdentifier() {
		return realmGet$identifier();
	}

	public void setIdentifier(String identifier) {
		realmSet$identifier(identifier);
	}


	public String getEmail() {
		return realmGet$email();
	}

	public void setEmail(String email) {
		realmSet$email(email);
	}

	public String getPhoneNumber() {
		return realmGet$phoneNumber();
	}

	public void setPhoneNumber(String phoneNumber) {
		realmSet$phoneNumber(phoneNumber);
	}

	public String getPassword() {
		return realmGet$password();
	}

	public void setPassword(String password) {
		realmSet$password(password);
	}

	public String getDisplayName() {
		return realmGet$displayName();
	}

	public void setDisplayName(String displayName) {
		realmSet$displayName(displayName);
	}

	public String getJabberId() {
		return realmGet$jabberId();
	}

	public void setJabberId(String jabberId) {
		realmSet$jabberId(jabberId);
	}

	public String getJabberPassword() {
		return realmGet$jabberPassword();
	}

	public void setJabberPassword(String jabberPassword) {
		realmSet$jabberPassword(jabberPassword);
	}

	public String getPictureUrlString() {
		return realmGet$pictureUrlString();
	}

	public void setPictureUrlString(String pictureUrlString) {
		realmSet$pictureUrlString(pictureUrlString);
	}

	public String getGrayedPictureUrlString() {
		return realmGet$grayedPictureUrlString();
	}

	public void setGrayedPictureUrlString(String grayedPictureUrlString) {
		realmSet$grayedPictureUrlString(grayedPictureUrlString);
	}

	/**
	 * Returns the boxed value, so a caller unboxing it into a boolean gets a NullPointerException
	 * when no flag was stored.
	 */
	public Boolean getActive() {
		return realmGet$active();
	}

	public void setActive(Boolean active) {
		realmSet$active(active);
	}

	/**
	 * Same null case as getActive: assigning the result to an int when nothing was stored throws a
	 * NullPointerException.
	 */
	public Integer getInvitePoints() {
		return realmGet$invitePoints();
	}

	public void setInvitePoints(Integer invitePoints) {
		realmSet$invitePoints(invitePoints);
	}

	public String getPlatformRaw() {
		return realmGet$platformRaw();
	}

	public void setPlatformRaw(String platformRaw) {
		realmSet$platformRaw(platformRaw);
	}

	public String getNotificationDeviceId() {
		return realmGet$notificationDeviceId();
	}

	public void setNotificationDeviceId(String notificationDeviceId) {
		realmSet$notificationDeviceId(notificationDeviceId);
	}

	public ThemeIdRealmObject getThemeId() {
		return realmGet$themeId();
	}

	public void setThemeId(ThemeIdRealmObject themeId) {
		realmSet$themeId(themeId);
	}

	public UserSettingsRealmObject getSettings() {
		return realmGet$settings();
	}

	public void setSettings(UserSettingsRealmObject settings) {
		realmSet$settings(settings);
	}

	public String getDefaultOrganizationId() {
		return realmGet$defaultOrganizationId();
	}

	public void setDefaultOrganizationId(String defaultOrganizationId) {
		realmSet$defaultOrganizationId(defaultOrganizationId);
	}

	public RealmList<OrganizationRealmObject> getOrganizations() {
		return realmGet$organizations();
	}

	/**
	 * Replaces the whole list reference rather than adding to the current entries.
	 */
	public void setOrganizations(RealmList<OrganizationRealmObject> organizations) {
		realmSet$organizations(organizations);
	}

	/**
	 * The realmGet$ and realmSet$ overrides below are the only code in this class that touches the
	 * fields; every public accessor above goes through them.
	 */
	@Override
	public Boolean realmGet$active() {
		return active;
	}

	@Override
	public String realmGet$defaultOrganizationId() {
		return defaultOrganizationId;
	}

	@Override
	public String realmGet$displayName() {
		return displayName;
	}

	@Override
	public String realmGet$email() {
		return email;
	}

	@Override
	public String realmGet$grayedPictureUrlString() {
		return grayedPictureUrlString;
	}

	@Override
	public String realmGet$identifier() {
		return identifier;
	}

	@Override
	public Integer realmGet$invitePoints() {
		return invitePoints;
	}

	@Override
	public String realmGet$jabberId() {
		return jabberId;
	}

	@Override
	public String realmGet$jabberPassword() {
		return jabberPassword;
	}

	@Override
	public String realmGet$notificationDeviceId() {
		return notificationDeviceId;
	}

	@Override
	public RealmList<OrganizationRealmObject> realmGet$organizations() {
		return organizations;
	}

	@Override
	public String realmGet$password() {
		return password;
	}

	@Override
	public String realmGet$phoneNumber() {
		return phoneNumber;
	}

	@Override
	public String realmGet$pictureUrlString() {
		return pictureUrlString;
	}

	@Override
	public String realmGet$platformRaw() {
		return platformRaw;
	}

	@Override
	public UserSettingsRealmObject realmGet$settings() {
		return settings;
	}

	@Override
	public ThemeIdRealmObject realmGet$themeId() {
		return themeId;
	}

	@Override
	public void realmSet$active(Boolean active) {
		this.active = active;
	}

	@Override
	public void realmSet$defaultOrganizationId(String defaultOrganizationId) {
		this.defaultOrganizationId = defaultOrganizationId;
	}

	@Override
	public void realmSet$displayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public void realmSet$email(String email) {
		this.email = email;
	}

	@Override
	public void realmSet$grayedPictureUrlString(String grayedPictureUrlString) {
		this.grayedPictureUrlString = grayedPictureUrlString;
	}

	@Override
	public void realmSet$identifier(String identifier) {
		this.identifier = identifier;
	}

	@Override
	public void realmSet$invitePoints(Integer invitePoints) {
		this.invitePoints = invitePoints;
	}

	@Override
	public void realmSet$jabberId(String jabberId) {
		this.jabberId = jabberId;
	}

	@Override
	public void realmSet$jabberPassword(String jabberPassword) {
		this.jabberPassword = jabberPassword;
	}

	@Override
	public void realmSet$notificationDeviceId(String notificationDeviceId) {
		this.notificationDeviceId = notificationDeviceId;
	}

	@Override
	public void realmSet$organizations(RealmList<OrganizationRealmObject> organizations) {
		this.organizations = organizations;
	}

	@Override
	public void realmSet$password(String password) {
		this.password = password;
	}

	@Override
	public void realmSet$phoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void realmSet$pictureUrlString(String pictureUrlString) {
		this.pictureUrlString = pictureUrlString;
	}

	@Override
	public void realmSet$platformRaw(String platformRaw) {
		this.platformRaw = platformRaw;
	}

	@Override
	public void realmSet$settings(UserSettingsRealmObject settings) {
		this.settings = settings;
	}

	@Override
	public void realmSet$themeId(ThemeIdRealmObject themeId) {
		this.themeId = themeId;
	}
}
