/*
 * Models a live video shared in a group that carries only the sharing user's id; from builds it
 * from a decoded map, and the Parcelable pair moves that single field.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.user.UserId;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

public class SharedVideo implements Parcelable {

    // Creator that rebuilds instances from a Parcel
    public static final Parcelable.Creator<SharedVideo> CREATOR = new Parcelable.Creator<SharedVideo>() {

        @Override
        public SharedVideo createFromParcel(Parcel in) {

            final SharedVideo out = new SharedVideo();
            out.setUserId((UserId) in.readParcelable(UserId.class.getClassLoader()));
            return out;
        }

        @Override
        public SharedVideo[] newArray(int size) {

            return new SharedVideo[size];
        }
    };

    private UserId userId;

    public UserId getUserId() {

        return userId;
    }

    public void setUserId(UserId userId) {

        this.userId = userId;
    }

    /**
     * Returns null for a null or empty map; a non-empty map without a usable user_id still gives
     * an instance, with a null user.
     */
    public static SharedVideo from(Map<String, Object> sharedVideoEntity) {

        final SharedVideo out;
        if (sharedVideoEntity != null && sharedVideoEntity.size() != 0) {

            out = new SharedVideo();
            final String userIdString = StructContentUtil.getString(sharedVideoEntity, "user_id");
            if (!Strings.isNullOrEmpty(userIdString)) {

                final UserId sharedVideoUserId = new UserId();
                sharedVideoUserId.setIdentifier(userIdString);
                out.setUserId(sharedVideoUserId);
            }
        } else {

            out = null;
        }
        return out;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Only the user id is parcelled, which matches the single read in the creator; a null id
        // is written and read back as null.
        out.writeParcelable(userId, flags);
    }
}
