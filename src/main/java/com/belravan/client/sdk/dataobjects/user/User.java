/*
 * Holds one user's profile and moves it between several forms: server response maps (from and
 * fillFieldsFrom), stored Realm objects (the UserRealmObject constructor and setupRealmObject),
 * HTTP request bodies (the two to overloads, toPushes and addFormBody) and Android parcels
 * (writeToParcel, fillFieldsFromParcel and CREATOR). Each form carries a different subset of
 * fields, so a round trip through one form can lose fields that another keeps. Identity for equals
 * and hashCode rests on userId alone. The static nickname helpers build and parse chat nicknames
 * of the form id, separator, display name. The Filterable methods expose the display name, picture
 * URL, id and email for prefix filtering.
 */
package com.belravan.client.sdk.dataobjects.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.internal.Filterable;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject;
import com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject;
import com.belravan.client.sdk.internal.realm.user.UserRealmObject;
import com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import info.quavinia.base.net.httpclient.StructContentUtil;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import org.joda.time.DateTime;

/**
 * Fields are declared at the bottom of the class. Most setters return this so calls can be
 * chained, but setEmail, setOldPassword, setSettings, setGrayedPicture, setJabberId,
 * setJabberPassword, setDefaultOrganizationId and the two flag setters return void.
 */
public class User implements Parcelable, Filterable<String> {
    /**
     * Separates the unique id from the display name in a chat nickname; createChatNickname writes
     * it and senderNameFromNickname splits on it.
     */
    public static final String NICKNAME_RESOURCE_SEPARATOR = "_";
    public static final String NICKNAME_ROOM_PATH_SEPARATOR = "/";

    /**
     * Wraps from(Map) as a Guava Function so lists of server maps can be converted with
     * Lists.transform and similar helpers.
     */
    public static final Function<Map<String, Object>, User> FROM = new Function<Map<String, Object>, User>() {
        @Override
        public User apply(Map<String, Object> user) {
            return User.from(user);
        }
    };
    public static final Function<User, UserId> GET_USER_ID = new Function<User, UserId>() {
        @Override
        public UserId apply(User user) {
            return user.getUserId();
        }
    };
    /**
     * Dereferences getUserId(), so every user passed in must have its userId set.
     */
    public static final Function<User, String> GET_USER_ID_STRING = new Function<User, String>() {
        @Override
        public String apply(User user) {
            return user.getUserId().getIdentifier();
        }
    };
    public static final Function<User, String> GET_EMAIL = new Function<User, String>() {
        @Override
        public String apply(User input) {
            return input.getEmail();
        }
    };

    /**
     * Constant names are lowercase because they are written with name() and read back with valueOf
     * in the server, Realm and parcel paths; valueOf throws IllegalArgumentException for any other
     * spelling, such as "Android".
     */
    public enum PlatformType {
        ios, android
    }

    /**
     * Used by from and CREATOR, which fill every field after construction.
     */
    public User(){

    }

    /**
     * Builds a user for activation from the activation data's phone number and embedded user. It
     * gives the user a fresh random password and the android platform, and leaves userId unset.
     * The organizations are copied into a new list, so later changes to this user's list do not
     * reach the activation data.
     */
    public User(ActivationData data) {
        String password = createRandomPassword();

        this.setPhoneNumber(data.getPhoneNumber());
        this.setEmail(data.getUser().getEmail());
        this.setDisplayName(data.getUser().getDisplayName());
        this.setPicture(data.getUser().getPicture());
        this.setPassword(password);
        this.setPlatform(User.PlatformType.android);

        if (data.getUser().getOrganizations() != null) {
            this.setOrganizations(new ArrayList<>(data.getUser().getOrganizations()));
        }
    }

