package com.belravan.client.sdk.internal.groupUserStateFSM;

/**
 * Actions the group user state machine calls on its owner.
 */
public interface IGroupUserStateFSMProxy {
    boolean isMuted();

    void setUserIsOnline(boolean online);

    void startRingingCallTimer();

    void invalidateRingingCallTimer();

    void startMissedCallTimer();

    void invalidateMissedCallTimer();

    void notifyAboutInPhoneCallState();

    void notifyAboutUserWentOfflineFromPhoneCallState();

    void notifyAboutNewState();
}
