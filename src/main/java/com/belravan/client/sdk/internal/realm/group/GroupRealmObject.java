/*
 * Realm model for a group: its identity and descriptive metadata, ordering and capacity numbers,
 * visibility flags, raw settings, and links to member users, per-member info records and chat
 * bots. The scalar values are plain columns. The three RealmList fields are to-many links to other
 * Realm models, so the group references those objects rather than holding copies. Each public
 * getter and setter calls the matching realmGet$ or realmSet$ method. On an unmanaged instance
 * these read and write the fields, while a Realm-generated proxy overrides them so that a managed
 * instance reads and writes the database.
 */
package com.belravan.client.sdk.internal.realm.group;

import com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject;
import com.belravan.client.sdk.internal.realm.user.UserRealmObject;

import io.realm.GroupRealmObjectRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupRealmObject extends RealmObject implements GroupRealmObjectRealmProxyInterface {
    /**
     * Primary key, so Realm holds at most one group per identifier. Saving another instance with
     * the same identifier through an update-style copy overwrites the stored row instead of
     * creating a second one.
     */
    @PrimaryKey
    private String identifier;
    private String name;
    /**
     * The creator and the organization are stored as id strings, not as links. Realm therefore
     * does not check that a matching user or organization row exists, and deleting one leaves
     * these ids unchanged.
     */
    private String creatorId;
    private String organizationId;
    /**
     * The timestamps are kept as strings, so Realm neither parses them nor compares them as dates.
     * Sorting by these columns orders them as text, which matches time order only if the stored
     * format sorts that way.
     */
    private String createdAt;
    private String lastOnlineAt;
    private String lastMessageAt;
    /**
     * Primitive long, so it cannot be null and defaults to 0 on a new instance. Groups that were
     * never given an order therefore all share the value 0.
     */
    private long sortOrder;
    /**
     * These fields describe one related object by id, type string, link and account details. They
     * are independent nullable strings, and nothing here requires them to be set together.
     */
    private String relatedObjectId;
    private String relatedObjectType;
    private String relatedObjectLink;
    private String relatedObjectAccountName;
    private String relatedObjectAccountLink;
    private String groupDescription;
    private String pictureUrlString;
    /**
     * Raw type string with no validation. Any conversion to a typed value happens outside this
     * class, and the same applies to publicTypeRaw.
     */
    private String typeRaw;
    /**
     * Primitive boolean columns default to false on a new instance, so a group is neither public
     * nor announcements-only until a setter says otherwise.
     */
    private boolean isPublic;
    private String publicTypeRaw;
    private boolean isAnnouncementsOnly;
    /**
     * maxUsers and spotsLeft are independent ints, and nothing here keeps spotsLeft equal to
     * maxUsers minus the member count. With maxUsers 10 and 3 entries in users, the stored
     * spotsLeft is whatever the writer last set, not a computed 7.
     */
    private int maxUsers;
    private int spotsLeft;
    /**
     * Settings are held as one raw string, and any parsing or structure is left to the code that
     * reads and writes it.
     */
    private String settingsRaw;
    private String jabberRoom;
    /**
     * A to-many link to user rows rather than embedded copies. On a managed group the list is live
     * and reflects later changes to the linked users. On an unmanaged instance the field has no
     * initializer, so it stays null until a setter assigns a list.
     */
    private RealmList<UserRealmObject> users;//GroupMembers
    /**
     * Per-member details are kept in a separate list from users. This class neither relates
     * entries to users nor keeps the two lists the same size or order.
     */
    private RealmList<UserPerGroupInfoRealmObject> usersSpecialInfos;
    private RealmList<ChatBotUserRealmObject> chatBots;
    /**
     * The user ids are held in a single string rather than a list, so any separator or format is
     * defined only by the code that writes and parses it.
     */
    private String userIdsToCall;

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

    public String getCreatorId() {
        return realmGet$creatorId();
    }

    public void setCreatorId(String creatorId) {
        realmSet$creatorId(creatorId);
    }

    public String getOrganizationId() {
        return realmGet$organizationId();
    }

    public void setOrganizationId(String organizationId) {
        realmSet$organizationId(organizationId);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getLastOnlineAt() {
        return realmGet$lastOnlineAt();
    }

    public void setLastOnlineAt(String lastOnlineAt) {
        realmSet$lastOnlineAt(lastOnlineAt);
    }

    public String getLastMessageAt() {
        return realmGet$lastMessageAt();
    }

    public void setLastMessageAt(String lastMessageAt) {
        realmSet$lastMessageAt(lastMessageAt);
    }

    public long getSortOrder() {
        return realmGet$sortOrder();
    }

    public void setSortOrder(long sortOrder) {
        realmSet$sortOrder(sortOrder);
    }

    public String getRelatedObjectId() {
        return realmGet$relatedObjectId();
    }

    public void setRelatedObjectId(String relatedObjectId) {
        realmSet$relatedObjectId(relatedObjectId);
    }

    public String getRelatedObjectType() {
        return realmGet$relatedObjectType();
    }

    public void setRelatedObjectType(String relatedObjectType) {
        realmSet$relatedObjectType(relatedObjectType);
    }

    public String getRelatedObjectLink() {
        return realmGet$relatedObjectLink();
    }

    public void setRelatedObjectLink(String relatedObjectLink) {
        realmSet$relatedObjectLink(relatedObjectLink);
    }

    public String getRelatedObjectAccountName() {
        return realmGet$relatedObjectAccountName();
    }

    public void setRelatedObjectAccountName(String relatedObjectAccountName) {
        realmSet$relatedObjectAccountName(relatedObjectAccountName);
    }

    public String getRelatedObjectAccountLink() {
        return realmGet$relatedObjectAccountLink();
    }

    public void setRelatedObjectAccountLink(String relatedObjectAccountLink) {
        realmSet$relatedObjectAccountLink(relatedObjectAccountLink);
    }

    public String getGroupDescription() {
        return realmGet$groupDescription();
    }

    public void setGroupDescription(String groupDescription) {
        realmSet$groupDescription(groupDescription);
    }

    public String getPictureUrlString() {
        return realmGet$pictureUrlString();
    }

    public void setPictureUrlString(String pictureUrlString) {
        realmSet$pictureUrlString(pictureUrlString);
    }

    public String getTypeRaw() {
        return realmGet$typeRaw();
    }

    public void setTypeRaw(String typeRaw) {
        realmSet$typeRaw(typeRaw);
    }

    /**
     * Both this getter and setIsPublic go through realmGet$isPublic and realmSet$isPublic. A
     * managed group therefore reads the stored column and not the field.
     */
    public boolean isPublic() {
        return realmGet$isPublic();
    }

    public void setIsPublic(boolean aPublic) {
        realmSet$isPublic(aPublic);
    }

    public String getPublicTypeRaw() {
        return realmGet$publicTypeRaw();
    }

    public void setPublicTypeRaw(String publicType) {
        realmSet$publicTypeRaw(publicType);
    }

    public boolean isAnnouncementsOnly() {
        return realmGet$isAnnouncementsOnly();
    }

    public void setAnnouncementsOnly(boolean announcementsOnly) {
        realmSet$isAnnouncementsOnly(announcementsOnly);
    }

    public int getMaxUsers() {
        return realmGet$maxUsers();
    }

    public void setMaxUsers(int maxUsers) {
        realmSet$maxUsers(maxUsers);
    }

    public int getSpotsLeft() {
        return realmGet$spotsLeft();
    }

    public void setSpotsLeft(int spotsLeft) {
        realmSet$spotsLeft(spotsLeft);
    }

    public String getSettingsRaw() {
        return realmGet$settingsRaw();
    }

    public void setSettingsRaw(String settingsRaw) {
        realmSet$settingsRaw(settingsRaw);
    }

    public String getJabberRoom() {
        return realmGet$jabberRoom();
    }

    public void setJabberRoom(String jabberRoom) {
        realmSet$jabberRoom(jabberRoom);
    }

    /**
     * Returns the stored list itself, not a copy. On a managed group, adding or removing elements
     * must happen inside a write transaction or Realm throws. On an unmanaged group, changes
     * affect only this instance until it is saved.
     */
    public RealmList<UserRealmObject> getUsers() {
        return realmGet$users();
    }

    /**
     * Replaces the whole list. On a managed group this has to run inside a write transaction, just
     * as changing the elements does.
     */
    public void setUsers(RealmList<UserRealmObject> users) {
        realmSet$users(users);
    }

    public RealmList<UserPerGroupInfoRealmObject> getUsersSpecialInfos() {
        return realmGet$usersSpecialInfos();
    }

    public void setUsersSpecialInfos(RealmList<UserPerGroupInfoRealmObject> usersSpecialInfos) {
        realmSet$usersSpecialInfos(usersSpecialInfos);
    }

    public RealmList<ChatBotUserRealmObject> getChatBots() {
        return realmGet$chatBots();
    }

    public void setChatBots(RealmList<ChatBotUserRealmObject> chatBots) {
        realmSet$chatBots(chatBots);
    }

    public String getUserIdsToCall() {
        return realmGet$userIdsToCall();
    }

    public void setUserIdsToCall(String userIdsToCall) {
        realmSet$userIdsToCall(userIdsToCall);
    }

    /**
     * The realmGet$ and realmSet$ methods from here on make up the proxy interface. In this class
     * they only read or write the field. The public accessors above depend on them so that a
     * Realm-generated subclass can substitute database access.
     */
    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$creatorId() {
        return creatorId;
    }

    @Override
    public void realmSet$creatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    @Override
    public String realmGet$organizationId() {
        return organizationId;
    }

    @Override
    public void realmSet$organizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String realmGet$lastOnlineAt() {
        return lastOnlineAt;
    }

    @Override
    public void realmSet$lastOnlineAt(String lastOnlineAt) {
        this.lastOnlineAt = lastOnlineAt;
    }

    @Override
    public String realmGet$lastMessageAt() {
        return lastMessageAt;
    }

    @Override
    public void realmSet$lastMessageAt(String lastMessageAt) {
        this.lastMessageAt = lastMessageAt;
    }

    @Override
    public long realmGet$sortOrder() {
        return sortOrder;
    }

    @Override
    public void realmSet$sortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public String realmGet$relatedObjectId() {
        return relatedObjectId;
    }

    @Override
    public void realmSet$relatedObjectId(String relatedObjectId) {
        this.relatedObjectId = relatedObjectId;
    }

    @Override
    public String realmGet$relatedObjectType() {
        return relatedObjectType;
    }

    @Override
    public void realmSet$relatedObjectType(String relatedObjectType) {
        this.relatedObjectType = relatedObjectType;
    }

    @Override
    public String realmGet$relatedObjectLink() {
        return relatedObjectLink;
    }

    @Override
    public void realmSet$relatedObjectLink(String relatedObjectLink) {
        this.relatedObjectLink = relatedObjectLink;
    }

    @Override
    public String realmGet$relatedObjectAccountName() {
        return relatedObjectAccountName;
    }

    @Override
    public void realmSet$relatedObjectAccountName(String relatedObjectAccountName) {
        this.relatedObjectAccountName = relatedObjectAccountName;
    }

    @Override
    public String realmGet$relatedObjectAccountLink() {
        return relatedObjectAccountLink;
    }

    @Override
    public void realmSet$relatedObjectAccountLink(String relatedObjectAccountLink) {
        this.relatedObjectAccountLink = relatedObjectAccountLink;
    }

    @Override
    public String realmGet$groupDescription() {
        return groupDescription;
    }

    @Override
    public void realmSet$groupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    @Override
    public String realmGet$pictureUrlString() {
        return pictureUrlString;
    }

    @Override
    public void realmSet$pictureUrlString(String pictureUrlString) {
        this.pictureUrlString = pictureUrlString;
    }

    @Override
    public String realmGet$typeRaw() {
        return typeRaw;
    }

    @Override
    public void realmSet$typeRaw(String typeRaw) {
        this.typeRaw = typeRaw;
    }

    @Override
    public boolean realmGet$isPublic() {
        return isPublic;
    }

    @Override
    public void realmSet$isPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    @Override
    public String realmGet$publicTypeRaw() {
        return publicTypeRaw;
    }

    @Override
    public void realmSet$publicTypeRaw(String publicTypeRaw) {
        this.publicTypeRaw = publicTypeRaw;
    }

    @Override
    public boolean realmGet$isAnnouncementsOnly() {
        return isAnnouncementsOnly;
    }

    @Override
    public void realmSet$isAnnouncementsOnly(boolean isAnnouncementsOnly) {
        this.isAnnouncementsOnly = isAnnouncementsOnly;
    }

    @Override
    public int realmGet$maxUsers() {
        return maxUsers;
    }

    @Override
    public void realmSet$maxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    @Override
    public int realmGet$spotsLeft() {
        return spotsLeft;
    }

    @Override
    public void realmSet$spotsLeft(int spotsLeft) {
        this.spotsLeft = spotsLeft;
    }

    @Override
    public String realmGet$settingsRaw() {
        return settingsRaw;
    }

    @Override
    public void realmSet$settingsRaw(String settingsRaw) {
        this.settingsRaw = settingsRaw;
    }

    @Override
    public String realmGet$jabberRoom() {
        return jabberRoom;
    }

    @Override
    public void realmSet$jabberRoom(String jabberRoom) {
        this.jabberRoom = jabberRoom;
    }

    /**
     * Returns the field as it is. With no initializer, it is null on an unmanaged instance until
     * realmSet$users is called.
     */
    @Override
    public RealmList<UserRealmObject> realmGet$users() {
        return users;
    }

    @Override
    public void realmSet$users(RealmList<UserRealmObject> users) {
        this.users = users;
    }

    @Override
    public RealmList<UserPerGroupInfoRealmObject> realmGet$usersSpecialInfos() {
        return usersSpecialInfos;
    }

    @Override
    public void realmSet$usersSpecialInfos(RealmList<UserPerGroupInfoRealmObject> usersSpecialInfos) {
        this.usersSpecialInfos = usersSpecialInfos;
    }

    @Override
    public RealmList<ChatBotUserRealmObject> realmGet$chatBots() {
        return chatBots;
    }

    @Override
    public void realmSet$chatBots(RealmList<ChatBotUserRealmObject> chatBots) {
        this.chatBots = chatBots;
    }

    @Override
    public String realmGet$userIdsToCall() {
        return userIdsToCall;
    }

    @Override
    public void realmSet$userIdsToCall(String userIdsToCall) {
        this.userIdsToCall = userIdsToCall;
    }
}
