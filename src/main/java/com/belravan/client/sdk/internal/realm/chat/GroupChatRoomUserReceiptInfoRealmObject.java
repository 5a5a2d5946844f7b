/*
 * Realm model for one user's read and receive state in one chat room, keyed by a single string
 * identifier. It stores the room's jid, the user's identifier, the read and recv values as
 * strings, and their timestamps as nullable Long values. As in the other models, each public
 * accessor forwards to a realmGet$ or realmSet$ method so that Realm's proxy can take over on
 * managed objects.
 */
package com.belravan.client.sdk.internal.realm.chat;

import io.realm.GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupChatRoomUserReceiptInfoRealmObject extends RealmObject implements GroupChatRoomUserReceiptInfoRealmObjectRealmProxyInterface {

    /**
     * Primary key, so Realm keeps one row per userRoomIdentifier. roomJid and userIdentifier are
     * separate columns, and nothing in this class derives the key from them or keeps the three in
     * step, so writers must set them consistently.
     */
    @PrimaryKey
    private String userRoomIdentifier;
    private String roomJid;
    private String userIdentifier;

    /**
     * The read and recv values are plain strings with no format enforced here. Each is paired with
     * its own timestamp below, and each value and timestamp is set independently.
     */
    private String read;
    private String recv;

    /**
     * Boxed Long rather than long, so the column accepts null and a new instance starts with null
     * rather than 0. A caller can therefore tell an unset timestamp from a zero one.
     */
    private Long readTimestamp;
    private Long recvTimestamp;

    public String getUserRoomIdentifier() {
        return realmGet$userRoomIdentifier();
    }

    public void setUserRoomIdentifier(String userRoomIdentifier) {
        realmSet$userRoomIdentifier(userRoomIdentifier);
    }

    public String getRoomJid() {
        return realmGet$roomJid();
    }

    public void setRoomJid(String roomJid) {
        realmSet$roomJid(roomJid);
    }

    public String getRead() {
        return realmGet$read();
    }

    public void setRead(String read) {
        realmSet$read(read);
    }

    /**
     * Can return null, so unboxing the result into a long without a check throws
     * NullPointerException when no timestamp was stored.
     */
    public Long getReadTimestamp() {
        return realmGet$readTimestamp();
    }

    public void setReadTimestamp(Long readTimestamp) {
        realmSet$readTimestamp(readTimestamp);
    }

    public String getRecv() {
        return realmGet$recv();
    }

    public void setRecv(String recv) {
        realmSet$recv(recv);
    }

    public Long getRecvTimestamp() {
        return realmGet$recvTimestamp();
    }

    public void setRecvTimestamp(Long recvTimestamp) {
        realmSet$recvTimestamp(recvTimestamp);
    }

    public String getUserIdentifier() {
        return realmGet$userIdentifier();
    }

    public void setUserIdentifier(String userIdentifier) {
        realmSet$userIdentifier(userIdentifier);
    }

    @Override
    public String realmGet$userRoomIdentifier() {
        return userRoomIdentifier;
    }

    @Override
    public void realmSet$userRoomIdentifier(String userRoomIdentifier) {
        this.userRoomIdentifier = userRoomIdentifier;
    }

    @Override
    public String realmGet$roomJid() {
        return roomJid;
    }

    @Override
    public void realmSet$roomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    @Override
    public String realmGet$userIdentifier() {
        return userIdentifier;
    }

    @Override
    public void realmSet$userIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    @Override
    public String realmGet$read() {
        return read;
    }

    @Override
    public void realmSet$read(String read) {
        this.read = read;
    }

    @Override
    public String realmGet$recv() {
        return recv;
    }

    @Override
    public void realmSet$recv(String recv) {
        this.recv = recv;
    }

    @Override
    public Long realmGet$readTimestamp() {
        return readTimestamp;
    }

    @Override
    public void realmSet$readTimestamp(Long readTimestamp) {
        this.readTimestamp = readTimestamp;
    }

    @Override
    public Long realmGet$recvTimestamp() {
        return recvTimestamp;
    }

    @Override
    public void realmSet$recvTimestamp(Long recvTimestamp) {
        this.recvTimestamp = recvTimestamp;
    }
}
