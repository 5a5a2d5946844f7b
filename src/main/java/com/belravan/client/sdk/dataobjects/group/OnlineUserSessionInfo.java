/*
 * Describes one online session of a user: user and session identifiers plus the time the session
 * connected. It is built from a server map, copied, parceled, or converted to and from a Realm
 * object. The Realm form holds only the session identifier and the date, kept as a string produced
 * and parsed through ApiConfiguration. Equality and hashing use the two identifiers only, so two
 * records for the same session with different dates are equal.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.internal.realm.group.sdkGroup.OnlineUserSessionInfoRealmObject;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

import org.joda.time.DateTime;

public class OnlineUserSessionInfo implements Parcelable{
    public static final Creator<OnlineUserSessionInfo> CREATOR = new Creator<OnlineUserSessionInfo>() {
        @Override
        public OnlineUserSessionInfo createFromParcel(Parcel source) {
            OnlineUserSessionInfo onlineUserSessionInfo = new OnlineUserSessionInfo();
            // Delegates to fillFieldsFromParcel, which reads the fields in the order writeToParcel
            // writes them.
            OnlineUserSessionInfo.fillFieldsFromParcel(onlineUserSessionInfo, source);

            return onlineUserSessionInfo;
        }

        @Override
        public OnlineUserSessionInfo[] newArray(int size) {
            return new OnlineUserSessionInfo[size];
        }
    };

    private String userIdentifier;
    private String sessionIdentifier;
    private DateTime connectOnlineDate;

    /*
     * Various public accessors
     */
    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getSessionIdentifier() {
        return sessionIdentifier;
    }

    public void setSessionIdentifier(String sessionIdentifier) {
        this.sessionIdentifier = sessionIdentifier;
    }

    public DateTime getConnectOnlineDate() {
        return connectOnlineDate;
    }

    public void setConnectOnlineDate(DateTime connectOnlineDate) {
        this.connectOnlineDate = connectOnlineDate;
    }

    /*
     * Creation / initialization routines.
     * Public CTORs
     */
    public OnlineUserSessionInfo() {
    }

    /**
     * Copies field values; the DateTime reference is shared, and Joda DateTime instances are
     * immutable.
     */
    public OnlineUserSessionInfo(OnlineUserSessionInfo source){
        this.userIdentifier = source.getUserIdentifier();
        this.sessionIdentifier = source.getSessionIdentifier();
        this.connectOnlineDate = source.getConnectOnlineDate();
    }

    /**
     * The Realm object carries no user identifier, so it stays null here.
     */
    public OnlineUserSessionInfo(OnlineUserSessionInfoRealmObject onlineUserSessionRealmObject){
        setSessionIdentifier(onlineUserSessionRealmObject.getSessionIdentifier());
        connectOnlineDate = ApiConfiguration.parseServerSpecifiedDateTimeIso(onlineUserSessionRealmObject.getConnectOnlineDate());
    }

    /**
     * Setup realm object with reference fields.
     * @param onlineUserSessionRealmObject realm object to setup
     */
    public void setupRealmObject(OnlineUserSessionInfoRealmObject onlineUserSessionRealmObject){
        onlineUserSessionRealmObject.setSessionIdentifier(getSessionIdentifier());
        // The date is stored as text through ApiConfiguration and parsed back by the Realm
        // constructor.
        onlineUserSessionRealmObject.setConnectOnlineDate(ApiConfiguration.stringFromServerSpecifiedDateTime(connectOnlineDate));
    }

    public static OnlineUserSessionInfo from(Map<String, Object> map){
        OnlineUserSessionInfo onlineUserSessionInfo = null;

        // Returns null unless both user_id and session_id are non-empty; the timestamp is parsed
        // only when both are present.
        String userId = StructContentUtil.getString(map, "user_id");
        if(!Strings.isNullOrEmpty(userId)){
            onlineUserSessionInfo = new OnlineUserSessionInfo();
            onlineUserSessionInfo.setUserIdentifier(userId);

            String sessionId = StructContentUtil.getString(map,"session_id");
            if(!Strings.isNullOrEmpty(sessionId)) {
                onlineUserSessionInfo.setSessionIdentifier(sessionId);

                String connectDateString = StructContentUtil.getString(map, "timestamp");
                onlineUserSessionInfo.setConnectOnlineDate(ApiConfiguration.parseServerSpecifiedDateTimeIso(connectDateString));
            }else{
                onlineUserSessionInfo = null;
            }
        }

        return onlineUserSessionInfo;
    }

    /*
     * Various override methods
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(!(o instanceof OnlineUserSessionInfo)){
            return false;
        }
        OnlineUserSessionInfo that = (OnlineUserSessionInfo) o;

        // Compares user identifiers first and then session identifiers, allowing both session ids
        // to be null; the connect date is ignored.
        if (!userIdentifier.equals(that.userIdentifier)) return false;
        return sessionIdentifier != null ? sessionIdentifier.equals(that.sessionIdentifier) : that.sessionIdentifier == null;
    }

    @Override
    public int hashCode() {
        // Combines the same two identifiers as equals, so equal objects hash alike.
        int result = userIdentifier.hashCode();
        result = 31 * result + (sessionIdentifier != null ? sessionIdentifier.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userIdentifier);
        dest.writeString(sessionIdentifier);
        // The DateTime goes in as a Serializable, after the user id and session id.
        dest.writeSerializable(connectOnlineDate);
    }

    /**
     * Fills an existing instance from the parcel; the next three values must be the user id, the
     * session id and the serialized date.
     */
    public static void fillFieldsFromParcel(OnlineUserSessionInfo onlineUserSessionInfo, Parcel source){
        onlineUserSessionInfo.setUserIdentifier(source.readString());
        onlineUserSessionInfo.setSessionIdentifier(source.readString());
        onlineUserSessionInfo.setConnectOnlineDate((DateTime)source.readSerializable());
    }
}
