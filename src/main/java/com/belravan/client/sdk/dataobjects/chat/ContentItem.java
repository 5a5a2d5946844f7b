/*
 * Models one attachment of a chat message (a link preview, file or media item) and converts it
 * between four forms: a server map read by from, a string map built by toChatMessageExtras for
 * sending, a Realm row written by toRealmObject and read back by the Realm constructor, and an
 * Android Parcel. The nested Type's wire strings are both stored and parsed back, so getEnum and
 * toString must stay in step. For voice media, parseVoiceLength derives a play length from the
 * description and must run after type, mediaType and description are set. Equality and hashing
 * look only at identifier, url and groupId.
 */
package com.belravan.client.sdk.dataobjects.chat;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageExtraRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageRealmObject;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class ContentItem implements Parcelable {
    /**
     * Guava adapter that simply delegates to from, so the conversion can be passed wherever a
     * Guava Function over server maps is expected.
     */
    public static final Function<Map<String, Object>, ContentItem> FROM = new Function<Map<String, Object>, ContentItem>() {
        @Override
        public ContentItem apply(Map<String, Object> map) {
            return from(map);
        }
    };

    /**
     * Rebuilds items through the protected Parcel constructor, which reads fields in exactly the
     * order writeToParcel writes them.
     */
    public static final Creator<ContentItem> CREATOR = new Creator<ContentItem>() {
        @Override
        public ContentItem createFromParcel(Parcel in) {
            return new ContentItem(in);
        }

        @Override
        public ContentItem[] newArray(int size) {
            return new ContentItem[size];
        }
    };

    /**
     * Kind of attachment; each constant carries the lower-case string used on the wire and in the
     * Realm typeRaw column, and toString returns that string so it round-trips through getEnum.
     */
    @SuppressWarnings("unused")
    public enum Type {
        NOT_DEFINED("not_defined"),
        LINK("link"), FILE("file"), MEDIA("media");

        String type;

        Type(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return type;
        }

        /**
         * Matches case-insensitively against the wire strings, so "Link" or "LINK" both give LINK;
         * null, empty or unknown input yields NOT_DEFINED rather than null, so callers can compare
         * without null checks.
         */
        public static Type getEnum(String s) {
            if (!Strings.isNullOrEmpty(s)) {
                for (Type c : Type.values()) {
                    if (c.toString().equalsIgnoreCase(s))
                        return c;
                }
            }

            return NOT_DEFINED;
        }
    }

    /**
     * Read from the server key "external_id"; together with url and groupId it is all that equals
     * and hashCode compare.
     */
    private String identifier;
    private String title;
    private String description;
    private String url;
    /**
     * File size from "file_size"; 0 when the server omits it.
     */
    private long size;
    private String mimeType;
    private DateTime createdAt;
    private GroupId groupId;
    private UserId userId;
    private boolean isChatBotMessage;
    private String messageId;
    private String messageText;

    private String providerUrl;
    private String providerName;
    /**
     * Thumbnail dimensions kept as floats and sent with two decimals, so 120.0 goes out as
     * "120.00".
     */
    private float thumbnailWidth;
    private float thumbnailHeight;
    private String thumbnailUrl;
    private String localFilePath;
    private String localThumbnailFilePath;
    /**
     * Starts as NOT_DEFINED so comparisons and the toString call in setupRealmObject work even on
     * items built from just an identifier.
     */
    private Type type = Type.NOT_DEFINED;
    /**
     * Subtypes that only carry meaning for LINK and MEDIA items respectively; from leaves the
     * non-matching one at NOT_DEFINED.
     */
    private LinkData.Type linkType = LinkData.Type.NOT_DEFINED;
    private ChatMessage.MediaType mediaType = ChatMessage.MediaType.NOT_DEFINED;
    /**
     * Starts at -1 and changes only through setUploadProgress; it is parcelled and copied but
     * never written to Realm or to the outgoing extras.
     */
    private float uploadProgress = -1;
    /**
     * Milliseconds, filled by parseVoiceLength; stays 0 when the description holds no parsable
     * minutes:seconds length.
     */
    private int voicePlayLength = 0;

    /**
     * Reads must follow writeToParcel field for field; a field added to only one side, or at a
     * different position, shifts every later read.
     */
    protected ContentItem(Parcel in) {
        identifier = in.readString();
        title = in.readString();
        description = in.readString();
        url = in.readString();
        size = in.readLong();
        mimeType = in.readString();
        createdAt = (DateTime) in.readSerializable();
        groupId = in.readParcelable(GroupId.class.getClassLoader());
        userId = in.readParcelable(UserId.class.getClassLoader());
        // The boolean was written boxed with writeValue, so it comes back as a Boolean and is
        // unboxed here.
        isChatBotMessage = (Boolean) in.readValue(Boolean.class.getClassLoader());
        messageId = in.readString();
        messageText = in.readString();
        providerUrl = in.readString();
        providerName = in.readString();
        thumbnailWidth = in.readFloat();
        thumbnailHeight = in.readFloat();
        thumbnailUrl = in.readString();
        localFilePath = in.readString();
        localThumbnailFilePath = in.readString();
        // The three enums travel through writeValue and readValue and are cast back to their own
        // types.
        type = (ContentItem.Type) in.readValue(Type.class.getClassLoader());
        linkType = (LinkData.Type) in.readValue(LinkData.Type.class.getClassLoader());
        mediaType = (ChatMessage.MediaType) in.readValue(ChatMessage.MediaType.class.getClassLoader());
        uploadProgress = in.readFloat();
        voicePlayLength = in.readInt();
    }

    /**
     * Field-by-field copy; object fields such as groupId, userId and createdAt are shared with
     * other, not cloned.
     */
    public ContentItem(ContentItem other) {
        Preconditions.checkNotNull(other);

        identifier = other.identifier;
        title = other.title;
        description = other.description;
        url = other.url;
        size = other.size;
        mimeType = other.mimeType;
        createdAt = other.createdAt;
        groupId = other.groupId;
        userId = other.userId;
        isChatBotMessage = other.isChatBotMessage;
        messageId = other.messageId;
        messageText = other.messageText;
        providerUrl = other.providerUrl;
        providerName = other.providerName;
        thumbnailWidth = other.thumbnailWidth;
        thumbnailHeight = other.thumbnailHeight;
        thumbnailUrl = other.thumbnailUrl;
        localFilePath = other.localFilePath;
        localThumbnailFilePath = other.localThumbnailFilePath;
        type = other.type;
        linkType = other.linkType;
        mediaType = other.mediaType;
        uploadProgress = other.uploadProgress;
        voicePlayLength = other.voicePlayLength;
    }

    /**
     * Rebuilds an item from its stored Realm row plus the parent message row. createdAt and
     * groupId are not in the row and stay null; with a null message the sender, message id, text
     * and chatbot flag also stay unset.
     */
    public ContentItem(GroupChatMessageExtraRealmObject realmObject, GroupChatMessageRealmObject message) {
        identifier = realmObject.getIdentifier();
        title = realmObject.getItemTitle();
        description = realmObject.getItemDescription();
        url = realmObject.getUrl();
        size = realmObject.getSize();
        mimeType = realmObject.getMimeType();

        providerUrl = realmObject.getProviderUrl();
        providerName = realmObject.getProviderName();
        thumbnailWidth = realmObject.getThumbnailWidth();
        thumbnailHeight = realmObject.getThumbnailHeight();
        thumbnailUrl = realmObject.getThumbnailUrl();
        String localFileData = realmObject.getLocalPath();
        String localThumbnailData = realmObject.getLocalThumbnailPath();
        // For message rows with local path version 0, both local paths are rewritten by
        // ChatMessage.reformatLocalPath before use; other versions are taken as stored.
        if (message != null && message.getLocalPathVersion() == 0) {
            localFileData = ChatMessage.reformatLocalPath(localFileData);
            localThumbnailData = ChatMessage.reformatLocalPath(localThumbnailData);
        }
        localFilePath = localFileData;
        localThumbnailFilePath = localThumbnailData;
        // Raw strings go through getEnum, so an empty or unknown stored value becomes NOT_DEFINED
        // instead of failing.
        type = Type.getEnum(realmObject.getTypeRaw());
        linkType = LinkData.Type.getEnum(realmObject.getLinkTypeRaw());
        mediaType = ChatMessage.MediaType.getEnum(realmObject.getMediaTypeRaw());

        if (message != null) {
            userId = new UserId(message.getSenderId());
            messageId = message.getIdentifier();
            messageText = message.getBody();
            isChatBotMessage = message.isChatBotMessage();
        }

        // Must run after type, mediaType and description are assigned, since it reads all three.
        parseVoiceLength();
    }

    /**
     * Every other field keeps its default: NOT_DEFINED enums, zero numbers, false chatbot flag and
     * upload progress -1.
     */
    public ContentItem(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(DateTime createdAt) {
        this.createdAt = createdAt;
    }

    public GroupId getGroupId() {
        return groupId;
    }

    public void setGroupId(GroupId groupId) {
        this.groupId = groupId;
    }

    public UserId getUserId() {
        return userId;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    public boolean isChatBotMessage() {
        return isChatBotMessage;
    }

    public void setChatBotMessage(boolean chatBotMessage) {
        isChatBotMessage = chatBotMessage;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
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

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalThumbnailFilePath() {
        return localThumbnailFilePath;
    }

    public void setLocalThumbnailFilePath(String localThumbnailFilePath) {
        this.localThumbnailFilePath = localThumbnailFilePath;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public LinkData.Type getLinkType() {
        return linkType;
    }

    public void setLinkType(LinkData.Type linkType) {
        this.linkType = linkType;
    }

    public ChatMessage.MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(ChatMessage.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public float getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(float uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public int getVoicePlayLength() {
        return voicePlayLength;
    }

    public void setVoicePlayLength(int voicePlayLength) {
        this.voicePlayLength = voicePlayLength;
    }

    /**
     * Builds an item from a server map with snake_case keys; values are only read through
     * StructContentUtil, so the unchecked cast is not written through. Missing numeric values
     * default to 0 and a missing "is_chatbot" to false.
     */
    public static ContentItem from(Map<String, ?> map) {
        @SuppressWarnings("unchecked") Map<String, Object> content = (Map<String, Object>) map;

        ContentItem item = new ContentItem(StructContentUtil.getString(content, "external_id"));

        String type = StructContentUtil.getString(content, "type");
        item.setType(Type.getEnum(type));
        item.setTitle(StructContentUtil.getString(content, "title"));
        // Falls back to "name", the key toChatMessageExtras uses for FILE and MEDIA titles; for
        // example, {"type":"file","name":"a.pdf"} gives title "a.pdf".
        if (Strings.isNullOrEmpty(item.getTitle()) && content.containsKey("name"))
            item.setTitle(StructContentUtil.getString(content, "name"));

        item.setDescription(StructContentUtil.getString(content, "description"));
        item.setUrl(StructContentUtil.getString(content, "url"));
        item.setCreatedAt(ApiConfiguration.parseServerSpecifiedDateTimeIso(StructContentUtil.getString(content, "created_at")));

        Boolean isChatBot = StructContentUtil.getBoolean(content, "is_chatbot");
        item.setChatBotMessage(isChatBot != null ? isChatBot : false);
        item.setMessageId(SdkUtils.getUniqueIdFromIdentifier(StructContentUtil.getString(content, "message_id")));
        item.setMessageText(StructContentUtil.getString(content, "message_body"));

        String groupIdString = StructContentUtil.getString(content, "group_id");
        // Empty or missing ids leave groupId and userId null rather than wrapping an empty string.
        if (!Strings.isNullOrEmpty(groupIdString)) {
            GroupId groupId = new GroupId(groupIdString);
            item.setGroupId(groupId);
        }
        String userIdString = StructContentUtil.getString(content, "user_id");
        if (!Strings.isNullOrEmpty(userIdString)) {
            UserId userId = new UserId(userIdString);
            item.setUserId(userId);
        }

        item.setProviderUrl(StructContentUtil.getString(content, "provider_url"));
        item.setProviderName(StructContentUtil.getString(content, "provider_name"));
        // Same fallback for the provider name, matching the "provider" key written for FILE items.
        if (Strings.isNullOrEmpty(item.getProviderName()) && content.containsKey("provider"))
            item.setProviderName(StructContentUtil.getString(content, "provider"));

        Long size = StructContentUtil.getLong(content, "file_size");
        item.setSize(size != null ? size : 0L);

        item.setMimeType(StructContentUtil.getString(content, "mimetype"));

        Float thumbnailWidth = StructContentUtil.getFloat(content, "thumbnail_width");
        item.setThumbnailWidth(thumbnailWidth != null ? thumbnailWidth : 0);
        Float thumbnailHeight = StructContentUtil.getFloat(content, "thumbnail_height");
        item.setThumbnailHeight(thumbnailHeight != null ? thumbnailHeight : 0);

        item.setThumbnailUrl(StructContentUtil.getString(content, "thumbnail_url"));

        // Subtypes are read only for the matching type, so a "link_type" on a media item is
        // ignored and linkType stays NOT_DEFINED.
        if (item.type == Type.LINK) {
            item.setLinkType(LinkData.Type.getEnum(StructContentUtil.getString(content, "link_type")));
        } else if (item.type == Type.MEDIA) {
            item.setMediaType(ChatMessage.MediaType.getEnum(StructContentUtil.getString(content, "media_type")));
            // Called only once mediaType and description are both set, because it needs them to
            // decide whether and what to parse.
            item.parseVoiceLength();
        }

        return item;
    }

    /**
     * Takes the last two colon-separated parts of a voice item's description as minutes and
     * seconds. Example: "1:30" gives (1*60+30)*1000 = 90000 ms. "0:05:07" uses only 05 and 07,
     * giving 307000 ms. A description without a colon, or with a non-numeric part, leaves
     * voicePlayLength unchanged, because the parse exception is swallowed.
     */
    public void parseVoiceLength() {
        if (type == Type.MEDIA && mediaType == ChatMessage.MediaType.VOICE && !Strings.isNullOrEmpty(description)) {
            try {
                String[] comp = description.split(":");
                if (comp.length > 1) {
                    int seconds = Integer.parseInt(comp[comp.length - 1]);
                    int minutes = Integer.parseInt(comp[comp.length - 2]);
                    int timeLengthInMs = (minutes * 60 + seconds) * 1000;

                    voicePlayLength = timeLengthInMs;
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Builds the flat string map sent as message extras. The "type" key carries the subtype (link
     * type for LINK, media type for MEDIA), not the item type. FILE and MEDIA titles go under
     * "name", matching the fallbacks in from. Null descriptions and titles become "", while
     * mimeType is put as it stands.
     */
    Map<String, String> toChatMessageExtras(boolean encodeLinks) {
        // URL encoding is switched off, so links are always sent as they are
        boolean encodingEnabled = false;
        Map<String, String> extras = new HashMap<>();
        extras.put("external_id", identifier);
        // The url key is left out entirely when url is null or empty.
        if (!Strings.isNullOrEmpty(url)) {
            try {
                extras.put("url", encodingEnabled ? URLEncoder.encode(url, "UTF-8") : url);
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        extras.put("description", description != null ? description : "");

        if (type == Type.LINK) {
            extras.put("title", title != null ? title : "");

            // Only links with a known link type get the type and provider keys; NOT_DEFINED links
            // carry just title, description, url and any thumbnail.
            if (linkType != LinkData.Type.NOT_DEFINED) {
                extras.put("type", linkType.toString());
                extras.put("provider_name", providerName != null ? providerName : "");

                if (providerUrl != null) {
                    extras.put("provider_url", providerUrl);
                }
            }
        } else if (type == Type.FILE) {
            extras.put("name", title != null ? title : "");
            extras.put("provider", providerName != null ? providerName : "");
        } else if (type == Type.MEDIA) {
            extras.put("name", title != null ? title : "");
            extras.put("type", mediaType.toString());
        }

        if (type == Type.FILE || type == Type.MEDIA) {
            // Locale.US keeps digits and the decimal point independent of the device locale; size
            // 2048 becomes "2048".
            extras.put("file_size", String.format(Locale.US, "%d", size));
            extras.put("mimetype", mimeType);
        }

        // Thumbnail width and height are sent only together with a thumbnail url; 64.5 becomes
        // "64.50".
        if (thumbnailUrl != null) {
            try {
                extras.put("thumbnail_url", encodingEnabled ? URLEncoder.encode(thumbnailUrl, "UTF-8") : thumbnailUrl);
            } catch (UnsupportedEncodingException ignored) {
            }

            extras.put("thumbnail_width", String.format(Locale.US, "%.2f", thumbnailWidth));
            extras.put("thumbnail_height", String.format(Locale.US, "%.2f", thumbnailHeight));
        }

        return extras;
    }

    public boolean hasValidLinkType() {
        return LinkData.Type.isValidLinkType(linkType);
    }

    /**
     * Requires a valid link type plus a non-empty title and thumbnail url; any one missing gives
     * false.
     */
    public boolean hasLoadedLinkPreviewInfo() {
        return hasValidLinkType() && !Strings.isNullOrEmpty(title) &&
                !Strings.isNullOrEmpty(thumbnailUrl);
    }

    /**
     * Compares only type, title and thumbnail url, null-safely, and gives false for a null other.
     * Description, url and ids are ignored, so two different items with the same title and
     * thumbnail count as the same preview.
     */
    public boolean hasSamePreview(ContentItem other) {
        return other != null && type == other.type &&
                ContentItem.class.isAssignableFrom(other.getClass()) &&
                (title == null ? other.title == null : title.equals(other.title)) &&
                (thumbnailUrl == null ? other.thumbnailUrl == null : thumbnailUrl.equals(other.thumbnailUrl));
    }

    /**
     * Either a local thumbnail file or a remote thumbnail url is enough.
     */
    public boolean hasThumbnailContent() {
        return !Strings.isNullOrEmpty(localThumbnailFilePath) || !Strings.isNullOrEmpty(thumbnailUrl);
    }

    public Uri getLocalFileUri() {
        return SdkUtils.getUriFromPath(localFilePath);
    }

    /**
     * Overwrites the preview fields and forces type LINK; identifier, ids, message data, local
     * paths, size and mime type keep their values. A null linkData throws
     * IllegalArgumentException.
     */
    public void setupFromLinkData(LinkData linkData) {
        Preconditions.checkArgument(linkData != null, "linkData to setup from cannot be null");

        title = linkData.getTitle();
        description = linkData.getDescription();
        url = linkData.getUrl();
        providerUrl = linkData.getProviderUrl();
        providerName = linkData.getProviderName();
        thumbnailUrl = linkData.getThumbnailUrl();
        thumbnailHeight = linkData.getThumbnailHeight();
        thumbnailWidth = linkData.getThumbnailWidth();
        type = Type.LINK;
        linkType = linkData.getType();
    }

    /**
     * Creates a new row on each call. createdAt, group, user, message data, upload progress and
     * voice length are not stored; the Realm constructor refills some of them from the parent
     * message and recomputes the voice length.
     */
    GroupChatMessageExtraRealmObject toRealmObject() {
        GroupChatMessageExtraRealmObject realmObject = new GroupChatMessageExtraRealmObject();
        setupRealmObject(realmObject);
        return realmObject;
    }

    private void setupRealmObject(GroupChatMessageExtraRealmObject realmObject) {
        realmObject.setIdentifier(identifier);
        realmObject.setItemTitle(title);
        realmObject.setItemDescription(description);
        realmObject.setProviderUrl(providerUrl);
        realmObject.setProviderName(providerName);
        realmObject.setThumbnailUrl(thumbnailUrl);
        realmObject.setThumbnailWidth(thumbnailWidth);
        realmObject.setThumbnailHeight(thumbnailHeight);
        realmObject.setUrl(url);
        realmObject.setSize(size);
        realmObject.setMimeType(mimeType);
        realmObject.setTypeRaw(type.toString());
        // A null subtype, possible through the setters, leaves that column as the new row has it.
        if (linkType != null) {
            realmObject.setLinkTypeRaw(linkType.toString());
        }

        if (mediaType != null) {
            realmObject.setMediaTypeRaw(mediaType.toString());
        }

        realmObject.setLocalPath(localFilePath);
        realmObject.setLocalThumbnailPath(localThumbnailFilePath);
    }

    /**
     * Identity rests on identifier, url and groupId only, so items that share these three are
     * equal even if their title or type differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContentItem)) return false;
        ContentItem that = (ContentItem) o;
        return (identifier != null ? identifier.equals(that.identifier) : that.identifier == null) &&
                (url != null ? url.equals(that.url) : that.url == null) &&
                (groupId != null ? groupId.equals(that.groupId) : that.groupId == null);

    }

    /**
     * Combines the same three fields that equals compares, with multiplier 31; a null field
     * contributes 0, keeping hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = identifier != null ? identifier.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with the Parcel constructor; keep both lists aligned when adding
     * or removing fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeLong(size);
        dest.writeString(mimeType);
        dest.writeSerializable(createdAt);
        dest.writeParcelable(groupId, flags);
        dest.writeParcelable(userId, flags);
        dest.writeValue(isChatBotMessage);
        dest.writeString(messageId);
        dest.writeString(messageText);
        dest.writeString(providerUrl);
        dest.writeString(providerName);
        dest.writeFloat(thumbnailWidth);
        dest.writeFloat(thumbnailHeight);
        dest.writeString(thumbnailUrl);
        dest.writeString(localFilePath);
        dest.writeString(localThumbnailFilePath);
        dest.writeValue(type);
        dest.writeValue(linkType);
        dest.writeValue(mediaType);
        dest.writeFloat(uploadProgress);
        dest.writeInt(voicePlayLength);
    }
}
