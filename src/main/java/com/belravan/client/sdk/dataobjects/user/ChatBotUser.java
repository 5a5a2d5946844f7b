/*
 * Holds a chat bot's id, display name, ejabberd nickname and picture, and converts them to and
 * from four forms. Those forms are a Realm row (constructor and setupRealmObject), a server
 * response map (from and FROM), an Android Parcel (writeToParcel and CREATOR) and a copy of
 * another instance. Identity rests on the user id alone, so equals and hashCode ignore the name,
 * nickname and picture. Parcel writing and reading must keep the same field order.
 */
package com.belravan.client.sdk.dataobjects.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.internal.realm.user.ChatBotUserRealmObject;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import io.realm.Realm;

import java.util.Map;

/**
 * Represents a chat bot user/person on the server.
 * <p/>
 * This is a simplified version of a normal user.
 */
public class ChatBotUser implements Parcelable {

    /**
     * Drives equals and hashCode; it is null after the no-arg constructor or when built from a map
     * without an "_id".
     */
    private UserId userId;
    private String ejabberdNickName;
    private String displayName;
    private Picture picture;

    public ChatBotUser() {
    }

    /**
     * Rebuilds the object from a stored Realm row; the picture stays null when the stored URL
     * string is null or empty, so no Picture is built around an empty URL.
     */
    public ChatBotUser(ChatBotUserRealmObject userRealmObject) {
        userId = new UserId(userRealmObject.getIdentifier());
        displayName = userRealmObject.getDisplayName();
        ejabberdNickName = userRealmObject.getEjabberdNickName();

        if (!Strings.isNullOrEmpty(userRealmObject.getPictureUrlString())) {
            picture = new Picture(userRealmObject.getPictureUrlString());
        }
    }

    /**
     * Copies this object into a Realm row. The nickname and picture are written only when set, so
     * a null here leaves whatever the row already holds instead of clearing it.
     */
    public void setupRealmObject(ChatBotUserRealmObject userRealmObject,
                                 Realm realm) {
        userRealmObject.setIdentifier(userId.getIdentifier());
        userRealmObject.setDisplayName(displayName);

        if (null != ejabberdNickName) {
            userRealmObject.setEjabberdNickName(ejabberdNickName);
        }

        if (null != picture) {
            userRealmObject.setPictureUrlString(picture.getUrlString());
        }
    }

    /**
     * Builds a new UserId and a new Picture from the other instance's values, so the copy shares
     * neither object; the name and nickname strings are shared.
     */
    public ChatBotUser(ChatBotUser other) {
        userId = new UserId(other.userId.getIdentifier());
        displayName = other.displayName;
        ejabberdNickName = other.ejabberdNickName;
        picture = other.picture == null ? null : new Picture(other.picture.getUrlString());
    }

    public UserId getUserId() {
        return userId;
    }

    public ChatBotUser setUserId(UserId userId) {
        this.userId = userId;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ChatBotUser setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public String getEjabberdNickName() {
        return ejabberdNickName;
    }

    public ChatBotUser setEjabberdNickName(String ejabberdNickName) {
        this.ejabberdNickName = ejabberdNickName;
        return this;
    }

    public Picture getPicture() {
        return picture;
    }

    public ChatBotUser setPicture(Picture picture) {
        this.picture = picture;
        return this;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("userId", userId)
            .add("ejabberdNickName", ejabberdNickName)
            .add("displayName", displayName)
            .add("picture", picture)
            .toString();
    }

    /**
     * Guava Function form of from, for mapping a collection of server maps.
     */
    public static final Function<Map<String, Object>, ChatBotUser> FROM = new Function<Map<String, Object>, ChatBotUser>() {
        @Override
        public ChatBotUser apply(Map<String, Object> contentMap) {
            return from(contentMap);
        }
    };

    @SuppressWarnings("WeakerAccess")
    public static ChatBotUser from(Map<String, Object> contentsAsMap) {
        ChatBotUser chatBotUser = new ChatBotUser();

        fillFieldsFrom(contentsAsMap, chatBotUser);

        return chatBotUser;
    }

    /**
     * Reads the keys "_id", "name", "ejabberd_username" and the nested "picture" map. An empty or
     * missing "_id" leaves the user id null instead of calling setIdentifier, which rejects null
     * and empty strings.
     */
    private static void fillFieldsFrom(Map<String, Object> contentsAsMap,
                                       ChatBotUser chatBotUser) {
        String userIdAsString = StructContentUtil.getString(contentsAsMap, "_id");
        UserId userId = null;
        if (!Strings.isNullOrEmpty(userIdAsString)) {
            userId = new UserId();
            userId.setIdentifier(userIdAsString);
        }

        chatBotUser.setUserId(userId);
        chatBotUser.setDisplayName(StructContentUtil.getString(contentsAsMap, "name"));
        chatBotUser.setEjabberdNickName(StructContentUtil.getString(contentsAsMap,
            "ejabberd_username"));
        chatBotUser.setPicture(Picture.from(StructContentUtil.getMap(contentsAsMap, "picture")));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes userId, displayName, ejabberdNickName, then picture; fillFieldsFromParcel reads
        // them in the same order, and changing one order without the other shifts every later
        // field.
        dest.writeParcelable(userId, flags);
        dest.writeString(displayName);
        dest.writeString(ejabberdNickName);
        dest.writeParcelable(picture, flags);
    }

    public static void fillFieldsFromParcel(ChatBotUser chatBotUser, Parcel in) {
        chatBotUser.setUserId((UserId) in.readParcelable(UserId.class.getClassLoader()));
        chatBotUser.setDisplayName(in.readString());
        chatBotUser.setEjabberdNickName(in.readString());
        chatBotUser.setPicture((Picture) in.readParcelable(Picture.class.getClassLoader()));
    }

    public static final Creator<ChatBotUser> CREATOR = new Creator<ChatBotUser>() {
        public ChatBotUser createFromParcel(Parcel in) {
            ChatBotUser chatBotUser = new ChatBotUser();

            fillFieldsFromParcel(chatBotUser, in);

            return chatBotUser;
        }

        public ChatBotUser[] newArray(int size) {
            return new ChatBotUser[size];
        }
    };

    @Override
    public boolean equals(Object otherAsObj) {
        if (this == otherAsObj) {
            return true;
        }

        // Only the exact same class can compare equal, so an instance of a subclass never equals a
        // plain ChatBotUser.
        if (otherAsObj == null || getClass() != otherAsObj.getClass()) {
            return false;
        }

        ChatBotUser other = (ChatBotUser) otherAsObj;
        // Compares by user id only: two bots with id "b1" but different names are equal, and two
        // bots with null ids are also equal.
        if (userId != null) {
            return userId.equals(other.userId);
        } else if (other.userId != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: only the user id feeds the hash, and a null id gives 0.
        int result = userId != null ? userId.hashCode() : 0;
        return result;
    }
}
