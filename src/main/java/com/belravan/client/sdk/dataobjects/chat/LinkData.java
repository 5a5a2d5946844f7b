/*
 * Holds link preview data parsed from a string-keyed map with snake_case keys. Missing thumbnail
 * sizes default to 0, and the link type is resolved from a text label through the nested Type
 * enum. The validity checks decide whether the data is complete enough to render a preview.
 */
package com.belravan.client.sdk.dataobjects.chat;

import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

public class LinkData {

    private String title;
    private String description;
    private String url;
    private String providerUrl;
    private String providerName;
    /**
     * Stays 0 when the source map has no width; the height behaves the same way.
     */
    private float thumbnailWidth;
    private float thumbnailHeight;
    private String thumbnailUrl;
    private Type type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProviderUrl() {
        return providerUrl;
    }

    public void setProviderUrl(String providerUrl) {
        this.providerUrl = providerUrl;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public float getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(float thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public float getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(float thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }


    public static LinkData from(Map<String, Object> map){
        LinkData linkData = new LinkData();
        linkData.setTitle(StructContentUtil.getString(map, "title"));
        linkData.setDescription(StructContentUtil.getString(map, "description"));
        linkData.setUrl(StructContentUtil.getString(map, "url"));
        linkData.setProviderUrl(StructContentUtil.getString(map, "provider_url"));
        linkData.setProviderName(StructContentUtil.getString(map, "provider_name"));
        // The Float may be null, so it is checked before unboxing, which would otherwise throw.
        Float thumbnailWidth = StructContentUtil.getFloat(map, "thumbnail_width");
        linkData.setThumbnailWidth(thumbnailWidth != null ? thumbnailWidth.floatValue() : 0.0f);
        Float thumbnailHeight = StructContentUtil.getFloat(map, "thumbnail_height");
        linkData.setThumbnailHeight(thumbnailHeight != null ? thumbnailHeight.floatValue() : 0.0f);
        linkData.setThumbnailUrl(StructContentUtil.getString(map, "thumbnail_url"));
        String linkTypeString = StructContentUtil.getString(map, "link_type");
        // An unknown or missing label becomes NOT_DEFINED, so the type is never null after
        // parsing.
        linkData.setType(Type.getEnum(linkTypeString));
        return linkData;
    }


    public boolean hasValidLinkType(){
        return Type.isValidLinkType(type);
    }

    /**
     * Requires a non-empty url, title and thumbnail URL plus a usable type; description, provider
     * fields and thumbnail sizes are not checked.
     */
    public boolean hasValidPreviewInfo(){
        return !Strings.isNullOrEmpty(url) && hasValidLinkType() &&
                !Strings.isNullOrEmpty(title) && !Strings.isNullOrEmpty(thumbnailUrl);
    }


    /**
     * Each constant carries the wire label it matches, which can differ from the constant name:
     * MEDIA is labelled "photo".
     */
    public enum Type {
        NOT_DEFINED("not_defined"),
        ERROR("error"),
        LINK("link"),
        VIDEO("video"),
        MEDIA("photo");

        String type;

        Type(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Returns the wire label rather than the constant name, and getEnum compares against this
         * value.
         */
        @Override
        public String toString() {
            return type;
        }

        /**
         * Matches labels case-insensitively against wire labels, not constant names: "Photo" gives
         * MEDIA, while "media" falls through to NOT_DEFINED.
         */
        public static Type getEnum(String label){
            Type result = Type.NOT_DEFINED;
            if (!Strings.isNullOrEmpty(label)){
                for ( Type type_iterator: Type.values()
                        ) {
                    if(type_iterator.toString().equalsIgnoreCase(label)){
                        result = type_iterator;
                        break;
                    }
                }
            }

            return result;
        }

        /**
         * Only LINK, VIDEO and MEDIA pass, because null, NOT_DEFINED and ERROR are rejected.
         */
        public static boolean isValidLinkType(Type linkType){
            return linkType != null && linkType != Type.NOT_DEFINED && linkType != Type.ERROR;
        }
    }
}
