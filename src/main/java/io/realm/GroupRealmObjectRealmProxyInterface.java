/*
 * Declares a getter and setter for each persisted field of a group model, using the
 * realmGet$/realmSet$ naming that the chat room proxy also uses when it casts objects to its own
 * interface to copy fields. Most fields are String; spotsLeft and maxUsers are int,
 * isAnnouncementsOnly and isPublic are boolean, sortOrder is long, and chatBots, usersSpecialInfos
 * and users are RealmList links to other model types.
 */
package io.realm;

import com.belravan.client.sdk.internal.realm.group.UserPerGroupInfoRealmObject;
import com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject;
import com.belravan.client.sdk.internal.realm.user.UserRealmObject;

/**
 * Each getter is paired with a setter of the same type, so code that copies or updates objects can
 * move values one field at a time through this interface.
 */
public interface GroupRealmObjectRealmProxyInterface {
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public String realmGet$organizationId();
    public void realmSet$organizationId(String value);
    public String realmGet$creatorId();
    public void realmSet$creatorId(String value);
    public String realmGet$groupDescription();
    public void realmSet$groupDescription(String value);
    public String realmGet$typeRaw();
    public void realmSet$typeRaw(String value);
    public String realmGet$publicTypeRaw();
    public void realmSet$publicTypeRaw(String value);
    public String realmGet$settingsRaw();
    public void realmSet$settingsRaw(String value);
    /**
     * The int, long and boolean accessors use primitives, so unlike the String and RealmList ones
     * they cannot carry null.
     */
    public int realmGet$spotsLeft();
    public void realmSet$spotsLeft(int value);
    public int realmGet$maxUsers();
    public void realmSet$maxUsers(int value);
    public boolean realmGet$isAnnouncementsOnly();
    public void realmSet$isAnnouncementsOnly(boolean value);
    public boolean realmGet$isPublic();
    public void realmSet$isPublic(boolean value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$pictureUrlString();
    public void realmSet$pictureUrlString(String value);
    public long realmGet$sortOrder();
    public void realmSet$sortOrder(long value);
    public String realmGet$lastMessageAt();
    public void realmSet$lastMessageAt(String value);
    public String realmGet$lastOnlineAt();
    public void realmSet$lastOnlineAt(String value);
    public String realmGet$userIdsToCall();
    public void realmSet$userIdsToCall(String value);
    public String realmGet$jabberRoom();
    public void realmSet$jabberRoom(String value);
    public String realmGet$relatedObjectType();
    public void realmSet$relatedObjectType(String value);
    public String realmGet$relatedObjectId();
    public void realmSet$relatedObjectId(String value);
    public String realmGet$relatedObjectAccountName();
    public void realmSet$relatedObjectAccountName(String value);
    public String realmGet$relatedObjectAccountLink();
    public void realmSet$relatedObjectAccountLink(String value);
    public String realmGet$relatedObjectLink();
    public void realmSet$relatedObjectLink(String value);
    /**
     * The three list accessors take and return RealmList, Realm's list type, for to-many links to
     * chat bot, per-group user info and user objects.
     */
    public RealmList<ChatBotUserRealmObject> realmGet$chatBots();
    public void realmSet$chatBots(RealmList<ChatBotUserRealmObject> value);
    public RealmList<UserPerGroupInfoRealmObject> realmGet$usersSpecialInfos();
    public void realmSet$usersSpecialInfos(RealmList<UserPerGroupInfoRealmObject> value);
    public RealmList<UserRealmObject> realmGet$users();
    public void realmSet$users(RealmList<UserRealmObject> value);
}