    /**
     * Rebuilds a user from its stored Realm object. Phone number, pictures, platform, theme and
     * settings are only created when the stored value is present and non-empty, so they stay null
     * otherwise. Flags, dates and oldPassword are not stored in Realm and keep their defaults.
     */
    public User(UserRealmObject userRealmObject) {
        this.userId = new UserId(userRealmObject.getIdentifier());
        this.email = userRealmObject.getEmail();

        if (userRealmObject.getPhoneNumber() != null) {
            this.phoneNumber = new PhoneNo(userRealmObject.getPhoneNumber());
        }

        this.password = userRealmObject.getPassword();
        this.displayName = userRealmObject.getDisplayName();
        this.jabberId = userRealmObject.getJabberId();
        this.jabberPassword = userRealmObject.getJabberPassword();

        if (!Strings.isNullOrEmpty(userRealmObject.getPictureUrlString())) {
            this.picture = new Picture(userRealmObject.getPictureUrlString());
        }

        if (!Strings.isNullOrEmpty(userRealmObject.getGrayedPictureUrlString())) {
            this.grayedPicture = new Picture(userRealmObject.getGrayedPictureUrlString());
        }

        this.active = userRealmObject.getActive();
        this.invitePoints = userRealmObject.getInvitePoints();
        this.defaultOrganizationId = userRealmObject.getDefaultOrganizationId();

        if (userRealmObject.getOrganizations() != null) {

            this.organizations = new ArrayList<Organization>();

            // Each stored organization is converted into a new Organization, so the resulting list
            // does not refer to the Realm objects.
            for (OrganizationRealmObject orgRealmObject : userRealmObject.getOrganizations()) {
                this.organizations.add(new Organization(orgRealmObject));
            }
        }

        String platformAsString = userRealmObject.getPlatformRaw();
        if (!Strings.isNullOrEmpty(platformAsString)) {
            // Throws IllegalArgumentException if the stored string is not exactly "ios" or
            // "android".
            this.setPlatform(PlatformType.valueOf(platformAsString));
        }

        this.notificationDeviceId = userRealmObject.getNotificationDeviceId();

        if (userRealmObject.getThemeId() != null) {

            this.themeId = new ThemeId(userRealmObject.getThemeId());
        }

        if (userRealmObject.getSettings() != null)
            this.settings = new UserSettings(userRealmObject.getSettings());
    }

    /**
     * Writes this user into a Realm object. It calls copyToRealmOrUpdate and createObject, so it
     * must run inside a Realm write transaction. userId must be non-null. Email, display name and
     * default organization id are always written, even when null. The other fields are only
     * written when set, so a null here leaves the stored value unchanged.
     */
    public void setupRealmObject(UserRealmObject userRealmObject, Realm realm) {
        userRealmObject.setIdentifier(this.userId.getIdentifier());
        userRealmObject.setEmail(this.email);

        if (this.phoneNumber != null)
            userRealmObject.setPhoneNumber(this.phoneNumber.getNumber());

        // An empty or null password leaves the stored password in place, because users built from
        // server maps without a password would otherwise wipe it.
        if(!Strings.isNullOrEmpty(this.password)) {
            userRealmObject.setPassword(this.password);
        }

        userRealmObject.setDisplayName(this.displayName);

        if (this.jabberId != null)
            userRealmObject.setJabberId(this.jabberId);

        if (this.jabberPassword != null)
            userRealmObject.setJabberPassword(this.jabberPassword);

        if (this.picture != null) {
            userRealmObject.setPictureUrlString(this.picture.getUrlString());
        }

        if (this.grayedPicture != null) {
            userRealmObject.setGrayedPictureUrlString(this.grayedPicture.getUrlString());
        }

        if (this.active != null)
            userRealmObject.setActive(this.active);

        if (this.invitePoints != null)
            userRealmObject.setInvitePoints(this.invitePoints);

        userRealmObject.setDefaultOrganizationId(this.defaultOrganizationId);

        if (this.organizations != null) {

            // The organizations link list is replaced by a fresh list and rebuilt in this user's
            // order. Stored organizations that are no longer in the list are unlinked but not
            // deleted.
            userRealmObject.setOrganizations(new RealmList<OrganizationRealmObject>());

            for (Organization org : this.organizations) {
                // Looks up the stored organization by identifier, so an organization already in
                // Realm is updated in place instead of being stored twice. A new object is made
                // only when none matches.
                OrganizationRealmObject orgRealmObject = realm.where(OrganizationRealmObject.class).equalTo("identifier", org.getIdentifier()).findFirst();
                if (orgRealmObject == null)
                    orgRealmObject = new OrganizationRealmObject();

                org.setupRealmObject(orgRealmObject);
                realm.copyToRealmOrUpdate(orgRealmObject);
                userRealmObject.getOrganizations().add(orgRealmObject);
            }
        }
        if (this.platform != null) {
            userRealmObject.setPlatformRaw(this.platform.name());
        }

        if (notificationDeviceId != null)
            userRealmObject.setNotificationDeviceId(this.notificationDeviceId);

        if (themeId != null) {
            // Reuses an existing stored theme object and creates one only when missing, then
            // copies the theme into it.
            if (userRealmObject.getThemeId() == null)
                userRealmObject.setThemeId(new ThemeIdRealmObject());

            themeId.setupRealmObject(userRealmObject.getThemeId());
        }

        if (settings != null) {
            // Settings are created through realm.createObject so the new object is managed before
            // UserSettings fills it.
            if (userRealmObject.getSettings() == null)
                userRealmObject.setSettings(realm.createObject(UserSettingsRealmObject.class));

            settings.setupRealmObject(userRealmObject.getSettings(), realm);
        }
    }

