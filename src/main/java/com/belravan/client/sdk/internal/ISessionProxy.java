package com.belravan.client.sdk.internal;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.dataobjects.session.RealTimeChannel;
import com.belravan.client.sdk.dataobjects.session.Session;

/**
 * The user session: starting and stopping it, its identifiers and expiry, and the realtime
 * updates channel it listens on.
 */
public interface ISessionProxy {

    /**
     * Why a session ended. It is reported to the server when the session is closed.
     */
    enum SessionEndTransitionReason {
        UNKNOWN, GENERAL, LOGOUT, APP_WENT_BACKGROUND, PHONE_CALL_INTERRUPTION
    }

    boolean isInFullyEstablishedState();

    ISdkProxy.ServiceConnectionState serviceConnectionStateInSyncForClient();

    int getNumberOfServiceConnectionFailedStartAttempts();

    Session getSession();

    void updateWithSession(Session aSession);

    String getActiveSessionIdentifier();

    String getLastActiveSessionIdentifier();

    void removeOldSessionIdentifier();

    void makeSessionStartOnAppStart();

    void triggerNormalSessionStart();

    void stop();

    void stopOnLogout();

    void stop(SessionEndTransitionReason stopReason);

    boolean systemIsRunning();

    boolean isSessionExpired();

    void triggerSessionExpirationTimeFix();

    void setListLoadInfo(GroupsListLoadInfo info);

    void registerRealTimeUpdateChannel(RealTimeChannel aChannel);

    void startListenRealTimeUpdates();

    void stopListenRealTimeUpdates();

    void retryEstablishingRealtimeConnection();
}
