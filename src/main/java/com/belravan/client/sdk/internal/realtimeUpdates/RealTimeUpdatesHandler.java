package com.belravan.client.sdk.internal.realtimeUpdates;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.dataobjects.group.BalancerInfo;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupQuestion;
import com.belravan.client.sdk.dataobjects.group.GroupUserSessionState;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.OnlineUserId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.group.SharedVideo;
import com.belravan.client.sdk.dataobjects.session.RealTimeUpdate;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.MainDatabaseProxy;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.puremvc.java.multicore.interfaces.IFacade;

/**
 * RealTimeUpdatesHandler - class for handling group realtime updates
 */
public class RealTimeUpdatesHandler
{
    /**
     * Base class logger object
     */
    private Logger logger = new Logger(this);

    /**
     * Main Facade reference
     */
    private WeakReference<IFacade> facadeWeakReference;

    /**
     * SDK proxy reference
     */
    private WeakReference<SdkProxy> sdkProxy;

    /**
     * Class constructor
     *
     * @param facade - main facade reference
     */
    public RealTimeUpdatesHandler(IFacade facade)
    {
        // Weak references keep this handler from holding the facade and proxy alive.
        this.facadeWeakReference = new WeakReference<>(facade);
        this.sdkProxy = new WeakReference<>((SdkProxy)facade.retrieveProxy("SdkProxy"));
    }

    /**
     * Mark the handling task as started (currently does nothing)
     */
    private void markTaskAsStartedIfNot()
    {
    }

    /**
     * Get reference to database proxy
     *
     * @return - database proxy
     */
    private MainDatabaseProxy getDBProxy()
    {
        // This returns null when the facade has already been collected.
        return facadeWeakReference.get() != null ? (MainDatabaseProxy) facadeWeakReference.get().retrieveProxy("MainDatabaseProxy") : null;
    }

