package com.belravan.client.sdk.internal.realm.chat;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupChatRoomUserReceiptInfoRealmObject extends RealmObject {

    /**
     * Primary key, so there is one row per value. Storing a second object with the same key fails
     * with copyToRealm and overwrites with copyToRealmOrUpdate.
     */
    @PrimaryKey
    private String userRoomIdentifier;
    private String roomJid;
    private String userIdentifier;

    private String read;
    private String recv;

    /**
     * Boxed Long makes these columns nullable, so null means no timestamp and stays distinct from
     * 0. Unboxing a null into a long throws NullPointerException.
     */
    private Long readTimestamp;
    private Long recvTimestamp;

    public String getUserRoomIdentifier() {
        return userRoomIdentifier;
    }

    public void setUserRoomIdentifier(String userRoomIdentifier) {
        this.userRoomIdentifier = userRoomIdentifier;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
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

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }
}
