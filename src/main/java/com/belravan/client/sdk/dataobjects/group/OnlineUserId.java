/*
 * Extends a user id with the sessions in which that user is online, and converts between this
 * form, Android parcels and Realm storage objects. The session list is created lazily by the
 * private getter. Most public methods read and change it while holding a per-instance
 * ReentrantLock. updateConnectedDate relies on the lock being reentrant, because it calls
 * userSessionInfoBySessionId while already holding it. Parcel output writes the UserId fields
 * first and then the session list, and CREATOR reads them back in that order.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserIdRealmObject;
import com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject;
import com.google.common.base.Strings;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.joda.time.DateTime;

/**
 * Represents user id plus list of sessions, in which this user is online.
 */
public class OnlineUserId extends UserId implements Parcelable{
    private List<OnlineUserSessionInfo> onlineSessionInfos;
    /**
     * One lock per instance and not parceled; an instance rebuilt from a parcel gets a fresh lock.
     */
    private final Lock sessionsListAccessLock = new ReentrantLock();

    public static final Creator<OnlineUserId> CREATOR = new Creator<OnlineUserId>(){

        @Override
        public OnlineUserId createFromParcel(Parcel source) {
            OnlineUserId onlineUserId = new OnlineUserId();
            // Fills the inherited UserId fields first, matching super.writeToParcel, before
            // reading the session list that follows them.
            UserId.fillFieldsFromParcel(onlineUserId, source);
            List<OnlineUserSessionInfo> onlineSessionInfos = new ArrayList<OnlineUserSessionInfo>();
            source.readTypedList(onlineSessionInfos, OnlineUserSessionInfo.CREATOR);

            onlineUserId.onlineSessionInfos = onlineSessionInfos;

            return onlineUserId;
        }

        @Override
        public OnlineUserId[] newArray(int size) {
            return new OnlineUserId[size];
        }
    };

    public OnlineUserId() {
    }

    public OnlineUserId(String identifier) {
        super(identifier);
    }

    public OnlineUserId(OnlineUserSessionInfo onlineSessionInfo){
        // An info without a user identifier throws RuntimeException; otherwise the new id takes
        // that identifier and starts with this one session.
        if(onlineSessionInfo.getUserIdentifier() == null) {
            throw new RuntimeException("Can't create OnlineUserId from info that has no user id: info = " + onlineSessionInfo);
        }

        setIdentifier(onlineSessionInfo.getUserIdentifier());
        onlineSessionInfos = new ArrayList<OnlineUserSessionInfo>();
        onlineSessionInfos.add(onlineSessionInfo);
    }

    public OnlineUserId(OnlineUserIdRealmObject onlineUserIdRealmObject){
        setIdentifier(onlineUserIdRealmObject.getIdentifier());
        onlineSessionInfos = new ArrayList<OnlineUserSessionInfo>();

        // Each stored session object becomes a fresh OnlineUserSessionInfo, and that conversion
        // sets only the session id and date.
        for(OnlineUserSessionInfoRealmObject oneSessionInfoRealmObject : onlineUserIdRealmObject.getOnlineSessionInfos()){
            onlineSessionInfos.add(new OnlineUserSessionInfo(oneSessionInfoRealmObject));
        }
    }

    /*
     * Various accessors
     */
    private List<OnlineUserSessionInfo> getOnlineSessionInfos() {
        // Creates an empty list on first use so callers never see null; every caller in this class
        // reaches it while holding the lock.
        if(onlineSessionInfos == null){
            onlineSessionInfos = new ArrayList<OnlineUserSessionInfo>();
        }

        return onlineSessionInfos;
    }

    public DateTime getConnectOnlineDate() {
        sessionsListAccessLock.lock();
        try {
            // Returns the date of the first session in the list, or null when there are none;
            // later sessions are not consulted.
            if (getOnlineSessionInfos().isEmpty()) {
                return null;
            }

            return getOnlineSessionInfos().get(0).getConnectOnlineDate();
        }finally {
            sessionsListAccessLock.unlock();
        }
    }

