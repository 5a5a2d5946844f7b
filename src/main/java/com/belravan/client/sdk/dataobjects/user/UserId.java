/*
 * Wraps a user identifier string with value equality and Android parcelling; ChatBotUser and
 * PendingUser use it for their ids. A Guava function renders an id wrapped in double quotes.
 */
package com.belravan.client.sdk.dataobjects.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Locale;

/**
 * Represents an identifier for a user
 */
public class UserId implements Parcelable {

    /**
     * Null only after the no-arg constructor; setIdentifier rejects null and empty values with
     * IllegalArgumentException.
     */
    private String identifier;

    public UserId() {
    }

    public UserId(String identifier) {
        setIdentifier(identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    public UserId setIdentifier(String identifier) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(identifier));

        this.identifier = identifier;
        return this;
    }

    @Override
    public String toString() {
        return identifier;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Yields 31 plus the identifier's hash, or 31 when it is null.
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Accepts UserId and any subclass; equality then rests only on the identifier string.
        if (!UserId.class.isAssignableFrom(obj.getClass())) {
            return false;
        }
        UserId other = (UserId) obj;
        if (identifier == null) {
            if (other.identifier != null)
                return false;
        } else if (!identifier.equals(other.identifier))
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
    }

    /**
     * Reads the one string written by writeToParcel; a null or empty value throws through
     * setIdentifier.
     */
    public static void fillFieldsFromParcel(UserId userId, Parcel in) {
        userId.setIdentifier(in.readString());
    }

    public static final Creator<UserId> CREATOR = new Creator<UserId>() {
        public UserId createFromParcel(Parcel in) {
            UserId userId = new UserId();

            fillFieldsFromParcel(userId, in);

            return userId;
        }

        public UserId[] newArray(int size) {
            return new UserId[size];
        }
    };

    /**
     * The identifier "u42" becomes the string "\"u42\"", formatted with Locale.US.
     */
    public static final Function<UserId, String> TO_DOUBLE_QUOTES_IDENTIFIER = new Function<UserId, String>() {
        @Override
        public String apply(UserId userId) {
            return String.format(Locale.US, "\"%s\"", userId.getIdentifier());
        }
    };
}
