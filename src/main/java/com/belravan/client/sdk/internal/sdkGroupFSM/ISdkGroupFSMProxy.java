/*
 * Declares the calls the group connection state machine makes on its owner, as one flat interface
 * that holds no state of its own. Nine methods return a value: six booleans, two connect-data maps
 * and one GroupId. The remaining sixty return void, so none of them hands a result back through
 * its return value. Group-specific calls take a GroupId, and connect or connection data travels as
 * an untyped Map<String, Object>.
 */
package com.belravan.client.sdk.internal.sdkGroupFSM;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;

import java.util.Map;

/**
 * Actions the group connection state machine calls on its owner.
 */
public interface ISdkGroupFSMProxy {
    void cancelConnectToMediaChannel();

    void cancelReceiveSIPAddressOperation();

    void cancelServerConnectOperationToGroup();

    void cancelServerDisconnectOperationToGroup();

    /**
     * One of the six boolean queries; the others are the two isUserAloneInGroup forms,
     * isUserServerConnected, isMediaConnected and latestUserAloneResult.
     */
    boolean canStartMediaConnectionRetry();

    /**
     * Takes the same Map<String, Object> type that groupConnectData and latestConnectData return,
     * so either result can be passed straight in, along with the mute flag.
     */
    void connectToMediaChannel(Map<String, Object> connectData, boolean isMuted);

    void dropMediaChannel();

    void dropMediaChannelOnTemporaryDisconnect();

    void dummySMClearStateFire();

    boolean isUserAloneInGroup();

    /**
     * Overload of the form above that names the group to check by GroupId.
     */
    boolean isUserAloneInGroup(GroupId groupId);

    boolean isUserServerConnected();

    boolean isMediaConnected();

    void markTaskAsEnded();

    /**
     * markTaskAsStarted and markTaskAsEnded have the same signatures in the sharing session proxy.
     */
    void markTaskAsStarted();

    void receiveSIPAddress();

    void resetAllAdditionalInfoOnFullyDisconnected(boolean isFullyDisconnected);

    void resetTempDisconnectStateTransitionReason();

    void resetServerSuccessfulConnectionState();

    void resetMediaRetries();

    void resetMediaRetriesAdditionalInfo();

    void setPrevMediaStateInfo();

    /**
     * Takes the reason as a Group.ConnectionStateTransitionReason, while
     * resetTempDisconnectStateTransitionReason takes no argument.
     */
    void setTempDisconnectStateTransitionReason(Group.ConnectionStateTransitionReason connectionStateTransitionReason);

    void setCurrentGroupInfoById(GroupId groupId);

    void setChannelMuted(boolean isMuted);

    void setReconnectingState();

    /**
     * Like startLeftAloneAutoDisconnectTimer, takes a single boolean and returns nothing.
     */
    void startAutoDisconnectTimer(boolean isUserAlone);

    void startConnectedTimeCounter();

    void startDelayedConnectionTimer();

    void startLeftAloneAutoDisconnectTimer(boolean isUserLastInGroupUpdate);

    void startManagingChannels();

    void prepareForDialSound();

    void startPlayingDialSound();

    void startServerConnectOperation();

    void startServerDisconnectOperation();

    void stopCurrentMediaSounds();

    void stopManagingChannels();

    void stopPlayingDialSound();

    void syncUserMutedState();

    void unmuteMicAndNotify(GroupId onSwitchToNextGroupId);

    void updateDisconnectedGroup();

    /**
     * Takes untyped Map<String, Object> data, as updateGroupWithSipConnectData does, so keys and
     * value types are not checked at compile time.
     */
    void updateConnectedGroupWithConnectionInfo(Map<String, Object> connectionInfo);

    void updateGroupWithSipConnectData(Map<String, Object> connectData);

    void incrementNumberOfMediaRetries();

    void invalidateAutoDisconnectTimer();

    void invalidateDelayedConnectionTimer();

    void invalidateLeftAloneAutoDisconnectTimer();

    void invalidateTemporaryDisconnectTimer();

    Map<String, Object> groupConnectData();

    Map<String, Object> latestConnectData();

    boolean latestUserAloneResult();

    void notifyAboutConnectedState(boolean isMediaConnected);

    void notifyAboutMediaConnectingState();

    void notifyAboutTemporaryDisconnectTimedOut();

    void notifyAboutTemporaryDisconnectedStateAndStartTimer();

    void notifyClientOnMediaWasBlockedOrFailed();

    void notifyClientOnSystemFailedGroupConnection();

    void notifyClientOnSystemFailedOnGroupDisconnect();

    void notifySessionOnDisconnectEventFailed();

    void notifySessionOnDisconnectEventStarted();

    void notifySessionOnDisconnectEventSucceeded();

    void notifySystemOnMediaConnectionFailed();

    void playConnectionMessage();

    /**
     * Takes the next GroupId, as unmuteMicAndNotify does.
     */
    void playMediaOnDisconnectToGroup(GroupId nextGroupId);

    void playMediaOnSecondUserJoined();

    void playTempDisconnectReconnectingMessage();

    void playTempDisconnectStartedMessage();

    void playTempDisconnectTimeoutMessage();

    /**
     * The only member that returns a GroupId.
     */
    GroupId silenceGroupId();
}
