/*
 * Adds a request time to User and reads it from two server shapes. from takes a flat map holding
 * only "pending_user_id" and "requested_at". fullUserFrom takes a map with a nested "user" object,
 * filled by User's map parsing, plus an outer "requested_at". FROM and FULL_FROM wrap these two
 * for Guava transforms. Parcelling writes the User fields first and the time last, and reading
 * must follow the same order.
 */
package com.belravan.client.sdk.dataobjects.user;

import android.os.Parcel;

import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.google.common.base.Function;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * Represents a pending user on the server.
 */
public class PendingUser extends User {

    private DateTime requestedAt;

    public DateTime getRequestedAt() {
        return requestedAt;
    }

    public void setRequestedAt(DateTime requestedAt) {
        this.requestedAt = requestedAt;
    }

    public static final Function<Map<String, Object>, PendingUser> FROM = new Function<Map<String, Object>, PendingUser>() {
            @Override
            public PendingUser apply(Map<String, Object> contentsAsMap) {
                return from(contentsAsMap);
            }
        };

    public static final Function<Map<String, Object>, PendingUser> FULL_FROM = new Function<Map<String, Object>, PendingUser>() {
            @Override
            public PendingUser apply(Map<String, Object> contentsAsMap) {
                return fullUserFrom(contentsAsMap);
            }
        };

    /*
        {
            "pending_user_id": "USER_ID",
            "requested_at": "2013-08-22T16:39:00.501Z"
        }
    */
    public static PendingUser from(Map<String, Object> contentsAsMap) {
        // An empty or missing id leaves the user id null, because UserId.setIdentifier rejects
        // null and empty strings.
        String userIdAsString = StructContentUtil.getString(contentsAsMap, "pending_user_id");
        UserId userId = null;
        if (!Strings.isNullOrEmpty(userIdAsString)) {
            userId = new UserId();
            userId.setIdentifier(userIdAsString);
        }
        PendingUser pendingUser = new PendingUser();

        pendingUser.setUserId(userId);
        pendingUser.setRequestedAt(
            ApiConfiguration
                .parseServerSpecifiedDateTimeIso(
                    StructContentUtil.getString(contentsAsMap, "requested_at")));

        return pendingUser;
    }

    public static PendingUser fullUserFrom(Map<String, Object> contentsAsMap) {
        PendingUser pendingUser = new PendingUser();

        // Only the nested "user" map supplies the User fields; "requested_at" is read from the
        // outer map.
        fillFieldsFrom(StructContentUtil.getMap(contentsAsMap, "user"), pendingUser);

        pendingUser.setRequestedAt(
            ApiConfiguration
                .parseServerSpecifiedDateTimeIso(
                    StructContentUtil.getString(contentsAsMap, "requested_at")));

        return pendingUser;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // NOTE: Must call parent, since PendingUser "extends User".
        super.writeToParcel(dest, flags);

        // The DateTime goes through Java serialization; a null requestedAt is written as null and
        // read back as null.
        dest.writeSerializable(requestedAt);
    }

    public static void fillFieldsFromParcel(PendingUser pendingUser, Parcel in) {
        // NOTE: must call parents to fill fields that are not in this class: User
        User.fillFieldsFromParcel(pendingUser, in);
        // Must come after the User fields, matching writeToParcel, which writes the parent's
        // fields before requestedAt.
        pendingUser.setRequestedAt((DateTime) in.readSerializable());
    }

    public static final Creator<PendingUser> CREATOR = new Creator<PendingUser>() {
        public PendingUser createFromParcel(Parcel in) {
            PendingUser pendingUser = new PendingUser();

            fillFieldsFromParcel(pendingUser, in);

            return pendingUser;
        }

        public PendingUser[] newArray(int size) {
            return new PendingUser[size];
        }
    };
}
