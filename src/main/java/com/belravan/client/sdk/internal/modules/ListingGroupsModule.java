/*
 * Turns one listing step's groups into a groups update for the client. The constructor copies the
 * groups into a map and a list and sets their missed-call state.
 * groupsHaveBeenUpdatedOnListingStep, run under a lock, flushes queued notifications, merges the
 * groups into the current set, writes them to the database, picks a top group and then asks the
 * groups state machine for its connection state. The state callback fills in connection details,
 * may auto-connect to the group named in the session start data, sends "SdkGroupListReceived"
 * through the facade and may update the media connection. The cancel flag and the update share one
 * lock.
 */
package com.belravan.client.sdk.internal.modules;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.dataobjects.SwitchGroupsActionData;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.OnlineUserId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupsUpdate;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.internal.MainDatabaseProxy;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.UserNotificationsProxy;
import com.belravan.client.sdk.internal.sdkGroupFSM.SdkGroupFSMProxy;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.rules.fulldump.CancellableListingGroupsRuleSet;
import com.belravan.client.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.puremvc.java.multicore.patterns.facade.Facade;

/**
 * Each instance holds its own map and list copied from the caller's map, so adding or removing
 * entries in the caller's map later does not change them, though the SdkGroup objects themselves
 * are shared.
 */
public class ListingGroupsModule {

    /**
     * Steps for {@link ListingGroupsModule}
     */
    public static enum ListingGroupsStepOption {

        /**
         * Groups update when listing groups
         */
        LISTED_GROUPS;

        /**
         * Set of all ListingGroupsStepOption options
         */
        public static final EnumSet<ListingGroupsStepOption> ALL_STEP_OPTS = EnumSet.allOf(ListingGroupsStepOption.class);
    }

    /**
     * Keyed by group id and handed to the notifications proxy, so queued notifications can be
     * resolved against these groups.
     */
    private Map<GroupId, SdkGroup> sdkGroupsIdsMap;

    /**
     * Holds the same SdkGroup objects as the map's values, in the map's iteration order; the
     * update copies it before merging, so this class does not change it after construction.
     */
    private List<SdkGroup> sdkGroupsList;

    /**
     * Replaced by each call to groupsHaveBeenUpdatedOnListingStep.
     */
    private GroupsListLoadInfo loadInfo;

    /**
     * The weak reference to {@link org.puremvc.java.multicore.patterns.facade.Facade}
     */
    private final WeakReference<Facade> facadeWeakReference;


    /**
     * Shared by all instances; the tag is derived from this class.
     */
    private static Logger sLogger = new Logger(Logger.getLogTag(ListingGroupsModule.class));

    /**
     * Starts false, is set once by cancel and is never cleared in this class.
     */
    protected AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Guards the groups update and the cancelled flag.
     */
    private final ReentrantLock groupsUpdateLock = new ReentrantLock();

    /**
     * Missed-call state is configured on the list, and because the list and the map hold the same
     * objects, both views see it; the SdkProxy is fetched from the facade already during
     * construction.
     */
    public ListingGroupsModule(Map<GroupId, SdkGroup> groups, Facade facade) {
        facadeWeakReference = new WeakReference<Facade>(facade);
        sdkGroupsIdsMap = new HashMap<GroupId, SdkGroup>(groups);
        sdkGroupsList = new ArrayList<SdkGroup>(groups.values());
        getSdkProxy().getMissedCallsModule().configureMissedCallStateInGroups(sdkGroupsList);
    }

    /**
     * Taking the update lock makes a caller wait for any running update to finish; the lock is
     * reentrant, so the updating thread itself can call this without deadlock.
     */
    public boolean isCancelled() {
        groupsUpdateLock.lock();
        try {
            return cancelled.get();
        }
        finally {
            groupsUpdateLock.unlock();
        }
    }

