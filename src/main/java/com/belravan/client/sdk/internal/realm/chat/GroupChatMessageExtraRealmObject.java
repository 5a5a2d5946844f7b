/*
 * Persists one entry of a chat message's extras list in Realm. Each entry holds a remote url and
 * local file paths, a title and description, a provider name and url, a mime type and size, and a
 * thumbnail url and dimensions. It also keeps three type values as raw Strings. Messages link
 * these rows through their extras list, and rows are keyed by identifier. Each public accessor
 * forwards to its realmGet$ or realmSet$ counterpart, so Realm's proxy can serve managed objects
 * from the database while unmanaged ones use the plain fields.
 */
package com.belravan.client.sdk.internal.realm.chat;

import io.realm.GroupChatMessageExtraRealmObjectRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupChatMessageExtraRealmObject extends RealmObject implements GroupChatMessageExtraRealmObjectRealmProxyInterface {
    /**
     * Rows are unique by this key, so extras from different messages that carry the same
     * identifier share one row, and an update write of either overwrites it.
     */
    @PrimaryKey
    private String identifier;
    /**
     * Kept as a raw String, as are linkTypeRaw and mediaTypeRaw; this class maps none of them to
     * another type, so any String, including null, is stored as given.
     */
    private String typeRaw;
    private String itemTitle;
    private String itemDescription;
    private String url;
    /**
     * The two local paths sit beside the remote url and thumbnailUrl; each is an independent
     * nullable column and nothing here keeps them consistent.
     */
    private String localPath;
    private String localThumbnailPath;
    private String linkTypeRaw;
    private String providerName;
    private String providerUrl;
    private String mediaTypeRaw;
    private String mimeType;
    /**
     * Required long column that reads 0 on a new object; no unit or range is checked here.
     */
    private long size;
    private String thumbnailUrl;
    /**
     * Floats rather than ints, and both default to 0, so a stored zero cannot be told apart from a
     * dimension that was never set.
     */
    private float thumbnailWidth;
    private float thumbnailHeight;

    /**
     * Each public getter and setter in this class is a one-line forward to its realmGet$ or
     * realmSet$ method. A new field should follow the same pattern so managed instances keep
     * reading from the database.
     */
    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(final String identifier) {
        realmSet$identifier(identifier);
    }

    public String getItemTitle() {
        return realmGet$itemTitle();
    }

    public void setItemTitle(final String itemTitle) {
        realmSet$itemTitle(itemTitle);
    }

    public String getItemDescription() {
        return realmGet$itemDescription();
    }

    public void setItemDescription(final String itemDescription) {
        realmSet$itemDescription(itemDescription);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(final String url) {
        realmSet$url(url);
    }

    public String getLocalPath() {
        return realmGet$localPath();
    }

    public void setLocalPath(final String localPath) {
        realmSet$localPath(localPath);
    }

    public String getLocalThumbnailPath() {
        return realmGet$localThumbnailPath();
    }

    public void setLocalThumbnailPath(final String localThumbnailPath) {
        realmSet$localThumbnailPath(localThumbnailPath);
    }

    public String getProviderName() {
        return realmGet$providerName();
    }

    public void setProviderName(final String providerName) {
        realmSet$providerName(providerName);
    }

    public String getProviderUrl() {
        return realmGet$providerUrl();
    }

    public void setProviderUrl(final String providerUrl) {
        realmSet$providerUrl(providerUrl);
    }

    public String getMimeType() {
        return realmGet$mimeType();
    }

    public void setMimeType(final String mimeType) {
        realmSet$mimeType(mimeType);
    }

    public long getSize() {
        return realmGet$size();
    }

    public void setSize(final long size) {
        realmSet$size(size);
    }

    public String getThumbnailUrl() {
        return realmGet$thumbnailUrl();
    }

    public void setThumbnailUrl(final String thumbnailUrl) {
        realmSet$thumbnailUrl(thumbnailUrl);
    }

    public float getThumbnailWidth() {
        return realmGet$thumbnailWidth();
    }

    public void setThumbnailWidth(final float thumbnailWidth) {
        realmSet$thumbnailWidth(thumbnailWidth);
    }

    public float getThumbnailHeight() {
        return realmGet$thumbnailHeight();
    }

    public void setThumbnailHeight(final float thumbnailHeight) {
        realmSet$thumbnailHeight(thumbnailHeight);
    }

    public String getTypeRaw() {
        return realmGet$typeRaw();
    }

    public void setTypeRaw(final String typeRaw) {
        realmSet$typeRaw(typeRaw);
    }

    public String getLinkTypeRaw() {
        return realmGet$linkTypeRaw();
    }

    public void setLinkTypeRaw(final String linkTypeRaw) {
        realmSet$linkTypeRaw(linkTypeRaw);
    }

    public String getMediaTypeRaw() {
        return realmGet$mediaTypeRaw();
    }

    public void setMediaTypeRaw(final String mediaTypeRaw) {
        realmSet$mediaTypeRaw(mediaTypeRaw);
    }

    /**
     * Realm's generated proxy overrides these methods on managed objects. The bodies here run only
     * for unmanaged instances, such as one built before it is copied into a Realm, so logic added
     * here would be skipped for stored rows.
     */
    @Override
    public String realmGet$identifier() {
        return identifier;
    }

    @Override
    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String realmGet$typeRaw() {
        return typeRaw;
    }

    @Override
    public void realmSet$typeRaw(String typeRaw) {
        this.typeRaw = typeRaw;
    }

    @Override
    public String realmGet$itemTitle() {
        return itemTitle;
    }

    @Override
    public void realmSet$itemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    @Override
    public String realmGet$itemDescription() {
        return itemDescription;
    }

    @Override
    public void realmSet$itemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public String realmGet$localPath() {
        return localPath;
    }

    @Override
    public void realmSet$localPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String realmGet$localThumbnailPath() {
        return localThumbnailPath;
    }

    @Override
    public void realmSet$localThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    @Override
    public String realmGet$linkTypeRaw() {
        return linkTypeRaw;
    }

    @Override
    public void realmSet$linkTypeRaw(String linkTypeRaw) {
        this.linkTypeRaw = linkTypeRaw;
    }

    @Override
    public String realmGet$providerName() {
        return providerName;
    }

    @Override
    public void realmSet$providerName(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public String realmGet$providerUrl() {
        return providerUrl;
    }

    @Override
    public void realmSet$providerUrl(String providerUrl) {
        this.providerUrl = providerUrl;
    }

    @Override
    public String realmGet$mediaTypeRaw() {
        return mediaTypeRaw;
    }

    @Override
    public void realmSet$mediaTypeRaw(String mediaTypeRaw) {
        this.mediaTypeRaw = mediaTypeRaw;
    }

    @Override
    public String realmGet$mimeType() {
        return mimeType;
    }

    @Override
    public void realmSet$mimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public long realmGet$size() {
        return size;
    }

    @Override
    public void realmSet$size(long size) {
        this.size = size;
    }

    @Override
    public String realmGet$thumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public void realmSet$thumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public float realmGet$thumbnailWidth() {
        return thumbnailWidth;
    }

    @Override
    public void realmSet$thumbnailWidth(float thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    @Override
    public float realmGet$thumbnailHeight() {
        return thumbnailHeight;
    }

    @Override
    public void realmSet$thumbnailHeight(float thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }
}
