/*
 * Stores one mention inside a group chat message's text as a Realm model: a character range given
 * as start plus length, the text it covers, raw type strings for the element and for the object it
 * refers to, and that object's id. Each public getter and setter forwards to the matching
 * realmGet$ or realmSet$ method instead of touching a field directly. On an unmanaged instance
 * those methods just read and write the fields, and a Realm-generated proxy can override them so
 * that a managed instance reads and writes the database.
 */
package com.belravan.client.sdk.internal.realm.chat;

import io.realm.GroupChatMessageTextMentionRealmObjectRealmProxyInterface;
import io.realm.RealmObject;

public class GroupChatMessageTextMentionRealmObject extends RealmObject implements GroupChatMessageTextMentionRealmObjectRealmProxyInterface {

    /**
     * Primitive int, so the column cannot hold null and a new instance starts at 0. Nothing here
     * checks the range against the length of text, or keeps start and length non-negative, so
     * callers must keep them consistent.
     */
    private int textRangeStart;
    private int textRangeLength;
    private String text;
    /**
     * Type values are kept as raw strings that are not validated or converted here, so any string,
     * including null, is stored as given.
     */
    private String elementTypeRaw;
    private String objectId;
    private String objectTypeRaw;

    /**
     * Reads through realmGet$objectId so that the same accessor works both on an unmanaged
     * instance and on a proxy that overrides the realmGet$ methods.
     */
    public String getObjectId() {
        return realmGet$objectId();
    }

    public void setObjectId(String identifier) {
        realmSet$objectId(identifier);
    }

    public String getObjectTypeRaw() {
        return realmGet$objectTypeRaw();
    }

    public void setObjectTypeRaw(String objectTypeRaw) {
        realmSet$objectTypeRaw(objectTypeRaw);
    }

    public int getTextRangeStart() {
        return realmGet$textRangeStart();
    }

    public void setTextRangeStart(int textRangeStart) {
        realmSet$textRangeStart(textRangeStart);
    }

    public int getTextRangeLength() {
        return realmGet$textRangeLength();
    }

    public void setTextRangeLength(int textRangeLength) {
        realmSet$textRangeLength(textRangeLength);
    }

    public String getText() {
        return realmGet$text();
    }

    public void setText(String text) {
        realmSet$text(text);
    }

    public String getElementTypeRaw() {
        return realmGet$elementTypeRaw();
    }

    public void setElementTypeRaw(String elementType) {
        realmSet$elementTypeRaw(elementType);
    }

    @Override
    public int realmGet$textRangeStart() {
        return textRangeStart;
    }

    @Override
    public void realmSet$textRangeStart(int textRangeStart) {
        this.textRangeStart = textRangeStart;
    }

    @Override
    public int realmGet$textRangeLength() {
        return textRangeLength;
    }

    @Override
    public void realmSet$textRangeLength(int textRangeLength) {
        this.textRangeLength = textRangeLength;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }

    @Override
    public String realmGet$elementTypeRaw() {
        return elementTypeRaw;
    }

    @Override
    public void realmSet$elementTypeRaw(String elementTypeRaw) {
        this.elementTypeRaw = elementTypeRaw;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public String realmGet$objectTypeRaw() {
        return objectTypeRaw;
    }

    @Override
    public void realmSet$objectTypeRaw(String objectTypeRaw) {
        this.objectTypeRaw = objectTypeRaw;
    }
}
