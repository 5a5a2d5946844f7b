/*
 * Realm model for a group chat room: an identifier used as the primary key, a display name and a
 * jabberRoom string. The public accessors delegate to the realmGet$ and realmSet$ proxy methods,
 * which on an unmanaged instance simply use the fields.
 */
package com.belravan.client.sdk.internal.realm.chat;

import io.realm.GroupChatRoomRealmObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupChatRoomRealmObject extends RealmObject implements GroupChatRoomRealmObjectRealmProxyInterface {

    /**
     * Primary key, so Realm keeps at most one room per identifier. An update-style copy with an
     * existing identifier overwrites that row instead of adding a second one.
     */
    @PrimaryKey
    private String identifier;
    private String name;
    private String jabberRoom;

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public String getJabberRoom() {
        return realmGet$jabberRoom();
    }

    public void setJabberRoom(String jabberRoom) {
        realmSet$jabberRoom(jabberRoom);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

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
    public String realmGet$jabberRoom() {
        return jabberRoom;
    }

    @Override
    public void realmSet$jabberRoom(String jabberRoom) {
        this.jabberRoom = jabberRoom;
    }
}
