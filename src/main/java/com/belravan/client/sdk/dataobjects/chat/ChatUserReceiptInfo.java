/*
 * Holds one user's receipt state in a group chat room: the id of the last message the user
 * received and the last one they read, each with an epoch-millisecond timestamp. from() builds it
 * from a server map, and a Realm record can be turned into an instance and back. The Realm record
 * is keyed by room id and user id, so each user in a room has one record. The string constants
 * name the elements of the XML read and receive state request and response under the XMPP client
 * namespace.
 */
package com.belravan.client.sdk.dataobjects.chat;

import android.support.annotation.Nullable;

import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.realm.chat.GroupChatRoomUserReceiptInfoRealmObject;
import com.google.common.base.MoreObjects;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

import org.joda.time.DateTime;

public class ChatUserReceiptInfo {
    //XML namespace.
    public static final String DEFAULT_NAMESPACE = "jabber:client";

    //Common elements
    public static final String MSGID_ELEMENT_NAME = "msgid";

    //Request elements.
    public static final String GETREADRECV_ELEMENT_NAME = "getreadrecvstate";

    public static final String STATE_ELEMENT_NAME = "state";

    //Response elements.
    public static final String READ_ELEMENT_NAME = "read";
    public static final String RECV_ELEMENT_NAME = "recv";

    public static final String TIMESTAMP_ELEMENT_NAME = "timestamp";

    public static final String USER_ELEMENT = "user";

    /**
     * Joins room id and user id into the composite Realm key.
     */
    public static final String ID_SEPARATOR = "_";

    private UserId userId;
    /**
     * Set only through its setter; neither from() nor the Realm conversions fill or store it.
     */
    private DateTime userJoinedAt;
    private String recv;
    /**
     * Boxed so a missing timestamp stays null instead of reading as 0 (the epoch).
     */
    private Long recvTimestamp;
    private String read;
    private Long readTimestamp;

    public UserId getUserId() {
        return userId;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    public DateTime getUserJoinedAt() {
        return userJoinedAt;
    }

    public void setUserJoinedAt(DateTime userJoinedAt) {
        this.userJoinedAt = userJoinedAt;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public Long getReadTimestamp() {
        return readTimestamp;
    }

    public void setReadTimestamp(Long readTimestamp) {
        this.readTimestamp = readTimestamp;
    }

    public String getRecv() {
        return recv;
    }

    public void setRecv(String recv) {
        this.recv = recv;
    }

    public Long getRecvTimestamp() {
        return recvTimestamp;
    }

    public void setRecvTimestamp(Long recvTimestamp) {
        this.recvTimestamp = recvTimestamp;
    }

    public ChatUserReceiptInfo() {

    }

    /**
     * userJoinedAt and customRecvTimestamp are not restored from the record.
     */
    public ChatUserReceiptInfo(GroupChatRoomUserReceiptInfoRealmObject realmObject){
        this.userId = new UserId(realmObject.getUserIdentifier());
        this.recv = realmObject.getRecv();
        this.recvTimestamp = realmObject.getRecvTimestamp();
        this.read = realmObject.getRead();
        this.readTimestamp = realmObject.getReadTimestamp();
    }

    /**
     * The room id "r1" and user id "u9" give the key "r1_u9". userId must already be set, or
     * getUserId().getIdentifier() throws a NullPointerException.
     */
    public GroupChatRoomUserReceiptInfoRealmObject toGroupChatRoomInfoRealmObject(String chatRoomId){
        GroupChatRoomUserReceiptInfoRealmObject realmObject = new GroupChatRoomUserReceiptInfoRealmObject();

        String compositeId = chatRoomId + ID_SEPARATOR + this.getUserId().getIdentifier();
        realmObject.setUserRoomIdentifier(compositeId);
        realmObject.setUserIdentifier(this.getUserId().getIdentifier());
        realmObject.setRoomJid(chatRoomId);
        realmObject.setRecv(this.getRecv());
        realmObject.setRecvTimestamp(this.getRecvTimestamp());
        realmObject.setRead(this.getRead());
        realmObject.setReadTimestamp(this.getReadTimestamp());
        return realmObject;
    }

    public static @Nullable  ChatUserReceiptInfo from(Map<String, Object> mapedData){
        ChatUserReceiptInfo chatUserReceiptInfo = null;
        // A null or empty map yields null. Any other map yields an instance whose individual
        // fields may still be null.
        if (mapedData != null && !mapedData.isEmpty()) {
            chatUserReceiptInfo = new ChatUserReceiptInfo();

            // userId is not read from the map, so the caller has to set it before calling
            // toGroupChatRoomInfoRealmObject.
            String elementStringValue = StructContentUtil.getString(mapedData, "last_read_msg_id");
            chatUserReceiptInfo.setRead(elementStringValue);

            elementStringValue = StructContentUtil.getString(mapedData, "last_read_msg_ts");
            // The server timestamp string is parsed and kept as epoch milliseconds. When parsing
            // yields null, the timestamp field is left null.
            DateTime dateTime = ApiConfiguration.parseServerSpecifiedDateTimeIso(elementStringValue);
            if(dateTime != null){
                chatUserReceiptInfo.setReadTimestamp(dateTime.getMillis());
            }

            elementStringValue = StructContentUtil.getString(mapedData, "last_recv_msg_id");
            chatUserReceiptInfo.setRecv(elementStringValue);

            elementStringValue = StructContentUtil.getString(mapedData, "last_recv_msg_ts");
            dateTime = ApiConfiguration.parseServerSpecifiedDateTimeIso(elementStringValue);
            if(dateTime != null){
                chatUserReceiptInfo.setRecvTimestamp(dateTime.getMillis());
            }
        }
        return chatUserReceiptInfo;
    }

    @Override
    public String toString() {
        // Timestamps and userJoinedAt are left out of this text.
        return MoreObjects.toStringHelper(this)
                .add("userId", userId)
                .add("recv", recv)
                .add("read", read)
                .toString();
    }

    /**
     * Kept apart from recvTimestamp as a raw string; neither from() nor the Realm conversions read
     * or write it.
     */
    private String customRecvTimestamp;

    public String getCustomRecvTimestamp() {
        return customRecvTimestamp;
    }

    public void setCustomRecvTimestamp(String customRecvTimestamp) {
        this.customRecvTimestamp = customRecvTimestamp;
    }
}
