/*
 * Holds one group on the client and converts it between four forms: a server response map (from),
 * HTTP request parameters (the to overloads), a Realm record (the GroupRealmObject constructor and
 * setupRealmObject), and an Android Parcel (writeToParcel, fillFieldsFromParcel and CREATOR). The
 * nested enums translate between wire strings and constants through static lookup maps, and their
 * getEnum methods supply the defaults used when a string is null or empty. Group-wide and per-user
 * settings share one map keyed by SettingsType. Typed getters and setters read and write single
 * keys inside its inner maps, and the setters change nothing unless the matching inner map already
 * exists. Equality and hashing depend only on groupId.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.user.ChatBotUser;
import com.belravan.client.sdk.dataobjects.user.PendingUser;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.internal.realm.group.GroupRealmObject;
import com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject;
import com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject;
import com.belravan.client.sdk.internal.realm.user.UserRealmObject;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import info.quavinia.base.net.httpclient.StructContentUtil;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

/**
 * Fields are mutable and are mostly set through setters that return this for chaining; some
 * setters return void, so a chain has to stop at those.
 */
public class Group implements Parcelable {
    public enum ConnectionState {
        DISCONNECTED,
        DELAYED_CONNECTION,
        SERVER_CONNECTING,
        SERVER_CONNECTED,
        MEDIA_CONNECTING,
        CONNECTED,
        DISCONNECTING,
        TEMPORARY_DISCONNECTED,
        TEMPORARY_RECONNECTING
    }

    public enum ConnectionStateTransitionReason {
         UNKNOWN, PHONE_CALL_INTERRUPTION
    }

    /**
     * Maps between wire text and constants; toString returns the wire text, so setupRealmObject,
     * writeToParcel and the to methods store that text rather than the constant name.
     */
    public enum GroupType {
        DEFAULT("default"),
        ONE_ON_ONE("1on1");

        private final String text;
        /**
         * Filled once when the enum class initializes; Java runs enum static field initializers
         * after all constants exist, so values() is complete here, and the double-brace form is an
         * anonymous HashMap subclass whose initializer does the puts.
         */
        private static final Map<String, GroupType> GROUP_TYPES = new HashMap<String, GroupType>() {{
            for (GroupType groupType : GroupType.values()) {
                put(groupType.text, groupType);
            }
        }};

        GroupType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Null or empty text yields DEFAULT, a recognized string yields its constant, and any
         * other string yields null. Example: "default" gives DEFAULT, "" gives DEFAULT, "other"
         * gives null.
         */
        public static GroupType getEnum(String text) {
            return Strings.isNullOrEmpty(text) ? DEFAULT : GROUP_TYPES.get(text);
        }
    }

    /**
     * Same lookup pattern as GroupType for the public_type wire value: null or empty maps to
     * DEFAULT, unknown text to null.
     */
    public enum GroupPublicType {
        DEFAULT("default"),
        ASK_TO_JOIN("ask_to_join");

        private final String text;
        private static final Map<String, GroupPublicType> GROUP_PUBLIC_TYPES = new HashMap<String, GroupPublicType>() {{
            for (GroupPublicType settingsType : GroupPublicType.values()) {
                put(settingsType.text, settingsType);
            }
        }};

        GroupPublicType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        public static GroupPublicType getEnum(String text) {
            return Strings.isNullOrEmpty(text) ? DEFAULT : GROUP_PUBLIC_TYPES.get(text);
        }
    }

    /**
     * The text of GROUP_WIDE_SETTINGS and GROUP_USER_SETTINGS is both the key under which from
     * looks up each settings map in the response and the JSON key that Gson writes to Realm, since
     * Gson turns map keys into strings through toString.
     */
    public enum SettingsType {
        GROUP_SETTINGS_NOT_DEFINED("not_defined"),
        GROUP_WIDE_SETTINGS("group_settings"),
        GROUP_USER_SETTINGS("group_user_settings");

        private final String text;
        private static final Map<String, SettingsType> GROUP_SETTINGS_TYPES = new HashMap<String, SettingsType>() {{
            for (SettingsType settingsType : SettingsType.values()) {
                put(settingsType.text, settingsType);
            }
        }};

        SettingsType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Null or empty gives GROUP_SETTINGS_NOT_DEFINED; unknown text gives null, which then
         * becomes a null key in whatever settings map the caller builds.
         */
        public static SettingsType getEnum(String text) {
            return Strings.isNullOrEmpty(text) ? GROUP_SETTINGS_NOT_DEFINED : GROUP_SETTINGS_TYPES.get(text);
        }
    }

    /**
     * Lookup enum for the users_join_as group-wide setting read by getUserJoinsAsMutedState.
     */
    public enum UserJoinsInMuteState
    {
        UNMUTED_STATE("unmuted"), // ability to mute
        MUTED_STATE("muted"), // ability to unmute
        MUTED_AND_CANT_UNMUTE_STATE("muted_and_cant_unmute"); // muted always

        private final String text;
        private static final Map<String, UserJoinsInMuteState> USER_JOINS_IN_MUTED_STATES =
                new HashMap<String, UserJoinsInMuteState>() {{
                    for (UserJoinsInMuteState mutedState : UserJoinsInMuteState.values()) {
                        put(mutedState.text, mutedState);
                    }
                }};

        UserJoinsInMuteState(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Null or empty text means UNMUTED_STATE; unknown non-empty text yields null.
         */
        public static UserJoinsInMuteState getEnum(String text) {
            return Strings.isNullOrEmpty(text) ? UNMUTED_STATE : USER_JOINS_IN_MUTED_STATES.get(text);
        }
    }

    /**
     * Read from the notifications_when_group_goes_live key, in both the group-wide and the
     * per-user settings maps.
     */
    public enum NotifyUserOnGroupLiveType {
        RING("ring"),
        NOTIFY("notify"),
        DONT_NOTIFY("dont_notify");

        private final String text;
        private static final Map<String, NotifyUserOnGroupLiveType> NOTIFY_USER_ON_GROUP_LIVE_TYPES =
                new HashMap<String, NotifyUserOnGroupLiveType>() {{
                    for (NotifyUserOnGroupLiveType type : NotifyUserOnGroupLiveType.values()) {
                        put(type.text, type);
                    }
                }};

        NotifyUserOnGroupLiveType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Both null or empty text and unrecognized text fall back to RING, so this never returns
         * null. Example: "notify" gives NOTIFY, "bogus" gives RING, null gives RING.
         */
        public static NotifyUserOnGroupLiveType getEnum(String text) {
            NotifyUserOnGroupLiveType type;
            if (Strings.isNullOrEmpty(text)) {
                type = RING;
            } else {
                type = NOTIFY_USER_ON_GROUP_LIVE_TYPES.get(text);
                if (type == null) {
                    type = RING;
                }
            }
            return type;
        }
    }

    /**
     * Shared placeholder instance built on GroupId.SILENCE; isSilenceGroup recognizes it through
     * its id, and the copy constructor refuses to clone it.
     */
    public static final Group SILENCE = new Group(GroupId.SILENCE, "Silence", "Silence Group");
    /**
     * Sole basis of equals and hashCode; setupRealmObject, isSilenceGroup and isEqualById
     * dereference it, so they need it set.
     */
    private GroupId groupId;
    private String name;
    private String groupDescription;
    private Picture picture;
    private GroupType type;
    private UserId creatorId;
    private String organizationId;
    private String jabberRoom;
    private String relatedObjectId;
    private String relatedObjectType;
    private String relatedObjectLink;
    private String relatedObjectAccountName;
    private String relatedObjectAccountLink;
    /**
     * Parsed through ApiConfiguration from server strings; getLastEventDate picks the later of the
     * last two.
     */
    private DateTime createdAt;
    private DateTime lastOnlineAt;
    private DateTime lastMessageAt;
    /**
     * Comes from user_group_sort_order; from stores 0 when the key is absent.
     */
    private long sortOrder;
    /**
     * Filled by from, the copy constructor and parcels only; the Realm record does not hold it.
     */
    private OnlineUserSessionInfo lastInitiatorDetails;
    private boolean isPublic;
    private GroupPublicType publicType;
    private boolean isAnnouncementsOnly;
    /**
     * Nullable; from leaves maxUsers and spotsLeft null when their keys are missing, and
     * setupRealmObject passes them through unchanged.
     */
    private Integer maxUsers;
    private Integer spotsLeft;
    /**
     * isPublicMember, isPending, isRejected and isBanned come from the response, copies and
     * parcels only; the Realm record does not hold them, so a group loaded from Realm has all four
     * false.
     */
    private boolean isPublicMember;
    private boolean isPending;
    private boolean isRejected;
    private boolean isBanned;
    /**
     * Starts as an empty list so userInGroupById can iterate without a null check, though setUsers
     * accepts whatever list it is given.
     */
    private List<User> users = new ArrayList<>();
    /**
     * pendingUsers, chatBots and chatMessageQuestions stay null until data for them arrives; from
     * keeps an absent chatbot key (null) distinct from an empty one (empty list).
     */
    private List<PendingUser> pendingUsers;
    private List<ChatBotUser> chatBots;
    private Map<String, GroupQuestion> chatMessageQuestions;
    /**
     * Plain identifier strings; every constructor and from leave it non-null, and from limits it
     * to ids that match a member.
     */
    private List<String> userIdsToCall = new ArrayList<>();
    /**
     * Outer key picks group-wide or per-user settings; inner values are raw objects, which the
     * getters below accept either as Boolean or as String.
     */
    private Map<SettingsType, Map<String, Object>> settings;
    private boolean currentUserMissedCall;

