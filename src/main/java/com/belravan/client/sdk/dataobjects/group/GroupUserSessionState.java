/*
 * Tracks one user session in a group: its session id and whether that session is muted or in a
 * phone call. Instances come from a server map through from, from an id alone through
 * defaultUserSessionState, from another instance through the copy constructor, or from a parcel
 * through CREATOR. equals and hashCode both use all three fields, so equal states hash alike.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

public class GroupUserSessionState implements Parcelable
{
    private String sessionId;
    private boolean muted;
    private boolean inPhoneCall;

    public GroupUserSessionState()
    {
        // default constructor
    }

    /**
     * Both flags keep their default of false; only the id is set.
     */
    public static GroupUserSessionState defaultUserSessionState(String sessionId)
    {
        GroupUserSessionState groupUserSessionState = new GroupUserSessionState();
        groupUserSessionState.setSessionId(sessionId);
        return groupUserSessionState;
    }

    /**
     * Throws a RuntimeException when the source or its session id is null, so every copy has an
     * id.
     */
    public GroupUserSessionState(GroupUserSessionState source)
    {
        if (source == null || source.getSessionId() == null)
        {
            throw new RuntimeException("GroupUserSessionState(source) is wrong =" + source);
        }

        this.sessionId = source.getSessionId();
        this.muted = source.isMuted();
        this.inPhoneCall = source.isInPhoneCall();
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public boolean isMuted()
    {
        return muted;
    }

    public void setMuted(boolean muted)
    {
        this.muted = muted;
    }

    public boolean isInPhoneCall()
    {
        return inPhoneCall;
    }

    public void setInPhoneCall(boolean inPhoneCall)
    {
        this.inPhoneCall = inPhoneCall;
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this)
            .add("sessionId", sessionId)
            .add("isMuted", muted)
            .add("isInPhoneCall", inPhoneCall)
            .toString();
    }

    /**
     * Returns null for a null or empty map. Otherwise the id comes from "session_id" and the mute
     * flag from "mute_state", while inPhoneCall is not read from the map and stays false.
     */
    public static GroupUserSessionState from(Map<String, Object> details)
    {
        GroupUserSessionState dataObject = null;

        if (details != null && details.size() > 0) {
            dataObject = new GroupUserSessionState();
            dataObject.setSessionId(StructContentUtil.getString(details, "session_id"));
            dataObject.setMuted(StructContentUtil.getBoolean(details, "mute_state"));
        }

        return dataObject;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean equals;

        if (this == obj) {
            equals = true;
        } else if (obj == null) {
            equals = false;
        } else if (!GroupUserSessionState.class.isAssignableFrom(obj.getClass())) {
            equals = false;
        } else {
            final GroupUserSessionState other = (GroupUserSessionState) obj;

            // Two null ids match, and a null id never matches a non-null one.
            if (sessionId == null) {
                if (other.getSessionId() != null) {
                    return false;
                }
            } else if (!sessionId.equals(other.getSessionId())) {
                return false;
            }

            if (isMuted() != other.isMuted()) {
                return false;
            } else if (isInPhoneCall() != other.isInPhoneCall()) {
                return false;
            }

            equals = true;
        }

        return equals;
    }

    @Override
    public int hashCode()
    {
        int result = sessionId != null ? sessionId.hashCode() : 0;
        result = 31 * result + (muted ? 1 : 0);
        result = 31 * result + (inPhoneCall ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the id and then both flags as boxed Booleans via writeValue; CREATOR reads them
        // back in this same order.
        dest.writeString(sessionId);
        dest.writeValue(muted);
        dest.writeValue(inPhoneCall);
    }

    public static final Parcelable.Creator<GroupUserSessionState> CREATOR = new Parcelable.Creator<GroupUserSessionState>()
    {
        public GroupUserSessionState createFromParcel(Parcel source)
        {
            GroupUserSessionState groupUserSessionState = new GroupUserSessionState();
            groupUserSessionState.setSessionId(source.readString());
            groupUserSessionState.setMuted((Boolean) source.readValue(Boolean.class.getClassLoader()));
            groupUserSessionState.setInPhoneCall((Boolean) source.readValue(Boolean.class.getClassLoader()));
            return groupUserSessionState;
        }

        public GroupUserSessionState[] newArray(int size)
        {
            return new GroupUserSessionState[size];
        }
    };
}