    /**
     * Copy constructor. The id, phone number, pictures and dates are rebuilt as new objects, and
     * the organizations go into a new list that holds the same Organization instances. themeId and
     * settings are shared with the source, not copied. The source's userId must be non-null,
     * because it is dereferenced.
     */
    public User(User user) {
        userId = new UserId(user.userId.getIdentifier());
        email = user.email;
        if (user.phoneNumber != null) {
            phoneNumber = new PhoneNo(user.phoneNumber.getNumber());
        }
        oldPassword = user.oldPassword;
        password = user.password;
        displayName = user.displayName;
        jabberId = user.jabberId;
        jabberPassword = user.jabberPassword;
        picture = (user.picture == null) ? null : new Picture(user.picture.getUrlString());
        grayedPicture = (user.grayedPicture == null) ? null : new Picture(user.grayedPicture.getUrlString());
        active = user.active;
        invitePoints = user.invitePoints;
        defaultOrganizationId = user.defaultOrganizationId;

        if (user.getOrganizations() != null) {
            this.organizations = new ArrayList<Organization>(user.getOrganizations());
        }

        isTransient = user.isTransient();
        isSFConnector = user.isSFConnector();
        // The copy keeps both the instant and the time zone of the original DateTime.
        lastConnectedAt = (user.lastConnectedAt == null) ? null : new DateTime(user.lastConnectedAt.toInstant(), user.lastConnectedAt.getZone());
        joinedToGroupAt = (user.joinedToGroupAt == null) ? null : new DateTime(user.joinedToGroupAt.toInstant(), user.joinedToGroupAt.getZone());
        platform = user.platform;
        notificationDeviceId = user.notificationDeviceId;

        themeId = user.getThemeId();
        settings = user.getSettings();
    }

    public UserId getUserId() {
        return userId;
    }