    /**
     * One shared Gson instance for reading and writing the settings JSON kept in Realm.
     */
    private static Gson sGson = new Gson();

    /**
     * Makes an independent copy: ids, picture and lastInitiatorDetails are rebuilt, lists are
     * copied into new ArrayLists whose elements are shared, each question is copied through
     * GroupQuestion's copy constructor, and each settings inner map is copied one level deep. Null
     * sources stay null, except userIdsToCall, which becomes an empty list.
     */
    public Group(Group group) {
        // The null check must come first because isSilenceGroup dereferences the group; both cases
        // throw a RuntimeException.
        if (group == null || group.isSilenceGroup()) {
            throw new RuntimeException("Cloning Silence or null group object is forbidden... group=" + group);
        }

        if (group.getGroupId() != null) {
            groupId = new GroupId(group.getGroupId().getIdentifier());
        }
        name = group.getName();
        groupDescription = group.getGroupDescription();
        // Only the URL is carried over; a picture with a null or empty URL is dropped and picture
        // stays null.
        if (group.getPicture() != null && !Strings.isNullOrEmpty(group.getPicture().getUrlString())) {
            picture = new Picture(group.getPicture().getUrlString());
        }
        type = group.getType();
        if (group.getCreatorId() != null) {
            creatorId = new UserId(group.getCreatorId().getIdentifier());
        }
        organizationId = group.getOrganizationId();
        relatedObjectId = group.getRelatedObjectId();
        relatedObjectType = group.getRelatedObjectType();
        relatedObjectLink = group.getRelatedObjectLink();
        relatedObjectAccountName = group.getRelatedObjectAccountName();
        relatedObjectAccountLink = group.getRelatedObjectAccountLink();
        jabberRoom = group.getJabberRoom();
        createdAt = group.getCreatedAt();
        lastOnlineAt = group.getLastOnlineAt();
        lastMessageAt = group.getLastMessageAt();
        sortOrder = group.getSortOrder();
        if (group.getLastInitiatorDetails() != null) {
            lastInitiatorDetails = new OnlineUserSessionInfo(group.getLastInitiatorDetails());
        }
        isPublic = group.isPublic();
        publicType = group.getPublicType();
        isAnnouncementsOnly = group.isAnnouncementsOnly();
        maxUsers = group.getMaxUsers();
        spotsLeft = group.getSpotsLeft();
        isPublicMember = group.isPublicMember();
        isPending = group.isPending();
        isRejected = group.isRejected();
        isBanned = group.isBanned();
        if (group.getUsers() != null) {
            users = new ArrayList<User>(group.getUsers());
        }
        if (group.getPendingUsers() != null) {
            pendingUsers = new ArrayList<PendingUser>(group.getPendingUsers());
        }
        if (group.getChatBots() != null) {
            chatBots = new ArrayList<ChatBotUser>(group.getChatBots());
        }
        if (group.getChatMessageQuestions() != null) {
            chatMessageQuestions = new HashMap<>();
            for (Map.Entry<String, GroupQuestion> entry : group.getChatMessageQuestions().entrySet()) {
                chatMessageQuestions.put(entry.getKey(), new GroupQuestion(entry.getValue()));
            }
        }
        if (group.getUserIdsToCall() != null) {
            userIdsToCall = new ArrayList<String>(group.getUserIdsToCall());
        } else {
            userIdsToCall = new ArrayList<String>();;
        }
        if (group.getSettings() != null) {
            Map<SettingsType, Map<String, Object>> tempSettings = group.getSettings();
            // Inner maps are copied so that changing a setting on the copy, for example through
            // setNotifyUserOnNewMessages, leaves the source group's map unchanged.
            settings = new HashMap<>(tempSettings.size());
            for (Map.Entry<Group.SettingsType, Map<String, Object>> settingsTypeMapEntry : tempSettings.entrySet()) {
                settings.put(settingsTypeMapEntry.getKey(),
                        new HashMap<String, Object>(settingsTypeMapEntry.getValue()));
            }
        }
        currentUserMissedCall = group.isCurrentUserMissedCall();
    }

    /**
     * Sets type and publicType to DEFAULT so the to methods, which call publicType.toString, have
     * a value; CREATOR starts from this constructor before reading the parcel.
     */
    public Group()
    {
        type = GroupType.DEFAULT;
        publicType = GroupPublicType.DEFAULT;
    }

    /**
     * Used for SILENCE; same type defaults as the no-arg constructor.
     */
    public Group(GroupId groupId, String name, String groupDescription)
    {
        this.groupId = groupId;
        this.name = name;
        this.groupDescription = groupDescription;
        type = GroupType.DEFAULT;
        publicType = GroupPublicType.DEFAULT;
    }

