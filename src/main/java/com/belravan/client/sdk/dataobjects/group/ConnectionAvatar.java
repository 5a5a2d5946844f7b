/*
 * Extends User with one connection's presence data (avatar state, online, combined and
 * current-session flags, session id) and carries all of it through an Android Parcel. Instances
 * come from the default constructor, a copy of another avatar, a conversion from a plain User, or
 * the CREATOR. updateInfoFromState then overlays values taken from a ConnectionAvatarSessionState.
 * writeToParcel and fillFieldsFromParcel must keep the same order: User fields first, then
 * sessionId, state, online, combined, forCurrentUserSession.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;

public class ConnectionAvatar extends User implements Parcelable {

    public static final Creator<ConnectionAvatar> CREATOR = new Creator<ConnectionAvatar>() {

        @Override
        public ConnectionAvatar createFromParcel(Parcel source) {
            // Reading is delegated to the public static fillFieldsFromParcel, so other code can
            // fill a ConnectionAvatar instance in the same order.
            ConnectionAvatar result = new ConnectionAvatar();
            fillFieldsFromParcel(result, source);
            return result;
        }

        @Override
        public ConnectionAvatar[] newArray(int size) {
            return new ConnectionAvatar[size];
        }
    };
    private boolean online;
    private boolean combined;
    private boolean forCurrentUserSession;
    private String sessionId;
    private GroupUserState.AvatarState state;

    /**
     * A new avatar starts OFFLINE, with both flags and online false and no session id.
     */
    public ConnectionAvatar() {
        this.state = GroupUserState.AvatarState.OFFLINE;
    }

    public ConnectionAvatar(ConnectionAvatar another) {
        super(another);
        // The null check can only run after super(another), because the superclass call must come
        // first.
        if (another == null) {
            throw new RuntimeException("ConnectionAvatar(source) is wrong =" + another);
        } else {
            this.state = another.getState();
            this.online = another.isOnline();
            this.forCurrentUserSession = another.isForCurrentUserSession();
            this.sessionId = another.getSessionId();
            this.combined = another.isCombined();
        }

    }

    /**
     * Copies the User fields one by one, building a new UserId and PhoneNo from their raw values
     * instead of sharing those objects. The argument and its user id must be non-null, since both
     * are dereferenced. The phone number stays unset when the source has none, and the presence
     * fields start as OFFLINE/false/null.
     */
    public ConnectionAvatar(User another) {
        setUserId(new UserId(another.getUserId().getIdentifier()));
        setEmail(another.getEmail());
        if (another.getPhoneNumber() != null) {
            setPhoneNumber(new PhoneNo(another.getPhoneNumber().getNumber()));
        }
        setPassword(another.getPassword());
        setDisplayName(another.getDisplayName());
        setPicture(another.getPicture());
        setGrayedPicture(another.getGrayedPicture());
        setActive(another.getActive());
        setIsTransient(another.isTransient());
        setIsSFConnector(another.isSFConnector());
        this.state = GroupUserState.AvatarState.OFFLINE;
    }

    public GroupUserState.AvatarState getState() {
        return state;
    }

    public void setState(GroupUserState.AvatarState state) {
        this.state = state;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isForCurrentUserSession() {
        return forCurrentUserSession;
    }

    public void setForCurrentUserSession(boolean currentUserSession) {
        this.forCurrentUserSession = currentUserSession;
    }

    public boolean isCombined() {
        return combined;
    }

    public void setCombined(boolean combined) {
        this.combined = combined;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Online is left untouched. The session id is replaced only when the incoming state is not
     * combined. For example, an avatar with session "a" given a combined state for session "b"
     * keeps "a".
     */
    public void updateInfoFromState(ConnectionAvatarSessionState state) {
        this.state = state.getState();
        this.combined = state.isCombined();
        this.forCurrentUserSession = state.isForCurrentUserSession();
        if (!this.combined) {
            this.sessionId = state.getSessionId();
        }
    }

    @Override
    public int describeContents() {
            return 0;
        }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.sessionId);
        dest.writeParcelable(state, flags);
        // Booleans are written boxed with writeValue, and fillFieldsFromParcel reads them back as
        // Boolean before they are unboxed by the setters.
        dest.writeValue(this.online);
        dest.writeValue(this.combined);
        dest.writeValue(this.forCurrentUserSession);
    }

    public static void fillFieldsFromParcel(ConnectionAvatar source, Parcel parcel) {
        User.fillFieldsFromParcel(source, parcel);

        source.setSessionId(parcel.readString());
        // The read order mirrors writeToParcel exactly; a different order would assign values to
        // the wrong fields.
        source.setState((GroupUserState.AvatarState) parcel.readParcelable(GroupUserState.AvatarState.class
                .getClassLoader()));
        source.setOnline((Boolean) parcel.readValue(Boolean.class.getClassLoader()));
        source.setCombined((Boolean) parcel.readValue(Boolean.class.getClassLoader()));
        source.setForCurrentUserSession((Boolean) parcel.readValue(Boolean.class.getClassLoader()));
    }
}
