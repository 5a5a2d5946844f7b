/*
 * Holds one session's avatar presence as a value object: session id, avatar state, combined flag
 * and current-session flag. ConnectionAvatar.updateInfoFromState takes these values from it.
 * equals and hashCode are both built from the same four fields, and toString lists them through
 * Guava's MoreObjects. The parcel round trip writes and reads in the order sessionId, state,
 * combined, forCurrentUserSession.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class ConnectionAvatarSessionState implements Parcelable {
    public static final Creator<ConnectionAvatarSessionState> CREATOR = new Creator<ConnectionAvatarSessionState>() {

        @Override
        public ConnectionAvatarSessionState createFromParcel(Parcel source) {
            ConnectionAvatarSessionState result = new ConnectionAvatarSessionState();
            fillFieldsFromParcel(result, source);
            return result;
        }

        @Override
        public ConnectionAvatarSessionState[] newArray(int size) {
            return new ConnectionAvatarSessionState[size];
        }
    };
    private String sessionId;
    /**
     * Defaults to OFFLINE, so instances made by the no-arg or session-id constructors start
     * offline with both flags false.
     */
    private GroupUserState.AvatarState state = GroupUserState.AvatarState.OFFLINE;
    private boolean combined;
    private boolean forCurrentUserSession;

    public ConnectionAvatarSessionState() {
        // no op
    }

    public ConnectionAvatarSessionState(String sessionId) {
        super();
        this.sessionId = sessionId;
    }

    /**
     * Unlike the other constructors, copying requires a non-null source that has a non-null
     * session id; otherwise it throws a RuntimeException carrying the source's string form.
     */
    public ConnectionAvatarSessionState(ConnectionAvatarSessionState another) {
        if (another != null && another.getSessionId() != null) {
            this.sessionId = another.getSessionId();
            this.state = another.getState();
            this.combined = another.isCombined();
            this.forCurrentUserSession = another.isForCurrentUserSession();
        } else {
            throw new RuntimeException("ConnectionAvatarSessionState(source) is wrong =" + another);
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public GroupUserState.AvatarState getState() {
        return state;
    }

    public void setState(GroupUserState.AvatarState state) {
        this.state = state;
    }

    public boolean isCombined() {
        return combined;
    }

    public void setCombined(boolean combined) {
        this.combined = combined;
    }

    public boolean isForCurrentUserSession() {
        return forCurrentUserSession;
    }

    public void setForCurrentUserSession(boolean forCurrentUserSession) {
        this.forCurrentUserSession = forCurrentUserSession;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("sessionId", sessionId)
                .add("state", state)
                .add("combined", combined)
                .add("forCurrentUserSession", forCurrentUserSession)
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        // isAssignableFrom accepts instances of this class and of its subclasses, so they are
        // compared field by field like any other instance.
        if (!ConnectionAvatarSessionState.class.isAssignableFrom(obj.getClass())) {
            return false;
        }
        final ConnectionAvatarSessionState other = (ConnectionAvatarSessionState) obj;
        // A null session id equals only another null session id.
        if (sessionId == null) {
            if (other.getSessionId() != null) {
                return false;
            }
        } else if (!sessionId.equals(other.getSessionId())) {
            return false;
        }
        // State is compared by identity with != rather than with equals.
        if (getState() != other.getState()) {
            return false;
        }
        if (isCombined() != other.isCombined()) {
            return false;
        }
        if (isForCurrentUserSession() != other.isForCurrentUserSession()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same four values as equals, so equal instances produce the same hash.
        return Objects.hashCode(sessionId, getState(), isCombined(), isForCurrentUserSession());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads back in this order through fillFieldsFromParcel, so both must change
        // together.
        dest.writeString(this.sessionId);
        dest.writeParcelable(state, flags);
        dest.writeValue(this.combined);
        dest.writeValue(this.forCurrentUserSession);
    }

    public static void fillFieldsFromParcel(ConnectionAvatarSessionState source, Parcel parcel) {
        source.setSessionId(parcel.readString());
        source.setState((GroupUserState.AvatarState) parcel.readParcelable(GroupUserState.AvatarState.class
                .getClassLoader()));
        // readValue yields a Boolean object that is cast and then unboxed by the boolean setter.
        source.setCombined((Boolean) parcel.readValue(Boolean.class.getClassLoader()));
        source.setForCurrentUserSession((Boolean) parcel.readValue(Boolean.class.getClassLoader()));
    }
}
