/*
 * Wraps a theme identifier string with value equality, Android parcelling and copying to and from
 * a Realm row. The identifier is checked to be non-empty whenever it is set, including when read
 * from a Realm row or a parcel.
 */
package com.belravan.client.sdk.dataobjects.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Represents an identifier for a theme
 */
public class ThemeId implements Parcelable {

    /**
     * Null only after the no-arg constructor, because every setter path rejects null and empty
     * values.
     */
    private String identifier;

    public ThemeId() {
    }

    public ThemeId(String identifier) {
        setIdentifier(identifier);
    }

    /**
     * A Realm row with a null or empty identifier throws IllegalArgumentException here.
     */
    public ThemeId(ThemeIdRealmObject themeRealmObject) {
        setIdentifier(themeRealmObject.getIdentifier());
    }

    public void setupRealmObject(ThemeIdRealmObject themeIdRealmObject) {
        themeIdRealmObject.setIdentifier(identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    public ThemeId setIdentifier(String identifier) {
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
        // Same scheme as the other id types: 31 plus the identifier's hash, or 31 when it is null.
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Accepts ThemeId and any subclass, so a subclass instance with the same identifier
        // compares equal.
        if (!ThemeId.class.isAssignableFrom(obj.getClass())) {
            return false;
        }
        ThemeId other = (ThemeId) obj;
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
        // fillFieldsFromParcel reads this single string back through setIdentifier, so a null or
        // empty identifier makes the reading side throw.
        dest.writeString(identifier);
    }

    public static void fillFieldsFromParcel(ThemeId themeId, Parcel in) {
        themeId.setIdentifier(in.readString());
    }

    public static final Creator<ThemeId> CREATOR = new Creator<ThemeId>() {
        public ThemeId createFromParcel(Parcel in) {
            ThemeId themeId = new ThemeId();

            fillFieldsFromParcel(themeId, in);

            return themeId;
        }

        public ThemeId[] newArray(int size) {
            return new ThemeId[size];
        }
    };
}
