/*
 * Declares sixteen getter/setter pairs for a group chat message extra: thirteen String columns,
 * one long and two floats. Code that reads an extra uses these same calls whether the object is
 * detached or backed by a Realm row.
 */
package io.realm;

/**
 * Accessors for each persisted field of GroupChatMessageExtraRealmObject, one realmGet$/realmSet$
 * pair per field. The model class implements them on its own fields and the proxy on its row.
 */
public interface GroupChatMessageExtraRealmObjectRealmProxyInterface {
    public String realmGet$identifier();
    public void realmSet$identifier(String value);
    public String realmGet$typeRaw();
    public void realmSet$typeRaw(String value);
    public String realmGet$itemTitle();
    public void realmSet$itemTitle(String value);
    public String realmGet$itemDescription();
    public void realmSet$itemDescription(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$localPath();
    public void realmSet$localPath(String value);
    public String realmGet$localThumbnailPath();
    public void realmSet$localThumbnailPath(String value);
    public String realmGet$linkTypeRaw();
    public void realmSet$linkTypeRaw(String value);
    public String realmGet$providerName();
    public void realmSet$providerName(String value);
    public String realmGet$providerUrl();
    public void realmSet$providerUrl(String value);
    public String realmGet$mediaTypeRaw();
    public void realmSet$mediaTypeRaw(String value);
    public String realmGet$mimeType();
    public void realmSet$mimeType(String value);
    /**
     * Size is a primitive long, so unlike the String columns it can never read as null. An extra
     * with no known size still returns a number.
     */
    public long realmGet$size();
    public void realmSet$size(long value);
    public String realmGet$thumbnailUrl();
    public void realmSet$thumbnailUrl(String value);
    /**
     * Width and height are primitive floats that go with thumbnailUrl and localThumbnailPath. Like
     * size, they always return a number rather than null.
     */
    public float realmGet$thumbnailWidth();
    public void realmSet$thumbnailWidth(float value);
    public float realmGet$thumbnailHeight();
    public void realmSet$thumbnailHeight(float value);
}
