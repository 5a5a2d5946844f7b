/*
 * Callbacks a groups list screen implements. The interface combines the microphone and media-share
 * state listeners with group dumps, group sets, single-group updates, removals, disconnect and
 * reconnect updates, timer ticks, and network and proximity changes.
 */
package co.pridania.thebudapp.api.interfaces;

import co.pridania.thebudapp.api.mediators.core.OnMediaShareStateChangedListener;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.group.SdkGroupsUpdate;

import java.util.List;

public interface IGroupsListCallback extends OnMicStateChangedListener, OnMediaShareStateChangedListener{

    void isNetworkEnabled(boolean isNetworkEnabled);

    void onLocalDump(SdkGroupsUpdate allSdkGroups);

    void onFullDumpAcquired(SdkGroupsUpdate allSdkGroups);

    void onGroupsSet(List<SdkGroup> allSdkGroups);

    void onGroupDeleted(GroupId groupId);

    /**
     * Overloaded for both Group and SdkGroup, so a null argument needs a cast to pick one version.
     */
    void onGroupUpdated(Group group);
    void onGroupUpdated(SdkGroup group);

    void onTopGroupUpdated(SdkGroup sdkGroup);

    void onUserRemoved(GroupId group_id);

    void onTemporaryDisconnected(SdkGroupUpdate groupUpdate);

    void onUserLeftAloneChanged(boolean leftAlone, String groupId);

    void onDisconnectedFromGroup(SdkGroupUpdate groupUpdate);

    void onTemporaryReconnecting(SdkGroupUpdate update);

    void onLoadGroupFail();

    void switchToSilence();

    /**
     * The flag tells the implementation whether the current group is among the changed groups
     * passed with it.
     */
    void refreshChangedGroups(List<SdkGroup> changedGroups, boolean isCurrentGroupChanged);

    void onProximityNear(boolean isNear);

    void refreshMediaChannels();

    /**
     * Both timer callbacks pass their time as a long count of milliseconds.
     */
    void onConnectedTimeTimerTick(long milliSeconds);

    void onConnectedToGroup(SdkGroupUpdate sdkGroup);

    void onTempDisconnectTimerTick(long milliSeconds);

}