    public void cancel() {
        groupsUpdateLock.lock();
        try {
            // compareAndSet only moves false to true, so repeated calls leave the flag true.
            cancelled.compareAndSet(false, true);
        }
        finally {
            groupsUpdateLock.unlock();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SdkGroup> getSdkGroupsList() {
        return sdkGroupsList;
    }

    /**
     * Each getter dereferences the weak facade and looks a proxy up by its registered name, then
     * casts it to the expected type.
     */
    private SdkProxy getSdkProxy() {
        return ((SdkProxy) facadeWeakReference.get().retrieveProxy("SdkProxy"));
    }

    private UserNotificationsProxy getUserNotificationsProxy() {
        return ((UserNotificationsProxy) facadeWeakReference.get().retrieveProxy("UserNotificationsProxy"));
    }

    private SessionProxy getSessionProxy() {
        return ((SessionProxy) facadeWeakReference.get().retrieveProxy("SessionProxy"));
    }

    private MainDatabaseProxy getDBProxy() {
        return ((MainDatabaseProxy) facadeWeakReference.get().retrieveProxy("MainDatabaseProxy"));
    }

    /**
     * Processes the listed groups and sends the groups update to the client.
     *
     * @param listingGroupsStepOption
     */
    public void groupsHaveBeenUpdatedOnListingStep(final ListingGroupsStepOption listingGroupsStepOption, final GroupsListLoadInfo loadInfo, final CancellableListingGroupsRuleSet listingGroupsRuleSet) {
        sLogger.d("-listGroups: groupsHaveBeenUpdatedOnListingStep-");
        groupsUpdateLock.lock();
        try {
            // The assert runs only with assertions enabled; otherwise a null loadInfo fails when
            // its skip count is read below.
            assert loadInfo != null;

            sLogger.d("-listGroups: groupsHaveBeenUpdatedOnListingStep after lock-");
            this.loadInfo = loadInfo;
            sLogger.d("-listGroups process queued notifications after getting online users in full dump-");
            // Queued notifications are resolved only when there are groups, but the queue is reset
            // either way, so an empty listing discards them.
            if (getSdkGroupsList().size() > 0) {
                getUserNotificationsProxy().processNotificationsInQueueWithGroups(sdkGroupsIdsMap);
            }
            getUserNotificationsProxy().resetDelayedNotificationsQueue();
            final SdkProxy sdkProxy = getSdkProxy();
            final SdkGroup silenceGroup = SdkGroup.SILENCE;
            // The copy keeps updateCurrentGroups from touching this module's list.
            final List<SdkGroup> newSdkGroupsList = new ArrayList<SdkGroup>(sdkGroupsList);

            // Snapshot taken before the merge; for example, 1 online user sets
            // wasUserAloneInGroup, 0 sets wasUserInEmptyGroup, and 3 with a live connection sets
            // wasUserConnectedOnLiveGroup.
            final SdkGroup smTopSdkGroup = sdkProxy.currentGroupInfoById(sdkProxy.getGroupsStateMachine().getGroupId());
            final int usersOnlineInTopGroup = (smTopSdkGroup == null || smTopSdkGroup.getOnlineUserIds() == null) ? 0 : smTopSdkGroup.getOnlineUserIds().size();
            final boolean wasUserAloneInGroup = usersOnlineInTopGroup == 1;
            final boolean wasUserInEmptyGroup = usersOnlineInTopGroup == 0;
            final boolean wasUserConnectedOnLiveGroup = wasUserAloneInGroup == false && wasUserInEmptyGroup == false && sdkProxy.getGroupsStateMachine().isUserConnectedToLiveGroup();
            // A skip count of 20 marks a later page as paginated; 0 means the first page.
            final boolean isPaginated = loadInfo.getSkipGroupsNumber() > 0;
            // The merged result is copied and the silence group removed, so silence is neither
            // written to the database nor listed.
            final List<SdkGroup> sdkGroups = new ArrayList<SdkGroup>(sdkProxy.updateCurrentGroups(newSdkGroupsList, isPaginated, true));
            sdkGroups.remove(silenceGroup);

            if (!sdkGroups.isEmpty()) {
                final MainDatabaseProxy databaseProxy = getDBProxy();
                if (!loadInfo.isNextPageLoad()) {
                    sLogger.d("-databaseProxy updateDatabaseByRemovingAllGroups-");
                }
                // For a first-page load the second argument is true, which the log above labels as
                // removing all groups before writing these.
                databaseProxy.updateDatabaseWithGroups(sdkGroups, !loadInfo.isNextPageLoad());
            }
            final SdkGroupsUpdate groupsUpdate = new SdkGroupsUpdate();
            SdkGroup topGroupFromEventsQueue = null;

            // While the state machine sits on silence, the top group comes from a queued
            // connect-user event if there is one; otherwise it is the state machine's group, in
            // both cases looked up in sdkGroups by findAndRemoveSdkGroup.
            final GroupId groupsStateMachineGroupId = sdkProxy.getGroupsStateMachine().getGroupId();
            if (GroupId.SILENCE.equals(groupsStateMachineGroupId)) {
                final GroupId eventGroupId = sdkProxy.connectUserEventGroupIdInQueue();
                if (eventGroupId != null) {
                    topGroupFromEventsQueue = sdkProxy.findAndRemoveSdkGroup(eventGroupId, sdkGroups);
                }
            } else {
                topGroupFromEventsQueue = sdkProxy.findAndRemoveSdkGroup(groupsStateMachineGroupId, sdkGroups);
            }

            // Falls back to the silence group when no group was found.
            final SdkGroup topGroup = (topGroupFromEventsQueue != null ? topGroupFromEventsQueue : SdkGroup.SILENCE);
            groupsUpdate.setGroups(sdkGroups);
            groupsUpdate.setTopGroup(topGroup);
            groupsUpdate.setIsMicEnabled(sdkProxy.isMicEnabled());
            groupsUpdate.setIsPaginated(isPaginated);

            // A cancelled rule set gets the cancellation error and no update is sent.
            if (listingGroupsRuleSet.isCancelled()) {
                listingGroupsRuleSet.proceedManualUserTriggerErrorWithIsCancelled(true, null);
            } else {
                sdkProxy.getGroupsStateMachine().getCurrentConnectionState(new SdkGroupFSMProxy.ConnectionStateListener() {
                    @Override
                    public void onConnectionStateReceived(Group.ConnectionState state, Group.ConnectionStateTransitionReason connectionStateTransitionReason) {
                        SdkGroup topGroupFromEventsQueue = null;
                        final SdkGroup topGroup = groupsUpdate.getTopGroup();
                        // A disconnected or disconnecting state with a real top group is reported
                        // as SERVER_CONNECTING; setting topGroupFromEventsQueue here also skips
                        // the avatar refresh and the media update further down.
                        if ((state == Group.ConnectionState.DISCONNECTED || state == Group.ConnectionState.DISCONNECTING) && topGroup.isSilenceGroup() == false) {
                            topGroupFromEventsQueue = topGroup;
                            state = Group.ConnectionState.SERVER_CONNECTING;
                        }
                        groupsUpdate.setConnectionState(state);
                        groupsUpdate.setStateTransitionReason(connectionStateTransitionReason);
                        groupsUpdate.setTemporaryDisconnectRemainingTime(sdkProxy.getGroupsStateMachine().getTemporaryDisconnectRemainingTime());
                        groupsUpdate.setDelayedConnectionRemainingTime(sdkProxy.getGroupsStateMachine().getDelayedConnectionRemainingTime());
                        groupsUpdate.setConnectedTimeInSeconds(sdkProxy.getGroupsStateMachine().getConnectedTimeInSeconds());

                        final SessionProxy sessionProxy = getSessionProxy();
                        // Auto-connect needs all three: DISCONNECTED, a silence top group and
                        // pending session start data; the state rewrite above never applies here
                        // because it requires a non-silence top group.
                        final boolean autoConnectToAcceptedGroup = state == Group.ConnectionState.DISCONNECTED && topGroup.isSilenceGroup() && sessionProxy.getSessionStartData() != null;
                        if (autoConnectToAcceptedGroup) {
                            final GroupId groupId = sessionProxy.getSessionStartData().getConnectToGroupId();
                            if (!groupId.isSilenceGroupId()) {
                                final SdkGroup sdkGroup = sdkProxy.currentGroupInfoById(groupId);
                                // A target group with no online users is not joined; the start
                                // data is just dropped and the normal update follows.
                                if (sdkGroup == null || sdkGroup.getOnlineUserIds() == null || sdkGroup.getOnlineUserIds().size() == 0) {
                                    sessionProxy.setSessionStartData(null);
                                } else {
                                    sessionProxy.listGroupsReceived();
                                    sessionProxy.setSessionStartData(null);

                                    // Connects from silence to the target group, then reads the
                                    // state again so the update reflects the new connection.
                                    sdkProxy.connectToGroup(new SwitchGroupsActionData(GroupId.SILENCE, groupId));

                                    sdkProxy.getGroupsStateMachine().getCurrentConnectionState(new SdkGroupFSMProxy.ConnectionStateListener() {
                                        @Override
                                        public void onConnectionStateReceived(Group.ConnectionState state, Group.ConnectionStateTransitionReason stateTransitionReason) {
                                            // The top group is chosen again in the same way as
                                            // before, now that the connection has changed.
                                            SdkGroup topGroupFromEventsQueue = null;

                                            final GroupId fsmGroupId = sdkProxy.getGroupsStateMachine().getGroupId();
                                            if (GroupId.SILENCE.equals(fsmGroupId)) {
                                                final GroupId eventGroupId = sdkProxy.connectUserEventGroupIdInQueue();

                                                if (eventGroupId != null) {
                                                    topGroupFromEventsQueue = sdkProxy.findAndRemoveSdkGroup(eventGroupId, sdkGroups);
                                                }


                                            } else {
                                                topGroupFromEventsQueue = sdkProxy.findAndRemoveSdkGroup(fsmGroupId, sdkGroups);
                                            }

                                            final SdkGroup topGroup = (topGroupFromEventsQueue != null ? topGroupFromEventsQueue : SdkGroup.SILENCE);
                                            groupsUpdate.setGroups(sdkGroups);
                                            groupsUpdate.setTopGroup(topGroup);
                                            final Group.UserJoinsInMuteState userJoinsInMutedState = topGroup.getGroup().getUserJoinsAsMutedState();

                                            // A group that makes joiners muted turns the mic off
                                            // before its state is copied into the update.
                                            if (userJoinsInMutedState == Group.UserJoinsInMuteState.MUTED_STATE) {
                                                sdkProxy.setMicEnabled(false);
                                            }
                                            groupsUpdate.setIsMicEnabled(sdkProxy.isMicEnabled());
                                            groupsUpdate.setConnectionState(state);
                                            groupsUpdate.setStateTransitionReason(stateTransitionReason);
                                            groupsUpdate.setTemporaryDisconnectRemainingTime(sdkProxy.getGroupsStateMachine().getTemporaryDisconnectRemainingTime());
                                            groupsUpdate.setDelayedConnectionRemainingTime(sdkProxy.getGroupsStateMachine().getDelayedConnectionRemainingTime());

                                            sLogger.d("-groups update for client in SDK_GROUP_LIST_RECEIVED after autoConnectToAcceptedGroup ---");
                                            // The connected time is not refreshed here and keeps
                                            // the value set by the outer callback.
                                            facadeWeakReference.get().sendNotification("SdkGroupListReceived", groupsUpdate, "SdkGroupListReceivedSdkGroupActionType");

                                        }
                                    }, new Handler(Looper.getMainLooper()));
                                    // Returning leaves sending to the inner callback, so the outer
                                    // callback does not also send an update.
                                    return;
                                }
                            } else {
                                // Session start data is cleared on every path, so an auto-connect
                                // target is acted on at most once.
                                sessionProxy.setSessionStartData(null);
                            }
                        } else {
                            sessionProxy.setSessionStartData(null);
                        }

                        // Avatar states are refreshed only for a real top group that was not
                        // rewritten to SERVER_CONNECTING.
                        if (topGroupFromEventsQueue == null && topGroup.isSilenceGroup() == false) {
                            topGroup.setAvatarStates(sdkProxy.updateUserStatesFSMsWithNewTopGroupInfo(topGroup));
                        }

                        // The session is told the list arrived before the client gets the update.
                        sessionProxy.listGroupsReceived();

                        sLogger.d("GroupsOnlineUsersRuleSet.ON_GET_ONLINE_USERS_DONE sending groups update with groups: " + sdkGroups);
                        facadeWeakReference.get().sendNotification("SdkGroupListReceived", groupsUpdate, "SdkGroupListReceivedSdkGroupActionType");

                        if (topGroupFromEventsQueue == null && topGroup.isSilenceGroup() == false) {
                            final User loggedInUser = sdkProxy.loggedInUser();
                            final List<OnlineUserId> onlineUsers = topGroup.getOnlineUserIds();
                            final int newGroupOnlineUsersNumber = onlineUsers.size();

                            final GroupId newGroupId = topGroup.getGroup().getGroupId();

                            final boolean userIsInOnlineUsers = onlineUsers.contains(loggedInUser.getUserId());

                            // Example: the user was alone (1 online), and now 2 are online
                            // including the user, so the connection type must change.
                            final boolean connectedAndConnectionTypeNeedsToBeUpdates = wasUserAloneInGroup && newGroupOnlineUsersNumber > 1 && userIsInOnlineUsers;
                            // Example: the group was empty (0), it is still the state machine's
                            // group from before the callback, and now 1 other user is online
                            // without the logged-in user.
                            final boolean connectingAndConnectionTypeNeedsToBeUpdated = wasUserInEmptyGroup && groupsStateMachineGroupId.equals(newGroupId) && newGroupOnlineUsersNumber >= 1 && userIsInOnlineUsers == false;
                            final boolean groupsOnlineUsersNumberUpdatedToJustOneUser = connectedAndConnectionTypeNeedsToBeUpdates || connectingAndConnectionTypeNeedsToBeUpdated;

                            final boolean isInDelayedConnection = state == Group.ConnectionState.DELAYED_CONNECTION;

                            // && binds tighter than ||, so a delayed connection with at least one
                            // online user also triggers the media setup with true.
                            if (groupsOnlineUsersNumberUpdatedToJustOneUser || isInDelayedConnection && onlineUsers.size() >= 1) {
                                sLogger.d("-after receiving list of groups onSecondUserEventUpdateConnection.. will be called since we need to establish media now: groups online users number changed before rt update: " + groupsOnlineUsersNumberUpdatedToJustOneUser + " , dc = " + isInDelayedConnection);
                                sdkProxy.onSecondUserEventUpdateConnectionToGroupWithId(newGroupId, true);

                            } else if (wasUserConnectedOnLiveGroup && (onlineUsers.size() == 0 || (onlineUsers.size() == 1 && onlineUsers.contains(loggedInUser.getUserId())))) {
                                sdkProxy.onSecondUserEventUpdateConnectionToGroupWithId(newGroupId, false);
                            }
                        }

                        if (isPaginated) {
                            // Only later pages sync chat history here, and only for that page's
                            // groups.
                            sdkProxy.syncGroupsChatHistoryForGroups(sdkGroups, false);
                        }
                    }
                }, new Handler(Looper.getMainLooper()));
            }
        }
        finally {
            // Released in finally, so an exception anywhere above still frees the lock for cancel
            // and isCancelled.
            groupsUpdateLock.unlock();
        }
    }
}
