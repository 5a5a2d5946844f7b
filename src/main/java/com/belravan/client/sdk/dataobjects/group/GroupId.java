package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Locale;

/**
 * Group id class.
 *
 */
public class GroupId implements Parcelable {
    /**
     * Special group id marking silence.
     */
    public static final GroupId SILENCE = new GroupId("0");

    /**
     * Maps ids to raw identifier strings, for use with Guava list transforms.
     */
    public static final Function<GroupId, String> GET_IDENTIFIER = new Function<GroupId, String>() {
        @Override
        public String apply(GroupId from) {
            return from.getIdentifier();
        }
    };

    public static final Function<GroupId, String> TO_DOUBLE_QUOTES_IDENTIFIER =
            new Function<GroupId, String>() {

        @Override
        public String apply(GroupId input) {
            // Quotes the identifier with Locale.US fixed, so id 42 gives "42" including the quote
            // marks.
            return String.format(Locale.US, "\"%s\"", input.getIdentifier());
        }
    };

    public static final Parcelable.Creator<GroupId> CREATOR =
            new Parcelable.Creator<GroupId>() {
        @Override
        public GroupId createFromParcel(Parcel parcel) {
            // A null string restores an instance without identifier; otherwise goes through
            // setIdentifier, so an empty string throws IllegalArgumentException.
            final String id = parcel.readString();
            return id == null ? new GroupId() : new GroupId(id);
        }

        @Override
        public GroupId[] newArray(int size) {
            return new GroupId[size];
        }
    };

    private String identifier;

    /**
     * Leaves identifier null. This is the only way an instance lacks an identifier, which is why
     * equals and hashCode handle null.
     */
    public GroupId() {
        // empty
    }

    /**
     * Build a group id from a String instance.
     *
     * @param id string representation
     */
    public GroupId(String id) {
        setIdentifier(id);
    }

    /**
     * Returns group's identifier.
     *
     * @return identifier
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Sets identifier to group's id.
     *
     * @param identifier new group id
     * @return the group id with new identifier (so that can be used for method
     *         chaining)
     */
    public GroupId setIdentifier(String identifier) {
        // Rejects null and empty strings with IllegalArgumentException.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(identifier));
        this.identifier = identifier;
        return this;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns null for an instance made with the no-arg constructor.
        return identifier;
    }

    public boolean isSilenceGroupId() {
        // True for any GroupId of exactly this class whose identifier is "0", not just the SILENCE
        // instance.
        return this.equals(SILENCE);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null identifier hashes to 31 (31 * 1 + 0). Otherwise the hash is 31 plus the
        // identifier's hash.
        result = prime * result + ((identifier == null) ? 0
                : identifier.hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a plain GroupId.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final GroupId other = (GroupId) obj;
        if (identifier == null) {
            if (other.identifier != null) {
                return false;
            }
        } else if (!identifier.equals(other.identifier)) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
    }

}
