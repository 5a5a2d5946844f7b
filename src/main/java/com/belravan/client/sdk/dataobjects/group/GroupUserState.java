/*
 * Models one group member's call status: a user id, a list of per-session states, a connect-call
 * state and a reconnect timeout, with two nested enums for avatar and call status. Instances come
 * from a server map through from, from a parcel through CREATOR, or from defaultUserState and the
 * copy constructor. writeToParcel and CREATOR must keep the same field order. The session list is
 * looked up and edited by session id. equals matches sessions by id rather than by list position,
 * so two states holding the same sessions in a different order are still equal.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.user.UserId;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds state and session status
 */
public class GroupUserState implements Parcelable {
    /**
     * Avatar status values, parceled as their ordinal; reordering or inserting constants changes
     * which value an already written parcel reads back.
     */
    public enum AvatarState implements Parcelable{
        OFFLINE,
        RINGING,
        MISSED_CALL,
        ONLINE,
        IN_PHONE_CALL,
        MUTED;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        public static final Creator<AvatarState> CREATOR = new Creator<AvatarState>() {
            public AvatarState createFromParcel(Parcel source) {
                // Reads the ordinal written by writeToParcel; a value outside the constant range
                // throws ArrayIndexOutOfBoundsException.
                return AvatarState.values()[source.readInt()];
            }

            public AvatarState[] newArray(int size) {
                return new AvatarState[size];
            }
        };
    }

    /**
     * Rebuilds a state through the no-arg constructor and setters rather than a dedicated parcel
     * constructor.
     */
    public static final Creator<GroupUserState> CREATOR = new Creator<GroupUserState>() {
        public GroupUserState createFromParcel(Parcel source) {
            GroupUserState userState = new GroupUserState();

            // Reads fields in exactly the order writeToParcel writes them; a null call state was
            // written as an empty string and so comes back as NOT_DEFINED rather than null.
            userState.setUserId((UserId)source.readParcelable(UserId.class.getClassLoader()));
            List<GroupUserSessionState> sessionStates = new ArrayList<GroupUserSessionState>();
            source.readTypedList(sessionStates,GroupUserSessionState.CREATOR);
            userState.setSessionStates(sessionStates);
            userState.setCallState(ConnectCallState.getEnum(source.readString()));
            userState.setCurrentReconnectTimeout(source.readInt());

            return userState;
        }

        public GroupUserState[] newArray(int size) {
            return new GroupUserState[size];
        }
    };

    /**
     * For internal use to create a group state from serialized info.
     */
    public GroupUserState(){
    }

    private UserId userId;
    /**
     * Null for instances built with the no-arg or call-state constructor until set; from and
     * defaultUserState always supply a list.
     */
    private List<GroupUserSessionState> sessionStates;
    private ConnectCallState callState;
    /**
     * Starts at -1 unless set; it is parceled and also compared in equals and hashCode.
     */
    private int currentReconnectTimeout = -1;

    public GroupUserState(ConnectCallState defaultCallState) {
        this.callState = defaultCallState;
    }


    /**
     * Creates new instance of GroupUserState based on existing one. Created instance will be sharing
     * with given argument only values, but not internal references.
     * @param groupUserState {@link GroupUserState}.
     */
    public GroupUserState(GroupUserState groupUserState){
        // Rejects a null source or one without a user id by throwing RuntimeException before any
        // field is set.
        if(groupUserState == null || groupUserState.getUserId() == null) {
            throw new RuntimeException("GroupUserState is wrong groupUserState=" + groupUserState);
        }

        // Builds a new UserId from the identifier, so the copy does not share the source's id
        // object.
        userId = new UserId(groupUserState.getUserId().getIdentifier());
        // Each session state is copied through its own copy constructor; a null source list leaves
        // this list null.
        if(groupUserState.getSessionStates() != null){
            sessionStates = new ArrayList<GroupUserSessionState>();

            List<GroupUserSessionState> originalSessionsList = groupUserState.getSessionStates();
            for(GroupUserSessionState originalSessionState :originalSessionsList){
                sessionStates.add(new GroupUserSessionState(originalSessionState));
            }
        }
        callState = groupUserState.getCallState();
    }

