/*
 * Wraps a photo identifier string that setIdentifier requires to be non-empty, with value equality
 * and parceling by the plain string.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

public class PhotoId implements Parcelable{
    /**
     * Null only for instances from the no-arg constructor; every successful setter call stores a
     * non-empty value.
     */
    private String identifier;

    public PhotoId() {
    }

    public PhotoId(String identifier) {
        setIdentifier(identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    public PhotoId setIdentifier(String identifier) {
        // Guava's checkArgument throws IllegalArgumentException for a null or empty identifier,
        // leaving the old value in place; the instance is returned for chaining.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(identifier));
        this.identifier = identifier;
        return this;
    }

    @Override
    public String toString() {
        // Returns the raw identifier, or null for an instance built without one.
        return identifier;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        return result;
    }

    /**
     * Equal when both objects are of exactly the same class and their identifiers match, with two
     * null identifiers counted as equal; getClass is used, so a subclass instance never equals a
     * plain PhotoId.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            PhotoId other = (PhotoId) obj;
            if (identifier == null) {
                if (other.identifier != null) {
                    result = false;
                }
            } else if (!identifier.equals(other.identifier)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the identifier, which is the whole state CREATOR needs to rebuild the
        // object.
        dest.writeString(identifier);
    }

    public static final Creator<PhotoId> CREATOR = new Creator<PhotoId>() {
        public PhotoId createFromParcel(Parcel source) {
            // A parcel holding an empty identifier throws here through the setIdentifier
            // check; a null identifier gives an instance like the no-arg constructor.
            String identifier = source.readString();
            return identifier == null ? new PhotoId() : new PhotoId(identifier);
        }

        public PhotoId[] newArray(int size) {
            return new PhotoId[size];
        }
    };
}
