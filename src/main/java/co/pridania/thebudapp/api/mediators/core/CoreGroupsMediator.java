/*
 * Relays group events from the PureMVC notification bus and from group-list callbacks to the
 * registered group-list listeners, and keeps the top group, groups list, connection state and
 * keep-alive flag in App.preferenceManager in step with them. Each notification named in
 * listNotificationInterests arrives in handleNotification, is posted to mMainThreadHandler, and is
 * then dispatched by name, and sometimes by type, in handleNotificationImpl to the callback
 * methods below. Most callback methods only wrap one listener call in a CallbackSender and pass it
 * to notifyListeners. The connection, disconnection, dump and top-group methods first write to the
 * preference store, so listeners that read it see the new state. applyChanges reorders the stored
 * groups list, switchToSilence asks to move from the top group to the silence group, and
 * onDisconnectedFromGroup resets state and stops media sharing when the group left is the top
 * group.
 */
package co.pridania.thebudapp.api.mediators.core;

import co.pridania.thebudapp.api.interfaces.IGroupsListCallback;
import co.pridania.thebudapp.api.mediators.NotifyingMediator.CallbackSender;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.interfaces.IGroupsListFullInterface;
import co.pridania.thebudapp.ui.interfaces.IGroupsListMediatorExtension;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.SwitchGroupsActionData;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.group.SdkGroupsUpdate;
import com.belravan.client.sdk.util.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.puremvc.java.multicore.interfaces.INotification;

/**
 * Serves three roles at once: the group-list mediator extension, the group-list callback, and the
 * media-share state listener that the real-time branch passes to
 * CoreMediaShareMediator.detectChangesAndNotifyListener. All three routes end in notifyListeners.
 */