    /**
     * Gives an IDLE state with an empty session list; a null userId leaves the user id unset
     * rather than throwing.
     */
    public static GroupUserState defaultUserState(UserId userId){
        GroupUserState defaultUserState = new GroupUserState(ConnectCallState.IDLE);
        if(userId != null) {
            defaultUserState.setUserId(new UserId(userId.getIdentifier()));
        }
        defaultUserState.setSessionStates(new ArrayList<GroupUserSessionState>());
        return defaultUserState;
    }

    /*
     * Various public helper methods
     */
    /**
     * Returns user id.
     * @return - {@link UserId} object.
     */
    public UserId getUserId() {
        return userId;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }


    /**
     * Returns true if call was connected, sent or received.
     * @param callState - call state to check for
     *
     * @return true if call was connected, sent or received. false otherwise.
     */
    public static boolean isActiveCallState(ConnectCallState callState){
        // Only SENT, RECEIVED and TOOK_ACTION count as active; null, IDLE and NOT_DEFINED do not.
        return callState != null && callState != ConnectCallState.IDLE && callState != ConnectCallState.NOT_DEFINED;
    }

    public List<GroupUserSessionState> getSessionStates() {
        return sessionStates;
    }

    public void setSessionStates(List<GroupUserSessionState> sessionStates) {
        this.sessionStates = sessionStates;
    }

    public ConnectCallState getCallState() {
        return callState;
    }

    public void setCallState(ConnectCallState callState) {
        this.callState = callState;
    }

    public int getCurrentReconnectTimeout() {
        return currentReconnectTimeout;
    }

    public void setCurrentReconnectTimeout(int currentReconnectTimeout) {
        this.currentReconnectTimeout = currentReconnectTimeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match CREATOR's reads: user id, session list, call-state text, reconnect
        // timeout.
        dest.writeParcelable(userId, flags);
        dest.writeTypedList(sessionStates);
        // The enum's toString gives its wire text, for example "received"; null becomes an empty
        // string, which getEnum reads back as NOT_DEFINED.
        dest.writeString(callState == null ? "" : callState.toString());
        dest.writeInt(currentReconnectTimeout);
    }

    /**
     * Call state enum that describes connect call statuses.
     */
    public enum ConnectCallState {
        /**
         * Each constant carries the wire text used by from and by the parcel format; for example
         * TOOK_ACTION travels as "acted".
         */
        NOT_DEFINED("not_defined"),
        IDLE("idle"),
        SENT("sent"),
        RECEIVED("received"),
        TOOK_ACTION("acted");

        /**
         * Text-to-constant lookup filled once during the enum's static initialization, which runs
         * after all constants exist, so values() is complete here.
         */
        private static final Map<String, ConnectCallState> CONNECT_CALL_STATES = new HashMap<String, ConnectCallState>(){
            {
                for (ConnectCallState connectCallState : ConnectCallState.values()) {
                    put(connectCallState.text, connectCallState);
                }
            }
        };

        private final String text;

