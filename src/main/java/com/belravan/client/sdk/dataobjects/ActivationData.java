/*
 * Holds the inputs of an activation request (a phone number, a non-empty activation code, an
 * optional user and string key/value extras) and carries them across Android parcels. The setters
 * validate their input and, except setExtraParameter, return this for chaining. The parcel creator
 * rebuilds an instance through those same setters, so their checks also run when unmarshalling.
 */
package com.belravan.client.sdk.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

public class ActivationData implements Parcelable {

    private PhoneNo phoneNumber;
    private String activationCode;
    private User user;
    /**
     * Values are never null because setExtraParameter rejects nulls, which keeps
     * ImmutableMap.copyOf in getExtraParameters from failing. A repeated key overwrites the
     * earlier value.
     */
    private final Map<String, String> extraParameters = new HashMap<String, String>();

    public PhoneNo getPhoneNumber() {
        return phoneNumber;
    }

    public ActivationData setPhoneNumber(PhoneNo phoneNumber) {
        this.phoneNumber = Preconditions.checkNotNull(phoneNumber);
        return this;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public ActivationData setActivationCode(String activationCode) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(activationCode), "ActivationData.activationCode");

        this.activationCode = activationCode;
        return this;
    }

    public User getUser() {
        return user;
    }

    public ActivationData setUser(User user) {
        this.user = user;
        return this;
    }

    public ImmutableMap<String, String> getExtraParameters() {
        // Returns a snapshot, so callers cannot change the stored extras through it. Later
        // setExtraParameter calls do not appear in a map already handed out.
        return ImmutableMap.copyOf(extraParameters);
    }

    public void setExtraParameter(String extraParameterKey, String extraParameterValue) {
        Preconditions.checkNotNull(extraParameterKey, "ActivationData.extraParameterKey");
        Preconditions.checkNotNull(extraParameterValue, "ActivationData.extraParameterValue");
        this.extraParameters.put(extraParameterKey, extraParameterValue);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("phoneNumber", phoneNumber)
                .add("activationCode", activationCode)
                .add("user", user)
                .add("extras", extraParameters)
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format: phone, code, user, then a count followed by
        // that many key/value string pairs. For example, two extras are written as 2, k1, v1, k2,
        // v2, and createFromParcel must read them back in the same order.
        dest.writeParcelable(phoneNumber, flags);
        dest.writeString(activationCode);
        dest.writeParcelable(user, flags);
        dest.writeInt(extraParameters.size());
        for (Map.Entry<String, String> entry: extraParameters.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

    }

    public static final Parcelable.Creator<ActivationData> CREATOR =
            new Parcelable.Creator<ActivationData>() {
                public ActivationData createFromParcel(Parcel source) {
                    ActivationData result = new ActivationData();
                    // Because the setters are used here, a parcel holding a null phone number, or
                    // a null or empty code, throws instead of producing an instance.
                    result.setPhoneNumber((PhoneNo) source.readParcelable(PhoneNo.class.getClassLoader()));
                    result.setActivationCode(source.readString());
                    result.setUser((User) source.readParcelable(User.class.getClassLoader()));
                    int extras = source.readInt();
                    // Counts down from the written size, so a count of zero reads no pairs.
                    while (extras > 0) {
                        String key = source.readString();
                        String value = source.readString();
                        result.setExtraParameter(key, value);
                        --extras;
                    }
                    return result;
                }

                public ActivationData[] newArray(int size) {
                    return new ActivationData[size];
                }
            };

}