    /**
     * Handle updates from realtime notifications and save in database changed groups
     *
     * @param changesMap - key: group id, value : list of updates
     */
    public void handleRealTimeUpdateChanges(Map<GroupId, List<RealTimeUpdate>> changesMap)
    {
        logger.d("-called handleRealTimeUpdateChanges-");

        // This is currently a no-op.
        markTaskAsStartedIfNot();

        //init group fields
        List<SdkGroup> changedGroups = new ArrayList<>();
        List<GroupId> changedGroupsIds = new ArrayList<>();
        List<GroupId> wentOfflineGroupsIds = new ArrayList<>();

        boolean anyNewGroupsConnections = false;
        boolean anyGroupsListInsertions = false;

        // The SDK proxy reference is dereferenced here without a null check. The logged-in user
        // must be present because the online checks use their id.
        User currentUser = sdkProxy.get().loggedInUser();

        // A connect update for a group not found by the first lookup means the group must be
        // inserted into the current groups list.
        RealTimeUpdate.ActionType insertGroupUpdateType = RealTimeUpdate.ActionType.ACTION_USER_CONNECTED_TO_GROUP;

        //go thru all groups updates
        for (Map.Entry<GroupId, List<RealTimeUpdate>> changes : changesMap.entrySet())
        {
            //for each group get updates list
            List<RealTimeUpdate> groupUpdates = changes.getValue();
            // Null or empty update lists are skipped, and their groups are never saved.
            if (groupUpdates != null && groupUpdates.size() > 0)
            {
                //get group identifier
                GroupId groupIdentifier = changes.getKey();

                //initially try to get current or temp group object for the identifier
                SdkGroup tempGroupObject = sdkProxy.get().currentGroupInfoById(groupIdentifier, false);
                // If the first lookup finds nothing, the group is taken from the first update that
                // carries a complete SdkGroup. If no update carries one, the one-argument lookup
                // result is used.
                if (tempGroupObject == null)
                {
                    boolean anySortOrderChangeIncomeRTU = false;
                    SdkGroup tempGroupObjectBeforeUpdate = sdkProxy.get().currentGroupInfoById(groupIdentifier);

                    //try to get group object changes from inserting user to group update
                    for (RealTimeUpdate oneUpdate : groupUpdates)
                    {
                        //check for insert to list type
                        if (!anySortOrderChangeIncomeRTU && insertGroupUpdateType.equals(oneUpdate.getType()))
                        {
                            anySortOrderChangeIncomeRTU = true;
                        }

                        //check if sdk group exists and is full -> to replace null one
                        if (tempGroupObject == null && oneUpdate.getSdkGroup() != null && oneUpdate.getSdkGroup().getGroup() != null)
                        {
                            //init sdk group object
                            tempGroupObject = oneUpdate.getSdkGroup();
                            // A different sort order from the group held before counts as a list
                            // insertion, just like a connect update. This causes the current
                            // groups list to be updated and, later, the local groups dump to be
                            // sent.
                            if (tempGroupObjectBeforeUpdate != null && tempGroupObjectBeforeUpdate.getGroup().getSortOrder() != tempGroupObject.getGroup().getSortOrder())
                            {
                                anySortOrderChangeIncomeRTU = true;
                            }
                        }
                    }

                    //if found some group then save it
                    if (tempGroupObject != null)
                    {
                        logger.d("-handleRTU: group was found in the realtime update-");

                        //update current groups list with new (was not loaded from database)
                        if (anySortOrderChangeIncomeRTU)
                        {
                            sdkProxy.get().updateCurrentGroupsWithGroup(tempGroupObject);

                            //mark insert to groups list
                            anyGroupsListInsertions = true;
                        }

                        //update group only if it exists in temp list -> came only for insert to group list update
                        else
                        {
                            logger.d("-handleRTU: update group object only if it exists in temp list-");

                            // When the update's group neither comes with a connect update nor
                            // changes sort order, it is dropped and the earlier lookup result is
                            // used instead. If that result is null too, the whole group's updates
                            // are skipped.
                            tempGroupObject = tempGroupObjectBeforeUpdate;
                        }
                    }

                    //update group only if it exists in temp list
                    else
                    {
                        logger.d("-handleRTU: update group object only if it exists in temp list -2-");

                        tempGroupObject = tempGroupObjectBeforeUpdate;
                    }
                }

                //found sdk group object
                if (tempGroupObject != null)
                {
                    //temp flag if any changes was done
                    boolean groupChanged = false;

                    Set<UserId> changedUserStatesOfUserIds = new HashSet<>();

                    //the initial users, user ids and online users lists
                    List<User> groupUsers = new ArrayList<>(tempGroupObject.getGroup().getUsers());
                    // groupUserIds is kept parallel to groupUsers by index. Every add or remove
                    // below touches both lists at the same position, and any index found in one
                    // list is used to access the other.
                    List<UserId> groupUserIds = new ArrayList<>(Lists.transform(groupUsers, User.GET_USER_ID));
                    List<OnlineUserId> groupOnlineUserIds = new ArrayList<>(tempGroupObject.getOnlineUserIds());
                    // These snapshots are taken before any update in the batch is applied. The
                    // connect and disconnect decisions after the loop compare them with the final
                    // online list.
                    boolean wasAloneUser = groupOnlineUserIds.size() == 1;
                    boolean wasNobody = groupOnlineUserIds.size() == 0;

                    BalancerInfo balancerInfo = tempGroupObject.getBalancerInfo();
                    SharedMediaInfo sharedMediaInfo = tempGroupObject.getSharedMediaInfo();
                    Map<UserId, GroupUserState> groupUserStates = new HashMap<>(tempGroupObject.getUsersStates());
                    String incomingCallNotificationText = null;

                    boolean gotUserConnectedToGroupUpdate = false;
                    boolean gotUserDisconnectedFromGroupUpdate = false;

                    //for each change (in time the user changes was recorded) update sdkProxy group object
                    for (RealTimeUpdate oneUpdate : groupUpdates)
                    {
                        //get update type
                        RealTimeUpdate.ActionType updateType = oneUpdate.getType();

                        switch (updateType)
                        {
                            //add user to group users list (if doesn't exist)
                            case ACTION_USER_ADDED_TO_GROUP:
                            {
                                //if no user in update object then continue
                                if (oneUpdate.getUserInfo() == null || oneUpdate.getUserInfo().getUserId() == null)
                                {
                                    // continue moves on to the next update in the batch, skipping
                                    // this one entirely.
                                    continue;
                                }

                                //current info of the user
                                UserId userIdentifier = oneUpdate.getUserInfo().getUserId();
                                if (!groupUserIds.contains(userIdentifier))
                                {
                                    groupUsers.add(oneUpdate.getUserInfo());
                                    groupUserIds.add(userIdentifier);

                                    //add also empty user state
                                    groupUserStates.put(userIdentifier, GroupUserState.defaultUserState(userIdentifier));

                                    //mark group as changed
                                    groupChanged = true;
                                }
                            }
                            break;

                            //remove user from group users list
                            case ACTION_USER_LEFT_GROUP:
                            {
                                //if no user in update object then continue
                                if (oneUpdate.getUserInfo() == null || oneUpdate.getUserInfo().getUserId() == null)
                                {
                                    continue;
                                }

                                //get user id
                                UserId userIdForRemove = oneUpdate.getUserInfo().getUserId();

                                //get index of the user and remove
                                int userIndex = groupUserIds.indexOf(userIdForRemove);
                                if (userIndex != -1)
                                {
                                    groupUsers.remove(userIndex);
                                    groupUserIds.remove(userIndex);

                                    groupChanged = true;
                                }

                                // The state is removed even when the user was not in the users
                                // list.
                                groupUserStates.remove(userIdForRemove);
                            }
                            break;

                            //update group details
                            case ACTION_GROUP_DETAILS_UPDATED:
                            {
                                //get edited group details
                                Group editedGroup = oneUpdate.getSdkGroup() != null ? oneUpdate.getSdkGroup().getGroup() : null;
                                if (editedGroup != null)
                                {
                                    //update group fields
                                    tempGroupObject.getGroup().setName(editedGroup.getName());
                                    tempGroupObject.getGroup().setGroupDescription(editedGroup.getGroupDescription());
                                    tempGroupObject.getGroup().setPicture(editedGroup.getPicture());
                                    tempGroupObject.getGroup().setRelatedObjectType(editedGroup.getRelatedObjectType());
                                    tempGroupObject.getGroup().setRelatedObjectLink(editedGroup.getRelatedObjectLink());
                                    tempGroupObject.getGroup().setRelatedObjectAccountName(editedGroup.getRelatedObjectAccountName());
                                    tempGroupObject.getGroup().setRelatedObjectAccountLink(editedGroup.getRelatedObjectAccountLink());
                                    tempGroupObject.getGroup().setIsPublic(editedGroup.isPublic());
                                    tempGroupObject.getGroup().setPublicType(editedGroup.getPublicType());
                                    tempGroupObject.getGroup().setAnnouncementsOnly(editedGroup.isAnnouncementsOnly());
                                    tempGroupObject.getGroup().setMaxUsers(editedGroup.getMaxUsers());
                                    tempGroupObject.getGroup().setSpotsLeft(editedGroup.getSpotsLeft());
                                    // The settings are copied into a new map, so the edited
                                    // group's settings must not be null.
                                    tempGroupObject.getGroup().setSettings(new HashMap<>(editedGroup.getSettings()));
                                    tempGroupObject.getGroup().setSortOrder(editedGroup.getSortOrder());
                                    tempGroupObject.getGroup().setLastMessageAt(editedGroup.getLastMessageAt());
                                    tempGroupObject.getGroup().setPendingUsers(editedGroup.getPendingUsers());

                                    //if given list of users to call
                                    if (editedGroup.getUserIdsToCall() != null)
                                    {
                                        // A null call list in the edit keeps the existing one.
                                        // Only a given list replaces it.
                                        tempGroupObject.getGroup().setUserIdsToCall(editedGroup.getUserIdsToCall());
                                    }

                                    groupChanged = true;
                                }
                            }
                            break;

                            //update if need user group online
                            case ACTION_USER_CONNECTED_TO_GROUP:
                            {
                                //if user is given in update object
                                if (oneUpdate.getUserInfo() != null && oneUpdate.getUserInfo().getUserId() != null)
                                {
                                    //check if current user already exist in online list
                                    OnlineUserId onlineUserObject;
                                    // List.indexOf calls equals on the UserId argument against
                                    // each OnlineUserId element. A match therefore depends on
                                    // UserId.equals accepting an OnlineUserId; otherwise every
                                    // connect is treated as a first session and a new online entry
                                    // is added.
                                    int onlineUserIndex = groupOnlineUserIds.indexOf(oneUpdate.getUserInfo().getUserId());
                                    if (onlineUserIndex == -1)
                                    {
                                        //first session for the online user
                                        onlineUserObject = new OnlineUserId();
                                        onlineUserObject.setIdentifier(oneUpdate.getUserInfo().getUserId().getIdentifier());
                                        groupOnlineUserIds.add(onlineUserObject);

                                        gotUserConnectedToGroupUpdate = true;
                                    }

                                    //existing user object
                                    else
                                    {
                                        //get the existing user object
                                        onlineUserObject = groupOnlineUserIds.get(onlineUserIndex);
                                    }

                                    //add/update online user object with new session
                                    Preconditions.checkNotNull(oneUpdate.getSessionIdentifier());
                                    // The user's own last-connected time takes priority. The
                                    // update time is used only when it is absent.
                                    DateTime connectedDate = oneUpdate.getUserInfo().getLastConnectedAt() != null ?
                                            oneUpdate.getUserInfo().getLastConnectedAt() : oneUpdate.getUpdateTime();
                                    onlineUserObject.updateConnectedDate(connectedDate, oneUpdate.getSessionIdentifier());

                                    //update user last connected date
                                    int userIndex = groupUserIds.indexOf(oneUpdate.getUserInfo().getUserId());
                                    if (userIndex != -1)
                                    {
                                        User existingUserObject = groupUsers.get(userIndex);
                                        existingUserObject.setLastConnectedAt(connectedDate);
                                    }

                                    //if last connected setting is given
                                    if (oneUpdate.getGroupLastOnlineAt() != null)
                                    {
                                        tempGroupObject.getGroup().setLastOnlineAt(oneUpdate.getGroupLastOnlineAt());
                                    }

                                    if (oneUpdate.getSdkGroup() != null)
                                    {
                                        if (oneUpdate.getSdkGroup().getGroup().getLastInitiatorDetails() != null)
                                        {
                                            tempGroupObject.getGroup().setLastInitiatorDetails(oneUpdate.getSdkGroup().getGroup().getLastInitiatorDetails());
                                        }

                                        if (oneUpdate.getSdkGroup().getGroup().getUserIdsToCall() != null)
                                        {
                                            tempGroupObject.getGroup().setUserIdsToCall(new ArrayList<>(oneUpdate.getSdkGroup().getGroup().getUserIdsToCall()));
                                        }
                                    }

                                    //set incoming call notification if any
                                    if (!Strings.isNullOrEmpty(oneUpdate.getIncomingCallNotificationText()))
                                    {
                                        incomingCallNotificationText = oneUpdate.getIncomingCallNotificationText();
                                    }

                                    //if existing balancer info but is different than a new one
                                    if (balancerInfo != null &&
                                            (oneUpdate.getBalancerInfo() == null || balancerInfo.getSipAddress() == null || !balancerInfo.getSipAddress().equals(oneUpdate.getBalancerInfo().getSipAddress()) ||
                                                    balancerInfo.getWssDestination() == null || !balancerInfo.getWssDestination().equals(oneUpdate.getBalancerInfo().getWssDestination())))
                                    {
                                        //log for error
                                        logger.e("-balancer info sip addresses are different-");

                                        //update with new one
                                        balancerInfo = oneUpdate.getBalancerInfo();
                                    }

                                    //update with new one
                                    else
                                    {
                                        balancerInfo = oneUpdate.getBalancerInfo();
                                    }

                                    //drop the user sessions that are in phone call
                                    GroupUserState groupUserState = groupUserStates.get(oneUpdate.getUserInfo().getUserId());
                                    // A new connection drops every session of this user that was
                                    // marked as in a phone call. The list is replaced only when
                                    // something was actually removed.
                                    if (groupUserState != null && groupUserState.getSessionStates().size() > 0)
                                    {
                                        //copy the sessions list and remove the ones in phone call
                                        List<GroupUserSessionState> newUserSessionsList = new ArrayList<>(groupUserState.getSessionStates());
                                        int sessionIndex = 0;
                                        for (int index = 0; index < groupUserState.getSessionStates().size(); index++)
                                        {
                                            if (groupUserState.getSessionStates().get(index).isInPhoneCall())
                                            {
                                                // The copy shrinks as sessions are removed, so
                                                // sessionIndex only advances past kept sessions and
                                                // always points at the copy's slot matching the
                                                // original index. For example, with [A in call, B, C
                                                // in call], A is removed at 0 and sessionIndex stays
                                                // 0, B is kept and moves it to 1, and C is removed
                                                // at 1, leaving [B].
                                                newUserSessionsList.remove(sessionIndex);
                                            }
                                            else
                                            {
                                                sessionIndex++;
                                            }
                                        }

                                        //if sessions are changed, update with new sessions
                                        if (groupUserState.getSessionStates().size() != newUserSessionsList.size())
                                        {
                                            groupUserState.setSessionStates(newUserSessionsList);
                                        }
                                    }

                                    //reset reconnect timeout after this event type of update
                                    if (groupUserState != null)
                                    {
                                        // -1 is the value the disconnect and reset branches treat
                                        // as "no reconnect timeout". A connect therefore clears
                                        // any timeout left by an earlier disconnect.
                                        groupUserState.setCurrentReconnectTimeout(-1);
                                    }

                                    //update user state if given
                                    if (oneUpdate.getGroupUserState() != null)
                                    {
                                        //try to find existing user state
                                        GroupUserState groupUserStateExisting = groupUserStates.get(oneUpdate.getUserInfo().getUserId());
                                        if (groupUserStateExisting == null)
                                        {
                                            // The update's call state is copied only into a newly
                                            // created state. An existing state keeps its call
                                            // state here.
                                            groupUserStateExisting = GroupUserState.defaultUserState(oneUpdate.getUserInfo().getUserId());
                                            groupUserStateExisting.setCallState(oneUpdate.getGroupUserState().getCallState());
                                        }

                                        //try to find existing user session state
                                        GroupUserSessionState groupUserSessionStateExisting = groupUserStateExisting.sessionStateBySessionId(oneUpdate.getSessionIdentifier());
                                        if (groupUserSessionStateExisting == null)
                                        {
                                            groupUserSessionStateExisting = GroupUserSessionState.defaultUserSessionState(oneUpdate.getSessionIdentifier());
                                            groupUserStateExisting.getSessionStates().add(groupUserSessionStateExisting);
                                        }

                                        //update the user existing state with the new
                                        groupUserSessionStateExisting.setMuted(oneUpdate.getGroupUserState().sessionStateBySessionId(oneUpdate.getSessionIdentifier()).isMuted());

                                        //save in list group user state
                                        groupUserStates.put(oneUpdate.getUserInfo().getUserId(), groupUserStateExisting);
                                        changedUserStatesOfUserIds.add(oneUpdate.getUserInfo().getUserId());
                                    }

                                    //if user sort order is given from the update
                                    if (oneUpdate.getSdkGroup() != null && oneUpdate.getSdkGroup().getGroup().getSortOrder() > 0)
                                    {
                                        //set the sort order
                                        tempGroupObject.getGroup().setSortOrder(oneUpdate.getSdkGroup().getGroup().getSortOrder());
                                    }

                                    groupChanged = true;
                                }

                                //if group was changed
                                if (groupChanged)
                                {
                                    anyNewGroupsConnections = true;
                                }
                            }
                            break;

                            //update if need user group offline
                            case ACTION_USER_DISCONNECTED_FROM_GROUP:
                            {
                                //get user object from the update
                                UserId disconnectedUserId = oneUpdate.getUserInfo() != null ? oneUpdate.getUserInfo().getUserId() : null;

                                //if user is given
                                if (disconnectedUserId != null)
                                {
                                    int onlineUserIndex = groupOnlineUserIds.indexOf(disconnectedUserId);
                                    if (onlineUserIndex != -1)
                                    {
                                        //get the online user object
                                        OnlineUserId onlineUserObject = groupOnlineUserIds.get(onlineUserIndex);

                                        //remove the online session from online user object
                                        onlineUserObject.removeOnlineSessionBySessionId(oneUpdate.getSessionIdentifier());

                                        //if last user session was removed
                                        if (onlineUserObject.onlineSessionsSize() == 0)
                                        {
                                            //remove online user from online users list
                                            groupOnlineUserIds.remove(onlineUserIndex);

                                            //mark the disconnect
                                            gotUserDisconnectedFromGroupUpdate = true;
                                        }
                                    }

                                    //get group user state object
                                    GroupUserState groupUserState = groupUserStates.get(disconnectedUserId);
                                    if (groupUserState == null)
                                    {
                                        groupUserState = GroupUserState.defaultUserState(disconnectedUserId);
                                    }

                                    //check if the disconnected session is still in a phone call
                                    boolean ignoreUserDisconnectCallRTU = false;
                                    // A disconnect from a session that the update reports as in a
                                    // phone call keeps that session instead of removing it. This
                                    // happens only if the session is already known locally.
                                    if (oneUpdate.getGroupUserState() != null && oneUpdate.getGroupUserState().getUserId() != null)
                                    {
                                        GroupUserSessionState userSessionState = oneUpdate.getGroupUserState().sessionStateBySessionId(oneUpdate.getSessionIdentifier());
                                        // The update's user state must contain the disconnected
                                        // session; otherwise this dereferences null.
                                        if (userSessionState.isInPhoneCall())
                                        {
                                            //try to find the existing session for the user id
                                            GroupUserSessionState groupUserSessionStateExisting = groupUserState.sessionStateBySessionId(oneUpdate.getSessionIdentifier());
                                            if (groupUserSessionStateExisting != null)
                                            {
                                                //keep the existing session and mark it as in phone call
                                                groupUserSessionStateExisting.setInPhoneCall(userSessionState.isInPhoneCall());

                                                ignoreUserDisconnectCallRTU = true;
                                            }
                                        }
                                    }

                                    //if not need to ignore user leaved call from the RTU
                                    if (!ignoreUserDisconnectCallRTU)
                                    {
                                        //remove the session state -> the user left call
                                        groupUserState.removeSessionStateBySessionId(oneUpdate.getSessionIdentifier());
                                    }

                                    //if no sessions left (or only the kept phone call one) -> reset call state
                                    if (groupUserState.getSessionStates().isEmpty() || (groupUserState.getSessionStates().size() == 1 && ignoreUserDisconnectCallRTU))
                                    {
                                        groupUserState.setCallState(GroupUserState.ConnectCallState.IDLE);
                                    }

                                    //update current connection timeout for user info
                                    if (oneUpdate.getExtraReconnectTimeout() != -1)
                                    {
                                        groupUserState.setCurrentReconnectTimeout(oneUpdate.getExtraReconnectTimeout());
                                    }

                                    //update user state -> replace if exists or add new one
                                    groupUserStates.put(disconnectedUserId, groupUserState);
                                    changedUserStatesOfUserIds.add(disconnectedUserId);

                                    //mark group changed
                                    groupChanged = true;

                                    /**
                                     * LOCAL SHARED MEDIA UPDATES
                                     */

                                    //if shared media for user already exists
                                    if (sharedMediaInfo != null && sharedMediaInfo.getUserId().equals(disconnectedUserId) && sharedMediaInfo.getSessionId().equals(oneUpdate.getSessionIdentifier()))
                                    {
                                        //set empty object -> so all shared data was removed
                                        sharedMediaInfo = null;
                                    }

                                    /**
                                     * LOCAL BALANCER INFO UPDATES
                                     */

                                    //if need reset balancer info
                                    if (oneUpdate.isShouldInvalidateBalancerInfo())
                                    {
                                        // The balancer info is cleared only on request. A later
                                        // connect in the same batch sets it again from that
                                        // update.
                                        balancerInfo = null;
                                    }
                                }
                            }

                            /**
                             * LOCAL SHARED MEDIA UPDATES TYPEs
                             */
                            break;

                            //group sharing started
                            case ACTION_GROUP_SHARING_STARTED:
                            {
                                //if given user info in update
                                if (oneUpdate.getUserInfo() != null)
                                {
                                    //create new shared media info for the sharing user session
                                    SharedMediaInfo newSharedMediaInfo = new SharedMediaInfo();
                                    newSharedMediaInfo.setUserId(oneUpdate.getUserInfo().getUserId());
                                    newSharedMediaInfo.setSessionId(oneUpdate.getSessionIdentifier());

                                    //update shared info
                                    sharedMediaInfo = newSharedMediaInfo;
                                    groupChanged = true;
                                }
                            }
                            break;
                            //group photo shared
                            case ACTION_GROUP_PHOTO_SHARED:
                            {
                                //if shared media info is given in update
                                if (oneUpdate.getSharedMediaInfo() != null)
                                {
                                    //get the shared media info from update
                                    sharedMediaInfo = oneUpdate.getSharedMediaInfo();
                                    sharedMediaInfo.setPaused(false);
                                    groupChanged = true;
                                }
                            }
                            break;
                            //group video shared
                            case ACTION_GROUP_LIVE_VIDEO_SHARED:
                            {
                                //get user id from live video rtu
                                UserId userInfo = oneUpdate.getUserInfo() != null ? oneUpdate.getUserInfo().getUserId() : null;
                                //if user id is given and shared media info exists
                                if (userInfo != null && sharedMediaInfo != null)
                                {
                                    SharedVideo newSharedVideo = new SharedVideo();
                                    newSharedVideo.setUserId(userInfo);

                                    //reset shared photo and set the shared video
                                    sharedMediaInfo.setPaused(false);
                                    sharedMediaInfo.setSharedPhoto(null);
                                    sharedMediaInfo.setSharedVideo(newSharedVideo);
                                    groupChanged = true;
                                }
                            }
                            break;
                            //group sharing paused
                            case ACTION_GROUP_SHARING_PAUSED:
                            {
                                if (oneUpdate.getUserInfo() != null)
                                {
                                    // Pausing also expects shared media info to be present
                                    // already.
                                    sharedMediaInfo.setPaused(true);
                                    groupChanged = true;
                                }
                            }
                            break;
                            //group sharing resumed
                            case ACTION_GROUP_SHARING_RESUMED:
                            {
                                if (oneUpdate.getUserInfo() != null)
                                {
                                    // Resuming expects shared media info to be present, as with
                                    // pausing.
                                    sharedMediaInfo.setPaused(false);
                                    groupChanged = true;
                                }
                            }
                            break;
                            //group sharing ended
                            case ACTION_GROUP_SHARING_ENDED:
                            {
                                if (oneUpdate.getUserInfo() != null)
                                {
                                    //no sharing info -> nobody is sharing
                                    sharedMediaInfo = null;
                                    groupChanged = true;
                                }
                            }
                            break;
                            //case inserting users as transient users
                            case ACTION_USER_ADDED_TO_GROUP_AS_TRANSIENT:
                            {
                                //if no user in update object then continue
                                if (oneUpdate.getUserInfo() == null || oneUpdate.getUserInfo().getUserId() == null)
                                {
                                    continue;
                                }

                                //current info of the user
                                UserId userIdentifier = oneUpdate.getUserInfo().getUserId();
                                int groupUserIndex = groupUserIds.indexOf(userIdentifier);
                                if (groupUserIndex == -1)
                                {
                                    //add user info to existing list of users
                                    groupUsers.add(oneUpdate.getUserInfo());
                                    groupUserIds.add(userIdentifier);

                                    //add also empty user state
                                    groupUserStates.put(userIdentifier, GroupUserState.defaultUserState(userIdentifier));
                                }

                                //user already exist
                                else
                                {
                                    //get the existing user object
                                    User existingUserInfo = groupUsers.get(groupUserIndex);
                                    // A user already in the group is only flagged transient, with
                                    // no new state. A new user is added as the update gives it,
                                    // together with a default state.
                                    existingUserInfo.setIsTransient(true);
                                }

                                //mark group as changed
                                groupChanged = true;
                            }
                            break;
                            //reset all users to group states
                            case ACTION_GROUP_USER_STATES_RESET:
                            {
                                //if proper info is given
                                if (oneUpdate.getGroupId() != null)
                                {
                                    //temp user states
                                    Map<UserId, GroupUserState> newUserStates = new HashMap<>(groupUserStates);

                                    //for each user state -> reset
                                    for (Map.Entry<UserId, GroupUserState> oneUserState : groupUserStates.entrySet())
                                    {
                                        //reset the user state
                                        GroupUserState newGroupUserState = GroupUserState.defaultUserState(oneUserState.getValue().getUserId());
                                        // Every state is replaced by a default one. A user who had
                                        // a reconnect timeout set gets 0 instead of -1, so the
                                        // timeout stays marked as set.
                                        if (oneUserState.getValue().getCurrentReconnectTimeout() != -1)
                                        {
                                            newGroupUserState.setCurrentReconnectTimeout(0);
                                        }

                                        //update user in temp list
                                        newUserStates.put(oneUserState.getKey(), newGroupUserState);

                                        //mark user state as changed
                                        changedUserStatesOfUserIds.add(oneUserState.getKey());
                                    }

                                    // Writing into a separate map avoids changing groupUserStates
                                    // while iterating over its entries.
                                    groupUserStates = new HashMap<>(newUserStates);

                                    //mark group changed
                                    groupChanged = true;
                                }
                            }
                            break;

                            /**
                             * USER STATE REALTIME RTUs
                             */
                            case ACTION_GROUP_USER_STATE_MUTE_CHANGED:
                            case ACTION_GROUP_USER_CONNECT_CALL_STATE_CHANGED:
                            {
                                //if proper info is given
                                if (oneUpdate.getGroupUserState() != null && oneUpdate.getGroupUserState().getUserId() != null)
                                {
                                    //find the possible existing group user state for the user
                                    GroupUserState existingUserState = groupUserStates.get(oneUpdate.getUserInfo().getUserId());
                                    if (existingUserState == null)
                                    {
                                        //new user state
                                        existingUserState = oneUpdate.getGroupUserState();
                                    }

                                    //if muted state update
                                    if (updateType == RealTimeUpdate.ActionType.ACTION_GROUP_USER_STATE_MUTE_CHANGED)
                                    {
                                        //find or add new correct session object
                                        GroupUserSessionState groupUserSessionState = existingUserState.sessionStateBySessionId(oneUpdate.getSessionIdentifier());
                                        if (groupUserSessionState == null)
                                        {
                                            groupUserSessionState = GroupUserSessionState.defaultUserSessionState(oneUpdate.getSessionIdentifier());
                                            existingUserState.getSessionStates().add(groupUserSessionState);
                                        }

                                        // As in the connect branch, the update's user state must
                                        // hold this session for the mute value to be read.
                                        groupUserSessionState.setMuted(oneUpdate.getGroupUserState().sessionStateBySessionId(oneUpdate.getSessionIdentifier()).isMuted());
                                    }

                                    //if call state update
                                    if (updateType == RealTimeUpdate.ActionType.ACTION_GROUP_USER_CONNECT_CALL_STATE_CHANGED)
                                    {
                                        existingUserState.setCallState(oneUpdate.getGroupUserState().getCallState());
                                    }

                                    //save in list group user state
                                    groupUserStates.put(oneUpdate.getUserInfo().getUserId(), existingUserState);
                                    changedUserStatesOfUserIds.add(oneUpdate.getUserInfo().getUserId());

                                    //mark group changed
                                    groupChanged = true;
                                }
                            }
                            break;

                            //user in phone call changed
                            case ACTION_GROUP_USER_STATE_IN_PHONE_CALL_CHANGED:
                            {
                                //if proper info is given
                                if (oneUpdate.getGroupUserState() != null && oneUpdate.getGroupUserState().getUserId() != null)
                                {
                                    //find the possible existing group user state for the user
                                    GroupUserState existingUserState = groupUserStates.get(oneUpdate.getUserInfo().getUserId());
                                    if (existingUserState == null)
                                    {
                                        //new user state
                                        existingUserState = oneUpdate.getGroupUserState();
                                    }

                                    //find or add new correct session object
                                    GroupUserSessionState groupUserSessionState = existingUserState.sessionStateBySessionId(oneUpdate.getSessionIdentifier());
                                    if (groupUserSessionState == null)
                                    {
                                        groupUserSessionState = GroupUserSessionState.defaultUserSessionState(oneUpdate.getSessionIdentifier());
                                        existingUserState.getSessionStates().add(groupUserSessionState);
                                    }

                                    //update the realtime update info
                                    groupUserSessionState.setInPhoneCall(oneUpdate.getGroupUserState().sessionStateBySessionId(oneUpdate.getSessionIdentifier()).isInPhoneCall());

                                    //save in list group user state
                                    groupUserStates.put(oneUpdate.getUserInfo().getUserId(), existingUserState);
                                    changedUserStatesOfUserIds.add(oneUpdate.getUserInfo().getUserId());

                                    //mark group changed
                                    groupChanged = true;
                                }
                            }
                            break;

                            //removed transient users
                            case ACTION_REMOVED_TRANSIENT_USERS_FROM_GROUP:
                            {
                                //if proper info is given
                                if (oneUpdate.getGroupId() != null)
                                {
                                    //copy of users
                                    List<User> groupUsersCopy = new ArrayList<>(groupUsers);
                                    //remove transient users from group user ids
                                    int indexToRemove = 0;
                                    for (User oneGroupUser : groupUsersCopy)
                                    {
                                        if (oneGroupUser.isTransient())
                                        {
                                            // This uses the same pattern as the session cleanup:
                                            // indexToRemove only grows past kept users, so it
                                            // tracks the live position in the shrinking lists. For
                                            // example, with [T1, U, T2] where T is transient,
                                            // removals happen at 0 and then at 1, leaving [U].
                                            // Both lists are cut at the same index to keep them
                                            // parallel.
                                            groupUsers.remove(indexToRemove);
                                            groupUserIds.remove(indexToRemove);

                                            //mark group changed
                                            groupChanged = true;
                                        }

                                        //if not removing index is changed
                                        else
                                        {
                                            indexToRemove++;
                                        }
                                    }
                                }
                            }
                            break;

                            //case for updating or adding group message question
                            case ACTION_GROUP_MESSAGE_QUESTION_CHANGED:
                            {
                                //if proper info is given
                                if (oneUpdate.getGroupId() != null && oneUpdate.getGroupMessageQuestion() != null)
                                {
                                    //check if chat message objects hashmap is created
                                    if (tempGroupObject.getGroup().getChatMessageQuestions() == null)
                                    {
                                        // A null question map is replaced with an empty one before
                                        // copying, so the copy below never receives null.
                                        tempGroupObject.getGroup().setChatMessageQuestions(new HashMap<String, GroupQuestion>());
                                    }

                                    //update the group
                                    final Map<String, GroupQuestion> groupQuestionsMap = new HashMap<>(tempGroupObject.getGroup().getChatMessageQuestions());
                                    groupQuestionsMap.put(oneUpdate.getGroupMessageQuestion().getIdentifier(), oneUpdate.getGroupMessageQuestion());
                                    tempGroupObject.getGroup().setChatMessageQuestions(groupQuestionsMap);

                                    //mark group changed
                                    groupChanged = true;
                                }
                            }
                            break;

                            //case for adding or removing group message question
                            case ACTION_GROUP_MESSAGE_QUESTIONS_ADDED_REMOVED:
                            {
                                //if proper info is given
                                if (oneUpdate.getGroupId() != null && (oneUpdate.getGroupMessageQuestion() != null || oneUpdate.getGroupMessageQuestionRemovedIdentifier() != null))
                                {
                                    //check if chat message objects hashmap is created
                                    if (tempGroupObject.getGroup().getChatMessageQuestions() == null)
                                    {
                                        tempGroupObject.getGroup().setChatMessageQuestions(new HashMap<String, GroupQuestion>());
                                    }

                                    //update the group
                                    final Map<String, GroupQuestion> groupQuestionsMap = new HashMap<>(tempGroupObject.getGroup().getChatMessageQuestions());

                                    //check for removed question
                                    if (!Strings.isNullOrEmpty(oneUpdate.getGroupMessageQuestionRemovedIdentifier()))
                                    {
                                        groupQuestionsMap.remove(oneUpdate.getGroupMessageQuestionRemovedIdentifier());
                                    }

                                    //check for added question
                                    if (oneUpdate.getGroupMessageQuestion() != null)
                                    {
                                        groupQuestionsMap.put(oneUpdate.getGroupMessageQuestion().getIdentifier(), oneUpdate.getGroupMessageQuestion());
                                    }

                                    //save group changed questions
                                    tempGroupObject.getGroup().setChatMessageQuestions(groupQuestionsMap);

                                    //mark group changed
                                    groupChanged = true;
                                }
                            }
                            break;

                            default:
                                break;
                        }
                    }

                    //if after all updates changes was done
                    if (groupChanged)
                    {
                        //set users for the group
                        tempGroupObject.getGroup().setUsers(new ArrayList<User>(groupUsers));

                        //set up online users
                        tempGroupObject.setOnlineUserIds(new ArrayList<OnlineUserId>(groupOnlineUserIds));

                        //check if the empty group became online with someone other than the current user
                        UserId myUserIdentifier = currentUser.getUserId();
                        // This is true only when nobody was online before the batch and someone
                        // other than the current user is online now. For example, 0 before and
                        // [me] after gives false, 0 before and [other] gives true, and 0 before
                        // and [me, other] gives true.
                        boolean nowCurrentConnectedUserBecomeAlone = wasNobody  && (groupOnlineUserIds.size() > 1 || (groupOnlineUserIds.size() == 1 && !groupOnlineUserIds.contains(myUserIdentifier)));

                        //set up balancer objects
                        tempGroupObject.setBalancerInfo(balancerInfo);
                        //set up shared media info
                        tempGroupObject.setSharedMediaInfo(sharedMediaInfo);
                        //set up avatar states
                        tempGroupObject.setAvatarStates(null);
                        if (groupIdentifier.equals(sdkProxy.get().getGroupsStateMachine().getGroupId()))
                        {
                            tempGroupObject.setAvatarStates(sdkProxy.get().refreshUserStatesFromRealtimeForGroup(groupIdentifier, changedUserStatesOfUserIds, groupUsers, groupOnlineUserIds, groupUserStates));
                        }

                        //set user states
                        tempGroupObject.setUsersStates(new HashMap<>(groupUserStates));

                        //if connected user update for group user
                        if (gotUserConnectedToGroupUpdate)
                        {
                            boolean currentInGroupUserStillConnected = groupOnlineUserIds.contains(myUserIdentifier);

                            //if got connected update and current user was in group alone and still connected
                            boolean currentUserWasAloneAndConnectedWithSuccess = wasAloneUser && groupOnlineUserIds.size() > 1 && currentInGroupUserStillConnected;

                            //if got self connectivity update
                            boolean currentUserWasAloneAndConnectedWithErrorOrEmpty = wasNobody && sdkProxy.get().getGroupsStateMachine().getGroupId().equals(groupIdentifier) &&
                                    groupOnlineUserIds.size() >= 1 && !currentInGroupUserStillConnected;

                            //current user was alone and connected successfully or with error
                            boolean finalCurrentUserWasAloneAndConnected = currentUserWasAloneAndConnectedWithErrorOrEmpty || currentUserWasAloneAndConnectedWithSuccess;

                            //if current user is in delayed connection for this group
                            boolean anotherUserConnectedWhileInDelayedConnection = false;

                            // The delayed-connection check is consulted only when neither case
                            // above already applies.
                            if (!finalCurrentUserWasAloneAndConnected)
                            {
                                //verify by client side state machine info
                                anotherUserConnectedWhileInDelayedConnection = sdkProxy.get().getGroupsStateMachine().getGroupId().equals(groupIdentifier) &&
                                        sdkProxy.get().getGroupsStateMachine().isInDelayedConnectionStateGetInSync(true) && groupOnlineUserIds.size() > 0;
                            }

                            //if current user was connected with success then send for second update
                            if (finalCurrentUserWasAloneAndConnected || anotherUserConnectedWhileInDelayedConnection)
                            {
                                //passed group id is final
                                final GroupId reportGroupId = tempGroupObject.getGroup().getGroupId();

                                //send event associated with the report
                                android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        sdkProxy.get().onSecondUserEventUpdateConnectionToGroupWithId(reportGroupId, true);
                                    }
                                });
                            }
                        }

                        //if disconnected user update for group user
                        if (gotUserDisconnectedFromGroupUpdate)
                        {
                            //get final online users size
                            int finalOnlineUserSize = groupOnlineUserIds.size();

                            //if everybody left
                            boolean currentUserWasAloneAndNowDisconnected = finalOnlineUserSize == 0;

                            //check if now still connected
                            boolean currentUserStillAloneAndConnected = finalOnlineUserSize == 1 && groupOnlineUserIds.contains(currentUser.getUserId());

                            //it is disconnect the empty group here
                            if ((currentUserWasAloneAndNowDisconnected && sdkProxy.get().getGroupsStateMachine().getGroupId().equals(groupIdentifier)) || currentUserStillAloneAndConnected)
                            {
                                //passed group id is final
                                final GroupId reportGroupId = tempGroupObject.getGroup().getGroupId();

                                //send event associated with the report
                                android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        sdkProxy.get().onSecondUserEventUpdateConnectionToGroupWithId(reportGroupId, false);
                                    }
                                });
                            }

