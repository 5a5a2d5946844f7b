/*
 * Holds the description, file extension, content item type and chat media type for one MIME type.
 * It is built either from a stored realm record or from an Android Parcel. The realm constructor
 * turns the record's raw strings into enums through each enum's getEnum. writeToParcel and CREATOR
 * read and write the same five fields in the same order: mime type, description, extension, type,
 * media type. Adding a field means changing both in step.
 */
package com.belravan.client.sdk.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject;

public class MimeTypeFileDescription implements Parcelable {

    private String mimeType;
    private String description;
    private String extension;
    private ContentItem.Type type;
    private ChatMessage.MediaType mediaType;

    /**
     * Only CREATOR uses this empty constructor, and it then assigns every field directly.
     */
    private MimeTypeFileDescription() {
    }

    /**
     * Package-private so that only this package can build the object from a realm record. The two
     * enum fields are resolved from the record's raw values instead of being stored as strings.
     */
    MimeTypeFileDescription(MimeTypeFileDescriptionRealmObject realmObject) {
        mimeType = realmObject.getMimeType();
        description = realmObject.getDescription();
        extension = realmObject.getExtension();
        type = ContentItem.Type.getEnum(realmObject.getTypeRaw());
        mediaType = ChatMessage.MediaType.getEnum(realmObject.getMediaTypeRaw());
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public ContentItem.Type getType() {
        return type;
    }

    public void setType(ContentItem.Type type) {
        this.type = type;
    }

    public ChatMessage.MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(ChatMessage.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mimeType);
        dest.writeString(description);
        dest.writeString(extension);
        // Enums are Serializable, so writeValue can write them, and a null enum is written as a
        // null value. createFromParcel must read them back with readValue in this same position.
        dest.writeValue(type);
        dest.writeValue(mediaType);
    }

    public static final Parcelable.Creator<MimeTypeFileDescription> CREATOR = new Parcelable.Creator<MimeTypeFileDescription>() {
        @Override
        public MimeTypeFileDescription createFromParcel(Parcel source) {
            MimeTypeFileDescription mimeTypeFileDescription = new MimeTypeFileDescription();
            mimeTypeFileDescription.mimeType = source.readString();
            mimeTypeFileDescription.description = source.readString();
            mimeTypeFileDescription.extension = source.readString();
            // The enum's class loader is passed so readValue can resolve the enum class. The cast
            // must match the type written by writeToParcel, or it fails at runtime.
            mimeTypeFileDescription.type = (ContentItem.Type) source.readValue(ContentItem.Type.class.getClassLoader());
            mimeTypeFileDescription.mediaType = (ChatMessage.MediaType) source.readValue(ChatMessage.MediaType.class.getClassLoader());
            return mimeTypeFileDescription;
        }

        @Override
        public MimeTypeFileDescription[] newArray(int size) {
            return new MimeTypeFileDescription[size];
        }
    };
}
