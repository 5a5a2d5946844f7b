package com.belravan.client.sdk.internal.realm.group;

import com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject;
import com.belravan.client.sdk.internal.realm.user.UserRealmObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Group row keyed by identifier. The RealmList fields hold links to other Realm objects, so
 * removing an entry from a list unlinks it without deleting the linked object.
 */
public class GroupRealmObject extends RealmObject {
    @PrimaryKey
    private String identifier;
    private String name;
    private String creatorId;
    private String organizationId;
    /**
     * Timestamps are plain strings, so Realm queries and sorts on them compare text, not dates.
     */
    private String createdAt;
    private String lastOnlineAt;
    private String lastMessageAt;
    /**
     * long and int columns are non-nullable in Realm and read 0 when never set, so a stored 0
     * cannot be told apart from unset. This applies to sortOrder, maxUsers and spotsLeft alike.
     */
    private long sortOrder;
    private String relatedObjectId;
    private String relatedObjectType;
    private String relatedObjectLink;
    private String relatedObjectAccountName;
    private String relatedObjectAccountLink;
    private String groupDescription;
    private String pictureUrlString;
    private String typeRaw;
    /**
     * boolean columns cannot hold null and default to false when never set.
     */
    private boolean isPublic;
    private String publicTypeRaw;
    private boolean isAnnouncementsOnly;
    /**
     * Nothing in this class ties spotsLeft to maxUsers or to the size of users. Each value is
     * stored exactly as set.
     */
    private int maxUsers;
    private int spotsLeft;
    private String settingsRaw;
    private String jabberRoom;
    /**
     * On a managed object Realm returns these lists empty rather than null; on an unmanaged copy
     * they stay null until set. Entries are links, so one user row can appear in many groups.
     */
    private RealmList<UserRealmObject> users;//GroupMembers
    /**
     * Kept as a separate list from users, and nothing here keeps the two in step. An entry relates
     * to a member only through its identifier value.
     */
    private RealmList<UserPerGroupInfoRealmObject> usersSpecialInfos;
    private RealmList<ChatBotUserRealmObject> chatBots;
    /**
     * A single string rather than a list, so any splitting into separate ids happens outside this
     * class.
     */
    private String userIdsToCall;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLastOnlineAt() {
        return lastOnlineAt;
    }

    public void setLastOnlineAt(String lastOnlineAt) {
        this.lastOnlineAt = lastOnlineAt;
    }

    public String getLastMessageAt() {
        return lastMessageAt;
    }

    public void setLastMessageAt(String lastMessageAt) {
        this.lastMessageAt = lastMessageAt;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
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

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getPictureUrlString() {
        return pictureUrlString;
    }

    public void setPictureUrlString(String pictureUrlString) {
        this.pictureUrlString = pictureUrlString;
    }

    public String getTypeRaw() {
        return typeRaw;
    }

    public void setTypeRaw(String typeRaw) {
        this.typeRaw = typeRaw;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setIsPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public String getPublicTypeRaw() {
        return publicTypeRaw;
    }

    public void setPublicTypeRaw(String publicType) {
        this.publicTypeRaw = publicType;
    }

    public boolean isAnnouncementsOnly() {
        return isAnnouncementsOnly;
    }

    public void setAnnouncementsOnly(boolean announcementsOnly) {
        isAnnouncementsOnly = announcementsOnly;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public int getSpotsLeft() {
        return spotsLeft;
    }

    public void setSpotsLeft(int spotsLeft) {
        this.spotsLeft = spotsLeft;
    }

    public String getSettingsRaw() {
        return settingsRaw;
    }

    public void setSettingsRaw(String settingsRaw) {
        this.settingsRaw = settingsRaw;
    }

    public String getJabberRoom() {
        return jabberRoom;
    }

    public void setJabberRoom(String jabberRoom) {
        this.jabberRoom = jabberRoom;
    }

    public RealmList<UserRealmObject> getUsers() {
        return users;
    }

    public void setUsers(RealmList<UserRealmObject> users) {
        this.users = users;
    }

    public RealmList<UserPerGroupInfoRealmObject> getUsersSpecialInfos() {
        return usersSpecialInfos;
    }

    public void setUsersSpecialInfos(RealmList<UserPerGroupInfoRealmObject> usersSpecialInfos) {
        this.usersSpecialInfos = usersSpecialInfos;
    }

    public RealmList<ChatBotUserRealmObject> getChatBots() {
        return chatBots;
    }

    public void setChatBots(RealmList<ChatBotUserRealmObject> chatBots) {
        this.chatBots = chatBots;
    }

    public String getUserIdsToCall() {
        return userIdsToCall;
    }

    public void setUserIdsToCall(String userIdsToCall) {
        this.userIdsToCall = userIdsToCall;
    }
}