    /**
     * Rebuilds a Group from its stored record, reversing setupRealmObject: dates come back from
     * stored strings, per-group user details are merged onto the matching User objects, the call
     * list is split from a delimited string and settings are parsed from JSON. Fields that
     * setupRealmObject does not store, such as isPending, pendingUsers, chatMessageQuestions and
     * lastInitiatorDetails, keep their defaults.
     */
    public Group(GroupRealmObject realmObject) {
        groupId = new GroupId(realmObject.getIdentifier());
        name = realmObject.getName();
        groupDescription = realmObject.getGroupDescription();
        if (!Strings.isNullOrEmpty(realmObject.getPictureUrlString())) {
            picture = new Picture(realmObject.getPictureUrlString());
        }
        final String typeRaw = realmObject.getTypeRaw();
        setType(GroupType.getEnum(typeRaw));
        if (realmObject.getCreatorId() != null) {
            creatorId = new UserId(realmObject.getCreatorId());
        }
        jabberRoom = realmObject.getJabberRoom();
        organizationId = realmObject.getOrganizationId();
        relatedObjectId = realmObject.getRelatedObjectId();
        relatedObjectType = realmObject.getRelatedObjectType();
        relatedObjectLink = realmObject.getRelatedObjectLink();
        relatedObjectAccountName = realmObject.getRelatedObjectAccountName();
        relatedObjectAccountLink = realmObject.getRelatedObjectAccountLink();
        createdAt = ApiConfiguration.parseServerSpecifiedDateTimeIso(realmObject.getCreatedAt());
        lastOnlineAt = ApiConfiguration.parseServerSpecifiedDateTimeIso(realmObject.getLastOnlineAt());
        lastMessageAt = ApiConfiguration.parseServerSpecifiedDateTimeIso(realmObject.getLastMessageAt());
        sortOrder = realmObject.getSortOrder();
        isPublic = realmObject.isPublic();
        setPublicType(GroupPublicType.getEnum(realmObject.getPublicTypeRaw()));
        isAnnouncementsOnly = realmObject.isAnnouncementsOnly();
        maxUsers = realmObject.getMaxUsers();
        spotsLeft = realmObject.getSpotsLeft();
        users = new ArrayList<>();
        // Indexes users by id so the pass below finds each one without a nested search; a
        // duplicate id keeps the later User in the map while both stay in the list.
        Map<UserId, User> usersMap = new HashMap<>();
        for (UserRealmObject userRealmObject : realmObject.getUsers()) {
            User user = new User(userRealmObject);
            users.add(user);
            usersMap.put(user.getUserId(), user);
        }
        // Per-group details live in separate records keyed by user id because setupRealmObject
        // reuses one user record per identifier across all groups; each is applied to the User
        // built above with the same id.
        for (UserPerGroupInfoRealmObject userRealmObject : realmObject.getUsersSpecialInfos()) {
            User user = usersMap.get(new UserId(userRealmObject.getIdentifier()));
            user.setLastConnectedAt(ApiConfiguration.parseServerSpecifiedDateTimeIso(userRealmObject.getLastConnectedAt()));
            user.setIsTransient(userRealmObject.isTransient());
            user.setIsSFConnector(userRealmObject.isSFConnector());
            user.setJoinedToGroupAt(ApiConfiguration.parseServerSpecifiedDateTimeIso(userRealmObject.getJoinedToGroupAt()));
        }
        if (realmObject.getChatBots() != null) {
            chatBots = new ArrayList<>();
            for (ChatBotUserRealmObject userRealmObject : realmObject.getChatBots()) {
                ChatBotUser user = new ChatBotUser(userRealmObject);
                chatBots.add(user);
            }
        }
        if (!Strings.isNullOrEmpty(realmObject.getUserIdsToCall())) {
            // Splits on semicolons and trims whitespace around them. Example: "u1 ; u2;u3" gives
            // [u1, u2, u3].
            userIdsToCall = new ArrayList<String>(Arrays.asList(realmObject.getUserIdsToCall().split("\\s*;\\s*")));
        } else {
            userIdsToCall = new ArrayList<String>();;
        }

        // Settings is always non-null after this constructor, and empty when nothing was stored.
        if (Strings.isNullOrEmpty(realmObject.getSettingsRaw())) {
            settings = new HashMap<>();
        } else {
            // Gson parses into a generic map, so nested numbers arrive as Double and booleans as
            // Boolean; each top-level key is the SettingsType text written by setupRealmObject.
            Map<String, Object> temp = sGson.fromJson(realmObject.getSettingsRaw(), Map.class);
            settings = new HashMap<>();
            for (Map.Entry<String, Object> entry : temp.entrySet()) {
                // Top-level entries whose value is not an object are skipped; each kept inner map
                // is copied into a HashMap so the setters below can modify it.
                if (entry.getValue() instanceof Map) {
                    settings.put(SettingsType.getEnum(entry.getKey()),
                            new HashMap<String, Object>((Map<String, Object>) entry.getValue()));
                }
            }
        }
    }

    /**
     * Copies this group onto a Realm record; groupId and creatorId must be non-null because their
     * identifiers are read without a check. Nullable fields guarded below are written only when
     * set, so a reused record keeps its earlier value for any of them that is null here.
     */
    public void setupRealmObject(GroupRealmObject realmObject, Realm realm) {
        realmObject.setIdentifier(groupId.getIdentifier());
        realmObject.setName(name);
        realmObject.setGroupDescription(groupDescription);
        if (picture != null) {
            realmObject.setPictureUrlString(picture.getUrlString());
        }
        if (type != null) {
            realmObject.setTypeRaw(type.toString());
        }
        realmObject.setCreatorId(creatorId.getIdentifier());
        if (organizationId != null) {
            realmObject.setOrganizationId(organizationId);
        }
        if (jabberRoom != null) {
            realmObject.setJabberRoom(jabberRoom);
        }
        if (relatedObjectId != null) {
            realmObject.setRelatedObjectId(relatedObjectId);
        }
        if (relatedObjectType != null) {
            realmObject.setRelatedObjectType(relatedObjectType);
        }
        if (relatedObjectLink != null) {
            realmObject.setRelatedObjectLink(relatedObjectLink);
        }
        if (relatedObjectAccountName != null) {
            realmObject.setRelatedObjectAccountName(relatedObjectAccountName);
        }
        if (relatedObjectAccountLink != null) {
            realmObject.setRelatedObjectAccountLink(relatedObjectAccountLink);
        }
        realmObject.setCreatedAt(ApiConfiguration.stringFromServerSpecifiedDateTime(createdAt));
        if (lastOnlineAt != null) {
            realmObject.setLastOnlineAt(ApiConfiguration.stringFromServerSpecifiedDateTime(lastOnlineAt));
        }
        if (lastMessageAt != null) {
            realmObject.setLastMessageAt(ApiConfiguration.stringFromServerSpecifiedDateTime(lastMessageAt));
        }
        realmObject.setSortOrder(sortOrder);
        realmObject.setIsPublic(isPublic);
        if (publicType != null) {
            realmObject.setPublicTypeRaw(publicType.toString());
        }
        realmObject.setAnnouncementsOnly(isAnnouncementsOnly);
        realmObject.setMaxUsers(maxUsers);
        realmObject.setSpotsLeft(spotsLeft);
        // Both member lists are replaced with fresh lists, so users no longer in users drop out of
        // this group's record on each save.
        realmObject.setUsers(new RealmList<UserRealmObject>());
        realmObject.setUsersSpecialInfos(new RealmList<UserPerGroupInfoRealmObject>());
        for (User user : users) {
            // Reuses the stored record for a user with the same identifier, so one user record is
            // shared by every group holding that user and is refreshed from this group's copy.
            UserRealmObject userRealmObject = realm.where(UserRealmObject.class).equalTo("identifier", user.getUserId().getIdentifier()).findFirst();
            if (userRealmObject == null) {
                userRealmObject = new UserRealmObject();
            }
            user.setupRealmObject(userRealmObject, realm);
            realmObject.getUsers().add(userRealmObject);
            // A new per-group info record is made on every save, holding what varies per group:
            // last connection time, the isTransient and isSFConnector flags, and join time.
            UserPerGroupInfoRealmObject userSpecialInfo = new UserPerGroupInfoRealmObject();
            userSpecialInfo.setIdentifier(user.getUserId().getIdentifier());
            userSpecialInfo.setLastConnectedAt(ApiConfiguration.stringFromServerSpecifiedDateTime(user.getLastConnectedAt()));
            userSpecialInfo.setTransient(user.isTransient());
            userSpecialInfo.setSFConnector(user.isSFConnector());
            userSpecialInfo.setJoinedToGroupAt(ApiConfiguration.stringFromServerSpecifiedDateTime(user.getJoinedToGroupAt()));
            realmObject.getUsersSpecialInfos().add(userSpecialInfo);
        }
        // Null and empty chatbot lists stay distinct in storage: null stores no list, an empty
        // list stores an empty one.
        if (chatBots == null) {
            realmObject.setChatBots(null);
        } else {
            realmObject.setChatBots(new RealmList<ChatBotUserRealmObject>());
            for (ChatBotUser user : chatBots) {
                ChatBotUserRealmObject userRealmObject = realm.where(ChatBotUserRealmObject.class).equalTo("identifier", user.getUserId().getIdentifier()).findFirst();
                if (userRealmObject == null) {
                    userRealmObject = new ChatBotUserRealmObject();
                }
                user.setupRealmObject(userRealmObject, realm);
                realmObject.getChatBots().add(userRealmObject);
            }
        }
        if (userIdsToCall != null) {
            // Joined with ";" so the Realm constructor can split it back; an id that itself
            // contains ";" would come back as two ids.
            realmObject.setUserIdsToCall(TextUtils.join(";", userIdsToCall));
        } else {
            realmObject.setUserIdsToCall(null);
        }
        // Gson writes each SettingsType key as its toString text, such as group_settings; when
        // settings is null or empty nothing is written and any JSON already on the record is kept.
        if (settings != null && !settings.isEmpty()) {
            realmObject.setSettingsRaw(sGson.toJson(settings, Map.class));
        }
    }

    public GroupId getGroupId() {
        return groupId;
    }

