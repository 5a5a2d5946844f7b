package io.realm;

/**
 * Accessors for each persisted field of GroupChatMessageTextMentionRealmObject, one
 * realmGet$/realmSet$ pair per field. The model class implements them on its own fields and the
 * proxy on its row.
 */
public interface GroupChatMessageTextMentionRealmObjectRealmProxyInterface {
    public int realmGet$textRangeStart();
    public void realmSet$textRangeStart(int value);
    public int realmGet$textRangeLength();
    public void realmSet$textRangeLength(int value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public String realmGet$elementTypeRaw();
    public void realmSet$elementTypeRaw(String value);
    public String realmGet$objectId();
    public void realmSet$objectId(String value);
    public String realmGet$objectTypeRaw();
    public void realmSet$objectTypeRaw(String value);
}
