/*
 * Holds one group chat room's identity (group id, room JID, display name, joining user) alongside
 * a message id list, an id-to-message map and a load flag. Instances come from a Group plus the
 * local user id, from another room by copy, or from a stored Realm object through toGroupChatRoom,
 * which fills only the id and room JID. Equality and hashing depend on the group id alone, so
 * rooms with the same id are interchangeable as map keys. A static helper pulls an identifier out
 * of a JID's local part and is also used for room occupants.
 */
package com.belravan.client.sdk.dataobjects.chat;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.realm.chat.GroupChatRoomRealmObject;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jxmpp.util.XmppStringUtils;

public class GroupChatRoom {

    private GroupId groupId;
    private String roomJID;
    private String name;
    private User joiningUser;
    private List<String> chatMessageIds = new ArrayList<>();
    private Map<String, ChatMessage> chatMessagesMap = new HashMap<String, ChatMessage>();
    private boolean toLoadOnlyLastRead;

    /**
     * Copies identity only: the group id is rebuilt from its identifier and the joining user
     * wrapped in a new User, while the message id list, message map and load flag start fresh as
     * empty and false.
     */
    public GroupChatRoom(GroupChatRoom groupChatRoom) {
        this.groupId = new GroupId(groupChatRoom.getGroupId().getIdentifier());
        this.roomJID = groupChatRoom.getRoomJID();
        this.name = groupChatRoom.getName();

        this.joiningUser = new User(groupChatRoom.getJoiningUser());
    }

    public GroupChatRoom(Group group, UserId myuserId) {
        this.groupId = new GroupId(group.getGroupId().getIdentifier());
        this.roomJID = group.getJabberRoom();
        this.name = group.getName();

        this.joiningUser = group.userInGroupById(myuserId);
    }

    /**
     * Only the id is set; room JID, name and joining user stay null until the setters are called.
     */
    public GroupChatRoom(GroupId groupId){
        this.groupId = groupId;
    }


    public GroupId getGroupId() {
        return groupId;
    }

    public void setGroupId(GroupId groupId) {
        this.groupId = groupId;
    }

    public String getRoomJID() {
        return roomJID;
    }

    public void setRoomJID(String roomJID) {
        this.roomJID = roomJID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public User getJoiningUser() {
        return joiningUser;
    }

    public void setJoiningUser(User joiningUser) {
        this.joiningUser = joiningUser;
    }

    public List<String> getChatMessageIds() {
        return chatMessageIds;
    }

    public void setChatMessageIds(List<String> chatMessageIds) {
        this.chatMessageIds = chatMessageIds;
    }

    public Map<String, ChatMessage> getChatMessagesMap() {
        return chatMessagesMap;
    }

    public void setChatMessagesMap(Map<String, ChatMessage> chatMessagesMap) {
        this.chatMessagesMap = chatMessagesMap;
    }

    public boolean isToLoadOnlyLastRead() {
        return toLoadOnlyLastRead;
    }

    public void setToLoadOnlyLastRead(boolean toLoadOnlyLastRead) {
        this.toLoadOnlyLastRead = toLoadOnlyLastRead;
    }

    //region MAPPER


    public static GroupChatRoom toGroupChatRoom(GroupChatRoomRealmObject groupChatRoomRealmObject) {
        // Fills just the identifier and jabber room from storage, so name and joining user come
        // back null.
        GroupChatRoom groupChatRoom = new GroupChatRoom(new GroupId(groupChatRoomRealmObject.getIdentifier()));
        groupChatRoom.setRoomJID(groupChatRoomRealmObject.getJabberRoom());

        return groupChatRoom;
    }

    //endregion MAPPER

    //region HELPERS


    @Override
    public int hashCode() {
        // Hashes only the group id, matching equals; a null id gives 1 * 31 = 31, otherwise the
        // id's hash times 31.
        int result = groupId != null ? groupId.hashCode() : 1;
        result = 31 * result;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupChatRoom that = (GroupChatRoom) o;

        // Two rooms whose group ids are both null count as equal.
        return groupId != null ? groupId.equals(that.groupId) : that.groupId == null;
    }

    //endregion HELPERS

    public static String getObjectIdFromJid(String jabberId){
        // Splits the JID local part on underscores and returns the second piece, e.g. local part
        // "a_b_c" gives "b". A local part without an underscore yields null, while a null or empty
        // local part yields the empty string.
        String localpart = XmppStringUtils.parseLocalpart(jabberId);
        boolean localpartIsNull = Strings.isNullOrEmpty(localpart);
        String objectId = "";
        if (!localpartIsNull){
            String[] localpartParts = localpart.split("_");
            if (localpartParts.length > 1){
                objectId = localpartParts[1];
            }
            else {
                objectId = null;
            }
        }
        return objectId;
    }
}
