package com.belravan.client.sdk.internal.realm.chat;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm Java has no enum column type, so the *Raw fields keep type values as plain text. Changing
 * those text values leaves already stored rows with the old strings.
 */
public class GroupChatMessageExtraRealmObject extends RealmObject {
    /**
     * Must be unique across all rows. Inserting a second row with the same identifier fails unless
     * the write goes through copyToRealmOrUpdate or insertOrUpdate.
     */
    @PrimaryKey
    private String identifier;
    private String typeRaw;
    private String itemTitle;
    private String itemDescription;
    private String url;
    private String localPath;
    private String localThumbnailPath;
    private String linkTypeRaw;
    private String providerName;
    private String providerUrl;
    private String mediaTypeRaw;
    private String mimeType;
    /**
     * Primitive, so 0 stands both for an empty file and for a size never set.
     */
    private long size;
    private String thumbnailUrl;
    /**
     * Primitive floats read 0 when never set. A width/height ratio such as 320f / 240f = 1.33
     * needs a guard against a zero height.
     */
    private float thumbnailWidth;
    private float thumbnailHeight;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(final String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(final String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(final String localPath) {
        this.localPath = localPath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(final String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(final String providerName) {
        this.providerName = providerName;
    }

    public String getProviderUrl() {
        return providerUrl;
    }

    public void setProviderUrl(final String providerUrl) {
        this.providerUrl = providerUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(final String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public float getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(final float thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public float getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(final float thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public String getTypeRaw() {
        return typeRaw;
    }

    public void setTypeRaw(final String typeRaw) {
        this.typeRaw = typeRaw;
    }

    public String getLinkTypeRaw() {
        return linkTypeRaw;
    }

    public void setLinkTypeRaw(final String linkTypeRaw) {
        this.linkTypeRaw = linkTypeRaw;
    }

    public String getMediaTypeRaw() {
        return mediaTypeRaw;
    }

    public void setMediaTypeRaw(final String mediaTypeRaw) {
        this.mediaTypeRaw = mediaTypeRaw;
    }
}
