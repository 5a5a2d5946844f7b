/*
 * Declares twenty getter/setter pairs for a group chat message: String columns for the text,
 * sender, room and addresses, three timestamps, a flag, a version counter and three links to other
 * model types. The question is a single linked object. Extras and mentions are RealmLists, so one
 * message can hold many of each.
 */
package io.realm;

import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageExtraRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageQuestionRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageTextMentionRealmObject;

/**
 * Accessors for each persisted field of GroupChatMessageRealmObject, one realmGet$/realmSet$ pair
 * per field. The model class implements them on its own fields and the proxy on its row.
 */
public interface GroupChatMessageRealmObjectRealmProxyInterface {
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public String realmGet$body();
    public void realmSet$body(String value);
    public String realmGet$senderId();
    public void realmSet$senderId(String value);
    public String realmGet$senderName();
    public void realmSet$senderName(String value);
    public String realmGet$roomJid();
    public void realmSet$roomJid(String value);
    /**
     * The three dates use boxed Long, so each can return null. This keeps a date that was never
     * set apart from a stored zero.
     */
    public Long realmGet$sentDate();
    public void realmSet$sentDate(Long value);
    public Long realmGet$deliveredDate();
    public void realmSet$deliveredDate(Long value);
    public Long realmGet$readDate();
    public void realmSet$readDate(Long value);
    public String realmGet$deliveryStatusRaw();
    public void realmSet$deliveryStatusRaw(String value);
    public String realmGet$readStatusRaw();
    public void realmSet$readStatusRaw(String value);
    /**
     * Unlike the dates, this flag and localPathVersion are primitives and always return a value.
     */
    public boolean realmGet$isChatBotMessage();
    public void realmSet$isChatBotMessage(boolean value);
    public String realmGet$serverUrl();
    public void realmSet$serverUrl(String value);
    public String realmGet$localUrl();
    public void realmSet$localUrl(String value);
    public int realmGet$localPathVersion();
    public void realmSet$localPathVersion(int value);
    public String realmGet$mediaTypeRaw();
    public void realmSet$mediaTypeRaw(String value);
    public String realmGet$serverId();
    public void realmSet$serverId(String value);
    public String realmGet$messageTypeRaw();
    public void realmSet$messageTypeRaw(String value);
    /**
     * Links a single GroupChatMessageQuestionRealmObject. The getter returns that object, or null
     * where no question is linked.
     */
    public GroupChatMessageQuestionRealmObject realmGet$question();
    public void realmSet$question(GroupChatMessageQuestionRealmObject value);
    /**
     * Extras and mentions are to-many RealmLists that hold the element types imported above.
     */
    public RealmList<GroupChatMessageExtraRealmObject> realmGet$extras();
    public void realmSet$extras(RealmList<GroupChatMessageExtraRealmObject> value);
    public RealmList<GroupChatMessageTextMentionRealmObject> realmGet$mentions();
    public void realmSet$mentions(RealmList<GroupChatMessageTextMentionRealmObject> value);
}
