/*
 * Wraps an encrypted Realm database behind a PureMVC proxy, storing server configuration, the
 * current user, connected groups and the chat notification state, and turning rows into SDK data
 * objects on the way out. The constructor builds the Realm configuration and its schema migration
 * and installs it as the process-wide default, so it must run before any other method, since every
 * later call opens `Realm.getDefaultInstance()`. Reads go through `runExecutor` and return plain
 * wrappers (`SettingsData`, `User`, `SdkGroup`, `ChatNotificationsInfo`). Most writes are queued
 * with `executeTransactionAsync` and return before they commit. `setupServerConfigurations` pushes
 * the saved settings back to the facade's `ConfigurationsProxy` once its write succeeds.
 */
package com.belravan.client.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.ChatNotificationsInfo;
import com.belravan.client.sdk.dataobjects.SettingsData;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplate;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.realm.IRealmDatabaseProxy;
import com.belravan.client.sdk.internal.realm.RealmUtils;
import com.belravan.client.sdk.internal.realm.chat.ChatNotificationsInfoRealmObject;
import com.belravan.client.sdk.internal.realm.group.GroupRealmObject;
import com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject;
import com.belravan.client.sdk.internal.realm.group.organization.OrganizationRealmObject;
import com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject;
import com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject;
import com.belravan.client.sdk.internal.realm.group.sdkGroup.SdkGroupRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateBoolValueRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject;
import com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject;
import com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject;
import com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject;
import com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject;
import com.belravan.client.sdk.internal.realm.user.UserRealmObject;
import com.belravan.client.sdk.internal.realm.user.UserSettingsRealmObject;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import info.quavinia.base.net.httpclient.StructContentUtil;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.annotations.RealmModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.puremvc.java.multicore.interfaces.IFacade;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * PureMVC proxy that owns the main Realm database. It also implements `IRealmDatabaseProxy`, so
 * `RealmUtils` can take Realm instances from it.
 */
public class MainDatabaseProxy extends Proxy implements IRealmDatabaseProxy {
    /**
     * The proxy is registered under this name through `super(NAME)`, and other code fetches it
     * from the facade with it.
     */
    public static final String NAME = "MainDatabaseProxy";
    /**
     * Key in the server configuration map whose value is compared with the app version, only for
     * logging.
     */
    public static final String VERSION = "version";
    private Logger logger = new Logger(this);