public class CoreGroupsMediator extends CoreProgressMediator<IGroupsListFullInterface>
        implements IGroupsListMediatorExtension, IGroupsListCallback,
        OnMediaShareStateChangedListener {
    private static final Logger LOGGER = new Logger(
            Logger.getLogTag(CoreGroupsMediator.class));


    /**
     * Starts false and holds whatever setFullRefreshNeeded last stored; only its two accessors
     * read or write it in this class.
     */
    private boolean mIsFullRefreshNeeded;

    public CoreGroupsMediator(String mediatorName) {
        super(mediatorName);
    }

    @Override
    public String[] listNotificationInterests() {
        // Every name here is delivered to handleNotification. A name with no matching case in
        // handleNotificationImpl is still posted to the handler, but then does nothing.
        return new String[]{
                "SdkGroupConnectionStateUpdated",
                "SdkGroupsRealTimeUpdated",
                "SdkRequestErrorNoNetwork",
                "SdkRequestErrorServiceUnreachable",
                "SdkGroupConnectError",
                "SdkGroupDisconnectError",
                "SdkMediaConnectionTimedOut",
                "SdkMediaMicStateChanged",
                "SdkGroupCurrentUserStateUpdated",
                "SdkUserLeftAloneOnSomeoneGotPhoneCall",
                "SdkSecondUserJoinedGroupCall",
                "SdkUserSessionFullyEstablished",
                "SdkGroupMissedMessagesMetadataUpdate",
                "SdkGroupUpdated",
                "SdkGroupListPaginationError",
                "SdkProximitySensorStateChanged",
                "SdkUserRemovedFromThisGroupErrorType",
                "SdkMediaActiveChannelChanged",
                "SdkMediaActiveChannelsListChanged",
                "SdkGroupChatUserRemoved"
        };
    }

    @Override
    public void handleNotification(final INotification notification) {
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notification.getName() + " " +
                notification.hashCode());
        // The work is not done on the notifier's thread. A Runnable is posted to
        // mMainThreadHandler, so every branch below runs later on the thread that handler serves.
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                handleNotificationImpl(notification);
            }
        });
    }

    /**
     * Each cast of notification.getBody() assumes the sender packed the body type this name
     * expects. A mismatched body throws ClassCastException here, inside the posted Runnable rather
     * than in the sender.
     */
    @SuppressWarnings("unchecked")
    private void handleNotificationImpl(INotification notification) {
        String notificationName = notification.getName();
        String notificationType = notification.getType();
        Utils.MVC_TRACE_LOGGER.d("handleNotificationImpl " + notificationName + " " +
                notification.hashCode());
        // Dispatch is by notification name. SdkGroupConnectError also dispatches on the
        // notification type.
        switch (notificationName) {
            case "SdkUserLeftAloneOnSomeoneGotPhoneCall": {
                // The body is a display name. Only its first whitespace-separated token reaches
                // listeners: for example, "  first second " trims and splits into ["first",
                // "second"], and listeners get "first".
                String name = (String) notification.getBody();
                final String[] splited = name.trim().split("\\s+");
                // Calls the listeners directly instead of going through this class's own
                // onUserLeftAloneChanged, whose body is empty.
                notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
                    @Override
                    public void sendCallback(IGroupsListFullInterface listener) {
                        listener.onUserLeftAloneChanged(true, splited[0]);
                    }
                });
            }
            break;

            case "SdkSecondUserJoinedGroupCall": {
                notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
                    @Override
                    public void sendCallback(IGroupsListFullInterface listener) {
                        // false with a null name tells listeners that the user is no longer alone
                        // in the call.
                        listener.onUserLeftAloneChanged(false, null);
                    }
                });
            }
            break;

            case "SdkGroupUpdated": {
                final SdkGroup group = (SdkGroup) notification.getBody();
                onGroupUpdated(group);
            }
            break;

            case "SdkGroupMissedMessagesMetadataUpdate": {
                // A plain Group body selects the Group overload of onGroupUpdated, while
                // SdkGroupUpdated selects the SdkGroup overload, so listeners receive the kind of
                // object that arrived.
                final Group group = (Group) notification.getBody();
                onGroupUpdated(group);
            }
            break;

            case "SdkGroupConnectionStateUpdated":
                SdkGroupUpdate sdkGroupUpdate = (SdkGroupUpdate) notification.getBody();
                final Group.ConnectionState connectionState = sdkGroupUpdate.getConnectionState();
                mLogger.d("switching to connection state = " + connectionState);
                mLogger.d("group name is = " + sdkGroupUpdate.getSdkGroup().getGroup().getName());
                // Connection states map to three outcomes: DISCONNECTED; each of the two temporary
                // states; and every state from DELAYED_CONNECTION to CONNECTED, all of which count
                // as connected here. Any other state is logged and then ignored.
                switch (connectionState) {
                    case DISCONNECTED:
                        onDisconnectedFromGroup(sdkGroupUpdate);
                        break;
                    case TEMPORARY_DISCONNECTED:
                        onTemporaryDisconnected(sdkGroupUpdate);
                        break;

                    case TEMPORARY_RECONNECTING:
                        onTemporaryReconnecting(sdkGroupUpdate);
                        break;

                    case DELAYED_CONNECTION:
                    case SERVER_CONNECTING:
                    case SERVER_CONNECTED:
                    case MEDIA_CONNECTING:
                    case CONNECTED:
                        // Falls into the empty default, so nothing else happens after
                        // onConnectedToGroup.
                        onConnectedToGroup(sdkGroupUpdate);

                    default:

                }

                break;
            case "SdkRequestErrorNoNetwork":
            case "SdkRequestErrorServiceUnreachable":
                // Both network errors share one message path, and the body must be an
                // SdkErrorMessage.
                showNetworkErrorMessageFromError((SdkErrorMessage) notification.getBody());
                break;

            case "SdkGroupConnectError":
                // The error type picks the message or listener callback. In the default case the
                // body is shown as a network error and listeners are told the network is off,
                // until SdkUserSessionFullyEstablished tells them it is back.
                switch (notificationType) {
                    case "SdkGroupNotFoundErrorType":
                        onGroupNotFoundError();
                        break;

                    case "SdkUserRemovedFromThisGroupErrorType":
                        onUserWasRemovedFromGroup();
                        break;

                    case "SdkOngoingPhoneCallErrorType":
                        showMessage("Can't make Bud calls when phone call is ongoing");
                        break;

                    default:
                        showNetworkErrorMessageFromError((SdkErrorMessage) notification.getBody());
                        isNetworkEnabled(false);
                        break;
                }
                // Whatever the error type, the user is then moved back to the silence group.
                switchToSilence();
                break;

            case "SdkGroupDisconnectError":
                actionDoneWithError("Can't disconnect");
                break;
            case "SdkMediaConnectionTimedOut":
                showMessage("Audio connection seems to be blocked. Please retry using a different network");
                // A media timeout also ends in silence, after the warning is shown.
                switchToSilence();
                break;

            case "SdkMediaMicStateChanged":
                boolean isMicEnabled = (Boolean) notification.getBody();
                onMicStateChanged(isMicEnabled);
                break;

            case "SdkGroupCurrentUserStateUpdated": {
                SdkGroup changedGroup = (SdkGroup) notification.getBody();
                // getTopGroup must return a group with a group id, since that id is read
                // unconditionally. Updates for any group other than the stored top group are
                // dropped.
                SdkGroup topGroup = App.preferenceManager.getTopGroup();

                final GroupId topGroupId = topGroup.getGroup().getGroupId();

                if (changedGroup.getGroup().getGroupId().equals(topGroupId)) {
                    App.preferenceManager.setTopGroup(changedGroup);
                    // onTopGroupUpdated stores the group again before notifying listeners, so the
                    // stored top group is the changed one by the time listeners run.
                    onTopGroupUpdated(changedGroup);

                }
            }
            break;

            case "SdkGroupsRealTimeUpdated": {

                // Copying the body into a new LinkedList gives this branch its own list. Neither
                // the loop nor applyChanges modifies the notification's list object.
                List<SdkGroup> changedGroups = new LinkedList<>((List<SdkGroup>) notification.getBody());
                final ListIterator<SdkGroup> changedGroupsIterator = changedGroups.listIterator();
                while (changedGroupsIterator.hasNext()) {
                    SdkGroup changedGroup = changedGroupsIterator.next();
                    // The top group is re-read on every pass, so after a match the stored value
                    // compared against is the changed group.
                    SdkGroup topGroup = App.preferenceManager.getTopGroup();

                    GroupId topGroupId = topGroup.getGroup().getGroupId();
                    if (changedGroup.getGroup().getGroupId().equals(topGroupId)) {
                        Utils.TRACE_LOGGER.d("real-time update for top group");

                        App.preferenceManager.setTopGroup(changedGroup);
                        onTopGroupUpdated(changedGroup);

                        // topGroup still holds the snapshot taken before setTopGroup, so the
                        // detector compares old against new and reports through this object as its
                        // OnMediaShareStateChangedListener.
                        CoreMediaShareMediator.detectChangesAndNotifyListener(topGroup, changedGroup, this);
                    }
                }

                // Both branches first move the changed groups to the front of the stored list.
                // Only new-connection updates then re-sort the whole stored list with
                // SdkGroup.sortedGroups, store it, and ask listeners to re-sort. Any other type
                // keeps the moved-to-front order and passes false.
                if (!changedGroups.isEmpty()) {
                    if ("SdkGroupsRealTimeNewConnectionsType".equals(notificationType)) {
                        Utils.TRACE_LOGGER.d("handleNotification for new online users");
                        applyChanges(changedGroups);
                        List<SdkGroup> sortedGroups = SdkGroup.sortedGroups(App.preferenceManager.getGroupsList());
                        App.preferenceManager.setGroupsList(sortedGroups);
                        refreshChangedGroups(changedGroups, true);
                    } else {
                        Utils.TRACE_LOGGER.d("handleNotification for users disconnected");
                        applyChanges(changedGroups);
                        boolean resorting = false;
                        refreshChangedGroups(changedGroups, resorting);
                    }

                }
            }
            break;
            case "SdkUserSessionFullyEstablished":
                // A fully established session clears the shown notification and tells listeners
                // the network is back, reversing the isNetworkEnabled(false) sent for a generic
                // connect error.
                hideNotification();
                isNetworkEnabled(true);
                break;

            case "SdkGroupListPaginationError": {
                onLoadGroupFail();
            }
            break;

            case "SdkProximitySensorStateChanged": {
                // The Boolean body is unboxed here, so a null body would throw before
                // onProximityNear runs.
                boolean isNear = (Boolean) notification.getBody();
                onProximityNear(isNear);
            }
            break;

            case "SdkGroupChatUserRemoved": {
                final GroupId groupId = (GroupId) notification.getBody();
                // Carries only a GroupId and is reported as onGroupDeleted, not onUserRemoved.
                onGroupDeleted(groupId);
            }
            break;

            // Both channel notifications lead to the same refreshMediaChannels call, and neither
            // reads the body.
            case "SdkMediaActiveChannelsListChanged":
                refreshMediaChannels();
                break;
            case "SdkMediaActiveChannelChanged":
                refreshMediaChannels();
                break;
        }
    }

    /**
     * Passes both the previous and the current photo-share state, so listeners can react to the
     * transition: for example, false then true for a share that just started.
     */
    @Override
    public void onTopGroupPhotoShareStateChange(final boolean wasSharingPhoto, final boolean isSharingPhoto) {
        mLogger.d("onTopGroupPhotoShareStateChange, now " + (isSharingPhoto ? "" : "not ") + "sharing");
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onTopGroupPhotoShareStateChange(wasSharingPhoto, isSharingPhoto);
            }
        });
    }

    /**
     * Same pattern for video pause: the old and new paused flags are forwarded unchanged.
     */
    @Override
    public void onTopGroupVideoSharePauseResume(final boolean wasPaused, final boolean isPaused) {
        mLogger.d("onTopGroupVideoSharePauseResume, now " + (isPaused ? "" : "not ") + "sharing");
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onTopGroupVideoSharePauseResume(wasPaused, isPaused);
            }
        });
    }

    /**
     * Forwards the previous and current video-share flags together, as for photos.
     */
    @Override
    public void onTopGroupVideoShareStateChange(final boolean wasSharingVideo, final boolean isSharingVideo) {
        mLogger.d("onTopGroupVideoShareStateChange, now " + (isSharingVideo ? "" : "not ") + "sharing");
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onTopGroupVideoShareStateChange(wasSharingVideo, isSharingVideo);
            }
        });
    }

    /**
     * Reached from SdkMediaMicStateChanged, whose Boolean body is unboxed first.
     */
    @Override
    public void onMicStateChanged(final boolean isMicEnabled) {
        mLogger.d("onMicStateChanged");
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onMicStateChanged(isMicEnabled);
            }
        });
    }


    /**
     * Does nothing; left-alone changes that arrive as notifications are sent to the listeners
     * directly in handleNotificationImpl.
     */
    @Override
    public void onUserLeftAloneChanged(boolean isAlone, String name) {

    }

    /**
     * Reached from a connect error of type SdkUserRemovedFromThisGroupErrorType, and
     * switchToSilence follows it on that path.
     */
    @Override
    public void onUserWasRemovedFromGroup() {
        mLogger.d("onUserWasRemovedFromGroup");
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onUserWasRemovedFromGroup();
            }
        });
    }

    /**
     * Reached from a connect error of type SdkGroupNotFoundErrorType; as with every connect error,
     * switchToSilence runs right after.
     */
    @Override
    public void onGroupNotFoundError() {
        mLogger.d("onGroupNotFoundError");
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onGroupNotFoundError();
            }
        });
    }

    /**
     * Stores the group as the top group before notifying, so a listener that reads
     * App.preferenceManager.getTopGroup() during the callback gets this group.
     */
    @Override
    public void onTopGroupUpdated(final SdkGroup topGroup) {
        mLogger.d("onTopGroupUpdated-" + topGroup.getGroup().getName());
        App.preferenceManager.setTopGroup(topGroup);
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onTopGroupUpdated(topGroup);
            }
        });
    }

    /**
     * Moves each changed group already in the stored list to index 0, so the last changed group
     * ends up first. Groups that are not found are only logged. Example: stored [A, B, C] with
     * changed [B, C] gives [B, A, C] and then [C, B, A], while changed [X] leaves [A, B, C]. The
     * list returned by getGroupsList is edited and written back with setGroupsList.
     */
    public static void applyChanges(List<SdkGroup> changedGroups) {
        /**
         * Apply the local changes
         */
        List<SdkGroup> changedGroupsCopy = new LinkedList<>(App.preferenceManager.getGroupsList());
        // initialize the groups list from the stored groups
        List<SdkGroup> sdkGroups;

        sdkGroups = App.preferenceManager.getGroupsList();
        for (SdkGroup group : changedGroups) {
            // remove matches by equals, so the stored entry is dropped and the changed instance
            // takes its place at the front.
            if (sdkGroups.remove(group)) {
                sdkGroups.add(0, group);
            } else {
                Utils.TRACE_LOGGER.d("changed groups = ");
                Utils.TRACE_LOGGER.d(changedGroups.toString());
            }
        }

        App.preferenceManager.setGroupsList(sdkGroups);
    }

    @Override
    public void cancelListingGroups() {
        Utils.TRACE_LOGGER.w("cancelListingGroups");
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface groupsListMediator) {
                groupsListMediator.cancelListingGroups();
            }
        });

    }

    /**
     * Replaces the stored groups list, then tells listeners through onGroupsSet with the same list
     * object.
     */
    @Override
    public void setGroups(final List<SdkGroup> sdkGroups) {
        Utils.MVC_TRACE_LOGGER.d("GroupsListMediator setGroups");
        App.preferenceManager.setGroupsList(sdkGroups);
        onGroupsSet(sdkGroups);
    }

    /**
     * Reads the preference store rather than a field, so it reflects every earlier setGroupsList,
     * applyChanges or full dump.
     */
    @Override
    public List<SdkGroup> getGroups() {
        Utils.MVC_TRACE_LOGGER.d("GroupsListMediator getGroups");
        return App.preferenceManager.getGroupsList();
    }

    @Override
    public void refreshGroupsList() {
        // Only logs, at error level; no refresh is started from here.
        Utils.TRACE_LOGGER.e("refreshGroupsList");
    }

    @Override
    public void onGroupsSet(final List<SdkGroup> sdkGroups) {
        mLogger.d("onGroupsSet");
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onGroupsSet(sdkGroups);
            }
        });
    }

    /**
     * A full dump replaces both the stored connection state and the whole stored groups list
     * before listeners see it. onLocalDump, by contrast, stores nothing.
     */
    @Override
    public void onFullDumpAcquired(final SdkGroupsUpdate sdkGroupsUpdate) {
        mLogger.d("onFullDumpAcquired");
        App.preferenceManager.setConnectionState(sdkGroupsUpdate.getConnectionState());
        App.preferenceManager.setGroupsList(sdkGroupsUpdate.getGroups());
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onFullDumpAcquired(sdkGroupsUpdate);
            }
        });
    }


    /**
     * From handleNotificationImpl, isResortingNeeded is true only for new-connection real-time
     * updates, and changedGroups is that branch's copied list.
     */
    @Override
    public void refreshChangedGroups(final List<SdkGroup> changedGroups, final boolean isResortingNeeded) {
        mLogger.d("refreshChangedGroups");
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.refreshChangedGroups(changedGroups, isResortingNeeded);
            }
        });
    }

    /**
     * Every connecting or connected state stores the reported state, makes this group the top
     * group and turns keep-alive on before listeners are told.
     */
    @Override
    public void onConnectedToGroup(final SdkGroupUpdate sdkGroupUpdate) {
        final SdkGroup sdkGroup = sdkGroupUpdate.getSdkGroup();
        mLogger.d("onConnectedToGroup " + sdkGroup.getGroup().getName());
        App.preferenceManager.setConnectionState(sdkGroupUpdate.getConnectionState());
        App.preferenceManager.setTopGroup(sdkGroup);
        App.preferenceManager.setKeepAlive(true);
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onConnectedToGroup(sdkGroupUpdate);
            }
        });
    }

    /**
     * The outcome depends on whether the disconnected group is the stored top group. In either
     * case listeners get onDisconnectedFromGroup last.
     */
    @Override
    public void onDisconnectedFromGroup(final SdkGroupUpdate sdkGroupUpdate) {
        mLogger.d("onDisconnectedFromGroup " + sdkGroupUpdate.getSdkGroup().getGroup().getName());

        // initialize the groups list from the stored groups
        List<SdkGroup> sdkGroups;

        List<SdkGroup> groups = App.preferenceManager.getGroupsList();
        GroupId disconnectedGroupId = sdkGroupUpdate.getSdkGroup().getGroup().getGroupId();
        sdkGroups = groups;


        SdkGroup topGroup = App.preferenceManager.getTopGroup();

        // A non-top group only loses the current user's id from its online users, in the first
        // stored group with that id. Leaving the top group instead stops media sharing, sets
        // DISCONNECTED, clears keep-alive, moves the group to the front of the stored list and
        // tells listeners to show silence.
        if (!topGroup.getGroup().getGroupId().equals(disconnectedGroupId)) {
            // remove the current user from the online users of the disconnected group
            for (SdkGroup sdkGroup2 : sdkGroups) {
                if (sdkGroup2.getGroup().getGroupId().equals(disconnectedGroupId)) {
                    // Changes the online-user collection of the group object held in the stored
                    // list, through the object reference.
                    sdkGroup2.getOnlineUserIds().remove(App.preferenceManager.getCurrentUser().getUserId());
                    break;
                }
            }

        } else {
            stopPhotoSharing();
            App.preferenceManager.setConnectionState(Group.ConnectionState.DISCONNECTED);

            App.preferenceManager.setKeepAlive(false);
            applyChanges(Collections.singletonList(sdkGroupUpdate.getSdkGroup()));

            // Only the listener callback is sent. This class's own switchToSilence, which would
            // post StartGroupDisconnect, is not called on this path.
            notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
                @Override
                public void sendCallback(IGroupsListFullInterface listener) {
                    listener.switchToSilence();
                }
            });
        }

        // Sent in both cases, after the top-group handling above.
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onDisconnectedFromGroup(sdkGroupUpdate);
            }
        });
    }

    public boolean isFullRefreshNeeded() {
        return mIsFullRefreshNeeded;
    }

    public void setFullRefreshNeeded(boolean isFullRefreshNeeded) {
        this.mIsFullRefreshNeeded = isFullRefreshNeeded;
    }

    /**
     * Looks up the mediator registered as "MediaShareMediator" and casts it to
     * CoreMediaShareMediator, so a mediator of another type under that name throws
     * ClassCastException.
     */
    private void stopPhotoSharing() {
        ((CoreMediaShareMediator) getFacade().retrieveMediator("MediaShareMediator")).stopSharing();
    }

    /**
     * If the top group is not already the silence group, a switch from it to GroupId.SILENCE is
     * posted to mMainThreadHandler. Listeners are notified right after posting, without waiting
     * for that Runnable to run. When the top group already is the silence group, only the
     * listeners are told.
     */
    @Override
    public void switchToSilence() {
        SdkGroup connectedGroup = App.preferenceManager.getTopGroup();
        mLogger.d("switchToSilence, top group is " + connectedGroup.getGroup().getName());

        if (!connectedGroup.isSilenceGroup()) {

            final SwitchGroupsActionData switchGroupsActionData = new SwitchGroupsActionData();
            switchGroupsActionData.setDisconnectGroupId(connectedGroup.getGroup().getGroupId());
            switchGroupsActionData.setConnectGroupId(GroupId.SILENCE);
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Inside the Runnable, the state is set to DISCONNECTED before
                    // StartGroupDisconnect goes out, and keep-alive is cleared last.
                    App.preferenceManager.setConnectionState(Group.ConnectionState.DISCONNECTED);

                    getFacade().sendNotification("StartGroupDisconnect", switchGroupsActionData);
                    App.preferenceManager.setKeepAlive(false);
                }
            });
        }

        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.switchToSilence();
            }
        });

    }

    /**
     * Stores the reported state first, so the preference store holds it before listeners run.
     * onTemporaryReconnecting follows the same order.
     */
    @Override
    public void onTemporaryDisconnected(final SdkGroupUpdate sdkGroupUpdate) {
        App.preferenceManager.setConnectionState(sdkGroupUpdate.getConnectionState());
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onTemporaryDisconnected(sdkGroupUpdate);
            }
        });
    }

    @Override
    public void onTemporaryReconnecting(final SdkGroupUpdate sdkGroupUpdate) {
        App.preferenceManager.setConnectionState(sdkGroupUpdate.getConnectionState());
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onTemporaryReconnecting(sdkGroupUpdate);
            }
        });

    }

    /**
     * Tick values pass through unchanged; this class keeps no timer of its own.
     */
    @Override
    public void onTempDisconnectTimerTick(final long millisUntilFinished) {
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onTempDisconnectTimerTick(millisUntilFinished);
            }
        });
    }

    @Override
    public void onConnectedTimeTimerTick(final long millisSinceConnected) {
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onConnectedTimeTimerTick(millisSinceConnected);
            }
        });
    }

    /**
     * handleNotificationImpl sends false after a generic connect error and true once the user
     * session is fully established.
     */
    @Override
    public void isNetworkEnabled(final boolean isEnabled) {
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.isNetworkEnabled(isEnabled);
            }
        });
    }

    /**
     * Only forwards. Unlike onFullDumpAcquired, it stores neither groups nor connection state.
     */
    @Override
    public void onLocalDump(final SdkGroupsUpdate sdkGroupsUpdate) {
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onLocalDump(sdkGroupsUpdate);
            }
        });

    }

    /**
     * Overload for SdkGroup bodies from SdkGroupUpdated; nothing is stored, only forwarded.
     */
    @Override
    public void onGroupUpdated(final SdkGroup sdkGroup) {
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onGroupUpdated(sdkGroup);
            }
        });
    }

    /**
     * Overload for plain Group bodies from SdkGroupMissedMessagesMetadataUpdate.
     */
    @Override
    public void onGroupUpdated(final Group group) {
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onGroupUpdated(group);
            }
        });
    }

    @Override
    public void onLoadGroupFail() {
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onLoadGroupFail();
            }
        });
    }

    @Override
    public void onProximityNear(final boolean isNear) {
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onProximityNear(isNear);
            }
        });
    }

    /**
     * SdkGroupChatUserRemoved is routed to onGroupDeleted, not to this method.
     */
    @Override
    public void onUserRemoved(final GroupId groupId) {
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onUserRemoved(groupId);
            }
        });
    }

    @Override
    public void refreshMediaChannels() {
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.refreshMediaChannels();
            }
        });
    }

    @Override
    public void onGroupDeleted(final GroupId groupId) {
        notifyListeners(new CallbackSender<IGroupsListFullInterface>() {
            @Override
            public void sendCallback(IGroupsListFullInterface listener) {
                listener.onGroupDeleted(groupId);
            }
        });
    }
}