    public Group setGroupId(GroupId groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getName() {
        return name;
    }

    public Group setName(String name) {
        this.name = name;
        return this;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public Group setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
        return this;
    }

    public String getRelatedObjectId() {
        return relatedObjectId;
    }

    public void setRelatedObjectId(String relatedObjectId) {
        this.relatedObjectId = relatedObjectId;
    }

    public String getRelatedObjectType() {
        return relatedObjectType;
    }

    public void setRelatedObjectType(String relatedObjectType) {
        this.relatedObjectType = relatedObjectType;
    }

    public String getRelatedObjectLink() {
        return relatedObjectLink;
    }

    public void setRelatedObjectLink(String relatedObjectLink) {
        this.relatedObjectLink = relatedObjectLink;
    }

    public String getRelatedObjectAccountName() {
        return relatedObjectAccountName;
    }

    public void setRelatedObjectAccountName(String relatedObjectAccountName) {
        this.relatedObjectAccountName = relatedObjectAccountName;
    }

    public String getRelatedObjectAccountLink() {
        return relatedObjectAccountLink;
    }

    public void setRelatedObjectAccountLink(String relatedObjectAccountLink) {
        this.relatedObjectAccountLink = relatedObjectAccountLink;
    }

    public Picture getPicture() {
        return picture;
    }

    public Group setPicture(Picture picture) {
        this.picture = picture;
        return this;
    }

    public Group.GroupType getType() {
        return type;
    }

    public void setType(Group.GroupType type) {
        this.type = type;
    }

    public UserId getCreatorId() {
        return creatorId;
    }

    public Group setCreatorId(UserId creatorId) {
        this.creatorId = creatorId;
        return this;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public Group setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
        return this;
    }

    public String getJabberRoom() {
        return jabberRoom;
    }

    public Group setJabberRoom(String jabberRoom) {
        this.jabberRoom = jabberRoom;
        return this;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public Group setCreatedAt(DateTime createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public DateTime getLastOnlineAt() {
        return lastOnlineAt;
    }

    public Group setLastOnlineAt(DateTime lastOnlineAt) {
        this.lastOnlineAt = lastOnlineAt;
        return this;
    }

    public DateTime getLastMessageAt() {
        return lastMessageAt;
    }

    public Group setLastMessageAt(DateTime lastMessageAt) {
        this.lastMessageAt = lastMessageAt;
        return this;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public Group setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    public OnlineUserSessionInfo getLastInitiatorDetails() {
        return lastInitiatorDetails;
    }

    public Group setLastInitiatorDetails(OnlineUserSessionInfo lastInitiatorDetails) {
        this.lastInitiatorDetails = lastInitiatorDetails;
        return this;
    }

    /**
     * Returns the later of lastOnlineAt and lastMessageAt, whichever one is non-null when only one
     * is set, or null when neither is set.
     */
    public DateTime getLastEventDate()
    {
        DateTime lastOnlineAt = getLastOnlineAt();
        DateTime lastMessageAt = getLastMessageAt();
        if (lastOnlineAt == null) {
            if (lastMessageAt == null) {
                lastMessageAt = null;
            }
        } else {
            if (lastMessageAt == null) {
                lastMessageAt = lastOnlineAt;
            } else {
                // DateTimeComparator returns -1 only when lastOnlineAt is earlier, so ties go to
                // lastOnlineAt. Example: online 10:00 and message 09:30 gives 10:00; online 09:00
                // and message 09:30 gives 09:30.
                if (DateTimeComparator.getInstance().compare(lastOnlineAt, lastMessageAt) != -1) {
                    lastMessageAt = lastOnlineAt;
                }
            }
        }
        return lastMessageAt;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public Group setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
        return this;
    }
    
    public Group.GroupPublicType getPublicType() {
        return publicType;
    }

    public void setPublicType(Group.GroupPublicType publicType) {
        this.publicType = publicType;
    }

    public boolean isAnnouncementsOnly() {
        return isAnnouncementsOnly;
    }

    public void setAnnouncementsOnly(boolean isAnnouncementsOnly) {
        this.isAnnouncementsOnly = isAnnouncementsOnly;
    }

    public Integer getMaxUsers() {
        return maxUsers;
    }

    public Group setMaxUsers(Integer maxUsers) {
        this.maxUsers = maxUsers;
        return this;
    }

    public Integer getSpotsLeft() {
        return spotsLeft;
    }

    public Group setSpotsLeft(Integer spotsLeft) {
        this.spotsLeft = spotsLeft;
        return this;
    }

    public boolean isPublicMember() {
        return isPublicMember;
    }

    public Group setPublicMember(boolean isPublicMember) {
        this.isPublicMember = isPublicMember;
        return this;
    }

    public boolean isPending() {
        return isPending;
    }

    public void setPending(boolean isPending) {
        this.isPending = isPending;
    }
    
    public boolean isRejected() {
        return isRejected;
    }

    public void setRejected(boolean isRejected) {
        this.isRejected = isRejected;
    }

    public boolean isBanned() {
        return isBanned;
    }

    public void setBanned(boolean isBanned) {
        this.isBanned = isBanned;
    }

    public List<User> getUsers() {
        return users;
    }

    public Group setUsers(List<User> users) {
        this.users = users;
        return this;
    }

    public List<PendingUser> getPendingUsers() {
        return pendingUsers;
    }

    public void setPendingUsers(List<PendingUser> pendingUsers) {
        this.pendingUsers = pendingUsers;
    }

    public List<ChatBotUser> getChatBots() {
        return chatBots;
    }

    public Group setChatBots(List<ChatBotUser> chatBots) {
        this.chatBots = chatBots;
        return this;
    }

    public Map<String, GroupQuestion> getChatMessageQuestions() { return chatMessageQuestions; }

    public void setChatMessageQuestions(Map<String, GroupQuestion> chatMessageQuestions) { this.chatMessageQuestions = chatMessageQuestions; }

    public List<String> getUserIdsToCall() {
        return userIdsToCall;
    }

    public void setUserIdsToCall(List<String> userIdsToCall) {
        this.userIdsToCall = userIdsToCall;
    }

    public Map<SettingsType, Map<String, Object>> getSettings() {
        return settings;
    }

    public Group setSettings(Map<SettingsType, Map<String, Object>> settings) {
        this.settings = settings;
        return this;
    }

    public boolean isCurrentUserMissedCall() {
        return currentUserMissedCall;
    }

    public void setCurrentUserMissedCall(boolean currentUserMissedCall) {
        this.currentUserMissedCall = currentUserMissedCall;
    }

    /**
     * True whenever relatedObjectId is non-empty; the other related-object fields are not checked.
     */
    public boolean isSFGroup()
    {
        return !Strings.isNullOrEmpty(relatedObjectId);
    }

    /**
     * Builds a label from relatedObjectType, lowercased and passed through
     * SdkUtils.capitalizeFirstLetter, with relatedObjectAccountName appended in parentheses when
     * non-empty. Returns an empty string when the type is null or empty, even if an account name
     * is set.
     */
    public String SFRelatedGroupTitle() {
        String title = "";
        if (relatedObjectType != null && !relatedObjectType.isEmpty( )) {
            title = SdkUtils.capitalizeFirstLetter(relatedObjectType.toLowerCase());
            if (relatedObjectAccountName != null && !relatedObjectAccountName.isEmpty()) {
                title = title + " (" + relatedObjectAccountName + ")";
            }
        }
        return title;
    }

    /**
     * Lists a subset of fields for logging; settings, membership flags and related-object details
     * other than the id are left out.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("groupId", groupId)
                .add("name", name)
                .add("groupDescription", groupDescription)
                .add("picture", picture)
                .add("type", type)
                .add("organizationId", organizationId)
                .add("relatedObjectId", relatedObjectId)
                .add("jabberRoom", jabberRoom)
                .add("createdAt", createdAt)
                .add("lastOnlineAt", lastOnlineAt)
                .add("lastMessageAt", lastMessageAt)
                .add("users", users)
                .add("userIdsToCall", userIdsToCall)
                .toString();
    }

    /**
     * Guava Function for mapping collections of groups to their ids, for example with
     * Lists.transform.
     */
    public static final Function<Group, GroupId> GET_GROUP_ID = new Function<Group, GroupId>() {
        @Override
        public GroupId apply(Group group) {
            return group.getGroupId();
        }
    };

    /**
     * Adapter so response lists can be turned into groups with Lists.transform; it delegates to
     * from.
     */
    public static final Function<Map<String, Object>, Group> FROM = new Function<Map<String, Object>, Group>() {
        @Override
        public Group apply(Map<String, Object> groupDetails) {
            return from(groupDetails);
        }
    };

    /**
     * Builds a Group from a server response map, reading each field by its wire key through
     * StructContentUtil. Missing booleans become false, a missing sort order becomes 0, and
     * missing strings stay null; type and publicType go through getEnum, so absent values become
     * DEFAULT. The result always has a non-null settings map and a non-null userIdsToCall list.
     */
    public static Group from(Map<String, Object> groupDetails) {
        GroupId groupId = null;

        String groupIdentifier = StructContentUtil.getString(groupDetails, "_id");
        // An absent or empty _id leaves groupId null, and equals then treats the group as equal to
        // any other group without an id.
        if (!Strings.isNullOrEmpty(groupIdentifier)) {
            groupId = new GroupId();
            groupId.setIdentifier(groupIdentifier);
        }

        final Group result = new Group();
        result.setGroupId(groupId);
        result.setName(StructContentUtil.getString(groupDetails, "name"));
        result.setGroupDescription(StructContentUtil.getString(groupDetails, "description"));
        result.setPicture(Picture.from(StructContentUtil.getMap(groupDetails, "picture")));
        final String typeAsString = StructContentUtil.getString(groupDetails, "type");
        result.setType(GroupType.getEnum(typeAsString));
        final String creatorId = StructContentUtil.getString(groupDetails, "creator");
        if (!Strings.isNullOrEmpty(creatorId)) {
            result.setCreatorId(new UserId(creatorId));
        }
        result.setOrganizationId(StructContentUtil.getString(groupDetails, "organization_id"));
        result.setJabberRoom(StructContentUtil.getString(groupDetails, "ejabberd_room_jid"));
        result.setRelatedObjectId(StructContentUtil.getString(groupDetails, "related_object_id"));
        result.setRelatedObjectType(StructContentUtil.getString(groupDetails, "related_object_type"));
        result.setRelatedObjectLink(StructContentUtil.getString(groupDetails, "related_object_link"));
        result.setRelatedObjectAccountName(StructContentUtil.getString(groupDetails, "related_object_account_name"));
        result.setRelatedObjectAccountLink(StructContentUtil.getString(groupDetails, "related_object_account_link"));
        result.setCreatedAt(ApiConfiguration.parseServerSpecifiedDateTimeIso(
                StructContentUtil.getString(groupDetails, "created_at")));
        result.setLastOnlineAt(ApiConfiguration.parseServerSpecifiedDateTimeIso(
                StructContentUtil.getString(groupDetails, "last_online_at")));
        result.setLastMessageAt(ApiConfiguration.parseServerSpecifiedDateTimeIso(
                StructContentUtil.getString(groupDetails, "last_message_at")));
        Long sortOrder = StructContentUtil.getLong(groupDetails, "user_group_sort_order");
        result.setSortOrder(sortOrder != null ? sortOrder.longValue() : 0);
        Map<String, Object> map = StructContentUtil.getMap(groupDetails, "last_initiator_details");
        // OnlineUserSessionInfo.from builds the initiator from the nested map; the initiation time
        // is read separately from that same map and set afterwards, only when an initiator was
        // built.
        result.setLastInitiatorDetails(OnlineUserSessionInfo.from(map));
        if (result.getLastInitiatorDetails() != null) {
            result.getLastInitiatorDetails().setConnectOnlineDate(ApiConfiguration.parseServerSpecifiedDateTimeIso(
                    StructContentUtil.getString(map, "initiated_at")));
        }
        Boolean isPublic = StructContentUtil.getBoolean(groupDetails, "is_public");
        result.setIsPublic(isPublic != null ? isPublic : false);
        result.setPublicType(GroupPublicType.getEnum(StructContentUtil.getString(groupDetails, "public_type")));
        Boolean isAnnouncementsOnly = StructContentUtil.getBoolean(groupDetails, "announcements_only");
        result.setAnnouncementsOnly(isAnnouncementsOnly != null ? isAnnouncementsOnly : false);
        result.setMaxUsers(StructContentUtil.getInteger(groupDetails, "max_users"));
        // When max_users is exactly 190 or 191, the picture parsed above is replaced with one of
        // two fixed static images; any other value, or a missing one, keeps the picture from the
        // response.
        if (result.maxUsers != null) {
            if (result.maxUsers == 190) {
                result.setPicture(new Picture("https://static.example/static/task_notdone.png"));
            } else if (result.maxUsers == 191) {
                result.setPicture(new Picture("https://static.example/static/task_done.png"));
            }
        }
        result.setSpotsLeft(StructContentUtil.getInteger(groupDetails, "spots_left"));
        // One local is reused for the four membership flags; each missing flag defaults to false.
        Boolean isMember = StructContentUtil.getBoolean(groupDetails, "is_member");
        result.setPublicMember(isMember != null ? isMember : false);
        isMember = StructContentUtil.getBoolean(groupDetails, "is_pending");
        result.setPending(isMember != null ? isMember : false);
        isMember = StructContentUtil.getBoolean(groupDetails, "is_rejected");
        result.setRejected(isMember != null ? isMember : false);
        isMember = StructContentUtil.getBoolean(groupDetails, "is_banned");
        result.setBanned(isMember != null ? isMember : false);

        // Only non-empty settings maps are kept, so a response without group-wide settings gives
        // no GROUP_WIDE_SETTINGS entry, and the group-wide setters then change nothing.
        Map<SettingsType, Map<String, Object>> groupSettings = new HashMap<>();
        String groupWideSettingsString = SettingsType.GROUP_WIDE_SETTINGS.toString();
        Map<String, Object> groupWideSettings = StructContentUtil.getMap(groupDetails, groupWideSettingsString);
        if (groupWideSettings != null && groupWideSettings.size() > 0) {
            groupSettings.put(SettingsType.GROUP_WIDE_SETTINGS, groupWideSettings);
        }
        String groupUserSettingsString = SettingsType.GROUP_USER_SETTINGS.toString();
        Map<String, Object> groupUserSettings = StructContentUtil.getMap(groupDetails, groupUserSettingsString);
        if (groupUserSettings != null && groupUserSettings.size() > 0) {
            groupSettings.put(SettingsType.GROUP_USER_SETTINGS, groupUserSettings);
        }
        result.setSettings(groupSettings);


        List<UserId> userIds;
        List<Map<String, Object>> users = StructContentUtil.getListOfMaps(groupDetails, "users");
        if (users != null && !users.isEmpty()) {
            // Lists.transform returns a lazy view; copying it into an ArrayList parses each user
            // map once and detaches the result from the response list.
            result.setUsers(new ArrayList<>(Lists.transform(users, User.FROM)));
            // all group's members ids (is needed only to check for users in user_ids_to_call)
            userIds =  new ArrayList<UserId>(Lists.transform(result.getUsers(), User.GET_USER_ID));
        } else {
            userIds = new ArrayList<UserId>();
        }

        // Pending users are set only for a non-empty list; otherwise pendingUsers stays null.
        users = StructContentUtil.getListOfMaps(groupDetails, "pending");
        if (users != null && users.size() > 0) {
            result.setPendingUsers(new ArrayList<>(Lists.transform(users, PendingUser.FROM)));
        }

        // An absent key leaves chatBots null, while a present but empty list gives an empty list,
        // so callers can tell "not sent" from "no chatbots".
        users = StructContentUtil.getListOfMaps(groupDetails, "bud_chatbots");
        if (users != null) {
            if (users.isEmpty()) {
                result.setChatBots(new ArrayList<ChatBotUser>());
            } else {
                result.setChatBots(new ArrayList<>(Lists.transform(users, ChatBotUser.FROM)));
            }
        }

        // Questions are keyed by their identifier, and a later question with the same id replaces
        // an earlier one. A present but empty list gives an empty map; an absent key leaves the
        // map null.
        users = StructContentUtil.getListOfMaps(groupDetails, "questions");
        if (users != null) {
            HashMap<String, GroupQuestion> hashMap = new HashMap<>();
            if (!users.isEmpty()) {
                 for (GroupQuestion question : Lists.transform(users, GroupQuestion.FROM)) {
                     hashMap.put(question.getIdentifier(), question);
                 }
            }
            result.setChatMessageQuestions(hashMap);
        }
        
        List<String> userStringIds = StructContentUtil.getListOfStrings(groupDetails, "user_ids_to_call");
        // Keeps only ids for which a member with an equal UserId exists, matched through
        // UserId.equals; when the response has no users the filter is skipped and the field stays
        // the initial empty list.
        if (userStringIds != null && !userStringIds.isEmpty() && !userIds.isEmpty()) {
            final List<UserId> list = userIds;
            // Collections2.filter is also a lazy view, so it is copied into an ArrayList at once
            // and the predicate runs once per id.
            result.setUserIdsToCall(new ArrayList<String>(Collections2.filter(userStringIds, new Predicate<String>() {
                @Override
                public boolean apply(@Nullable String s) {
                    return s != null && list.contains(new UserId(s));
                }
            })));
        }
        return result;
    }

    /**
     * Adds the editable fields to a request map and returns the same builder for chaining.
     * group_id and name are added only when non-empty, description and organization_id whenever
     * non-null, and the three flags always, with booleans encoded as "1" or "0". publicType must
     * be non-null, and a key already in the builder makes its build() throw.
     */
    public ImmutableMap.Builder<String, Object> to(ImmutableMap.Builder<String, Object> requestParameters) {
        if (groupId != null && !Strings.isNullOrEmpty(groupId.getIdentifier())) {
            requestParameters.put("group_id", groupId.getIdentifier());
        }
        if (!Strings.isNullOrEmpty(name)) {
            requestParameters.put("name", name);
        }
        if (groupDescription != null) {
            requestParameters.put("description", groupDescription);
        }
        if (organizationId != null) {
            requestParameters.put("organization_id", organizationId);
        }
        requestParameters.put("is_public", isPublic ? "1" : "0");
        requestParameters.put("public_type", publicType.toString());
        requestParameters.put("announcements_only", isAnnouncementsOnly ? "1" : "0");

        return requestParameters;
    }

    /**
     * Same fields and rules as the map version, written as multipart form parts; the three to
     * overloads have to be changed together when a field is added.
     */
    public void to(MultipartBody.Builder builder) {
        if (groupId != null && !Strings.isNullOrEmpty(groupId.getIdentifier())) {
            builder.addFormDataPart("group_id", groupId.getIdentifier());
        }
        if (!Strings.isNullOrEmpty(name)) {
            builder.addFormDataPart("name", name);
        }
        if (groupDescription != null) {
            builder.addFormDataPart("description", groupDescription);
        }
        if (organizationId != null) {
            builder.addFormDataPart("organization_id", organizationId);
        }
        builder.addFormDataPart("is_public", isPublic ? "1" : "0");
        builder.addFormDataPart("public_type", publicType.toString());
        builder.addFormDataPart("announcements_only", isAnnouncementsOnly ? "1" : "0");
    }

    /**
     * Same fields and rules again, written as URL-encoded form fields.
     */
    public void to(FormBody.Builder builder) {
        if (groupId != null && !Strings.isNullOrEmpty(groupId.getIdentifier())) {
            builder.add("group_id", groupId.getIdentifier());
        }
        if (!Strings.isNullOrEmpty(name)) {
            builder.add("name", name);
        }
        if (groupDescription != null) {
            builder.add("description", groupDescription);
        }
        if (organizationId != null) {
            builder.add("organization_id", organizationId);
        }
        builder.add("is_public", isPublic ? "1" : "0");
        builder.add("public_type", publicType.toString());
        builder.add("announcements_only", isAnnouncementsOnly ? "1" : "0");
    }

    /**
     * An owner sends the full editable field set through to; anyone else sends only group_id, and
     * nothing when the id is missing or empty.
     */
    public void toParametersWithUsers(boolean isOwner, MultipartBody.Builder builder, Gson gson) {
        if (isOwner) {
            to(builder);
        }
        else if (groupId != null && !Strings.isNullOrEmpty(groupId.getIdentifier())) {
            builder.addFormDataPart("group_id", groupId.getIdentifier());
        }
    }

    /**
     * Form-encoded counterpart of the multipart version, with the same owner rule.
     */
    public void toParametersWithUsers(boolean isOwner, FormBody.Builder builder, Gson gson) {
        if (isOwner) {
            to(builder);
        }
        else if (groupId != null && !Strings.isNullOrEmpty(groupId.getIdentifier())) {
            builder.add("group_id", groupId.getIdentifier());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that fillFieldsFromParcel reads back one for one; adding,
     * removing or reordering a write here without the matching read shifts every later field.
     * Enums are written as their wire text and booleans as boxed values through writeValue.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(groupId, flags);
        dest.writeString(name);
        dest.writeString(groupDescription);
        dest.writeParcelable(picture, flags);
        dest.writeString(type == null ? null : type.toString());
        dest.writeParcelable(creatorId, flags);
        dest.writeString(organizationId);
        dest.writeString(jabberRoom);
        dest.writeString(relatedObjectId);
        dest.writeString(relatedObjectType);
        dest.writeString(relatedObjectLink);
        dest.writeString(relatedObjectAccountName);
        dest.writeString(relatedObjectAccountLink);
        // DateTime values go through Java serialization, so a null date is written and read back
        // as null.
        dest.writeSerializable(createdAt);
        dest.writeSerializable(lastOnlineAt);
        dest.writeSerializable(lastMessageAt);
        dest.writeLong(sortOrder);
        dest.writeParcelable(lastInitiatorDetails, flags);
        dest.writeValue(isPublic);
        dest.writeString(publicType == null ? null : publicType.toString());
        dest.writeValue(isAnnouncementsOnly);
        dest.writeValue(maxUsers);
        dest.writeValue(spotsLeft);
        dest.writeValue(isPublicMember);
        dest.writeValue(isPending);
        dest.writeValue(isRejected);
        dest.writeValue(isBanned);
        dest.writeTypedList(users);
        dest.writeTypedList(pendingUsers);
        dest.writeTypedList(chatBots);
        // A count of -1 marks a null map so the reader can restore null rather than an empty map;
        // otherwise the count is followed by that many key and value pairs.
        if (chatMessageQuestions == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(chatMessageQuestions.size());
            for (Map.Entry<String, GroupQuestion> entry : chatMessageQuestions.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
        // A null list here comes back as an empty list, because the reader always fills a fresh
        // list.
        dest.writeStringList(userIdsToCall);
        if (settings == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(settings.size());
            for (Map.Entry<Group.SettingsType, Map<String, Object>> entry : settings.entrySet()) {
                // A null SettingsType key is written as an empty string, which
                // SettingsType.getEnum reads back as GROUP_SETTINGS_NOT_DEFINED.
                dest.writeString(entry.getKey() == null ? "" : entry.getKey().toString());
                Map<String, Object> entryMap = entry.getValue();
                dest.writeInt(entryMap.size());
                for (Map.Entry<String, Object> tempEntry : entryMap.entrySet()) {
                    dest.writeString(tempEntry.getKey());
                    // Inner values go through writeValue, so each must be a type Parcel can write,
                    // such as String, Boolean or Double.
                    dest.writeValue(tempEntry.getValue());
                }
            }
        }
        dest.writeValue(currentUserMissedCall);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them and stores them through the
     * setters. Type and publicType pass through getEnum, so a null written for either comes back
     * as DEFAULT. pendingUsers and chatBots always get fresh lists, so a null list on the writing
     * side arrives as an empty one, while the question and settings maps come back null when their
     * -1 marker is read.
     */
    public static void fillFieldsFromParcel(Group group, Parcel source) {
        group.setGroupId((GroupId) source.readParcelable(GroupId.class.getClassLoader()));
        group.setName(source.readString());
        group.setGroupDescription(source.readString());
        group.setPicture((Picture) source.readParcelable(Picture.class.getClassLoader()));
        final String type = source.readString();
        group.setType(GroupType.getEnum(type));
        group.setCreatorId((UserId) source.readParcelable(UserId.class.getClassLoader()));
        group.setOrganizationId(source.readString());
        group.setJabberRoom(source.readString());
        group.setRelatedObjectId(source.readString());
        group.setRelatedObjectType(source.readString());
        group.setRelatedObjectLink(source.readString());
        group.setRelatedObjectAccountName(source.readString());
        group.setRelatedObjectAccountLink(source.readString());
        group.setCreatedAt((DateTime) source.readSerializable());
        group.setLastOnlineAt((DateTime) source.readSerializable());
        group.setLastMessageAt((DateTime) source.readSerializable());
        group.setSortOrder(source.readLong());
        group.setLastInitiatorDetails((OnlineUserSessionInfo) source.readParcelable(OnlineUserSessionInfo.class.getClassLoader()));
        // Each boxed Boolean read here is unboxed by a boolean setter, so it must have been
        // written with writeValue as a Boolean.
        group.setIsPublic((Boolean) source.readValue(Boolean.class.getClassLoader()));
        group.setPublicType(GroupPublicType.getEnum(source.readString()));
        group.setAnnouncementsOnly((Boolean) source.readValue(Boolean.class.getClassLoader()));
        group.setMaxUsers((Integer) source.readValue(Integer.class.getClassLoader()));
        group.setSpotsLeft((Integer) source.readValue(Integer.class.getClassLoader()));
        group.setPublicMember((Boolean) source.readValue(Boolean.class.getClassLoader()));
        group.setPending((Boolean) source.readValue(Boolean.class.getClassLoader()));
        group.setRejected((Boolean) source.readValue(Boolean.class.getClassLoader()));
        group.setBanned((Boolean) source.readValue(Boolean.class.getClassLoader()));
        List<User> users = new ArrayList<>();
        source.readTypedList(users, User.CREATOR);
        group.setUsers(users);
        List<PendingUser> pendingUsers = new ArrayList<>();
        source.readTypedList(pendingUsers, PendingUser.CREATOR);
        group.setPendingUsers(pendingUsers);
        List<ChatBotUser> botUsers = new ArrayList<>();
        source.readTypedList(botUsers, ChatBotUser.CREATOR);
        group.setChatBots(botUsers);
        int size = source.readInt();
        if (size != -1) {
            Map<String, GroupQuestion> questionMap = new HashMap<>();
            for (int i = 0; i < size; i++) {
                questionMap.put(source.readString(), (GroupQuestion) source.readParcelable(GroupQuestion.class.getClassLoader()));
            }
            group.setChatMessageQuestions(questionMap);
        }
        List<String> userIdsToCall = new ArrayList<>();
        source.readStringList(userIdsToCall);
        group.setUserIdsToCall(userIdsToCall);
        size = source.readInt();
        if (size != -1) {
            Map<Group.SettingsType, Map<String, Object>> settingsMap = new HashMap<>();
            for (int i = 0; i < size; i++) {
                Group.SettingsType settingsType = Group.SettingsType.getEnum(source.readString());
                Map<String, Object> entryMap = new HashMap<>();
                int mapSize = source.readInt();
                // An inner map written with size 0 is restored as an empty map rather than
                // dropped.
                if (mapSize > 0) {
                    for (int j = 0; j < mapSize; j++) {
                        String key = source.readString();
                        Object value = source.readValue(null);
                        entryMap.put(key, value);
                    }
                }
                settingsMap.put(settingsType, entryMap);
            }
            group.setSettings(settingsMap);
        }
        group.setCurrentUserMissedCall((Boolean) source.readValue(Boolean.class.getClassLoader()));
    }

    /**
     * Starts from the no-arg constructor, whose defaults fillFieldsFromParcel then overwrites.
     */
    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            final Group group = new Group();
            fillFieldsFromParcel(group, source);
            return group;
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    /**
     * Equality uses only groupId, so two objects for the same group with different names or
     * members are equal, and two groups without ids are equal to each other; subclasses never
     * equal a plain Group because getClass is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Group group = (Group) o;
        if (groupId != null) {
            return groupId.equals(group.groupId);
        }
        else if (group.groupId != null) {
            return false;
        }
        return true;
    }

    /**
     * Consistent with equals: derived from groupId alone, and 0 when it is null.
     */
    @Override
    public int hashCode() {
        return groupId != null ? groupId.hashCode() : 0;
    }

    /**
     * Unlike equals, this calls getGroupId().equals directly, so this group's id must be non-null.
     */
    public boolean isEqualById(final Group group) {
        return getGroupId().equals(group.getGroupId());
    }

    /**
     * True when both maps are null, or both are non-null and Map.equals holds, which uses
     * GroupQuestion.equals on the values; a null map never equals an empty one.
     */
    public boolean hasEqualMessageQuestions(final Group group) {
        boolean equal = false;
        if (chatMessageQuestions == null) {
            if (group.getChatMessageQuestions() == null) {
                equal = true;
            }
        } else if (group.getChatMessageQuestions() != null) {
            equal = this.chatMessageQuestions.equals(group.chatMessageQuestions);
        }
        return equal;
    }

    /**
     * Rejects a null or empty name at once with IllegalArgumentException; the returned predicate
     * matches names exactly and case-sensitively, and never matches a group whose name is null.
     */
    public static Predicate<Group> equalsNamePredicate(final String name) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name));
        return new Predicate<Group>() {
            @Override
            public boolean apply(Group group) {
                return name.equals(group.getName());
            }
        };
    }

    /**
     * Delegates to groupId, so it needs a non-null id.
     */
    public boolean isSilenceGroup() {
        return groupId.isSilenceGroupId();
    }

    /**
     * Orders users by last connection time, earliest first, with users that have no time placed
     * before all others; two users without a time compare equal.
     */
    private class UserConnectedDateTimeComparator implements Comparator<User> {
        @Override
        public int compare(User user1, User user2) {
            final DateTime firstUserConnectedAt = user1.getLastConnectedAt();
            final DateTime secondUserConnectedAt = user2.getLastConnectedAt();
            
            return firstUserConnectedAt == null ? (secondUserConnectedAt == null ? 0 : -1) :
                    (secondUserConnectedAt == null ? 1 : DateTimeComparator.getInstance().compare(firstUserConnectedAt, secondUserConnectedAt));
        }
    }

    /**
     * Linear search of users; a null or empty id returns null without searching, as does an id
     * that matches nobody.
     */
    public User userInGroupById(final UserId userId) {
        if (userId != null && !Strings.isNullOrEmpty(userId.getIdentifier())) {
            for (User user : users) {
                if (userId.equals(user.getUserId())) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Same search over chatBots, also returning null when chatBots itself is null.
     */
    public ChatBotUser chatBotInGroupById(final UserId userId) {
        if (userId != null && !Strings.isNullOrEmpty(userId.getIdentifier()) && chatBots != null) {
            for (ChatBotUser user : chatBots) {
                if (userId.equals(user.getUserId())) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Being the owner means being the creator; a null userId is never the owner.
     */
    public boolean userIsOwner(UserId userId) {
        return userId != null && userId.equals(creatorId);
    }

    /**
     * Groups other than one-on-one always have history to show; a one-on-one group has some only
     * once it has been online or has a message.
     */
    public boolean canPresentContentHistory() {
        return type != GroupType.ONE_ON_ONE || lastOnlineAt != null || lastMessageAt != null;
    }

    /**
     * The stored key states the reverse, only the owner can invite, so its value is negated. A
     * Boolean is used directly; any other value is cast to String and parsed, where only "true" in
     * any letter case counts as true. Example: "false" means members may invite; a missing key or
     * map gives false.
     */
    public boolean getAllowMembersToInviteNewUsers() {
        boolean allow = false;
        if (settings != null && settings.containsKey(SettingsType.GROUP_WIDE_SETTINGS)) {
            Map<String, Object> wideSettings = settings.get(SettingsType.GROUP_WIDE_SETTINGS);
            if (wideSettings.size() > 0) {
                Object value = wideSettings.get("only_owner_can_invite");
                if (value != null) {
                    if (value instanceof Boolean) {
                        allow = !((Boolean) value).booleanValue();
                    } else {
                        allow = !Boolean.parseBoolean((String) value);
                    }
                }
            }
        }
        return allow;
    }
    
    /**
     * Stores the reverse as a Boolean, and only when a group-wide settings map already exists;
     * otherwise the call has no effect.
     */
    public void setAllowMembersToInviteNewUsers(boolean allowMembersToInviteNewUsers) {
        if (settings != null) {
            Map<String, Object> wideSettings = settings.get(SettingsType.GROUP_WIDE_SETTINGS);
            if (wideSettings != null) {
                wideSettings.put("only_owner_can_invite", !allowMembersToInviteNewUsers);
            }
        }
    }

    /**
     * Same negated reading as getAllowMembersToInviteNewUsers, for the only_owner_can_plus_bud
     * key.
     */
    public boolean getAllowMembersToPlusBudUsers() {
        boolean allow = false;
        if (settings != null && settings.containsKey(SettingsType.GROUP_WIDE_SETTINGS)) {
            Map<String, Object> wideSettings = settings.get(SettingsType.GROUP_WIDE_SETTINGS);
            if (wideSettings.size() > 0) {
                Object value = wideSettings.get("only_owner_can_plus_bud");
                if (value != null) {
                    if (value instanceof Boolean) {
                        allow = !((Boolean) value).booleanValue();
                    } else {
                        allow = !Boolean.parseBoolean((String) value);
                    }
                }
            }
        }
        return allow;
    }

    /**
     * Reads users_join_as from the group-wide map as a String; a missing map or key gives
     * UNMUTED_STATE through getEnum, and unknown text gives null.
     */
    public UserJoinsInMuteState getUserJoinsAsMutedState() {
        Map<String, Object> map = getSettings() != null ?
                getSettings().get(SettingsType.GROUP_WIDE_SETTINGS) : null;
        return UserJoinsInMuteState.getEnum(map != null ? (String) map.get("users_join_as") : null);
    }

    /**
     * Group-wide live-notification mode; missing or unknown values give RING.
     */
    public NotifyUserOnGroupLiveType getNotifyUsersOnGroupLiveType() {
        Map<String, Object> map = getSettings() != null ?
                getSettings().get(SettingsType.GROUP_WIDE_SETTINGS) : null;
        return NotifyUserOnGroupLiveType.getEnum(
                map != null ? (String) map.get("notifications_when_group_goes_live") : null);
    }

    /**
     * Writes the wire text, for example dont_notify, into the group-wide map, and only when that
     * map exists.
     */
    public void setNotifyUsersOnGroupLiveType(NotifyUserOnGroupLiveType notifyUserOnGroupLiveType) {
        if (settings != null) {
            Map<String, Object> wideSettings = settings.get(SettingsType.GROUP_WIDE_SETTINGS);
            if (wideSettings != null) {
                wideSettings.put("notifications_when_group_goes_live",
                        notifyUserOnGroupLiveType.toString());
            }
        }
    }

    /**
     * Per-user counterpart of getNotifyUsersOnGroupLiveType: the same key read from
     * GROUP_USER_SETTINGS, with the same RING fallback.
     */
    public NotifyUserOnGroupLiveType getNotifyUserOnGroupLiveType() {
        Map<String, Object> map = getSettings() != null ?
                getSettings().get(SettingsType.GROUP_USER_SETTINGS) : null;
        return NotifyUserOnGroupLiveType.getEnum(
                map != null ? (String) map.get("notifications_when_group_goes_live") : null);
    }

    /**
     * Writes into the per-user map despite the local variable's name; no effect when that map is
     * absent.
     */
    public void setNotifyUserOnGroupLiveType(NotifyUserOnGroupLiveType notifyUserOnGroupLiveType) {
        if (settings != null) {
            Map<String, Object> wideSettings = settings.get(SettingsType.GROUP_USER_SETTINGS);
            if (wideSettings != null) {
                wideSettings.put("notifications_when_group_goes_live",
                        notifyUserOnGroupLiveType.toString());
            }
        }
    }

    /**
     * Group-wide message notification flag; accepts a Boolean or a String value, and gives false
     * when settings, the map or the key is missing.
     */
    public boolean getNotifyUsersOnNewMessages() {
        boolean allow = false;
        if (settings != null) {
            Map<String, Object> wideSettings = settings.get(SettingsType.GROUP_WIDE_SETTINGS);
            if (wideSettings != null && wideSettings.size() > 0) {
                Object value = wideSettings.get("message_notifications");
                if (value != null) {
                    allow = value instanceof Boolean ?
                            ((Boolean) value).booleanValue() :
                            Boolean.parseBoolean((String) value);
                }
            }
        }
        return allow;
    }

    /**
     * Stores a Boolean into an existing group-wide map; without that map the call does nothing.
     */
    public void setNotifyUsersOnNewMessages(boolean notifyUsersOnNewMessages) {
        if (settings != null) {
            Map<String, Object> wideSettings = settings.get(SettingsType.GROUP_WIDE_SETTINGS);
            if (wideSettings != null) {
                wideSettings.put("message_notifications", notifyUsersOnNewMessages);
            }
        }
    }

    /**
     * Per-user variant of the message notification flag, with the same parsing and the same false
     * default.
     */
    public boolean getNotifyUserOnNewMessages() {
        boolean allow = false;
        if (settings != null) {
            Map<String, Object> userSettings = settings.get(SettingsType.GROUP_USER_SETTINGS);
            if (userSettings != null && userSettings.size() > 0) {
                Object value = userSettings.get("message_notifications");
                if (value != null) {
                    allow = value instanceof Boolean ?
                            ((Boolean) value).booleanValue() :
                            Boolean.parseBoolean((String) value);
                }
            }
        }
        return allow;
    }

    /**
     * Stores a Boolean into an existing per-user map; without that map the call does nothing.
     */
    public void setNotifyUserOnNewMessages(boolean notifyUserOnNewMessages) {
        if (settings != null) {
            Map<String, Object> userSettings = settings.get(SettingsType.GROUP_USER_SETTINGS);
            if (userSettings != null) {
                userSettings.put("message_notifications", notifyUserOnNewMessages);
            }
        }
    }

    /**
     * Group-wide flag with the same Boolean or String parsing; false when absent.
     */
    public boolean isCallInterstitialEnabled() {
        boolean callInterstitialEnabled = false;
        if (settings != null) {
            Map<String, Object> wideSettings = settings.get(SettingsType.GROUP_WIDE_SETTINGS);
            if (wideSettings != null && wideSettings.size() > 0) {
                Object value = wideSettings.get("call_interstitial_enabled");
                if (value != null) {
                    callInterstitialEnabled = value instanceof Boolean ?
                            ((Boolean) value).booleanValue() :
                            Boolean.parseBoolean((String) value);
                }
            }
        }
        return callInterstitialEnabled;
    }

    /**
     * Stores a Boolean into an existing group-wide map only.
     */
    public void setCallInterstitialEnabled(boolean callInterstitialEnabled) {
        if (settings != null) {
            Map<String, Object> wideSettings = settings.get(SettingsType.GROUP_WIDE_SETTINGS);
            if (wideSettings != null) {
                wideSettings.put("call_interstitial_enabled", callInterstitialEnabled);
            }
        }
    }

    /**
     * Parses mute_until_dt from the per-user map as a server date string, so the value must be a
     * String; returns null when settings, the map or the key is absent.
     */
    public DateTime getMutedUntilDate() {
        if (settings != null) {
            Map<String, Object> userSettings = settings.get(SettingsType.GROUP_USER_SETTINGS);
            if (userSettings != null && userSettings.size() > 0) {
                Object value = userSettings.get("mute_until_dt");
                if (value != null) {
                    return ApiConfiguration.parseServerSpecifiedDateTimeIso((String) value);
                }
            }
        }
        return null;
    }

    /**
     * A null date is stored as an empty string instead of removing the key, so the key stays in
     * the map; a non-null date is formatted through ApiConfiguration, the same format the getter
     * parses.
     */
    public void setMutedUntilDate(DateTime mutedUntilDate) {
        if (settings != null) {
            Map<String, Object> userSettings = settings.get(SettingsType.GROUP_USER_SETTINGS);
            if (userSettings != null) {
                if (mutedUntilDate == null) {
                    userSettings.put("mute_until_dt", "");
                } else {
                    userSettings.put("mute_until_dt",
                            ApiConfiguration.stringFromServerSpecifiedDateTime(mutedUntilDate));
                }
            }
        }
    }
}
