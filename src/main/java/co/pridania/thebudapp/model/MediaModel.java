/*
 * Holds one media entry: its path, media type, sender, body text, optional date and source content
 * item. Parceler rebuilds it through the annotated constructor, and the wrapper passes the values
 * in the order it reads them, so that order must match the constructor's parameters.
 */
package co.pridania.thebudapp.model;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class MediaModel {

    private final String path;
    private final ChatMessage.MediaType type;
    private final String senderName;
    private String body;
    /**
     * A boxed Long so the date can be absent; the wrapper writes a flag to keep null distinct from
     * a value.
     */
    private Long date;
    private ContentItem contentItem;

    @ParcelConstructor
    public MediaModel(String path, ChatMessage.MediaType type, String senderName, String body, Long date, ContentItem contentItem) {
        this.path = path;
        this.type = type;
        this.senderName = senderName;
        this.body = body;
        this.date = date;
        this.contentItem = contentItem;
    }

    public String getPath() {
        return path;
    }

    public ChatMessage.MediaType getType() {
        return type;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getBody() {
        return body;
    }

    public Long getDate() {
        return date;
    }

    public ContentItem getContentItem() {
        return contentItem;
    }
}