    public User setUserId(final UserId userId) {
        this.userId = userId;

        return this;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public PhoneNo getPhoneNumber() {
        return phoneNumber;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(final String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public User setPassword(final String password) {
        this.password = password;

        return this;
    }

    public User setPhoneNumber(final PhoneNo phoneNumber) {
        this.phoneNumber = phoneNumber;

        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public User setDisplayName(final String displayName) {
        this.displayName = displayName;

        return this;
    }

    public ThemeId getThemeId() {
        return themeId;
    }

    public User setThemeId(final ThemeId themeId) {
        this.themeId = themeId;

        return this;
    }

    public UserSettings getSettings() {
        return settings;
    }

    public void setSettings(UserSettings settings) {
        this.settings = settings;
    }

    public Picture getPicture() {
        return picture;
    }

    public User setPicture(final Picture picture) {
        this.picture = picture;

        return this;
    }

    public Picture getGrayedPicture() {
        return grayedPicture;
    }

    public void setGrayedPicture(Picture grayedPicture) {
        this.grayedPicture = grayedPicture;
    }

    public String getJabberId() {
        return jabberId;
    }

    public void setJabberId(String jabberId) {
        this.jabberId = jabberId;
    }

    public String getJabberPassword() {
        return jabberPassword;
    }

    public void setJabberPassword(String jabberPassword) {
        this.jabberPassword = jabberPassword;
    }

    /**
     * Maps the tri-state Boolean to a primitive, so an unknown (null) state reads as inactive.
     */
    public boolean getActive() {
        return active != null && active;
    }

    public User setActive(Boolean active) {
        this.active = active;

        return this;
    }

    public Integer getInvitePoints() {
        return invitePoints;
    }

    public User setInvitePoints(Integer invitePoints) {
        this.invitePoints = invitePoints;

        return this;
    }

    public String getDefaultOrganizationId() {
        return defaultOrganizationId;
    }

    public void setDefaultOrganizationId(String defaultOrganizationId) {
        this.defaultOrganizationId = defaultOrganizationId;
    }

    public List<Organization> getOrganizations() {
        return organizations;
    }

    public User setOrganizations(List<Organization> organizations) {
        this.organizations = organizations;

        return this;
    }

    public boolean isTransient() {
        return isTransient;
    }

    public void setIsTransient(boolean isTransient) {
        this.isTransient = isTransient;
    }

    public boolean isSFConnector() {
        return isSFConnector;
    }

    public void setIsSFConnector(boolean isSFConnector) {
        this.isSFConnector = isSFConnector;
    }

    public DateTime getLastConnectedAt() {
        return lastConnectedAt;
    }

    public User setLastConnectedAt(DateTime lastConnectedAt) {
        this.lastConnectedAt = lastConnectedAt;

        return this;
    }

    public DateTime getJoinedToGroupAt() {
        return joinedToGroupAt;
    }

    public User setJoinedToGroupAt(DateTime joinedToGroupAt) {
        this.joinedToGroupAt = joinedToGroupAt;

        return this;
    }

    public User setPlatform(PlatformType platform) {
        this.platform = platform;

        return this;
    }

    public String getNotificationDeviceId() {
        return notificationDeviceId;
    }

    public User setNotificationDeviceId(String notificationDeviceId) {
        this.notificationDeviceId = notificationDeviceId;

        return this;
    }

    /**
     * Lists a subset of fields; the passwords other than the jabber one, the organizations, the
     * theme and the settings are left out.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("userId", userId)
                .add("email", email)
                .add("phoneNumber", phoneNumber)
                .add("jabberId", jabberId)
                .add("jabberPassword", jabberPassword)
                .add("displayName", displayName)
                .add("picture", picture)
                .add("lastConnectedAt", lastConnectedAt)
                .add("active", active)
                .add("transient", isTransient)
                .add("defaultOrganizationId", defaultOrganizationId)
                .add("platform", platform)
                .add("notificationDeviceId", notificationDeviceId)
                .toString();
    }

    /**
     * Creates an empty user and fills it from a server map; keys missing from the map leave the
     * matching fields null or false.
     */
    public static User from(final Map<String, Object> user) {
        User result = new User();

        fillFieldsFrom(user, result);

        return result;
    }

    /**
     * Fills an existing instance instead of creating one, so it can populate an instance of a
     * subclass as well. Reads each field by its server key through StructContentUtil.
     */
    protected static void fillFieldsFrom(final Map<String, Object> user, final User result) {
        UserId userId = null;
        String userIdentifier = StructContentUtil.getString(user, "_id");
        // A missing or empty "_id" leaves the user with a null userId instead of an empty one.
        if (!Strings.isNullOrEmpty(userIdentifier)) {
            userId = new UserId();
            userId.setIdentifier(userIdentifier);
        }
        result.setUserId(userId);
        result.setEmail(StructContentUtil.getString(user, "email"));
        String phoneNumberAsString = StructContentUtil.getString(user, "phone_number");
        if (!Strings.isNullOrEmpty(phoneNumberAsString)) {
            result.setPhoneNumber(new PhoneNo(phoneNumberAsString));
        }
        result.setPassword(StructContentUtil.getString(user, "password"));
        result.setDisplayName(StructContentUtil.getString(user, "display_name"));
        result.setJabberId(StructContentUtil.getString(user, "ejabberd_jid"));
        result.setJabberPassword(StructContentUtil.getString(user, "ejabberd_password"));
        result.setPicture(Picture.from(StructContentUtil.getMap(user, "picture")));
        result.setGrayedPicture(Picture.from(StructContentUtil.getMap(user, "grayed_picture")));
        // Activation is derived from whether "activated_at" is present. Any non-null string, even
        // an empty one, makes the user active, and a missing key makes it inactive rather than
        // unknown.
        result.setActive(StructContentUtil.getString(user, "activated_at") != null);
        Boolean isTransient = StructContentUtil.getBoolean(user, "is_transient");
        // A missing flag becomes false, because the fields are primitive booleans.
        result.setIsTransient(isTransient != null ? isTransient : false);
        Boolean isSFConnector = StructContentUtil.getBoolean(user, "is_sf_connector");
        result.setIsSFConnector(isSFConnector != null ? isSFConnector : false);
        result.setInvitePoints(StructContentUtil.getInteger(user, "contact_invite_points"));
        result.setDefaultOrganizationId(StructContentUtil.getString(user, "default_organization"));

        List<Map<String, Object>> organizations = StructContentUtil.getListOfMaps(user, "organizations");
        if (organizations != null) {
            // Lists.transform gives a lazy view, so copying it into an ArrayList runs
            // Organization.FROM once for each entry and detaches the result from the server's
            // list.
            result.setOrganizations(new ArrayList<Organization>(Lists.transform(organizations, Organization.FROM)));
        }

        result.setJoinedToGroupAt(ApiConfiguration.parseServerSpecifiedDateTimeIso(StructContentUtil.getString(user, "joined_at")));
        result.setLastConnectedAt(ApiConfiguration.parseServerSpecifiedDateTimeIso(StructContentUtil.getString(user, "last_connected_at")));

        String platformAsString = StructContentUtil.getString(user, "platform");
        if (!Strings.isNullOrEmpty(platformAsString)) {
            // Throws IllegalArgumentException if the server sends a platform other than "ios" or
            // "android".
            result.setPlatform(PlatformType.valueOf(platformAsString));
        }
        result.setNotificationDeviceId(StructContentUtil.getString(user, "notif_device_id"));

        String themeIdentifier = StructContentUtil.getString(user, "theme_id");
        if (!Strings.isNullOrEmpty(themeIdentifier)) {
            ThemeId themeId = new ThemeId(themeIdentifier);
            result.setThemeId(themeId);
        }

        Map<String, Object> userSettings = StructContentUtil.getMap(user, "user_settings");
        // An empty settings map is treated like a missing one and leaves settings null. The field
        // is assigned directly because no setter is used here.
        if (userSettings != null && userSettings.size() > 0)
            result.settings = UserSettings.from(userSettings);
    }

    /**
     * Writes this user as URL-encoded form fields for requests. Empty values are skipped, and
     * email, jabber fields and pictures are never sent. The password pair is sent only when both
     * oldPassword and password are non-empty, so setting password alone sends no password. The
     * platform is always sent, falling back to "android" when unset.
     */
    public void to(FormBody.Builder builder) {

        if (this.userId != null && !Strings.isNullOrEmpty(this.userId.getIdentifier()))
            builder.add("_id", this.userId.getIdentifier());

        if (this.phoneNumber != null && !Strings.isNullOrEmpty(phoneNumber.getNumber())) {
            builder.add("phone_number", phoneNumber.getNumber());
        }

        if (!Strings.isNullOrEmpty(this.displayName))
            builder.add("display_name", this.displayName);

        if (!Strings.isNullOrEmpty(this.oldPassword) && !Strings.isNullOrEmpty(this.password)) {
            builder.add("old_password", this.oldPassword);
            builder.add("password", this.password);
        }

        if (this.organizations != null && this.organizations.size() > 0) {
            // Collects organization ids through Organization.GET_ID. Each id is then mapped
            // through SdkUtils.TO_DOUBLE_QUOTES, joined with commas and wrapped in square
            // brackets; for two organizations the value is "[" + a + "," + b + "]", where a and b
            // are the mapped ids.
            List<String> orgList = new ArrayList<>(Lists.transform(organizations, Organization.GET_ID));

            builder.add("organizations", String.format(Locale.US, "[%s]", Joiner.on(',').join(Lists.transform(orgList, SdkUtils.TO_DOUBLE_QUOTES))));
        }

        if (this.platform != null) {
            builder.add("platform", this.platform.name());
        } else {
            builder.add("platform", PlatformType.android.name());
        }

        if (!Strings.isNullOrEmpty(this.notificationDeviceId)) {
            builder.add("notif_device_id", this.notificationDeviceId);
        }
    }

    /**
     * Sends the same fields under the same rules as the form version, as multipart parts; only the
     * order of the password pair and the display name differs.
     */
    public void to(MultipartBody.Builder builder) {

        if (this.userId != null && !Strings.isNullOrEmpty(this.userId.getIdentifier()))
            builder.addFormDataPart("_id", this.userId.getIdentifier());

        if (this.phoneNumber != null && !Strings.isNullOrEmpty(this.phoneNumber.getNumber())) {
            builder.addFormDataPart("phone_number", this.phoneNumber.getNumber());
        }

        if (!Strings.isNullOrEmpty(this.oldPassword) && !Strings.isNullOrEmpty(this.password)) {
            builder.addFormDataPart("old_password", this.oldPassword);
            builder.addFormDataPart("password", this.password);
        }

        if (!Strings.isNullOrEmpty(this.displayName))
            builder.addFormDataPart("display_name", this.displayName);

        if (this.organizations != null && this.organizations.size() > 0) {
            List<String> orgList = new ArrayList<>(Lists.transform(organizations, Organization.GET_ID));

            builder.addFormDataPart("organizations", String.format(Locale.US, "[%s]", Joiner.on(',').join(Lists.transform(orgList, SdkUtils.TO_DOUBLE_QUOTES))));
        }

        if (this.platform != null) {
            builder.addFormDataPart("platform", this.platform.name());
        } else {
            builder.addFormDataPart("platform", PlatformType.android.name());
        }

        if (!Strings.isNullOrEmpty(this.notificationDeviceId)) {
            builder.addFormDataPart("notif_device_id", this.notificationDeviceId);
        }
    }

    /**
     * Adds the push-registration fields to the caller's map builder and returns it for chaining.
     * Unlike to, the platform is left out when unset. notif_device_id is always put, as an empty
     * string when missing, so the server receives an explicit empty id. The caller must not have
     * put either key already, since ImmutableMap.Builder.build rejects duplicate keys.
     */
    public ImmutableMap.Builder<String, Object> toPushes(ImmutableMap.Builder<String, Object> requestParameters) {
        if (this.platform != null) {
            requestParameters.put("platform", this.platform.name());
        }

        if (!Strings.isNullOrEmpty(this.notificationDeviceId)) {
            requestParameters.put("notif_device_id", this.notificationDeviceId);
        }
        else {
            requestParameters.put("notif_device_id", "");
        }

        return requestParameters;
    }

    /**
     * Form-body form of toPushes, with the same rules: the platform only when set, and
     * notif_device_id always, empty when missing.
     */
    public void addFormBody(FormBody.Builder builder) {
        if (this.platform != null) {
            builder.add("platform", this.platform.name());
        }

        if (!Strings.isNullOrEmpty(this.notificationDeviceId)) {
            builder.add("notif_device_id", this.notificationDeviceId);
        }
        else {
            builder.add("notif_device_id", "");
        }
    }

    /**
     * Removes every hyphen from the string SdkUtils.generateUUID returns.
     */
    public static String createRandomPassword() {
        return SdkUtils.generateUUID().replaceAll("-", "");
    }

    /**
     * Returns the part of a chat nickname that follows the first separator,
     * i.e. the display name of a nickname built by {@link #createChatNickname()}.
     */
    public static String senderNameFromNickname(String from) {
        // A null or empty nickname yields an empty string.
        String result = "";

        if (Strings.isNullOrEmpty(from)) {
            return result;
        }

        // split takes a regex, but "_" has no special meaning in one. Trailing empty parts are
        // kept, so "id_" gives ["id", ""].
        String[] strings = from.split(NICKNAME_RESOURCE_SEPARATOR, -1);
        // A non-empty string always splits into at least one part, so one part means there is no
        // separator and the whole nickname is returned.
        if (strings.length <= 1) {
            result = strings[0];
        } else {
            // Drops only the first part and rejoins the rest, so separators inside the display
            // name survive. For example "abc_John_Smith" gives "John_Smith", and "abc_" gives "".
            result = strings[1];

            for (int i = 2; i < strings.length; i++) {
                result += NICKNAME_RESOURCE_SEPARATOR + strings[i];
            }
        }

        return result;
    }

    /**
     * Builds a chat nickname as a unique id, a separator and the display name without emoji.
     */
    public String createChatNickname() {
        // A user without a display name has no nickname; callers must handle null.
        if (displayName == null) {
            return null;
        }

        String randomCharacter = SdkUtils.generateUUIDWithDefaultFormat();

        // Trims after removing emoji, so whitespace left at either end is dropped as well; for
        // example "Ann " followed by an emoji becomes "Ann".
        String displayNameNoSpecialChars = SdkUtils.textByRemovingEmojii(displayName).trim();

        return String.format(Locale.US, "%s%s%s",
                randomCharacter,
                NICKNAME_RESOURCE_SEPARATOR,
                displayNameNoSpecialChars);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in fillFieldsFromParcel field for field.
     * Adding, removing or reordering a field on only one side shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.userId, flags);
        dest.writeString(this.email);
        dest.writeParcelable(this.phoneNumber, flags);
        dest.writeString(this.oldPassword);
        dest.writeString(this.password);
        dest.writeString(this.displayName);
        dest.writeString(this.jabberId);
        dest.writeString(this.jabberPassword);
        dest.writeParcelable(this.picture, flags);
        dest.writeParcelable(this.grayedPicture, flags);
        // Boxed values go through writeValue so null survives the round trip.
        dest.writeValue(this.active);
        dest.writeValue(this.invitePoints);
        dest.writeString(this.defaultOrganizationId);
        dest.writeTypedList(this.organizations);
        // The primitive flags are boxed here and unboxed again when read back through
        // setIsTransient and setIsSFConnector.
        dest.writeValue(this.isTransient);
        dest.writeValue(this.isSFConnector);
        // Joda DateTime is Serializable, so the dates travel as serialized objects.
        dest.writeSerializable(this.lastConnectedAt);
        dest.writeSerializable(this.joinedToGroupAt);
        // A null platform is written as an empty string, because the reader calls equals on what
        // it reads and treats "" as no platform.
        dest.writeString(this.platform == null ? "" : this.platform.name());
        dest.writeString(this.notificationDeviceId);
        dest.writeParcelable(this.themeId, flags);
        dest.writeParcelable(this.settings, flags);
    }

    /**
     * Public and static so a subclass's creator can fill its own instance and then read any fields
     * it adds after these.
     */
    public static void fillFieldsFromParcel(final User user, Parcel in) {
        user.setUserId(in.<UserId>readParcelable(UserId.class.getClassLoader()));
        user.setEmail(in.readString());
        user.setPhoneNumber(in.<PhoneNo>readParcelable(PhoneNo.class.getClassLoader()));
        user.setOldPassword(in.readString());
        user.setPassword(in.readString());
        user.setDisplayName(in.readString());
        user.setJabberId(in.readString());
        user.setJabberPassword(in.readString());
        user.setPicture(in.<Picture>readParcelable(Picture.class.getClassLoader()));
        user.setGrayedPicture(in.<Picture>readParcelable(Picture.class.getClassLoader()));
        user.setActive((Boolean) in.readValue(Boolean.class.getClassLoader()));
        user.setInvitePoints((Integer) in.readValue(Integer.class.getClassLoader()));
        user.setDefaultOrganizationId(in.readString());
        // Always sets a new list, so a user read from a parcel has a non-null organizations list.
        List<Organization> organizations = new ArrayList<>();
        in.readTypedList(organizations, Organization.CREATOR);
        user.setOrganizations(organizations);
        user.setIsTransient((Boolean) in.readValue(Boolean.class.getClassLoader()));
        user.setIsSFConnector((Boolean) in.readValue(Boolean.class.getClassLoader()));
        user.setLastConnectedAt((DateTime) in.readSerializable());
        user.setJoinedToGroupAt((DateTime) in.readSerializable());

        String platformAsString = in.readString();
        // An empty string marks an unset platform, matching writeToParcel; any other value must be
        // a PlatformType name.
        if (!platformAsString.equals(""))
            user.setPlatform(PlatformType.valueOf(platformAsString));

        user.setNotificationDeviceId(in.readString());

        user.setThemeId(in.<ThemeId>readParcelable(ThemeId.class.getClassLoader()));
        user.setSettings(in.<UserSettings>readParcelable(UserSettings.class.getClassLoader()));
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel source) {
            User user = new User();
            User.fillFieldsFromParcel(user, source);

            return user;
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Compares only userId and requires the exact same class, so a subclass instance never equals
     * a plain User. Two users with null ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        if (userId != null ? !userId.equals(user.userId) : user.userId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses only userId, so it stays consistent with equals.
        int result = userId != null ? userId.hashCode() : 0;
        return result;
    }

    /**
     * Case-insensitive prefix match on the display name, using the default locale for lowercasing.
     * A null display name never matches, an empty prefix matches any non-null name, and prefix
     * must be non-null. For example a user named "Ann" matches "an".
     */
    @Override
    public boolean filter(String prefix) {
        return this.displayName != null && this.displayName.toLowerCase().startsWith(prefix.toLowerCase());
    }

    @Override
    public String name() {
        return this.displayName;
    }

    @Override
    public String imagePath() {
        return this.picture == null ? null : this.picture.getUrlString();
    }

    /**
     * Requires userId to be set, because it is dereferenced.
     */
    @Override
    public String userId() {
        return this.userId.getIdentifier();
    }

    @Override
    public String email() {
        return this.email;
    }

    /**
     * Scans the organizations in order and returns the first whose identifier equals
     * defaultOrganizationId. Returns null when the id is empty, the list is null or nothing
     * matches. Each organization's identifier must be non-null, because equals is called on it.
     */
    @Nullable
    public Organization getDefaultOrganization() {
        if (!TextUtils.isEmpty(defaultOrganizationId) && organizations != null) {
            for (Organization organization : organizations) {
                if (organization.getIdentifier().equals(defaultOrganizationId)) {
                    return organization;
                }
            }
        }
        return null;
    }

    /**
     * Same linear scan as getDefaultOrganization, but for a caller-given id.
     */
    @Nullable
    public Organization getOrganization(final String organizationId) {
        if (!TextUtils.isEmpty(organizationId) && organizations != null) {
            for (Organization organization : organizations) {
                if (organization.getIdentifier().equals(organizationId)) {
                    return organization;
                }
            }
        }
        return null;
    }

    private UserId userId;
    private String email;
    private PhoneNo phoneNumber;
    /**
     * Set only by callers, the copy constructor and the parcel path; it is never read from the
     * server or Realm. It is sent only together with password.
     */
    private String oldPassword;
    private String password;
    private String displayName;
    private String jabberId;
    private String jabberPassword;
    private Picture picture;
    private Picture grayedPicture;
    /**
     * Tri-state: null means unknown. From server maps it is always true or false.
     */
    private Boolean active;
    private Integer invitePoints;
    private String defaultOrganizationId;
    private List<Organization> organizations;
    /**
     * Comes from server maps, copies and parcels only; it is not written to or read from Realm.
     */
    private boolean isTransient;
    private boolean isSFConnector;
    /**
     * Like joinedToGroupAt, these dates are not stored in Realm, so users rebuilt from Realm have
     * them null.
     */
    private DateTime lastConnectedAt;
    private DateTime joinedToGroupAt;
    private PlatformType platform;
    private String notificationDeviceId;
    private ThemeId themeId;
    private UserSettings settings;
}
