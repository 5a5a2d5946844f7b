package com.belravan.client.sdk.internal.realm.chat;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupChatRoomRealmObject extends RealmObject {

    /**
     * Realm primary key. Values must be unique, and copyToRealmOrUpdate replaces the stored room
     * with the same identifier instead of adding another.
     */
    @PrimaryKey
    private String identifier;
    private String name;
    private String jabberRoom;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getJabberRoom() {
        return jabberRoom;
    }

    public void setJabberRoom(String jabberRoom) {
        this.jabberRoom = jabberRoom;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