        private ConnectCallState(String text){
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Null or empty text gives NOT_DEFINED; any other text missing from the map, such as
         * "busy", gives null.
         */
        public static ConnectCallState getEnum(String text){
            return Strings.isNullOrEmpty(text)
                    ? NOT_DEFINED
                    : CONNECT_CALL_STATES.get(text);
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (this == obj) {
            return result;
        }

        if (obj == null) {
            result = false;
        } else if (!(GroupUserState.class.isAssignableFrom(obj.getClass()))) {
            result = false;
        } else {
            GroupUserState other = (GroupUserState) obj;

            if (userId == null) {
                if (other.getUserId() != null) {
                    return false;
                }
            } else if (!userId.equals(other.getUserId())) {
                return false;
            }

            // Call states are enum constants, so identity comparison is enough.
            if (getCallState() != other.getCallState()) {
                result = false;
            } else if (getCurrentReconnectTimeout() != other.getCurrentReconnectTimeout()) {
                result = false;
            } else if (sessionStates == null) {
                if (other.getSessionStates() != null) {
                    result = false;
                }
            } else {
                // Sessions match when both lists have the same size and each of this object's
                // sessions has an equal counterpart with the same session id in the other list;
                // list order does not matter.
                if (other.getSessionStates() != null && sessionStates.size() == other.getSessionStates().size()) {
                    for (GroupUserSessionState oneSessionState : sessionStates) {
                        boolean otherContainsSessionId = false;
                        GroupUserSessionState otherSessionState = other.sessionStateBySessionId(oneSessionState.getSessionId());
                        if (otherSessionState != null) {
                            otherContainsSessionId = otherSessionState.equals(oneSessionState);
                            if (!otherContainsSessionId) {
                                result = false;
                                break;
                            }

                        } else {
                            result = false;
                            break;
                        }
                    }
                }else{
                    result = false;
                }

            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Leaves out the session list that equals also compares; equal objects still share a hash
        // because their ids, call states and timeouts match.
        return Objects.hashCode(userId, callState, currentReconnectTimeout);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("userId", userId)
                .add("sessionStates", sessionStates)
                .add("callState", callState)
                .toString();
    }

    public static GroupUserState from(Map<String, Object> map){
        GroupUserState userState = null;

        // A null or empty map yields null rather than an empty state.
        if(map != null && map.size() > 0){
            userState = new GroupUserState();

            String userIdString = StructContentUtil.getString(map, "user_id");
            if(!Strings.isNullOrEmpty(userIdString)){
                UserId userId = new UserId();
                userId.setIdentifier(userIdString);
                userState.setUserId(userId);
            }

            // Defaults to NOT_DEFINED; a present but unrecognized call-state string turns into
            // null through getEnum.
            userState.setCallState(ConnectCallState.NOT_DEFINED);
            String callState = StructContentUtil.getString(map, "connect_call_state");
            if(!Strings.isNullOrEmpty(callState)){
                userState.setCallState(ConnectCallState.getEnum(callState));
            }

            List<GroupUserSessionState> sessionStates = new ArrayList<GroupUserSessionState>();

            List<Map<String, Object>> listOfMapsSessionStates = StructContentUtil.getListOfMaps(map, "session_states");
            for(Map<String, Object> oneMapSessionState : listOfMapsSessionStates){
                GroupUserSessionState sessionState = GroupUserSessionState.from(oneMapSessionState);
                // Sessions that fail to parse or have no session id are dropped, so every kept
                // entry can be found by id later.
                if(sessionState != null && !Strings.isNullOrEmpty(sessionState.getSessionId())){
                    sessionStates.add(sessionState);
                }
            }

            userState.setSessionStates(sessionStates);
        }

        return userState;
    }


    /**
     * Returns session state by session id. For more details see {@link GroupUserSessionState}.
     * @param sessionId session id to get session state for
     * @return session state.
     */
    public GroupUserSessionState sessionStateBySessionId(String sessionId) {
        // Returns the first session whose id equals sessionId, skipping null entries; a null list
        // or no match gives null.
        GroupUserSessionState sessionState = null;
        if (sessionStates == null) {
            return null;
        }
        for (GroupUserSessionState oneSessionState : sessionStates) {
            if (oneSessionState != null && oneSessionState.getSessionId().equals(sessionId)) {
                sessionState = oneSessionState;
                break;
            }
        }
        return sessionState;
    }

    /**
     * Removes session state for particular session id.
     * @param sessionID session id to remove
     * @return true if removing session state succeeded, false otherwise.
     */
    public boolean removeSessionStateBySessionId(String sessionID){
        // Null or empty ids return false at once; otherwise the session list must be non-null, and
        // only the first matching session is removed.
        boolean result = false;

        if(!Strings.isNullOrEmpty(sessionID)){
            int size = sessionStates.size();
            for(int i=0;i < size;i++) {
                GroupUserSessionState sessionState = sessionStates.get(i);
                if (sessionState.getSessionId().equals(sessionID)) {
                    try{
                        // Any exception thrown by the list's removal is reported as false instead
                        // of propagating.
                        sessionStates.remove(i);
                    }catch(Exception ex){
                        return false;
                    }

                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
