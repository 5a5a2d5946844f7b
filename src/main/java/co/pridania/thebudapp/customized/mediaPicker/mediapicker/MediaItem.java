/*
 * Describes one item to send and lets it cross Android component boundaries as a Parcelable. The
 * type and origin uri are fixed at construction, while description and MIME type can be set later.
 * The text constructor stores the text as the description and leaves the uri null. writeToParcel
 * and the Parcel constructor, reached through CREATOR, must use the same field order.
 */
package co.pridania.thebudapp.customized.mediaPicker.mediapicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item picked or shared for sending: type 0 is text (the description is the text), 1 a photo,
 * 2 a video and 3 any other file.
 */
public class MediaItem implements Parcelable {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    private final int type;
    private final Uri uriOrigin;
    private String description;
    private String mimeType;

    public MediaItem(int type, Uri uriOrigin) {
        this.type = type;
        this.uriOrigin = uriOrigin;
    }

    /**
     * Text items have a null uri, so callers of getUriOrigin must expect null for type 0.
     */
    public MediaItem(String text) {
        this(TYPE_TEXT, null);
        this.description = text;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: int type, uri, description, MIME
     * type. Reordering either side corrupts every item restored from a parcel.
     */
    protected MediaItem(Parcel in) {
        type = in.readInt();
        uriOrigin = in.readParcelable(Uri.class.getClassLoader());
        description = in.readString();
        mimeType = in.readString();
    }

    public int getType() {
        return type;
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }

    public boolean isPhoto() {
        return type == TYPE_PHOTO;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // A null uri, as text items have, is written as null and read back as null.
        dest.writeParcelable(uriOrigin, flags);
        dest.writeString(description);
        dest.writeString(mimeType);
    }

    /**
     * Android finds this static field by name when it rebuilds items from a parcel.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