    /*
     * Various public helpers
     */
    public void setupRealmObject(OnlineUserIdRealmObject onlineUserIdRealmObject){
        // Replaces any sessions already on the Realm object with a new empty RealmList before
        // copying each session into it.
        onlineUserIdRealmObject.setIdentifier(getIdentifier());
        onlineUserIdRealmObject.setOnlineSessionInfos(new RealmList<OnlineUserSessionInfoRealmObject>());

        sessionsListAccessLock.lock();
        try {
        for(OnlineUserSessionInfo oneSessionInfo : getOnlineSessionInfos()){
            OnlineUserSessionInfoRealmObject realmObjectUserSession = new OnlineUserSessionInfoRealmObject();
            oneSessionInfo.setupRealmObject(realmObjectUserSession);
            onlineUserIdRealmObject.getOnlineSessionInfos().add(realmObjectUserSession);
        }
        } finally {
            sessionsListAccessLock.unlock();
        }
    }

    /**
     * Returns user session info for particular session id.
     * @param sessionIdentifier - session identifier
     * @return session info for particular session identifier or null if there is no
     * such session id
     */
    public OnlineUserSessionInfo userSessionInfoBySessionId(String sessionIdentifier) {
        OnlineUserSessionInfo result = null;
        sessionsListAccessLock.lock();
        try {
            for (OnlineUserSessionInfo onlineSessionInfo : getOnlineSessionInfos()) {
                // Returns the first session whose identifier equals sessionIdentifier, or null
                // when none match.
                if (onlineSessionInfo.getSessionIdentifier().equals(sessionIdentifier)) {
                    result = onlineSessionInfo;
                    break;
                }
            }
        } finally {
            sessionsListAccessLock.unlock();
        }
        return result;
    }

    public void updateConnectedDate(DateTime dateTime, String sessionId){
        // A null sessionId does nothing.
        if(sessionId != null) {
            OnlineUserSessionInfo onlineSessionInfo;
            sessionsListAccessLock.lock();
            try {
            // Lookup and possible insert happen within one lock hold, so two calls for the same
            // new session id cannot both add it; the nested lock calls succeed because the lock is
            // reentrant.
            onlineSessionInfo = userSessionInfoBySessionId(sessionId);
            if(onlineSessionInfo == null) {
                onlineSessionInfo = new OnlineUserSessionInfo();
                onlineSessionInfo.setUserIdentifier(getIdentifier());
                onlineSessionInfo.setSessionIdentifier(sessionId);
                addOnlineSession(onlineSessionInfo);
            }
            } finally {
                sessionsListAccessLock.unlock();
            }

            // The date is set after the lock is released, on the session that was found or newly
            // added.
            onlineSessionInfo.setConnectOnlineDate(dateTime);
        }
    }

    /**
     * Removes online session info by session id
     * @param sessionID - user session identifier
     * @return true if removing online session state succeeded, false otherwise.
     */
    public boolean removeOnlineSessionBySessionId(String sessionID){
        boolean result = false;

        // Null or empty ids return false; otherwise only the first session with that identifier is
        // removed.
        if(!Strings.isNullOrEmpty(sessionID)){
            sessionsListAccessLock.lock();
            try{
                int size = getOnlineSessionInfos().size();
                for(int i=0;i < size;i++) {
                    OnlineUserSessionInfo onlineSessionInfo = getOnlineSessionInfos().get(i);
                    if (onlineSessionInfo.getSessionIdentifier().equals(sessionID)) {
                        getOnlineSessionInfos().remove(i);
                        result = true;
                        break;
                    }
                }
            }finally {
                sessionsListAccessLock.unlock();
            }
        }
        return result;
    }

    public void addOnlineSession(OnlineUserSessionInfo sessionInfo){
        sessionsListAccessLock.lock();
        getOnlineSessionInfos().add(sessionInfo);
        sessionsListAccessLock.unlock();
    }

    public int onlineSessionsSize(){
        sessionsListAccessLock.lock();
        try {
            return getOnlineSessionInfos().size();
        }finally {
            sessionsListAccessLock.unlock();
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the raw field rather than using the lazy getter, so an instance whose list was
        // never created writes a null list.
        dest.writeTypedList(onlineSessionInfos);
    }
}
