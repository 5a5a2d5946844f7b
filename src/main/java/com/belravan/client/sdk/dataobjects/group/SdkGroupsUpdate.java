package com.belravan.client.sdk.dataobjects.group;

import java.util.List;

/**
 * A listed page of groups together with the top group and the state of its connection.
 */
public class SdkGroupsUpdate {
    private List<SdkGroup> groups;
    private SdkGroup topGroup;
    private boolean isMicEnabled;
    private boolean isPaginated;
    private Group.ConnectionState connectionState;
    private Group.ConnectionStateTransitionReason stateTransitionReason;
    private int temporaryDisconnectRemainingTime;
    private int delayedConnectionRemainingTime;
    private int connectedTimeInSeconds;

    public List<SdkGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<SdkGroup> groups) {
        this.groups = groups;
    }

    public SdkGroup getTopGroup() {
        return topGroup;
    }

    public void setTopGroup(SdkGroup topGroup) {
        this.topGroup = topGroup;
    }

    public void setIsMicEnabled(boolean isMicEnabled) {
        this.isMicEnabled = isMicEnabled;
    }

    public boolean isPaginated() {
        return isPaginated;
    }

    public void setIsPaginated(boolean isPaginated) {
        this.isPaginated = isPaginated;
    }

    public Group.ConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(Group.ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public void setStateTransitionReason(Group.ConnectionStateTransitionReason stateTransitionReason) {
        this.stateTransitionReason = stateTransitionReason;
    }

    public void setTemporaryDisconnectRemainingTime(int temporaryDisconnectRemainingTime) {
        this.temporaryDisconnectRemainingTime = temporaryDisconnectRemainingTime;
    }

    public void setDelayedConnectionRemainingTime(int delayedConnectionRemainingTime) {
        this.delayedConnectionRemainingTime = delayedConnectionRemainingTime;
    }

    public void setConnectedTimeInSeconds(int connectedTimeInSeconds) {
        this.connectedTimeInSeconds = connectedTimeInSeconds;
    }
}
