/*
 * Wraps a phone number string with value equality, Android parcelling and separator stripping
 * through PhoneNumberUtils. A Guava function turns a number into a double-quoted string holding
 * only digits and plus signs.
 */
package com.belravan.client.sdk.dataobjects.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Locale;

/**
 * Phone number
 */
public class PhoneNo implements Parcelable {

    /**
     * Keeps only digits and '+', so "+1 (555) 010-0100" becomes "+15550100100" and is returned as
     * "\"+15550100100\"". A number holding none of those characters ends up empty and fails the
     * state check with IllegalStateException.
     */
    public static final Function<PhoneNo, String> TO_DOUBLE_QUOTED_PHONE_NUMBERS = new Function<PhoneNo, String>() {
        @Override
        public String apply(PhoneNo user) {

            // Remove any cosmetic characters.
            String phoneNo = user.getNumber().replaceAll("[^\\d+]", "");
            Preconditions.checkState(!Strings.isNullOrEmpty(phoneNo), "user.phoneNumber != empty");

            return String.format(Locale.US, "\"%s\"", phoneNo);
        }
    };

    public PhoneNo() {
    }

    public PhoneNo(String number) {
        setNumber(number);
    }

    /**
     * Null only on an instance made by the no-arg constructor, because setNumber never stores a
     * null or empty value.
     */
    private String number;

    public String getNumber() {
        return number;
    }

    public PhoneNo setNumber(String number) {
        // A null or empty number throws IllegalArgumentException, so createFromParcel also throws
        // when the parcel holds a null string.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(number), "PhoneNo.number");

        this.number = number;
        return this;
    }

    @Override
    public String toString() {
        return number;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Yields 31 plus the string's hash, or 31 when number is null.
        result = prime * result + ((number == null) ? 0 : number.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, unlike UserId and ThemeId, which also accept subclasses.
        if (getClass() != obj.getClass())
            return false;
        PhoneNo other = (PhoneNo) obj;
        if (number == null) {
            if (other.number != null)
                return false;
        } else if (!number.equals(other.number))
            return false;
        return true;
    }

    public String strippedPhoneNumber() {
        return stripSeparators(this.getNumber());
    }

    public static String stripSeparators(String number) {
        return PhoneNumberUtils.stripSeparators(number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
    }

    public static final Creator<PhoneNo> CREATOR = new Creator<PhoneNo>() {
        public PhoneNo createFromParcel(Parcel in) {
            return new PhoneNo(in.readString());
        }

        public PhoneNo[] newArray(int size) {
            return new PhoneNo[size];
        }
    };
}
