package com.belravan.client.sdk.internal.realm.chat;

import io.realm.RealmObject;

/**
 * Realm-persisted with no primary key, so mentions cannot be looked up or upserted by key, and
 * identical mentions are stored as separate rows. Renaming or retyping a field changes the Realm
 * schema and needs a migration.
 */
public class GroupChatMessageTextMentionRealmObject extends RealmObject {

    /**
     * Realm stores int as a non-nullable column, so a range that was never set reads back as 0.
     */
    private int textRangeStart;
    private int textRangeLength;
    private String text;
    private String elementTypeRaw;
    private String objectId;
    private String objectTypeRaw;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String identifier) {
        this.objectId = identifier;
    }

    public String getObjectTypeRaw() {
        return objectTypeRaw;
    }

    public void setObjectTypeRaw(String objectTypeRaw) {
        this.objectTypeRaw = objectTypeRaw;
    }

    public int getTextRangeStart() {
        return textRangeStart;
    }

    public void setTextRangeStart(int textRangeStart) {
        this.textRangeStart = textRangeStart;
    }

    public int getTextRangeLength() {
        return textRangeLength;
    }

    public void setTextRangeLength(int textRangeLength) {
        this.textRangeLength = textRangeLength;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getElementTypeRaw() {
        return elementTypeRaw;
    }

    public void setElementTypeRaw(String elementType) {
        this.elementTypeRaw = elementType;
    }
}
