package com.belravan.client.sdk.dataobjects.group;

/**
 * A change of the connection state of one group, with the reason and the remaining times of the
 * running countdowns.
 */
public class SdkGroupUpdate {
    private SdkGroup sdkGroup;
    private Group.ConnectionState connectionState;
    private Group.ConnectionStateTransitionReason stateTransitionReason;
    private int temporaryDisconnectRemainingTime;
    private int delayedConnectionRemainingTime;

    public SdkGroup getSdkGroup() {
        return sdkGroup;
    }

    public void setSdkGroup(SdkGroup sdkGroup) {
        this.sdkGroup = sdkGroup;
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
}
