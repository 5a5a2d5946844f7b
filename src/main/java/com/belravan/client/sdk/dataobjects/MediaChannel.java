/*
 * Represents an audio output route as a display name plus a ChannelType. It has four shared preset
 * instances, value equality over both fields, and parcel support. The enum maps each type to a
 * label, which serves as the preset names and as the parcel form of the type. Parcelling writes
 * the name and the type label, and reading turns the label back into a type through the enum's
 * lookup.
 */
package com.belravan.client.sdk.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

public class MediaChannel implements Parcelable {
    /**
     * The presets are built by the private constructor, so each one's name is its type label; for
     * example, INTERNAL_CHANNEL is named "Earpiece".
     */
    public static final MediaChannel AUTO_CHANNEL = new MediaChannel(ChannelType.MEDIA_CHANNEL_AUTO);
    public static final MediaChannel SPEAKER_CHANNEL = new MediaChannel(ChannelType.MEDIA_CHANNEL_SPEAKER);
    public static final MediaChannel INTERNAL_CHANNEL = new MediaChannel(ChannelType.MEDIA_CHANNEL_INTERNAL);
    public static final MediaChannel HEADPHONES_CHANNEL = new MediaChannel(ChannelType.MEDIA_CHANNEL_HEADPHONES);

    private String name;
    private ChannelType type;

    public MediaChannel(String name, ChannelType type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Copies the name and type from another channel. A null source throws RuntimeException.
     */
    public MediaChannel(MediaChannel mediaChannel) {
        if (mediaChannel == null) {
            throw new RuntimeException("Cloning null object is forbidden... ");
        }
        this.name = mediaChannel.getName();
        this.type = mediaChannel.getType();
    }

    /**
     * Accepts only the four preset types. MEDIA_CHANNEL_BLUETOOTH reaches the default branch and
     * throws.
     */
    private MediaChannel(ChannelType type) {
        switch (type) {
            case MEDIA_CHANNEL_AUTO:
            case MEDIA_CHANNEL_SPEAKER:
            case MEDIA_CHANNEL_INTERNAL:
            case MEDIA_CHANNEL_HEADPHONES:
                this.name = type.toString();
                this.type = type;
                break;
            default: throw new RuntimeException("Retricted use of constructor");
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChannelType getType() {
        return type;
    }

    public void setType(ChannelType type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        // Adds the two hashes plus 31 rather than multiplying, so name hash h and type hash t give
        // h + 31 + t. Equal channels still hash alike.
        int result = (this.name == null) ? 0 : this.name.hashCode();
        result += 31;
        return result + ((this.type == null) ? 0 : this.type.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        else if (obj == null || !MediaChannel.class.isAssignableFrom(obj.getClass())) {
            return false;
        }

        // Reached for any MediaChannel or subclass instance, since the check above uses
        // isAssignableFrom. Types compare by identity, then names, where null equals only null.
        MediaChannel other = (MediaChannel) obj;

        if (this.type == null) {
            if (other.type != null) {
                return false;
            }
        }
        else if (this.type != other.type) {
            return false;
        }

        if (this.name == null) {
            if (other.name == null) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            if (!this.name.equals(other.name)) {
                return false;
            }
            else {
                return true;
            }
        }
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("name", name)
                .add("type", type)
                .toString();
    }

    public enum ChannelType {
        MEDIA_CHANNEL_AUTO("Auto"),
        MEDIA_CHANNEL_SPEAKER("Speaker"),
        MEDIA_CHANNEL_INTERNAL("Earpiece"),
        MEDIA_CHANNEL_BLUETOOTH("Bluetooth"),
        MEDIA_CHANNEL_HEADPHONES("Headphones");

        ChannelType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return this.text;
        }

        public static ChannelType getEnum(String mediaChannelString) {
            ChannelType mediaChannelType;

            // Null or empty text maps to MEDIA_CHANNEL_AUTO. Other text must match a label
            // exactly, so "Bluetooth" gives MEDIA_CHANNEL_BLUETOOTH, and anything else yields
            // null.
            if (Strings.isNullOrEmpty(mediaChannelString)) {
                mediaChannelType = MEDIA_CHANNEL_AUTO;
            } else {
                mediaChannelType = CHANNEL_TYPE_MAP.get(mediaChannelString);
            }
            return mediaChannelType;
        }

        private final String text;

        /**
         * Keyed by label and filled after all constants exist, so every type is present.
         */
        private static final Map<String, ChannelType> CHANNEL_TYPE_MAP = new HashMap<String, ChannelType>() {{
            for (final ChannelType channelType : ChannelType.values()) {
                put(channelType.text, channelType);
            }
        }};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type travels as its label, which createFromParcel passes to getEnum. The name must
        // be read before the type, in this order.
        dest.writeString(name);
        dest.writeString(type.toString());
    }


    public static final Parcelable.Creator<MediaChannel> CREATOR =
            new Parcelable.Creator<MediaChannel>() {
                public MediaChannel createFromParcel(Parcel source) {
                    MediaChannel result = new MediaChannel(source.readString(), null);
                    result.setType(ChannelType.getEnum(source.readString()));
                return result;
                }

                public MediaChannel[] newArray(int size) {
                    return new MediaChannel[size];
                }
            };
}