    /**
     * Builds the Realm configuration from the given name and key and makes it the default
     * configuration. A second instance would replace the default for every later
     * `getDefaultInstance` call in the process.
     */
    public MainDatabaseProxy(Context context, IFacade facade, String databaseName, String databaseKey) {
        super(NAME);

        // Example: a `databaseName` of "main" opens the file "main.realm". Realm requires a
        // 64-byte encryption key, so `databaseKey.getBytes()` must yield exactly 64 bytes or
        // opening the database throws. Schema version 14 matches the migration below, whose last
        // step handles `oldVersion <= 13`. Any change to a model class in `MainModule` needs a new
        // step and a higher version.
        RealmConfiguration config = new RealmConfiguration.Builder(context)
                .name(databaseName + ".realm")
                .encryptionKey(databaseKey.getBytes())
                .setModules(new MainModule())
                .schemaVersion(14)
                .migration(new RealmMigration() {
                    // The steps are cumulative `if` blocks rather than an `else if` chain, so an
                    // older file passes through every later step in order. Example: a file at
                    // version 5 runs the blocks for `<= 5` through `<= 13`, which is nine steps,
                    // and ends at version 14. Fields are added through the dynamic schema because
                    // the typed model classes already describe the final layout.
                    @Override
                    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                        RealmSchema schema = realm.getSchema();
                        // Step to version 2: adds the per-user settings object, new group and
                        // settings fields, and the chat notifications table.
                        if (oldVersion <= 1) {
                            String className = UserSettingsRealmObject.class.getSimpleName();
                            schema.create(className)
                                    .addField("consolidateDirectMessageNotifications", boolean.class)
                                    .addField("consolidateGroupNotifications", boolean.class)
                                    .addField("notifyMeWhenContactCreatesPublicGroup", boolean.class)
                                    .addField("notifyMeWhenContactJoinsPublicGroup", boolean.class)
                                    .addField("notifyMeWhenUserIInvitedJoinsBud", boolean.class)
                                    .addField("notifyMeWhenUserJoinsAGroupICreated", boolean.class)
                                    .addField("notifyOthersWhenICreateAPublicGroup", boolean.class)
                                    .addField("notifyOthersWhenIJoinAPublicGroup", boolean.class)
                                    .addField("saveMediaToCameraRoll", boolean.class);
                            // Links every existing user row to the new settings class. The link
                            // starts null until it is set below.
                            schema.get(UserRealmObject.class.getSimpleName())
                                    .addRealmObjectField("settings", schema.get(className));

                            // The first user row with a non-null `jabberId` is treated as the
                            // logged-in user. Only that row gets a settings object; all other
                            // users keep a null `settings` link.
                            DynamicRealmObject currentLogged = null;
                            RealmResults<DynamicRealmObject> allUserslist = realm.allObjects(UserRealmObject.class.getSimpleName());
                            for (DynamicRealmObject de : allUserslist) {
                                if (de.get("jabberId") != null) {
                                    currentLogged = de;
                                    break;
                                }
                            }

                            // If no user has a `jabberId`, no settings object is created at all.
                            if (currentLogged != null) {
                                // Default values written for the logged-in user. Three of them are
                                // false: contact-joins-public-group, invited-user-joins, and
                                // save-media-to-camera-roll.
                                DynamicRealmObject settingsObject = realm.createObject(className);
                                settingsObject.setBoolean("consolidateDirectMessageNotifications", true);
                                settingsObject.setBoolean("consolidateGroupNotifications", true);
                                settingsObject.setBoolean("notifyMeWhenContactCreatesPublicGroup", true);
                                settingsObject.setBoolean("notifyMeWhenContactJoinsPublicGroup", false);
                                settingsObject.setBoolean("notifyMeWhenUserIInvitedJoinsBud", true);
                                settingsObject.setBoolean("notifyMeWhenUserJoinsAGroupICreated", true);
                                settingsObject.setBoolean("notifyOthersWhenICreateAPublicGroup", true);
                                settingsObject.setBoolean("notifyOthersWhenIJoinAPublicGroup", true);
                                settingsObject.setBoolean("saveMediaToCameraRoll", false);
                                currentLogged.set("settings", settingsObject);
                            }

                            // New group fields start as null strings and false booleans on
                            // existing rows.
                            schema.get(GroupRealmObject.class.getSimpleName())
                                    .addField("publicTypeRaw", String.class)
                                    .addField("isAnnouncementsOnly", boolean.class);

                            schema.get(SettingsDataRealmObject.class.getSimpleName())
                                    .addField("defaultCreateGroupTypeRaw", String.class);

                            // `identifier` is the primary key. `loadChatNotificationsInfo` and
                            // `createOrUpdateChatNotificationsInfo` look up the single row by a
                            // fixed identifier and upsert it with `copyToRealmOrUpdate`, which
                            // needs that key.
                            schema.create(ChatNotificationsInfoRealmObject.class.getSimpleName())
                                    .addField("identifier", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("chatGroupIds", String.class)
                                    .addField("groupNewMessages", int.class)
                                    .addField("groupName", String.class)
                                    .addField("notificationId", int.class);
                        }
                        // Step to version 3: adds the notification refresh time and the last-shown
                        // timestamp for notifications.
                        if (oldVersion <= 2) {
                            schema.get(SettingsDataRealmObject.class.getSimpleName())
                                    .addField("consolidatedNotificationRefreshTime", int.class);

                            // The settings table holds at most one row, as
                            // `setupServerConfigurations` reuses `findFirst`. So only `first()` is
                            // seeded with 60, and an empty table is left alone.
                            RealmResults<DynamicRealmObject> settings = realm.allObjects(SettingsDataRealmObject.class.getSimpleName());
                            if (!settings.isEmpty()) {
                                settings.first().setInt("consolidatedNotificationRefreshTime", 60);
                            }

                            schema.get(ChatNotificationsInfoRealmObject.class.getSimpleName())
                                    .addField("lastNotificationShowTimeMillis", long.class);
                        }
                        // Step to version 4: adds a raw settings string to groups.
                        if (oldVersion <= 3) {
                            schema.get(GroupRealmObject.class.getSimpleName())
                                    .addField("settingsRaw", String.class);
                        }
                        // Step to version 5: adds per-group user flags, the user's default
                        // organization, and related-object fields on groups.
                        if (oldVersion <= 4) {
                            schema.get(UserPerGroupInfoRealmObject.class.getSimpleName())
                                    .addField("isSFConnector", boolean.class);
                            schema.get(UserRealmObject.class.getSimpleName())
                                    .addField("defaultOrganizationId", String.class);
                            schema.get(GroupRealmObject.class.getSimpleName())
                                    .addField("relatedObjectLink", String.class)
                                    .addField("relatedObjectAccountName", String.class)
                                    .addField("relatedObjectAccountLink", String.class);
                        }
                        // Step to version 6: the rename keeps stored values under the new name,
                        // and the added phone-call timeout is seeded with 120 on the existing
                        // settings row.
                        if (oldVersion <= 5) {
                            schema.get(SettingsDataRealmObject.class.getSimpleName())
                                    .renameField("autoDisconnectTimeout", "leftAloneAutoDisconnectTimeout")
                                    .addField("leftAloneOnOthersPhoneCallAutoDisconnectTimeout", int.class);

                            RealmResults<DynamicRealmObject> settings = realm.allObjects(SettingsDataRealmObject.class.getSimpleName());
                            if (!settings.isEmpty()) {
                                settings.first().setInt("leftAloneOnOthersPhoneCallAutoDisconnectTimeout", 120);
                            }

                            // Adds the related object id to groups in the same step.
                            schema.get(GroupRealmObject.class.getSimpleName())
                                    .addField("relatedObjectId", String.class);
                        }
                        // Step to version 7: creates the chat bot table, keyed by `identifier`,
                        // and gives groups a list of links to it.
                        if (oldVersion <= 6) {
                            schema.create(ChatBotUserRealmObject.class.getSimpleName())
                                    .addField("identifier", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("displayName", String.class)
                                    .addField("ejabberdNickName", String.class)
                                    .addField("pictureUrlString", String.class);

                            schema.get(GroupRealmObject.class.getSimpleName())
                                    .addRealmListField("chatBots", schema.get(ChatBotUserRealmObject.class.getSimpleName()));
                        }
                        // Step to version 8: adds the list of user ids to call on groups.
                        if (oldVersion <= 7) {
                            schema.get(GroupRealmObject.class.getSimpleName())
                                    .addField("userIdsToCall", String.class);
                        }
                        // Step to version 9: the per-group user info table loses its primary key.
                        // Rows may then share the former key value, and `copyToRealmOrUpdate` can
                        // no longer be used on that class.
                        if (oldVersion <= 8) {
                            schema.get(UserPerGroupInfoRealmObject.class.getSimpleName())
                                    .removePrimaryKey();

                            // Dropping this field discards the group-to-setting links stored in
                            // it. The setting rows themselves are not deleted here.
                            schema.get(GroupRealmObject.class.getSimpleName())
                                    .removeField("settingRealmObjects");
                        }
                        // Step to version 10: adds the removed group ids to the notifications row.
                        if (oldVersion <= 9) {
                            schema.get(ChatNotificationsInfoRealmObject.class.getSimpleName())
                                    .addField("removedGroupIds", String.class);
                        }
                        // Step to version 11: adds file-sharing settings. The extension-to-icon
                        // list reuses the string template value class as a key/value pair, which
                        // `setupServerConfigurations` fills with extension as text and icon as
                        // value.
                        if (oldVersion <= 10) {
                            schema.get(SettingsDataRealmObject.class.getSimpleName())
                                    .addField("secureFilesBaseUrlString", String.class)
                                    .addField("defaultFileIcon", String.class)
                                    .addRealmListField("fileExtensionToIcons", schema.get(GroupSettingsTemplateStringValueRealmObject.class.getSimpleName()));

                            // Seeds a fixed base URL string into the existing settings row, if one
                            // exists. A later server configuration that carries
                            // `secure_files_base_url` overwrites it.
                            RealmResults<DynamicRealmObject> settings = realm.allObjects(SettingsDataRealmObject.class.getSimpleName());
                            if (!settings.isEmpty()) {
                                settings.first().setString("secureFilesBaseUrlString", "https://secure-files.example");
                            }
                        }
                        // Step to version 12: creates the MIME type description table, keyed by
                        // `mimeType`, and adds two string fields to settings, which hold
                        // `;`-joined MIME type lists.
                        if (oldVersion <= 11) {
                            schema.create(MimeTypeFileDescriptionRealmObject.class.getSimpleName())
                                    .addField("mimeType", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("description", String.class)
                                    .addField("extension", String.class)
                                    .addField("typeRaw", String.class)
                                    .addField("mediaTypeRaw", String.class);

                            schema.get(SettingsDataRealmObject.class.getSimpleName())
                                    .addField("supportedFileTypes", String.class);

                            schema.get(SettingsDataRealmObject.class.getSimpleName())
                                    .addField("supportedMediaTypes", String.class);

                            // Links the settings row to the new MIME type descriptions. New rows
                            // get an empty list.
                            schema.get(SettingsDataRealmObject.class.getSimpleName())
                                    .addRealmListField("mimeTypeFileDescriptions",
                                            schema.get(MimeTypeFileDescriptionRealmObject.class.getSimpleName()));
                        }
                        // Step to version 13: adds the reconnect timeout and seeds the existing
                        // settings row with 10.
                        if (oldVersion <= 12) {
                            schema.get(SettingsDataRealmObject.class.getSimpleName())
                                    .addField("leftAloneOnOthersReconnectAutoDisconnectTimeout", int.class);

                            RealmResults<DynamicRealmObject> settings = realm.allObjects(SettingsDataRealmObject.class.getSimpleName());
                            if (!settings.isEmpty()) {
                                settings.first().setInt("leftAloneOnOthersReconnectAutoDisconnectTimeout", 10);
                            }
                        }
                        // Step to version 14: adds the related object type to groups. It is the
                        // last step, matching `schemaVersion(14)`.
                        if (oldVersion <= 13) {
                            schema.get(GroupRealmObject.class.getSimpleName())
                                    .addField("relatedObjectType", String.class);
                        }
                    }
                })
                .build();

        // sets default Realm configuration
        Realm.setDefaultConfiguration(config);
    }

    /**
     * Returns an instance for the default configuration that the constructor installed. Each call
     * to `Realm.getDefaultInstance()` must be balanced by a `close()` from the caller.
     */
    @Override
    public Realm getRealmInstance() {
        return Realm.getDefaultInstance();
    }

    /**
     * Every read and write in this class goes through here, handing the executor and this proxy to
     * `RealmUtils`.
     */
    @Override
    public <T> T runExecutor(RealmUtils.RealmExecutor<T> execution) {
        return RealmUtils.runExecutor(this, execution);
    }

    /**
     * Full wipe: deletes every model class, including the server configuration data that
     * `clear(true)` keeps.
     */
    @Override
    public void clear() {
        clear(false);
    }

    /**
     * Deletes all rows of every class in the configured module, except that on logout the
     * configuration classes survive. The deletion is queued asynchronously, so the method returns
     * before any row is gone.
     */
    public void clear(final boolean onLogout) {
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realm) {
                // The class set is copied into a new `HashSet`, so the removals below change only
                // this local set and leave the configuration untouched.
                RealmConfiguration configuration = realm.getConfiguration();
                final Set<Class<? extends RealmObject>> classes = new HashSet<>(configuration.getRealmObjectClasses());
                // Eight classes are kept on logout. They are the theme id, the four group settings
                // template classes, invite prizes, MIME type descriptions and the settings row,
                // which together hold what `setupServerConfigurations` stored.
                // `GroupSettingRealmObject` and `OrganizationRealmObject` are not in this list and
                // are cleared.
                if (onLogout) {
                    // Configuration data is kept across logout
                    classes.remove(ThemeIdRealmObject.class);
                    classes.remove(GroupSettingsTemplateBoolValueRealmObject.class);
                    classes.remove(GroupSettingsBoolTemplateRealmObject.class);
                    classes.remove(GroupSettingsTemplateStringValueRealmObject.class);
                    classes.remove(GroupSettingsStringTemplateRealmObject.class);
                    classes.remove(InvitePrizeRealmObject.class);

                    classes.remove(MimeTypeFileDescriptionRealmObject.class);
                    classes.remove(SettingsDataRealmObject.class);
                }

                // The transaction runs on a background Realm, with `classes` captured as a final
                // local. Each class is cleared independently, so the deletion order does not
                // matter here.
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        for(Class<? extends RealmObject> classRO : classes) {
                            bgRealm.clear(classRO);
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Looks up `ConfigurationsProxy` through the PureMVC facade and asks it for the app version.
     * The cast fails if the registered proxy does not implement `IConfigurationsProxy`.
     */
    private String getAppVersion() {
        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy)getFacade().retrieveProxy("ConfigurationsProxy");
        return configurationsProxy.getAppVersion();
    }

    /*
    ********************************************************************************
    * Configurations section
    *********************************************************************************
     */

    public SettingsData getSettings() {
        // Returns null until a settings row exists, which is the case before the first successful
        // `setupServerConfigurations`. Otherwise it wraps the single row in a `SettingsData`.
        return runExecutor(new RealmUtils.RealmExecutor<SettingsData>() {
            @Override
            public SettingsData execute(Realm realm) {
                SettingsDataRealmObject dbSettings = realm.where(SettingsDataRealmObject.class).findFirst();
                return dbSettings != null? new SettingsData(dbSettings) : null;
            }
        });
    }

    /**
     * Writes the server configuration map into the single settings row in one asynchronous
     * transaction, then pushes the stored result to `ConfigurationsProxy`. The whole map is
     * applied or nothing is. An exception from any step, such as a missing required key, rolls the
     * transaction back and reaches the error callback.
     */
    void setupServerConfigurations(final Map<String, Object> configurationsMap) {
        // This instance is opened here and stays open until one of the two callbacks closes it.
        // Realm delivers those callbacks through the calling thread's Looper, so this method needs
        // a Looper thread.
        final Realm realm = this.getRealmInstance();
        realm.executeTransactionAsync(
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Reuses the existing row when there is one. As a result, optional keys
                        // missing from the map keep their previously stored values instead of
                        // being reset.
                        SettingsDataRealmObject dbSettings = realm.where(SettingsDataRealmObject.class).findFirst();
                        if (dbSettings == null) {
                            dbSettings = realm.createObject(SettingsDataRealmObject.class);
                        }

                        logger.d("-setupServerConfigurations-");
                        // A version mismatch is only logged. The configuration is applied either
                        // way. The callback fetches the app version from the facade twice.
                        if (configurationsMap.containsKey(VERSION) && !configurationsMap.get(VERSION).equals(getAppVersion())) {
                            logger.d("-server settings version is " + configurationsMap.get(VERSION) + " when app version is " + getAppVersion());
                        }

                        //Setting up Default ChatThemeId
                        if (configurationsMap.containsKey("default_theme_id")) {
                            // `toString()` runs before the emptiness check. An empty theme id
                            // leaves the stored default theme unchanged.
                            final String themeId = configurationsMap.get("default_theme_id").toString();
                            if (!Strings.isNullOrEmpty(themeId)) {
                                ThemeIdRealmObject dbTheme = new ThemeIdRealmObject();
                                dbTheme.setIdentifier(themeId);
                                // `copyToRealmOrUpdate` returns the managed row. The settings must
                                // link to that row, not to the unmanaged object built above.
                                dbTheme = realm.copyToRealmOrUpdate(dbTheme);
                                dbSettings.setDefaultThemeId(dbTheme);
                            }
                        }

                        // From here, required numeric keys use the `get(key).toString()` pattern.
                        // A missing key throws `NullPointerException` and a non-numeric value
                        // throws `NumberFormatException`, and either one rolls back the whole
                        // transaction.
                        dbSettings.setMaxUsersInGroup(Integer.parseInt(configurationsMap.get("max_group_users").toString()));
                        dbSettings.setMaxGroupsForUser(Integer.parseInt(configurationsMap.get("max_user_groups").toString()));
                        dbSettings.setMaxAvatarImageSizeInBytes(Integer.parseInt(configurationsMap.get("user_avatar_max_bytes").toString()));
                        dbSettings.setUserDisplayNameMaxLength(Integer.parseInt(configurationsMap.get("user_display_name_max_length").toString()));
                        dbSettings.setGroupNameMaxLength(Integer.parseInt(configurationsMap.get("group_name_max_length").toString()));
                        dbSettings.setUserAndGroupPictureEdgeLength(Integer.parseInt(configurationsMap.get("user_and_group_picture_edge_len").toString()));
                        dbSettings.setPasswordMinLength(Integer.parseInt(configurationsMap.get("user_password_min_length").toString()));
                        dbSettings.setPasswordMaxLength(Integer.parseInt(configurationsMap.get("user_password_max_length").toString()));
                        // Cast rather than parsed, so an absent key stores null.
                        dbSettings.setDefaultCreateGroupTypeRaw((String) configurationsMap.get("default_create_group_type"));
                        dbSettings.setGroupConnectionDelay(Integer.parseInt(configurationsMap.get("group_connection_delay").toString()));
                        dbSettings.setTemporaryDisconnectedTimeout(Integer.parseInt(configurationsMap.get("temporary_disconnected_timeout").toString()));

                        // Enable Media Sharing by default if value is not provided by server in this map
                        dbSettings.setMediaSharingEnabled(true);
                        // Media sharing is set to true first, then overridden when the key is
                        // present. The value may be a `Boolean` or a `String`. Example: "TRUE"
                        // parses as true because `Boolean.parseBoolean` ignores case, while "yes"
                        // or "1" parses as false.
                        Object mediaSharingEnabledObject = configurationsMap.get("enable_media_sharing");
                        if (mediaSharingEnabledObject != null) {
                            if (mediaSharingEnabledObject instanceof Boolean) {
                                dbSettings.setMediaSharingEnabled((Boolean) mediaSharingEnabledObject);
                            } else {
                                dbSettings.setMediaSharingEnabled(Boolean.parseBoolean((String) mediaSharingEnabledObject));
                            }
                        }
                        // The photo width and both qualities are parsed as floats. The
                        // upload-behind and upload-ahead counts are ints.
                        dbSettings.setSharingPhotoMaxWidth(Float.parseFloat(configurationsMap.get("group_photo_sharing_photo_width").toString()));
                        dbSettings.setSharingSmallPhotoQuality(Float.parseFloat(configurationsMap.get("group_photo_sharing_small_photo_quality").toString()));
                        dbSettings.setSharingLargePhotoQuality(Float.parseFloat(configurationsMap.get("group_photo_sharing_large_photo_quality").toString()));
                        dbSettings.setSharingUploadPhotosBehindNumber(Integer.parseInt(configurationsMap.get("group_photo_sharing_upload_behind").toString()));
                        dbSettings.setSharingUploadPhotosAheadNumber(Integer.parseInt(configurationsMap.get("group_photo_sharing_upload_ahead").toString()));

                        // The four auto-disconnect timeouts are read through
                        // `StructContentUtil.getInt` instead of the parse pattern used for the
                        // other numeric fields.
                        dbSettings.setLeftAloneAutoDisconnectTimeout(StructContentUtil.getInt(configurationsMap, "auto_disconnect_when_left_alone_timeout"));
                        dbSettings.setLeftAloneOnOthersPhoneCallAutoDisconnectTimeout(StructContentUtil.getInt(configurationsMap, "auto_disconnect_when_left_alone_on_phone_call_timeout"));
                        dbSettings.setLeftAloneOnOthersReconnectAutoDisconnectTimeout(StructContentUtil.getInt(configurationsMap, "auto_disconnect_when_left_alone_on_reconnect_timeout"));
                        dbSettings.setAutoDisconnectTimeoutOnNeverLiveGroup(StructContentUtil.getInt(configurationsMap, "auto_disconnect_group_user_timeout_sec"));

                        //Call Feedback
                        dbSettings.setCallFeedbackRingingPeriod(Integer.parseInt(configurationsMap.get("call_feedback_ringing_period_sec").toString()));
                        // Call-feedback periods and the notification refresh time are required
                        // keys.
                        dbSettings.setCallFeedbackMissedCallPeriod(Integer.parseInt(configurationsMap.get("call_feedback_missed_call_period_sec").toString()));
                        dbSettings.setCallFeedbackTookActionDelay(Integer.parseInt(configurationsMap.get("call_feedback_took_action_delay_sec").toString()));
                        dbSettings.setCallFeedbackMissedCallNotificationPeriod(Integer.parseInt(configurationsMap.get("call_feedback_missed_call_notification_period_sec").toString()));
                        dbSettings.setConsolidatedNotificationRefreshTime(Integer.parseInt(configurationsMap.get("consolidated_notification_refresh_time").toString()));

                        // The missed-call template, base URL and default file icon are optional.
                        // When absent, the row keeps the earlier values.
                        if (configurationsMap.containsKey("missed_call_template")) {
                            dbSettings.setMissedCallTemplate(configurationsMap.get("missed_call_template").toString());
                        }

                        if (configurationsMap.containsKey("secure_files_base_url")) {
                            dbSettings.setSecureFilesBaseUrlString(configurationsMap.get("secure_files_base_url").toString());
                        }

                        if (configurationsMap.containsKey("extension_to_icon_default")) {
                            dbSettings.setDefaultFileIcon(configurationsMap.get("extension_to_icon_default").toString());
                        }

                        // Group Settings
                        List<GroupSettingsTemplate> groupSettingsTemplateList = new ArrayList<>();
                        // Unchecked cast: the value is taken as a list of string-keyed maps. A
                        // null or empty list yields no templates.
                        List<Map<String, Object>> groupSettings = (List<Map<String, Object>>) configurationsMap.get("group_settings");
                        if (groupSettings != null && groupSettings.size() > 0) {
                            for (Map<String, Object> webMap : groupSettings) {
                                // Entries that `GroupSettingsTemplate.from` rejects with null are
                                // skipped and do not count toward `positionIndex` below.
                                GroupSettingsTemplate settingsTemplate = GroupSettingsTemplate.from(webMap);
                                if (settingsTemplate != null) {
                                    groupSettingsTemplateList.add(settingsTemplate);
                                }
                            }
                        }

                        // Setting up page sizes
                        dbSettings.setGroupListPageSize(Integer.parseInt(configurationsMap.get("my_groups_page_size").toString()));
                        // Page sizes and the missed-call view limit are also required keys.
                        dbSettings.setGroupSearchPageSize(Integer.parseInt(configurationsMap.get("search_groups_page_size").toString()));
                        dbSettings.setExploreGroupsPageSize(Integer.parseInt(configurationsMap.get("explore_groups_page_size").toString()));
                        dbSettings.setMainExploreSectionGroupsLimit(Integer.parseInt(configurationsMap.get("main_page_explore_section_limit").toString()));
                        dbSettings.setUserDirectoryPageSize(Integer.parseInt(configurationsMap.get("user_directory_page_size").toString()));
                        dbSettings.setMessagingPageSize(Integer.parseInt(configurationsMap.get("messaging_page_size").toString()));
                        dbSettings.setShowUserMissedCallInGroupTimeLimit(Integer.parseInt(configurationsMap.get("missed_call_view_limit_sec").toString()));

                        // Clear previous group settings templates and file type descriptions
                        realm.clear(GroupSettingsTemplateBoolValueRealmObject.class);
                        // Old templates, template values and MIME descriptions are deleted before
                        // the new ones are created. Creating first would make these calls delete
                        // the new rows as well. The extension-to-icon pairs also use the string
                        // value class, so they are rebuilt below as well.
                        realm.clear(GroupSettingsBoolTemplateRealmObject.class);
                        realm.clear(GroupSettingsTemplateStringValueRealmObject.class);
                        realm.clear(GroupSettingsStringTemplateRealmObject.class);
                        realm.clear(MimeTypeFileDescriptionRealmObject.class);

                        // Unchecked cast to a string-to-string map. An empty map does not reassign
                        // the list, and the old pairs are already deleted by the clears above.
                        if (configurationsMap.containsKey("extension_to_icon")) {
                            Map<String, String> extensionIcons = (Map<String, String>) configurationsMap.get("extension_to_icon");
                            if (extensionIcons.size() > 0) {
                                // Each map entry becomes one managed pair, with the extension as
                                // text and the icon as value. Example: {"pdf": "doc_icon"} gives
                                // one row with text "pdf" and value "doc_icon".
                                RealmList<GroupSettingsTemplateStringValueRealmObject> dbExtensionValues = new RealmList<GroupSettingsTemplateStringValueRealmObject>();
                                for (Map.Entry<String, String> settingValueEntry : extensionIcons.entrySet()) {
                                    GroupSettingsTemplateStringValueRealmObject extensionValue = realm.createObject(GroupSettingsTemplateStringValueRealmObject.class);
                                    extensionValue.setText(settingValueEntry.getKey());
                                    extensionValue.setValue(settingValueEntry.getValue());
                                    dbExtensionValues.add(extensionValue);
                                }
                                dbSettings.setFileExtensionToIcons(dbExtensionValues);
                            }
                        }

                        // Each top-level key is a MIME type, mapped to a map of its attributes.
                        // `setupFromSettings` fills one description row from the key and that
                        // inner map.
                        if (configurationsMap.containsKey("mimetype_to_file_type")) {
                            Map<String, Map<String, ?>> mimeToFileTypesMap = (Map<String, Map<String, ?>>) configurationsMap.get("mimetype_to_file_type");
                            if (mimeToFileTypesMap.size() > 0) {
                                RealmList<MimeTypeFileDescriptionRealmObject> dbFileValues = new RealmList<MimeTypeFileDescriptionRealmObject>();
                                for (Map.Entry<String, Map<String, ?>> settingValueEntry : mimeToFileTypesMap.entrySet()) {
                                    // `createObject` is used without a primary key value, although
                                    // `mimeType` is the primary key. This works only because the
                                    // table was emptied above, and `setupFromSettings` then
                                    // supplies the key.
                                    MimeTypeFileDescriptionRealmObject fileDescriptionValue = realm.createObject(MimeTypeFileDescriptionRealmObject.class);
                                    fileDescriptionValue.setupFromSettings(settingValueEntry.getKey(), settingValueEntry.getValue());
                                    dbFileValues.add(fileDescriptionValue);
                                }
                                dbSettings.setMimeTypeFileDescriptions(dbFileValues);
                            }
                        }

                        // The list is joined with `;`. Example: ["image/png", "image/jpeg"] is
                        // stored as "image/png;image/jpeg". Absent keys keep the previous string.
                        if (configurationsMap.containsKey("supported_files_mimetypes")) {
                            List<String> mimeTypes = StructContentUtil.getListOfStrings(configurationsMap, "supported_files_mimetypes");
                            dbSettings.setSupportedFileTypes(TextUtils.join(";", mimeTypes));
                        }

                        if (configurationsMap.containsKey("supported_media_mimetypes")) {
                            List<String> mimeTypes = StructContentUtil.getListOfStrings(configurationsMap, "supported_media_mimetypes");
                            dbSettings.setSupportedMediaTypes(TextUtils.join(";", mimeTypes));
                        }

                        // Templates are split by the type of their default value. `Boolean`
                        // defaults go to the bool list; any other non-null default goes to the
                        // string list. Templates with a null default are not stored.
                        RealmList<GroupSettingsBoolTemplateRealmObject> dbSettingsTemplatesBool = new RealmList<GroupSettingsBoolTemplateRealmObject>();
                        RealmList<GroupSettingsStringTemplateRealmObject> dbSettingsTemplatesString = new RealmList<GroupSettingsStringTemplateRealmObject>();
                        // `positionIndex` counts every parsed template, stored or not, so the
                        // indexes keep the server order across both lists and may have gaps.
                        // Example: [bool, null default, string] gives the bool template index 0
                        // and the string template index 2.
                        int positionIndex = 0;
                        for(GroupSettingsTemplate settingTemplate : groupSettingsTemplateList) {
                            if (settingTemplate.getDefaultValue() != null) {
                                if (settingTemplate.getDefaultValue() instanceof Boolean) {
                                    GroupSettingsBoolTemplateRealmObject settingTemplateRO = realm.createObject(GroupSettingsBoolTemplateRealmObject.class);
                                    settingTemplate.setupRealmObject(settingTemplateRO, realm);
                                    settingTemplateRO.setPositionIndex(positionIndex);
                                    dbSettingsTemplatesBool.add(settingTemplateRO);
                                } else {
                                    GroupSettingsStringTemplateRealmObject settingTemplateRO = realm.createObject(GroupSettingsStringTemplateRealmObject.class);
                                    settingTemplate.setupRealmObject(settingTemplateRO, realm);
                                    settingTemplateRO.setPositionIndex(positionIndex);
                                    dbSettingsTemplatesString.add(settingTemplateRO);
                                }
                            }
                            positionIndex++;
                        }

                        // Both lists are always reassigned, so an absent or empty `group_settings`
                        // leaves the row with empty template lists.
                        dbSettings.setGroupSettingsBoolTemplates(dbSettingsTemplatesBool);
                        dbSettings.setGroupSettingsStringTemplates(dbSettingsTemplatesString);
                    }
                },
                new Realm.Transaction.OnSuccess() {
                    // Runs after the commit, on the thread that started the transaction.
                    // `getSettings` therefore reads the newly written row before `realm` is
                    // closed.
                    @Override
                    public void onSuccess() {
                        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
                        configurationsProxy.setupSettingsData(getSettings());
                        realm.close();
                    }
                },
                new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable throwable) {
                        logger.d("-setupServerConfigurations failed: " + throwable);
                        realm.close();
                    }
                }
        );
    }

    /*
    ********************************************************************************
    * Current User section
    *********************************************************************************
    */
    public User getCurrentUser(final UserId userId) {
        // Looks up a user by the identifier in `userId`, or returns null if no row matches. It
        // does not check whether that user is the logged-in one.
        return runExecutor(new RealmUtils.RealmExecutor<User>() {
            @Override
            public User execute(Realm realm) {
                UserRealmObject dbUser = realm.where(UserRealmObject.class).equalTo("identifier", userId.getIdentifier()).findFirst();
                return dbUser != null ? new User(dbUser) : null;
            }
        });
    }

    /**
     * Upserts the user in a background transaction and returns before it commits, so an immediate
     * `getCurrentUser` may still see the old data.
     */
    public void createOrUpdateCurrentUser(final User user) {
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realm) {
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        // An existing row is updated in place. Otherwise a new unmanaged object is
                        // filled and then copied in.
                        UserRealmObject dbUser = bgRealm.where(UserRealmObject.class).equalTo("identifier", user.getUserId().getIdentifier()).findFirst();
                        if (dbUser == null) {
                            dbUser = new UserRealmObject();
                        }
                        user.setupRealmObject(dbUser, bgRealm);
                        // `copyToRealmOrUpdate` inserts or replaces by primary key. For an object
                        // that is already managed it applies no new data, since `setupRealmObject`
                        // has already written to it.
                        bgRealm.copyToRealmOrUpdate(dbUser);
                    }
                });
                return null;
            }
        });
    }

    /*
    ********************************************************************************
    * Connected groups section
    *********************************************************************************
     */
    List<SdkGroup> getAllGroupsList(final boolean makeOffline) {
        // Returns every stored group as an `SdkGroup`. With `makeOffline` set, it first deletes
        // all online users and their session rows synchronously, so the returned groups show
        // nobody online.
        return runExecutor(new RealmUtils.RealmExecutor<List<SdkGroup>>() {
            @Override
            public List<SdkGroup> execute(Realm realm) {
                // A live `RealmResults`. Because the transaction below is synchronous on this same
                // instance, the conversion loop after it sees the groups without online users.
                final RealmResults<SdkGroupRealmObject> groups = realm.where(SdkGroupRealmObject.class).findAll();
                if (makeOffline) {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm bgRealm) {
                            // Remove all online users(and their sessions) of every group
                            for(int index = groups.size() - 1; index >= 0; index--) {
                                // Groups are visited from last to first.
                                SdkGroupRealmObject sdkGroup = groups.get(index);
                                if (sdkGroup.getOnlineUserIds() != null && !sdkGroup.getOnlineUserIds().isEmpty()) {
                                    // Sessions are deleted before the user id rows that hold them,
                                    // because deleting a user id row first would leave its session
                                    // rows behind.
                                    try {
                                        for (OnlineUserIdRealmObject onlineUserId: sdkGroup.getOnlineUserIds()) {
                                            if (onlineUserId.getOnlineSessionInfos() != null) {
                                                onlineUserId.getOnlineSessionInfos().deleteAllFromRealm();
                                            }
                                        }
                                        sdkGroup.getOnlineUserIds().deleteAllFromRealm();
                                    } catch (NoSuchElementException ex) {
                                    } finally {
                                        // The `finally` empties the link list even when a
                                        // `NoSuchElementException` was raised. The catch drops
                                        // that exception without acting on it.
                                        sdkGroup.getOnlineUserIds().clear();
                                    }
                                }
                            }
                        }
                    });
                }

                List<SdkGroup> result = new ArrayList<>();
                // Each managed row is copied into an `SdkGroup`, so the returned list does not
                // depend on the Realm instance staying open.
                for(SdkGroupRealmObject dbSdkGroup : groups) {
                    SdkGroup sdkGroup = new SdkGroup(dbSdkGroup);
                    result.add(sdkGroup);
                }
                return result;
            }
        });
    }

    /**
     * Returns null when no group has the identifier. The identifier is read before the executor
     * runs, so a null `groupId` fails right here.
     */
    public SdkGroup getGroupDetailsById(final GroupId groupId) {
        final String groupIdentifier = groupId.getIdentifier();
        return runExecutor(new RealmUtils.RealmExecutor<SdkGroup>() {
            @Override
            public SdkGroup execute(Realm realm) {
                SdkGroupRealmObject sdkGroup = realm.where(SdkGroupRealmObject.class).equalTo("identifier", groupIdentifier).findFirst();
                return sdkGroup != null? new SdkGroup(sdkGroup) : null;
            }
        });
    }

    public void updateDatabaseWithGroup(SdkGroup sdkGroup) {
        // Wraps the single group in an immutable list and takes the non-refresh path, so other
        // stored groups are untouched.
        this.updateDatabaseWithGroups(new ImmutableList.Builder().add(sdkGroup).build());
    }

    /**
     * Upserts the given groups without deleting any others.
     */
    public void updateDatabaseWithGroups(List<SdkGroup> sdkGroups) {
        this.updateDatabaseWithGroups(sdkGroups, false);
    }

    /**
     * With `onFullRefresh`, all group-related rows are deleted first, so the stored groups end up
     * being exactly `sdkGroups`. A null or empty list returns immediately, so a full refresh with
     * no groups does not clear anything.
     */
    public void updateDatabaseWithGroups(List<SdkGroup> sdkGroups, final boolean onFullRefresh) {
        if (sdkGroups == null || sdkGroups.isEmpty())
            return;
        // The list is copied before the background transaction runs, so changes the caller makes
        // afterwards do not affect what gets written.
        final List<SdkGroup> sdkGroupsList = new ArrayList<>(sdkGroups);
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realm) {
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        //refresh data: remove all objects before refresh them
                        if(onFullRefresh) {
                            // The six classes are cleared from the most nested (online sessions)
                            // up to the group rows themselves. `ChatBotUserRealmObject` rows are
                            // cleared too, so `setupRealmObject` must recreate the bots for every
                            // group it writes.
                            bgRealm.clear(OnlineUserSessionInfoRealmObject.class);
                            bgRealm.clear(OnlineUserIdRealmObject.class);
                            bgRealm.clear(UserPerGroupInfoRealmObject.class);
                            bgRealm.clear(ChatBotUserRealmObject.class);
                            bgRealm.clear(GroupRealmObject.class);
                            bgRealm.clear(SdkGroupRealmObject.class);
                        }
                        for (SdkGroup sdkGroup : sdkGroupsList) {
                            // A fresh unmanaged object is filled from the `SdkGroup`, and
                            // `copyToRealmOrUpdate` then replaces any stored row with the same
                            // primary key.
                            SdkGroupRealmObject group = new SdkGroupRealmObject();
                            sdkGroup.setupRealmObject(group, bgRealm);
                            bgRealm.copyToRealmOrUpdate(group);
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * Deletes one group in a background transaction: its online users and sessions, its per-user
     * infos, its group row and its `SdkGroupRealmObject`. Chat bot rows are only unlinked, not
     * deleted.
     */
    public void updateDatabaseByRemovingGroup(final GroupId groupId) {
        final String groupIdentifier = groupId.getIdentifier();
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realm) {
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        // Remove all online users(and their sessions) of the group
                        SdkGroupRealmObject sdkGroup = bgRealm.where(SdkGroupRealmObject.class).equalTo("identifier", groupIdentifier).findFirst();
                        // The group row is normally found through the `SdkGroupRealmObject` link.
                        // It is looked up by identifier only when that link is null or when no
                        // `SdkGroupRealmObject` exists.
                        GroupRealmObject groupRO = null;
                        if (sdkGroup != null) {
                            if (sdkGroup.getOnlineUserIds() != null && !sdkGroup.getOnlineUserIds().isEmpty()) {
                                for (OnlineUserIdRealmObject onlineUserId : sdkGroup.getOnlineUserIds()) {
                                    if (onlineUserId.getOnlineSessionInfos() != null) {
                                        onlineUserId.getOnlineSessionInfos().deleteAllFromRealm();
                                    }
                                }
                                sdkGroup.getOnlineUserIds().deleteAllFromRealm();
                            }
                            // The link is read before `sdkGroup` is removed further down, because
                            // afterwards the object can no longer be read.
                            groupRO = sdkGroup.getGroup();
                        }

                        // Fall back to looking up the group directly by identifier
                        if (groupRO == null) {
                            groupRO = bgRealm.where(GroupRealmObject.class).equalTo("identifier", groupIdentifier).findFirst();
                        }
                        if (groupRO != null) {
                            // Per-user infos are deleted before the group that lists them, because
                            // deleting the group first would leave them orphaned.
                            groupRO.getUsersSpecialInfos().deleteAllFromRealm();
                            // `clear()` on a `RealmList` only removes the links. The chat bot rows
                            // stay in their table and may still be shared with other groups.
                            groupRO.getChatBots().clear();
                            // The `GroupRealmObject` is removed before the `SdkGroupRealmObject`
                            // that links to it. The `SdkGroup` row is removed last.
                            groupRO.removeFromRealm();
                        }
                        if (sdkGroup != null) {
                            sdkGroup.removeFromRealm();
                        }
                    }
                });
                return null;
            }
        });
    }

    /*
    ********************************************************************************
    * Connected group is now set as offline
    ********************************************************************************
     */
    public void updateDatabaseOnSetGroupAsOffline(GroupId groupId, SdkGroup sdkGroup) {
        // The `assert` only runs when assertions are enabled. Otherwise a null `groupId` fails at
        // `getIdentifier` further down, unless a non-null `sdkGroup` returns first.
        assert groupId != null;
        // When the caller provides the updated group, it is simply upserted, so its online state
        // comes from that object.
        if (sdkGroup != null) {
            this.updateDatabaseWithGroups(new ImmutableList.Builder().add(sdkGroup).build());
            return;
        }

        // Without an updated group, the stored row is kept and only its online users and sessions
        // are deleted. A missing group does nothing.
        final String groupIdentifier = groupId.getIdentifier();
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realm) {
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        SdkGroupRealmObject sdkGroup = bgRealm.where(SdkGroupRealmObject.class).equalTo("identifier", groupIdentifier).findFirst();
                        if (sdkGroup != null && !sdkGroup.getOnlineUserIds().isEmpty()) {
                            for (OnlineUserIdRealmObject onlineUserId : sdkGroup.getOnlineUserIds()) {
                                if (onlineUserId.getOnlineSessionInfos() != null) {
                                    onlineUserId.getOnlineSessionInfos().deleteAllFromRealm();
                                }
                            }
                            sdkGroup.getOnlineUserIds().deleteAllFromRealm();
                        }
                    }
                });
                return null;
            }
        });
    }

    public ChatNotificationsInfo loadChatNotificationsInfo() {
        return runExecutor(new RealmUtils.RealmExecutor<ChatNotificationsInfo>() {
            @Override
            public ChatNotificationsInfo execute(Realm realm) {
                // The notifications state is a single row under a fixed identifier, which is the
                // primary key created by the version 2 migration step.
                ChatNotificationsInfoRealmObject notificationsInfo = realm.where(ChatNotificationsInfoRealmObject.class).equalTo("identifier", ChatNotificationsInfoRealmObject.ChatNotificationsInfoUniqueId).findFirst();
                // When no row exists, one holding only the identifier is inserted with a
                // synchronous transaction. This works because `loadChatNotificationsInfo` is not
                // already inside a transaction.
                if (notificationsInfo == null) {
                    notificationsInfo = new ChatNotificationsInfoRealmObject();
                    notificationsInfo.setIdentifier(ChatNotificationsInfoRealmObject.ChatNotificationsInfoUniqueId);
                    final ChatNotificationsInfoRealmObject finalNotificationsInfo = notificationsInfo;
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(finalNotificationsInfo);
                        }
                    });
                }

                // In the creation case, the wrapper is built from the local unmanaged object,
                // whose only field set is the identifier. Otherwise it wraps the managed row.
                return new ChatNotificationsInfo(notificationsInfo);
            }
        });
    }

    /**
     * Upserts the single notifications row from `info` in a background transaction and returns
     * before it commits.
     */
    public void createOrUpdateChatNotificationsInfo(final ChatNotificationsInfo info) {
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realm) {
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        // As in `loadChatNotificationsInfo`, an existing row is updated in place,
                        // or a new one under the fixed identifier is created.
                        ChatNotificationsInfoRealmObject notificationsInfoRealmObject = bgRealm.where(ChatNotificationsInfoRealmObject.class).equalTo("identifier", ChatNotificationsInfoRealmObject.ChatNotificationsInfoUniqueId).findFirst();
                        if (notificationsInfoRealmObject == null) {
                            notificationsInfoRealmObject = new ChatNotificationsInfoRealmObject();
                            notificationsInfoRealmObject.setIdentifier(ChatNotificationsInfoRealmObject.ChatNotificationsInfoUniqueId);
                        }
                        info.setupRealmObject(notificationsInfoRealmObject, bgRealm);
                        // For a row that is already managed, the values were written by
                        // `setupRealmObject`, and this call makes no further change.
                        bgRealm.copyToRealmOrUpdate(notificationsInfoRealmObject);
                    }
                });

                return null;
            }
        });
    }

    /**
     * Deletes the notifications row in the background. The next `loadChatNotificationsInfo` then
     * recreates an empty one.
     */
    public void clearChatNotificationsInfo() {
        runExecutor(new RealmUtils.RealmExecutor<Void>() {
            @Override
            public Void execute(Realm realm) {
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        bgRealm.clear(ChatNotificationsInfoRealmObject.class);
                    }
                });

                return null;
            }
        });
    }

    /**
     * The Realm module that defines the schema of this database, with 19 model classes. `clear`
     * iterates over exactly these classes through `getRealmObjectClasses`. Adding, removing or
     * changing one of them needs a migration step and a higher schema version in the constructor.
     */
    @RealmModule(classes = {
            ThemeIdRealmObject.class,
            OnlineUserIdRealmObject.class,
            OnlineUserSessionInfoRealmObject.class,
            UserRealmObject.class,
            ChatBotUserRealmObject.class,
            UserSettingsRealmObject.class,
            GroupRealmObject.class,
            SdkGroupRealmObject.class,
            UserPerGroupInfoRealmObject.class,
            GroupSettingRealmObject.class,
            GroupSettingsStringTemplateRealmObject.class,
            GroupSettingsBoolTemplateRealmObject.class,
            GroupSettingsTemplateStringValueRealmObject.class,
            GroupSettingsTemplateBoolValueRealmObject.class,
            SettingsDataRealmObject.class,
            OrganizationRealmObject.class,
            InvitePrizeRealmObject.class,
            ChatNotificationsInfoRealmObject.class,
            MimeTypeFileDescriptionRealmObject.class
    })
    public class MainModule {
    }
}