                            //check for not online groups and send broadcast
                            if (currentUserWasAloneAndNowDisconnected)
                            {
                                logger.d("-groupBecameOffline- " + groupIdentifier);

                                //add group to offline list
                                wentOfflineGroupsIds.add(groupIdentifier);
                            }
                        }

                        //check if group became online and the current user should be called
                        if (nowCurrentConnectedUserBecomeAlone && (!tempGroupObject.getGroup().isCallInterstitialEnabled() ||
                                (tempGroupObject.getGroup().getUserIdsToCall() == null || tempGroupObject.getGroup().getUserIdsToCall().isEmpty() || tempGroupObject.getGroup().getUserIdsToCall().contains(myUserIdentifier.getIdentifier()))))
                        {
                            logger.d("-groupBecameOnline- " + groupIdentifier);

                            //passed values are final
                            final String callText = incomingCallNotificationText;
                            // This holds the same object that later updates may change, so the
                            // posted callback reads its values when it runs.
                            final SdkGroup onlineGroupObject = tempGroupObject;

                            //send event associated with the report
                            android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    sdkProxy.get().appReceivedIncomingCallFromRealtimeForGroup(groupIdentifier, onlineGroupObject.getGroup().getNotifyUserOnGroupLiveType(), onlineGroupObject.getGroup().getLastOnlineAt(), callText);
                                }
                            });
                        }

                        //if user changes -> start work with db
                        changedGroupsIds.add(groupIdentifier);
                    }
                }
            }
        }

        //check if any group changes was created and save in database
        if (!changedGroupsIds.isEmpty())
        {
            //get sdk proxy resource
            SdkProxy sdkProxy = this.sdkProxy.get();
            // Unlike earlier uses in this method, this checks whether the proxy reference has been
            // cleared.
            if (sdkProxy != null)
            {
                //get all groups for database
                for (GroupId oneGroupIdentifier : changedGroupsIds)
                {
                    //get changed group info
                    SdkGroup changedGroup = sdkProxy.currentGroupInfoById(oneGroupIdentifier);
                    if (changedGroup != null)
                    {
                        changedGroups.add(changedGroup);
                    }
                }

                //update groups into database
                if (!changedGroups.isEmpty())
                {
                    //update groups into database
                    MainDatabaseProxy dbProxy = getDBProxy();
                    // getDBProxy returns null once the facade has been collected, and this call
                    // does not check for that.
                    dbProxy.updateDatabaseWithGroups(changedGroups);

                    // The new-connections type is attached to the notification for all changed
                    // groups if any connect update changed any group.
                    sdkProxy.sendNotification("SdkGroupsRealTimeUpdated", changedGroups, anyNewGroupsConnections ? "SdkGroupsRealTimeNewConnectionsType" : null);
                    if (anyGroupsListInsertions)
                    {
                        // The local dump is sent only when a group was inserted into the current
                        // groups list in this batch.
                        sdkProxy.sendGroupsLocalDump();
                    }
                }

                // Offline groups are always also changed groups, so this is reached only when
                // something was saved.
                if (!wentOfflineGroupsIds.isEmpty())
                {
                    //send broadcast groups realtime went offline
                    sdkProxy.sendNotification("SdkGroupsRealTimeWentOffline", wentOfflineGroupsIds);
                }
            }
        }
    }
}
