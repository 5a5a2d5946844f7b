/*
 * Carries the data for an outgoing file or media chat message by adding to ChatMessageContent the
 * source Uri, the content and media types, thumbnail size and Uri, and the description, sizes and
 * MIME type of the content. Constructors fix the content type: MEDIA with a media type chosen by
 * the caller, FILE with media type TEXT, or any type passed in directly. The thumbnail and content
 * metadata stay at their Java defaults (null or 0) until the setters are called.
 */
package com.belravan.client.sdk.internal.modules.chat;

import android.net.Uri;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.group.GroupId;

public class ChatFileMessageContent extends ChatMessageContent {

    private Uri uri;
    private ContentItem.Type contentType;
    private ChatMessage.MediaType mediaType;
    private Uri thumbnailUri;
    /**
     * Width and height are floats that stay 0 until set.
     */
    private float thumbnailWidth;
    private float thumbnailHeight;
    private String contentDescription;
    /**
     * contentSize and contentLength are separate values, set independently, and both are 0 until
     * set.
     */
    private long contentSize;
    private String contentMimeType;
    private long contentLength;


    /**
     * contentType ends as the passed type; mediaType stays NOT_DEFINED and uri null until a caller
     * or a chained constructor sets them.
     */
    public ChatFileMessageContent(GroupId groupId, ContentItem.Type contentType) {
        super();
        this.contentType = ContentItem.Type.NOT_DEFINED;
        this.mediaType = ChatMessage.MediaType.NOT_DEFINED;
        this.groupId = groupId;
        this.contentType = contentType;
    }

    /**
     * Builds media content: the type is MEDIA and the media kind comes from the caller.
     */
    public ChatFileMessageContent(Uri uri, GroupId groupId, ChatMessage.MediaType messageMediaType,
                                  String messageText) {
        this(groupId, ContentItem.Type.MEDIA);
        this.uri = uri;
        this.mediaType = messageMediaType;
        this.text = messageText;
    }

    /**
     * Builds file content: the type is FILE and the media type is fixed to TEXT.
     */
    public ChatFileMessageContent(Uri uri, GroupId groupId, String messageText) {
        this(groupId, ContentItem.Type.FILE);
        this.uri = uri;
        this.mediaType = ChatMessage.MediaType.TEXT;
        this.text = messageText;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public ContentItem.Type getContentType() {
        return contentType;
    }

    public void setContentType(ContentItem.Type contentType) {
        this.contentType = contentType;
    }

    public ChatMessage.MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(ChatMessage.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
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

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public long getContentSize() {
        return contentSize;
    }

    public void setContentSize(long contentSize) {
        this.contentSize = contentSize;
    }

    public String getContentMimeType() {
        return contentMimeType;
    }

    public void setContentMimeType(String contentMimeType) {
        this.contentMimeType = contentMimeType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }
}
