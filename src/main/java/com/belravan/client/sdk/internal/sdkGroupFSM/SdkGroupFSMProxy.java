/*
 * Drives one group call connection through a state machine: the SdkGroupFSMContext decides
 * transitions, and this proxy carries out the actions it asks for and turns results back into FSM
 * events. Those actions are server connect and disconnect API calls, the SIP address request,
 * media channel connect and drop, and sounds. Callbacks from the API and media layers are first
 * matched against the current groupId, or against the group still being disconnected, so replies
 * for any other group are only logged. Collaborators are looked up by name from a PureMVC facade,
 * and state changes go out as facade notifications or to a ConnectionStateListener through a
 * Handler. Timers run on single-thread schedulers or an Android CountDownTimer and post their
 * effects to the main thread, and code that reads the FSM state first waits until the machine is
 * not in a transition.
 */
package com.belravan.client.sdk.internal.sdkGroupFSM;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import co.pridania.budrtcclient.BudRTCClient;
import co.pridania.budrtcclient.BudRTCICEServer;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SdkConfigurationData;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.SdkNotificationBody;
import com.belravan.client.sdk.dataobjects.group.BalancerInfo;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupUserSessionState;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.session.Session;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.ApiUtil;
import com.belravan.client.sdk.internal.HandleConnectDisconnectProxy;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.IMediaProxy;
import com.belravan.client.sdk.internal.MainDatabaseProxy;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.util.Logger;
import com.belravan.client.sdk.util.LoggerPrintStream;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import org.joda.time.DateTime;
import org.puremvc.java.multicore.interfaces.IFacade;

public class SdkGroupFSMProxy
implements ISdkGroupFSMProxy {
    public static final int COUNT_DOWN_INTERVAL;
    /**
     * Window for media connect retries, in seconds: canStartMediaConnectionRetry multiplies it by
     * 1000 and compares it with the milliseconds elapsed since the first attempt. The constructor
     * copies it into mediaConnectRetriesTotalTime, which setMediaConnectRetriesTotalTime can
     * override.
     */
    private static final float MEDIA_CONNECT_RETRIES_TOTAL_TIME;
    /**
     * Default per-attempt media connect timeouts. The constructor copies them into the mutable
     * mediaConnectTimeouts list, and mediaConnectTimeoutForNextConnect picks one by retry count,
     * wrapping around.
     */
    private static final float[] MEDIA_CONNECT_TIMEOUTS;
    /**
     * Scheduler for the plain auto-disconnect timer, or null when none is pending. Each start
     * shuts down the previous one through invalidateAutoDisconnectTimer, so at most one such timer
     * is live.
     */
    private ScheduledExecutorService autoDisconnectExecutorService;
    private SdkConfigurationData.RemainingTimeListener connectedTimeCounterListener;
    private SdkConfigurationData.RemainingTimeListener connectionDelayRemainingTimeListener;
    /**
     * Start of the current series of media connect attempts. connectToMediaChannel sets it only
     * when it is null, so the retry window covers all retries. resetMediaRetriesAdditionalInfo
     * clears it to start a new window.
     */
    private DateTime firstMediaConnectStartDate;
    /**
     * Set by setMediaConnectionTimedOut and cleared in resetMediaRetriesAdditionalInfo;
     * notifyClientOnMediaWasBlockedOrFailed reads it to choose the timed-out notification over the
     * generic connect error.
     */
    private boolean isLastMediaConnectionTimedOut;
    /**
     * Scheduler for the left-alone auto-disconnect; isLeftAloneTimerValid treats the timer as
     * running while this is non-null and not shut down.
     */
    private ScheduledExecutorService leftAloneAutoDisconnectExecutorService;
    private SdkConfigurationData.RemainingTimeListener temporaryDisconnectRemainingTimeListener;
    /**
     * The in-flight OkHttp calls are held in atomic references so the cancel methods can cancel
     * them from any thread and clear only the call they cancelled.
     */
    private final AtomicReference<Call> disconnectCall;
    private SdkGroupFSMContext _fsm;
    /**
     * Reason for the latest temporary disconnect. It is attached to TEMPORARY_DISCONNECTED and
     * TEMPORARY_RECONNECTING reports, and it also decides whether the temp-disconnect sounds play.
     * It goes back to UNKNOWN through resetTempDisconnectStateTransitionReason.
     */
    private final AtomicReference<Group.ConnectionStateTransitionReason> lastTempDisconnectStateTransitionReason;
    /**
     * Set to true by updateConnectedGroupWithConnectionInfo and back to false by
     * resetServerSuccessfulConnectionState. It is returned by isUserServerConnected and decides
     * whether sendUserMutedOnServerConnectedWithMutedState calls the server.
     */
    private final AtomicBoolean isServerConnectOperationSucceeded;
    /**
     * The state ids are read once from the generated state map, so every state check below is a
     * plain int comparison against the context's current or previous state.
     */
    private final int connectedStateId;
    /**
     * Incremented once a second on the counter's own thread and read without locking by
     * getConnectedTimeInSeconds; invalidateConnectedTimeCounter zeroes it.
     */
    private int connectedTimeSeconds;
    private final AtomicReference<Call> connectCall;
    /**
     * Handler on the Android main looper. Scheduler threads, timers and delayed error paths use it
     * so that FSM events and notifications run on the main thread.
     */
    protected final Handler mMainThreadHandler;
    private ScheduledExecutorService connectedTimeCounterExecutorService;
    private volatile boolean connectionEstablishedOnce;
    private final int temporaryDisconnectedStateId;
    /**
     * Extra data passed to the server connect API by startServerConnectOperation. It is stored by
     * connectToGroup and cleared only on a full disconnect.
     */
    private Map<String, ?> connectAdditionalInfo;
    /**
     * Marks that the machine is reconnecting. setReconnectingState sets it,
     * notifyAboutConnectedState consumes it, and resetAllAdditionalInfoOnFullyDisconnected clears
     * it. While set, connecting is reported as TEMPORARY_RECONNECTING and the temp-disconnect
     * sounds are skipped.
     */
    boolean afterReconnecting;
    private final AtomicReference<String> lastServerConnectionErrorType;
    private float mediaConnectRetriesTotalTime;
    /**
     * Group this machine currently targets; GroupId.SILENCE stands for no group after a reset.
     */
    private final AtomicReference<GroupId> groupId;
    private final int delayedConnectionStateId;
    private CountDownTimer temporaryDisconnectCountDownTimer;
    private int temporaryDisconnectTimeout;
    /**
     * Media connect data from the last groupConnectData call, or null when the group had no
     * balancer info; latestConnectData returns it without looking it up again.
     */
    private Map<String, Object> lastConnectData;
    private final int disconnectedStateId;
    private int delayedConnectionTime;
    private ScheduledExecutorService delayedConnectionExecutorService;
    private final AtomicReference<Call> receiveSIPAddressCall;
    private int mediaRetriesCounter;
    /**
     * Seconds left on whichever countdown is active, either the delayed connection or the
     * temporary disconnect. Both countdowns write it, and each of their invalidate methods zeroes
     * it.
     */
    private int countdownSeconds;
    /**
     * Group being disconnected after groupId has already moved on. Disconnect callbacks match
     * either id, and startServerDisconnectOperation sends the disconnect for this id.
     */
    private final AtomicReference<GroupId> disconnectingPrevGroupId;
    /**
     * Timeouts picked per media connect attempt; mediaConnectTimeoutsSize caches the size, and
     * setMediaConnectTimeouts updates both together.
     */
    private List<Float> mediaConnectTimeouts;
    private final AtomicReference<Call> changeMuteStateCall;
    /**
     * Result of the last isUserAloneInGroup computation, cached so latestUserAloneResult can
     * return it without querying the group again.
     */
    boolean isUserAloneInGroup;
    private final int serverSIPAddressReceivingStateId;
    private final int mediaChannelConnectingStateId;
    private int mediaConnectTimeoutsSize;
    private final int disconnectingStateId;
    private final int mediaChannelDisconnectedStateId;
    private final AtomicReference<ISdkProxy.SdkFailureType> lastServerConnectionSdkFailureType;
    /**
     * The SDK proxy and facade are held through weak references, so this object does not keep them
     * reachable; every use dereferences them with get().
     */
    private WeakReference<SdkProxy> sdkProxy;
    private WeakReference<IFacade> facade;
    private Logger logger;
    /**
     * Snapshot of the previous FSM state and whether the group was live, taken by
     * setPrevMediaStateInfo and read after a reconnect to detect being left alone.
     */
    private final AtomicReference<MediaStateInfo> prevMediaStateInfo;

    static {
        COUNT_DOWN_INTERVAL = 500;
        MEDIA_CONNECT_TIMEOUTS = new float[]{7.0f, 7.0f, 12.0f};
        MEDIA_CONNECT_RETRIES_TOTAL_TIME = 25.0f;
    }

    /**
     * Builds the state machine with this proxy as its owner, so the machine's actions call the
     * methods below, and routes the machine's debug trace to the logger. The groupId reference is
     * set to the given group. The default timeouts are copied into a list that can be changed
     * later, and every state id is cached.
     */
    public SdkGroupFSMProxy(SdkProxy sdkProxy, IFacade facade, GroupId groupId) {
        this.logger = new Logger(this);
        this.lastTempDisconnectStateTransitionReason = new AtomicReference<Group.ConnectionStateTransitionReason>(Group.ConnectionStateTransitionReason.UNKNOWN);
        this.isServerConnectOperationSucceeded = new AtomicBoolean();
        this.mMainThreadHandler = new Handler(Looper.getMainLooper());
        this.groupId = new AtomicReference<GroupId>();
        this.disconnectingPrevGroupId = new AtomicReference<GroupId>();
        this.connectCall = new AtomicReference<Call>();
        this.disconnectCall = new AtomicReference<Call>();
        this.receiveSIPAddressCall = new AtomicReference<Call>();
        this.changeMuteStateCall = new AtomicReference<Call>();
        this.lastServerConnectionErrorType = new AtomicReference<String>();
        this.lastServerConnectionSdkFailureType = new AtomicReference<ISdkProxy.SdkFailureType>();
        this.sdkProxy = new WeakReference<SdkProxy>(sdkProxy);
        this.facade = new WeakReference<IFacade>(facade);
        this.groupId.set(groupId);
        this._fsm = new SdkGroupFSMContext(this);
        LoggerPrintStream loggerPrintStream = new LoggerPrintStream(this.logger);
        this._fsm.setDebugStream(loggerPrintStream);
        this._fsm.setDebugFlag(true);
        this.countdownSeconds = 0;
        this.delayedConnectionTime = 0;
        this.temporaryDisconnectTimeout = 0;
        this.connectedTimeSeconds = 0;
        this.prevMediaStateInfo = new AtomicReference<MediaStateInfo>();
        this.mediaConnectTimeoutsSize = MEDIA_CONNECT_TIMEOUTS.length;
        this.mediaConnectTimeouts = new ArrayList<Float>();
        int index = 0;
        while (index < this.mediaConnectTimeoutsSize) {
            this.mediaConnectTimeouts.add(Float.valueOf(MEDIA_CONNECT_TIMEOUTS[index]));
            ++index;
        }
        this.mediaConnectRetriesTotalTime = MEDIA_CONNECT_RETRIES_TOTAL_TIME;
        this.disconnectedStateId = SdkGroupFSMContext.SdkGroupMap.Disconnected.getId();
        this.delayedConnectionStateId = SdkGroupFSMContext.SdkGroupMap.DelayedConnection.getId();
        this.serverSIPAddressReceivingStateId = SdkGroupFSMContext.SdkGroupMap.ServerSIPAddressReceiving.getId();
        this.mediaChannelConnectingStateId = SdkGroupFSMContext.SdkGroupMap.MediaChannelConnecting.getId();
        this.connectedStateId = SdkGroupFSMContext.SdkGroupMap.Connected.getId();
        this.disconnectingStateId = SdkGroupFSMContext.SdkGroupMap.Disconnecting.getId();
        this.mediaChannelDisconnectedStateId = SdkGroupFSMContext.SdkGroupMap.MediaChannelDisconnected.getId();
        this.temporaryDisconnectedStateId = SdkGroupFSMContext.SdkGroupMap.TemporaryDisconnected.getId();
    }

    /**
     * Cancels the OkHttp call held in the reference, if there is one, after logging its cancelled
     * and executed flags. With an empty reference it does nothing.
     */
    private void cancelOperation(AtomicReference<Call> atomicCall, String operationName) {
        Call call = atomicCall.get();
        if (call != null) {
            this.logger.d(new StringBuilder().append("------cancel ").append(operationName).append(" operation will be called and now ").append("isCancelled=").append(call.isCanceled()).append(" and ").append("isExecuted=").append(call.isExecuted()).toString());
            call.cancel();
            // compareAndSet clears the reference only if it still holds the call just cancelled,
            // so a newer call stored by another thread in the meantime is kept.
            atomicCall.compareAndSet(call, null);
        }
    }

    public int getConnectedTimeInSeconds() {
        return this.connectedTimeSeconds;
    }

    private SessionProxy getSessionProxy() {
        return (SessionProxy)this.facade.get().retrieveProxy("SessionProxy");
    }

    private HandleConnectDisconnectProxy getHandleConnectDisconnectProxy() {
        return (HandleConnectDisconnectProxy)this.facade.get().retrieveProxy("HandleConnectDisconnectProxy");
    }

    private MainDatabaseProxy getDatabaseProxy() {
        return (MainDatabaseProxy)this.facade.get().retrieveProxy("MainDatabaseProxy");
    }

    private SdkGroupFSMContext getFSMContext() {
        return this._fsm;
    }

    /**
     * Reads the countdown shared with the delayed connection timer and never returns a negative
     * value.
     */
    public int getTemporaryDisconnectRemainingTime() {
        return this.countdownSeconds > 0 ? this.countdownSeconds : 0;
    }

    public boolean isInDelayedConnectionStateGetInSync(boolean getInSync) {
        return this.isInState(this.delayedConnectionStateId, getInSync);
    }

    public boolean isInDisconnectedState(boolean getInSync) {
        return this.isInState(this.disconnectedStateId, getInSync);
    }

    /**
     * With getInSync set, it waits for any transition to finish through syncGetCurrentFSMState
     * before comparing. Otherwise it reads the current state at once, and an exception from the
     * context gives false.
     */
    private boolean isInState(int stateId, boolean getInSync) {
        boolean inState = true;
        boolean fallbackResult = false;
        if (getInSync) {
            if (this.syncGetCurrentFSMState() != stateId) {
                inState = false;
            }
        } else {
            try {
                if (this.getFSMContext().getState().getId() != stateId) {
                    inState = false;
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
                inState = fallbackResult;
            }
        }
        return inState;
    }

    public boolean isInTemporaryDisconnectedState(boolean getInSync) {
        return this.isInState(this.temporaryDisconnectedStateId, getInSync);
    }

    /**
     * Reads the state without waiting for a transition; if the context throws, the stack trace is
     * printed and the result is false.
     */
    public boolean isInConnectedState() {
        boolean result = false;
        try {
            result = this.getFSMContext().getState().getId() == this.connectedStateId;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Waits for the machine to leave any transition, then counts DelayedConnection,
     * ServerSIPAddressReceiving, MediaChannelConnecting and Connected as connecting or connected;
     * all other states give false.
     */
    public boolean isInConnectingOrConnectedState() {
        int stateId = this.syncGetCurrentFSMState();
        return stateId == this.delayedConnectionStateId || stateId == this.serverSIPAddressReceivingStateId || stateId == this.mediaChannelConnectingStateId || stateId == this.connectedStateId;
    }

    /**
     * Checks the state the machine came from rather than the current one; an exception from the
     * context gives false.
     */
    public boolean isPrevStateTemporaryDisconnected() {
        boolean result = false;
        try {
            result = this.getFSMContext().getPreviousState().getId() == this.temporaryDisconnectedStateId;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    public int getDelayedConnectionRemainingTime() {
        return 0;
    }

    /**
     * True only while a left-alone scheduler exists and has not been shut down; the invalidate
     * methods shut it down and set it to null.
     */
    private boolean isLeftAloneTimerValid() {
        return this.leftAloneAutoDisconnectExecutorService != null && !this.leftAloneAutoDisconnectExecutorService.isShutdown();
    }

    /**
     * Index wraps by retry count. With the default three timeouts, counters 0, 1 and 2 give 7, 7
     * and 12, counter 3 gives index 0 (7), and counter 4 gives 4 % 3 = 1 (7). An empty list makes
     * the modulo divide by zero.
     */
    private float mediaConnectTimeoutForNextConnect() {
        int index = this.mediaRetriesCounter > this.mediaConnectTimeoutsSize - 1 ? this.mediaRetriesCounter % this.mediaConnectTimeoutsSize : this.mediaRetriesCounter;
        return this.mediaConnectTimeouts.get(index).floatValue();
    }

    /**
     * Runs on the main thread when an auto-disconnect timer fires. It cancels both auto-disconnect
     * timers first so neither fires again, ends the sharing session for this group, and then
     * drives the machine to disconnect towards the SILENCE group.
     */
    private void proceedWithAutoDisconnect() {
        this.invalidateAutoDisconnectTimer();
        this.invalidateLeftAloneAutoDisconnectTimerForced(true);
        this.logger.d("-autodisconnect timer started autodisconnect operation-");
        this.sdkProxy.get().getSharingSessionStateMachine().endSessionWithGroupId(this.getGroupId());
        this.getFSMContext().disconnectWithNextGroupId(this.silenceGroupId());
    }

    private SdkGroup sdkGroupInfo() {
        return this.sdkProxy.get().currentGroupInfoById(this.getGroupId());
    }

    /**
     * Returns the current state id only after the transition flag is clear. If reading the state
     * throws, it prints the trace and tries again by calling itself.
     */
    private int syncGetCurrentFSMState() {
        // Busy-waits until the state machine has left its transition.
        while (this._fsm.isInTransition()) {
        }
        try {
            return this.getFSMContext().getState().getId();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return this.syncGetCurrentFSMState();
    }

    @Override
    public void cancelConnectToMediaChannel() {
        ((IMediaProxy)this.facade.get().retrieveProxy("MediaProxy")).cancelConnectOperationForGroup(this.getGroupId());
    }

    @Override
    public void cancelReceiveSIPAddressOperation() {
        this.cancelOperation(this.receiveSIPAddressCall, "ReceiveSIPAddress");
    }

    @Override
    public void cancelServerConnectOperationToGroup() {
        this.cancelOperation(this.connectCall, "ServerConnect");
    }

    @Override
    public void cancelServerDisconnectOperationToGroup() {
        this.cancelOperation(this.disconnectCall, "ServerDisconnect");
    }

    /**
     * Allows a retry until the total window has passed since the first attempt; with no first
     * attempt recorded it always allows one.
     */
    @Override
    public boolean canStartMediaConnectionRetry() {
        long spentTime;
        boolean canStart;
        block2 : {
            canStart = true;
            if (this.firstMediaConnectStartDate == null) break block2;
            spentTime = DateTime.now().getMillis() - this.firstMediaConnectStartDate.getMillis();
            this.logger.d("check for can start retrying connect to media with done retries count = " + this.mediaRetriesCounter + " and time after start " + spentTime);
            // With the default window of 25 seconds, 24999 ms spent keeps canStart true and 25000
            // ms turns it false.
            if (spentTime < (long)(this.mediaConnectRetriesTotalTime * 1000.0f)) break block2;
            canStart = false;
        }
        return canStart;
    }

    /**
     * Asks the media proxy to connect this group's channel, except while a phone call is ongoing.
     * In that case it reports failure 200 ms later on the main thread: a MediaGroupDisconnectDone
     * state change with an error message, followed by a session failure notice.
     */
    @Override
    public void connectToMediaChannel(Map<String, Object> connectData, boolean isMuted) {
        this.markTaskAsStarted();
        if (this.sdkProxy.get().phoneCallIsOngoing()) {
            this.logger.d("start to connect to media operation will fail -we have ongoing call- " + this.getGroupId());
            this.mMainThreadHandler.postDelayed(new Runnable(){

                @Override
                public void run() {
                    SdkNotificationBody sdkNotificationBody = new SdkNotificationBody();
                    sdkNotificationBody.setData(SdkGroupFSMProxy.this.getGroupId());
                    sdkNotificationBody.setErrorMessage("Currently there's ongoing phone call");
                    SdkGroupFSMProxy.this.getHandleConnectDisconnectProxy().handleStateChange("MediaGroupDisconnectDone", sdkNotificationBody, null);
                    ((SessionProxy)SdkGroupFSMProxy.this.facade.get().retrieveProxy("SessionProxy")).sessionOtherRelatedAPIFailedAndShouldNotify(false);
                }
            }, 200L);
        } else {
            IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
            IApiProxy iApiProxy = (IApiProxy)this.facade.get().retrieveProxy("ApiProxy");
            String sipAddress = (String)connectData.get("wssDestination");
            // The user id and the logged-in token are appended as ;user_id= and ;x_token=
            // parameters unless the address already carries them. For example, "dest" becomes
            // "dest;user_id=U;x_token=T".
            if (!sipAddress.contains("user_id")) {
                sipAddress = sipAddress + ";user_id=" + this.sdkProxy.get().loggedInUser().getUserId().getIdentifier();
            }
            if (!sipAddress.contains("x_token")) {
                sipAddress = sipAddress + ";x_token=" + iApiProxy.getLoggedInUsersToken();
            }
            List<BudRTCICEServer> iceServers = (List)connectData.get("iceServers");
            Map<String, Object> otherData = new HashMap<String, Object>();
            // ICE servers are passed on only when the list is present and non-empty, while
            // wssAddress is always put, even if it is null.
            if (iceServers != null && iceServers.size() > 0) {
                otherData.put("iceServers", iceServers);
            }
            otherData.put("wssAddress", connectData.get("wssAddress"));
            if (this.firstMediaConnectStartDate == null) {
                this.firstMediaConnectStartDate = DateTime.now();
            }
            GroupId currentGroupId = this.getGroupId();
            // The timeout chosen for this attempt depends on mediaRetriesCounter, which
            // incrementNumberOfMediaRetries advances between attempts.
            iMediaProxy.connectToGroupOnAddress(currentGroupId, sipAddress, otherData, isMuted, this.mediaConnectTimeoutForNextConnect());
            this.logger.d("-start to connect to media -- on groupId " + currentGroupId);
        }
    }

    /**
     * The Guava check throws IllegalArgumentException if the target is already the current group.
     * The connect data is looked up for the new group before the FSM event is fired, and the
     * additional info is stored after that event.
     */
    public void connectToGroup(GroupId groupId, Map<String, ?> additionalInfo) {
        Preconditions.checkArgument(!groupId.equals(this.getGroupId()), "group state machine can't connect twice to same group");
        this.getFSMContext().connectToGroup(groupId, this.groupConnectData(groupId));
        this.connectAdditionalInfo = additionalInfo;
    }

    /**
     * Zeroes the shared countdown before firing the event, so the remaining time reads 0 once the
     * delay is over.
     */
    public void connectionDelayEnded() {
        this.countdownSeconds = 0;
        this.getFSMContext().connectionDelayEnded();
    }

    @Override
    public void dropMediaChannel() {
        ((IMediaProxy)this.facade.get().retrieveProxy("MediaProxy")).dropChannelForGroup(this.getGroupId());
    }

    @Override
    public void dropMediaChannelOnTemporaryDisconnect() {
        ((IMediaProxy)this.facade.get().retrieveProxy("MediaProxy")).dropChannelForGroup(this.getGroupId(), true);
    }

    @Override
    public void dummySMClearStateFire() {
        this.logger.d("[dummySMClearStateFire has been called]");
    }

    /**
     * Fires the FSM event first; when a second user joined, it also posts
     * SdkSecondUserJoinedGroupCall with the group id to the main thread.
     */
    public void establishConnectionToRealChannel(boolean isSecondUserJoined) {
        this.getFSMContext().establishConnectionToRealChannel(isSecondUserJoined);
        if (isSecondUserJoined) {
            this.mMainThreadHandler.post(new Runnable(){

                @Override
                public void run() {
                    SdkGroupFSMProxy.this.facade.get().sendNotification("SdkSecondUserJoinedGroupCall", SdkGroupFSMProxy.this.getGroupId());
                }
            });
        }
    }

    public void disconnectRealChannel(boolean isUserLastInGroupUpdate) {
        this.getFSMContext().disconnectRealChannel(isUserLastInGroupUpdate);
    }

    /**
     * Unlike disconnectWithNextGroupId, this does not cancel the left-alone timer before asking
     * the machine to disconnect towards SILENCE.
     */
    public void fullyDisconnectWithNoAction() {
        this.getFSMContext().disconnectWithNextGroupId(GroupId.SILENCE);
    }

    public GroupId getGroupId() {
        return this.groupId.get();
    }

    @Override
    public boolean isUserAloneInGroup() {
        return this.isUserAloneInGroup(this.getGroupId());
    }

    /**
     * The user counts as alone when the group's online list is empty, or holds exactly one id
     * equal to the logged-in user's. An unknown group or a null list gives false. The result is
     * also cached in the field for latestUserAloneResult.
     */
    @Override
    public boolean isUserAloneInGroup(GroupId groupId) {
        SdkGroup sdkGroup = this.sdkProxy.get().currentGroupInfoById(groupId);
        this.isUserAloneInGroup = sdkGroup != null && sdkGroup.getOnlineUserIds() != null && (sdkGroup.getOnlineUserIds().size() == 0 || sdkGroup.getOnlineUserIds().size() == 1 && sdkGroup.getOnlineUserIds().get(0).equals(this.sdkProxy.get().loggedInUser().getUserId()));
        return this.isUserAloneInGroup;
    }

    /**
     * True only if the logged-in user is among at least two online users. For example, online [A,
     * B] with user A gives true, while [A] alone or [B, C] gives false.
     */
    public boolean isUserConnectedToLiveGroup() {
        SdkGroup sdkGroup = this.sdkGroupInfo();
        UserId userId = this.sdkProxy.get().loggedInUser().getUserId();
        if (userId != null && sdkGroup != null && sdkGroup.getOnlineUserIds().size() >= 2 && sdkGroup.getOnlineUserIds().contains(userId)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isUserServerConnected() {
        return this.isServerConnectOperationSucceeded.get();
    }

    @Override
    public boolean isMediaConnected() {
        IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
        return iMediaProxy != null && iMediaProxy.isMediaConnected();
    }

    /**
     * Starts the never-live auto-disconnect, using the configured timeout directly, only when all
     * four conditions hold: the target is not SILENCE, no left-alone timer is running, the group
     * was not live before this user, and nobody is ringing.
     */
    public void lastMissedCallTimerFiredForUser(UserId userId) {
        SdkGroup sdkGroup = this.sdkGroupInfo();
        if (!this.groupId.get().isSilenceGroupId() && !this.isLeftAloneTimerValid() && !this.isGroupLiveBeforeCurrentUser(sdkGroup) && !sdkGroup.isAnyoneRinging()) {
            this.startAutoDisconnectTimer(true, ((IConfigurationsProxy)this.facade.get().retrieveProxy("ConfigurationsProxy")).getAutoDisconnectTimeoutOnNeverLiveGroup());
        }
    }

    @Override
    public void markTaskAsEnded() {
    }

    @Override
    public void markTaskAsStarted() {
    }

    /**
     * Cancels the auto-disconnect timer unless a left-alone timer is running and the group was
     * live before the current user; only when both of those hold is the timer kept.
     */
    public void newRingingCallTimerStartedForUser(UserId userId) {
        SdkGroup sdkGroup = this.sdkGroupInfo();
        if (!this.isLeftAloneTimerValid() || !this.isGroupLiveBeforeCurrentUser(sdkGroup)) {
            this.invalidateAutoDisconnectTimer();
        }
    }

    /**
     * Ignored on SILENCE. If the current user is alone, the double vibration plays now, and a post
     * to the main thread plays the waiting-call sound with flag true and sends the user's display
     * name with SdkUserLeftAloneOnSomeoneGotPhoneCall. Otherwise only the waiting-call sound
     * plays, with flag false.
     */
    public void groupUserWentIntoInPhoneCallState(UserId userId) {
        if (!this.groupId.get().isSilenceGroupId()) {
            final IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
            if (this.isUserAloneInGroup()) {
                SdkGroup sdkGroup = this.sdkProxy.get().currentGroupInfoById(this.getGroupId());
                User user = sdkGroup.getGroup().userInGroupById(userId);
                if (user != null) {
                    iMediaProxy.playMediaSound(ISdkProxy.MediaSoundType.DOUBLE_VIBRATION, false);
                    final String name = user.getDisplayName();
                    this.mMainThreadHandler.post(new Runnable(){

                        @Override
                        public void run() {
                            iMediaProxy.playMediaSound(ISdkProxy.MediaSoundType.WAITING_CALL, true);
                            SdkGroupFSMProxy.this.facade.get().sendNotification("SdkUserLeftAloneOnSomeoneGotPhoneCall", name);
                        }
                    });
                } else {
                    this.logger.e("groupUserWentIntoInPhoneCallState: no such user ");
                }
            } else {
                iMediaProxy.playMediaSound(ISdkProxy.MediaSoundType.WAITING_CALL, false);
            }
        }
    }

    /**
     * Stops the waiting-call sound started by groupUserWentIntoInPhoneCallState; nothing is done
     * on SILENCE.
     */
    public void groupUserWentIntoOfflineFromPhoneCallState(UserId userId) {
        if (!this.groupId.get().isSilenceGroupId()) {
            IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
            iMediaProxy.cancelPlayMediaSound(ISdkProxy.MediaSoundType.WAITING_CALL);
        }
    }

    /**
     * Prepares the media layer for a call to the given group, using the group's balancer connect
     * data with the same user_id and x_token parameters that connectToMediaChannel adds.
     */
    public void prepareCallForGroup(final SdkGroup sdkGroup) {
        final Runnable runnable = new Runnable(){

            @Override
            public void run() {
                int stateId = SdkGroupFSMProxy.this._fsm.getState().getId();
                IMediaProxy iMediaProxy = (IMediaProxy)SdkGroupFSMProxy.this.facade.get().retrieveProxy("MediaProxy");
                // Preparation runs only when this machine is idle: either disconnected, or
                // disconnecting with media already down.
                if (stateId == SdkGroupFSMProxy.this.disconnectedStateId || stateId == SdkGroupFSMProxy.this.disconnectingStateId && iMediaProxy.isMediaDisconnected()) {
                    IApiProxy iApiProxy = (IApiProxy)SdkGroupFSMProxy.this.facade.get().retrieveProxy("ApiProxy");
                    Map<String, Object> connectData = sdkGroup.getBalancerInfo().mediaConnectData();
                    String sipAddress = (String)connectData.get("wssDestination");
                    String fullSipAddress = sipAddress;
                    if (!sipAddress.contains("user_id")) {
                        fullSipAddress = sipAddress + ";user_id=" + SdkGroupFSMProxy.this.sdkProxy.get().loggedInUser().getUserId().getIdentifier();
                    }
                    sipAddress = fullSipAddress;
                    if (!fullSipAddress.contains("x_token")) {
                        sipAddress = fullSipAddress + ";x_token=" + iApiProxy.getLoggedInUsersToken();
                    }
                    List<BudRTCICEServer> iceServers = (List)connectData.get("iceServers");
                    HashMap<String, Object> otherData = new HashMap<String, Object>();
                    if (iceServers != null && iceServers.size() > 0) {
                        otherData.put("iceServers", iceServers);
                    }
                    otherData.put("wssAddress", connectData.get("wssAddress"));
                    iMediaProxy.prepareForCall(otherData, sipAddress);
                }
            }
        };
        // The state is read inside the runnable. Outside a transition it runs inline; during one,
        // a one-shot executor waits for the transition to end and then runs it. shutdown() still
        // lets that queued task finish before the thread ends.
        if (!this._fsm.isInTransition()) {
            runnable.run();
        } else {
            this.logger.d("reconnectMediaOnNetworkChanged: in isInTransition -> execute async");
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new Runnable(){

                @Override
                public void run() {
                    while (SdkGroupFSMProxy.this._fsm.isInTransition()) {
                    }
                    runnable.run();
                }
            });
            executorService.shutdown();
        }
    }

    /**
     * An on-to-off network change is ignored. For other changes the channel is dropped with the
     * change map only while the machine is Connected, and it waits for a transition to end in the
     * same way as prepareCallForGroup.
     */
    public void reconnectMediaOnNetworkChanged(final Map<BudRTCClient.BudRTCNetworkInterface, BudRTCClient.BudRTCNetworkInterfaceChange> changes, boolean onToOffNetworkChange) {
        if (!onToOffNetworkChange) {
            final Runnable runnable = new Runnable(){

                @Override
                public void run() {
                    int stateId = SdkGroupFSMProxy.this._fsm.getState().getId();
                    if (stateId == SdkGroupFSMProxy.this.connectedStateId) {
                        IMediaProxy iMediaProxy = (IMediaProxy)SdkGroupFSMProxy.this.facade.get().retrieveProxy("MediaProxy");
                        iMediaProxy.dropChannelForGroup(SdkGroupFSMProxy.this.getGroupId(), changes);
                    }
                }
            };
            if (!this._fsm.isInTransition()) {
                runnable.run();
            } else {
                this.logger.d("reconnectMediaOnNetworkChanged: in isInTransition -> execute async");
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(new Runnable(){

                    @Override
                    public void run() {
                        while (SdkGroupFSMProxy.this._fsm.isInTransition()) {
                        }
                        runnable.run();
                    }
                });
                executorService.shutdown();
            }
        }
    }

    /**
     * Requests the SIP address from the API and keeps the call so cancelReceiveSIPAddressOperation
     * can cancel it. The reply comes back through sipAddressReceived or
     * sipAddressReceivingFailedForGroup.
     */
    @Override
    public void receiveSIPAddress() {
        this.markTaskAsStarted();
        IApiProxy iApiProxy = (IApiProxy)this.facade.get().retrieveProxy("ApiProxy");
        this.receiveSIPAddressCall.set(iApiProxy.sipAddressForGroupWithId(this.getGroupId()));
        this.logger.d("-start to connect by getting sip address -- groupId = " + this.getGroupId());
    }

    public void reconnect() {
        this.getFSMContext().reconnect();
    }

    /**
     * Clears the per-connection state: the reconnect flag, the server success flag, the retry
     * window, the media snapshot, and the auto-disconnect, left-alone and connected-time timers.
     * It then rebuilds the per-user state machines.
     */
    @Override
    public void resetAllAdditionalInfoOnFullyDisconnected(boolean isFullyDisconnected) {
        this.afterReconnecting = false;
        this.resetServerSuccessfulConnectionState();
        this.resetMediaRetriesAdditionalInfo();
        this.prevMediaStateInfo.set(null);
        this.invalidateAutoDisconnectTimer();
        this.invalidateLeftAloneAutoDisconnectTimerForced(true);
        this.invalidateConnectedTimeCounter();
        // A full disconnect forgets both group ids. A partial one keeps the old non-SILENCE group
        // in disconnectingPrevGroupId, so its pending disconnect callbacks still match after
        // groupId becomes SILENCE.
        if (isFullyDisconnected) {
            this.groupId.set(GroupId.SILENCE);
            this.disconnectingPrevGroupId.set(GroupId.SILENCE);
            this.connectAdditionalInfo = null;
        } else {
            if (!this.groupId.get().isSilenceGroupId()) {
                this.disconnectingPrevGroupId.set(this.groupId.get());
            }
            this.groupId.set(GroupId.SILENCE);
        }
        this.sdkProxy.get().resetUserStatesFSMs();
    }

    @Override
    public void resetTempDisconnectStateTransitionReason() {
        this.lastTempDisconnectStateTransitionReason.set(Group.ConnectionStateTransitionReason.UNKNOWN);
    }

    @Override
    public void resetServerSuccessfulConnectionState() {
        this.isServerConnectOperationSucceeded.set(false);
    }

    @Override
    public void resetMediaRetries() {
        this.mediaRetriesCounter = 0;
    }

    @Override
    public void resetMediaRetriesAdditionalInfo() {
        this.firstMediaConnectStartDate = null;
        this.resetMediaRetries();
        this.isLastMediaConnectionTimedOut = false;
    }

    /**
     * Records the previous FSM state id and whether the user is in a live group. If either lookup
     * throws NullPointerException, the snapshot becomes null, which turns off the left-alone check
     * in notifyAboutConnectedState.
     */
    @Override
    public void setPrevMediaStateInfo() {
        MediaStateInfo mediaStateInfo;
        try {
            mediaStateInfo = new MediaStateInfo();
            mediaStateInfo.setStateId(this.getFSMContext().getPreviousState().getId());
            mediaStateInfo.setGroupIsLive(this.isUserConnectedToLiveGroup());
        }
        catch (NullPointerException nullPointerException) {
            mediaStateInfo = null;
        }
        this.prevMediaStateInfo.set(mediaStateInfo);
    }

    @Override
    public void setTempDisconnectStateTransitionReason(Group.ConnectionStateTransitionReason connectionStateTransitionReason) {
        this.lastTempDisconnectStateTransitionReason.set(connectionStateTransitionReason);
    }

    /**
     * Moves the machine to the given group, drops any earlier disconnecting group, and creates the
     * per-user state machines for the new group.
     */
    @Override
    public void setCurrentGroupInfoById(GroupId groupId) {
        this.groupId.set(groupId);
        this.disconnectingPrevGroupId.set(GroupId.SILENCE);
        this.sdkProxy.get().createUserStatesFSMForGroup(groupId);
    }

    public void setLastServerConnectionErrorType(String type) {
        this.lastServerConnectionErrorType.set(type);
    }

    public void setLastServerConnectionSdkFailureType(ISdkProxy.SdkFailureType sdkFailureType) {
        this.lastServerConnectionSdkFailureType.set(sdkFailureType);
    }

    public void setMediaConnectRetriesTotalTime(float mediaConnectRetriesTotalTime) {
        this.mediaConnectRetriesTotalTime = mediaConnectRetriesTotalTime;
    }

    /**
     * Replaces the timeout list and caches its size for the wrap-around in
     * mediaConnectTimeoutForNextConnect; the list must not be empty.
     */
    public void setMediaConnectTimeouts(List<Float> mediaConnectTimeouts) {
        this.mediaConnectTimeouts = mediaConnectTimeouts;
        this.mediaConnectTimeoutsSize = this.mediaConnectTimeouts.size();
    }

    public void setMediaConnectionTimedOut() {
        this.isLastMediaConnectionTimedOut = true;
    }

    public void setTemporaryDisconnectRemainingTimeListener(SdkConfigurationData.RemainingTimeListener remainingTimeListener) {
        this.temporaryDisconnectRemainingTimeListener = remainingTimeListener;
    }

    /**
     * Callbacks for a group other than the current one are only logged, so a late reply for a
     * previous group cannot drive the machine.
     */
    public void sipAddressReceived(Map<String, Object> connectData, GroupId groupId) {
        if (groupId.equals(this.getGroupId())) {
            this.getFSMContext().sipAddressReceived(connectData);
        } else {
            this.printLogForWrongGroupId(groupId, "sipAddressReceived");
        }
    }

    public void sipAddressReceivingFailedForGroup(GroupId groupId) {
        if (groupId.equals(this.getGroupId())) {
            this.getFSMContext().sipAddressReceivingFailed();
        } else {
            this.printLogForWrongGroupId(groupId, "sipAddressReceivingFailedForGroup");
        }
    }

    public void serverConnectedToGroup(GroupId groupId, Map<String, Object> connectionInfo) {
        if (groupId.equals(this.getGroupId())) {
            this.getFSMContext().serverConnected(connectionInfo);
        } else {
            this.printLogForWrongGroupId(groupId, "serverConnectedToGroup");
        }
    }

    public void serverConnectionFailedToGroup(GroupId groupId) {
        if (groupId.equals(this.getGroupId())) {
            this.getFSMContext().serverConnectionFailed();
        } else {
            this.printLogForWrongGroupId(groupId, "serverConnectionFailedToGroup");
        }
    }

    /**
     * Only the current group is accepted here. A mismatch is also logged at error level with a
     * Throwable so the log carries a stack trace.
     */
    public void mediaChannelConnectedToGroup(GroupId groupId) {
        if (groupId.equals(this.getGroupId())) {
            this.getFSMContext().mediaChannelConnected();
        } else {
            this.printLogForWrongGroupId(groupId, "mediaChannelConnectedToGroup");
            this.logger.e("wrong groupId on mediaConnect", new Throwable("no mediaChannelConnectedToGroup transition when groupId " + groupId + " is not equal to " + this.getGroupId()));
        }
    }

    /**
     * Unlike the connect callbacks, this also accepts the group still being disconnected. A null
     * id is rejected with a RuntimeException.
     */
    public void mediaChannelDisconnectedFromGroup(GroupId groupId) {
        if (groupId == null) {
            throw new RuntimeException("mediaChannelDisconnectedFromGroup transition when groupId from mediaproxy is -null-");
        }
        if (groupId.equals(this.disconnectingPrevGroupId.get()) || groupId.equals(this.getGroupId())) {
            this.getFSMContext().mediaChannelDisconnected();
        } else {
            this.printLogForWrongGroupId(groupId, "mediaChannelDisconnectedFromGroup");
            this.logger.e("wrong groupId on mediaDisconnect", new Throwable("no mediaChannelDisconnectedFromGroup transition when groupId " + groupId + " is not equal to " + this.disconnectingPrevGroupId.get() + " or to " + this.getGroupId()));
        }
    }

    /**
     * Cancels the left-alone timer unconditionally before the disconnect event, so it cannot fire
     * an auto-disconnect during the switch.
     */
    public void disconnectWithNextGroupId(GroupId nextGroupId) {
        this.invalidateLeftAloneAutoDisconnectTimerForced(true);
        this.getFSMContext().disconnectWithNextGroupId(nextGroupId);
    }

    /**
     * The FSM event follows the same two-id match as the other disconnect callbacks. The offline
     * update below does not depend on that match.
     */
    public void serverDisconnectedFromGroup(GroupId groupId, boolean groupIsOffline) {
        if (groupId.equals(this.disconnectingPrevGroupId.get()) || groupId.equals(this.getGroupId())) {
            this.getFSMContext().serverDisconnected();
        } else {
            this.printLogForWrongGroupId(groupId, "serverDisconnectedFromGroup");
        }
        SdkGroup sdkGroup;
        // When the server reports the group offline and the group still lists online users, the
        // group is marked offline, saved to the database and broadcast as a one-element list.
        if (groupIsOffline && (sdkGroup = this.sdkProxy.get().currentGroupInfoById(groupId)) != null && !sdkGroup.getOnlineUserIds().isEmpty()) {
            sdkGroup.setOffline();
            this.getDatabaseProxy().updateDatabaseWithGroup(sdkGroup);
            this.sdkProxy.get().sendNotification("SdkGroupsRealTimeUpdated", new ImmutableList.Builder<SdkGroup>().add(sdkGroup).build());
        }
    }

    public void serverDisconnectionFailedFromGroup(GroupId groupId) {
        if (groupId.equals(this.disconnectingPrevGroupId.get()) || groupId.equals(this.getGroupId())) {
            this.getFSMContext().serverDisconnectionFailed();
        } else {
            this.printLogForWrongGroupId(groupId, "serverDisconnectionFailedFromGroup");
        }
    }

    @Override
    public void setChannelMuted(boolean isMuted) {
        ((IMediaProxy)this.facade.get().retrieveProxy("MediaProxy")).setChannelMuted(isMuted);
    }

    public void setConnectedTimeCounterListener(SdkConfigurationData.RemainingTimeListener remainingTimeListener) {
        this.connectedTimeCounterListener = remainingTimeListener;
    }

    public void setConnectionDelayRemainingTimeListener(SdkConfigurationData.RemainingTimeListener remainingTimeListener) {
        this.connectionDelayRemainingTimeListener = remainingTimeListener;
    }

    public void setConnectionEstablishedOnce(boolean connectionEstablishedOnce) {
        this.connectionEstablishedOnce = connectionEstablishedOnce;
    }

    @Override
    public void setReconnectingState() {
        this.afterReconnecting = true;
    }

    public void sessionTemporaryDisconnected(Group.ConnectionStateTransitionReason connectionStateTransitionReason) {
        this.getFSMContext().sessionTemporaryDisconnected(connectionStateTransitionReason);
    }

    void printLogForWrongGroupId(GroupId groupId, String functionName) {
        this.logger.e(new StringBuilder().append(functionName).append(" - input groupId (").append(groupId).append(") doesnt equal to current groupId (").append(this.getGroupId()).append(") ").toString());
    }

    /**
     * When the user is alone, the delay is the sum of the ringing period, the missed-call period
     * and the never-live timeout; for example 30 + 30 + 60 gives 120 seconds. When the user is not
     * alone, any pending timer is only cancelled.
     */
    @Override
    public void startAutoDisconnectTimer(boolean isUserAlone) {
        int autoDisconnectTimeout = 0;
        if (isUserAlone) {
            IConfigurationsProxy iConfigurationsProxy = (IConfigurationsProxy)this.facade.get().retrieveProxy("ConfigurationsProxy");
            autoDisconnectTimeout = iConfigurationsProxy.getCallFeedbackRingingPeriod() + iConfigurationsProxy.getCallFeedbackMissedCallPeriod() + iConfigurationsProxy.getAutoDisconnectTimeoutOnNeverLiveGroup();
        }
        this.startAutoDisconnectTimer(isUserAlone, autoDisconnectTimeout);
    }

    /**
     * Always cancels the previous timer first. The scheduler thread only posts
     * proceedWithAutoDisconnect to the main thread, so the disconnect runs there. The delay is in
     * seconds, converted to milliseconds.
     */
    private void startAutoDisconnectTimer(boolean isUserAlone, int delayInSeconds) {
        this.invalidateAutoDisconnectTimer();
        if (isUserAlone) {
            this.autoDisconnectExecutorService = Executors.newSingleThreadScheduledExecutor();
            this.autoDisconnectExecutorService.schedule(new Runnable(){

                @Override
                public void run() {
                    SdkGroupFSMProxy.this.mMainThreadHandler.post(new Runnable(){

                        @Override
                        public void run() {
                            SdkGroupFSMProxy.this.proceedWithAutoDisconnect();
                        }
                    });
                }
            }, delayInSeconds * 1000, TimeUnit.MILLISECONDS);
            this.logger.d("-autodisconnect timer has been created and started-");
        }
    }

    /**
     * Starts only if no counter is running and the user is in a live group, so a repeated call
     * keeps the current count.
     */
    @Override
    public void startConnectedTimeCounter() {
        if ((this.connectedTimeCounterExecutorService == null || this.connectedTimeCounterExecutorService.isShutdown()) && this.isUserConnectedToLiveGroup()) {
            this.invalidateConnectedTimeCounter();
            this.connectedTimeSeconds = 0;
            this.connectedTimeCounterExecutorService = Executors.newSingleThreadScheduledExecutor();
            this.connectedTimeCounterExecutorService.scheduleAtFixedRate(new Runnable(){

                @Override
                public void run() {
                    // Runs on the scheduler thread every second after a one-second initial delay;
                    // after three ticks the listener receives 3000 ms.
                    ++SdkGroupFSMProxy.this.connectedTimeSeconds;
                    if (SdkGroupFSMProxy.this.connectedTimeCounterListener != null && SdkGroupFSMProxy.this.connectedTimeSeconds > 0) {
                        SdkGroupFSMProxy.this.connectedTimeCounterListener.onTick(SdkGroupFSMProxy.this.connectedTimeSeconds * 1000);
                    }
                }
            }, 1000L, 1000L, TimeUnit.MILLISECONDS);
            this.logger.d("-connected_time counter has been created and started-");
        }
    }

    /**
     * Reads the configured delay, or uses 0 if the lookup throws. It seeds the shared countdown,
     * and when the delay ends it zeroes the countdown and posts connectionDelayEnded to the main
     * thread. With a delay of 0 the task is scheduled immediately.
     */
    @Override
    public void startDelayedConnectionTimer() {
        this.markTaskAsStarted();
        try {
            this.delayedConnectionTime = ((IConfigurationsProxy)this.facade.get().retrieveProxy("ConfigurationsProxy")).getGroupConnectionDelay();
        }
        catch (Exception exception) {
            this.delayedConnectionTime = 0;
        }
        this.countdownSeconds = this.delayedConnectionTime;
        this.delayedConnectionExecutorService = Executors.newSingleThreadScheduledExecutor();
        this.delayedConnectionExecutorService.schedule(new Runnable(){

            @Override
            public void run() {
                SdkGroupFSMProxy.this.countdownSeconds = 0;
                SdkGroupFSMProxy.this.mMainThreadHandler.post(new Runnable(){

                    @Override
                    public void run() {
                        SdkGroupFSMProxy.this.connectionDelayEnded();
                    }
                });
            }
        }, this.delayedConnectionTime * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Does nothing unless this update made the user the last one in the group. Otherwise it
     * cancels both auto-disconnect timers and chooses a timeout in seconds.
     */
    @Override
    public void startLeftAloneAutoDisconnectTimer(boolean isUserLastInGroupUpdate) {
        if (isUserLastInGroupUpdate) {
            this.invalidateAutoDisconnectTimer();
            this.invalidateLeftAloneAutoDisconnectTimerForced(true);
            SdkGroup sdkGroup = this.sdkGroupInfo();
            int autoDisconnectTimeout;
            try {
                IConfigurationsProxy iConfigurationsProxy = (IConfigurationsProxy)this.facade.get().retrieveProxy("ConfigurationsProxy");
                // If someone in the group is on a phone call, the phone-call timeout applies.
                // Otherwise the largest reconnect timeout of the other users applies, and -1 from
                // that lookup falls back to the configured left-alone timeout. Any exception while
                // choosing gives 3.
                if (sdkGroup.isAnyoneInPhoneCall()) {
                    autoDisconnectTimeout = iConfigurationsProxy.getLeftAloneOnOthersPhoneCallAutoDisconnectTimeout();
                } else {
                    autoDisconnectTimeout = sdkGroup.largestOtherUserReconnectTimeout();
                    if (autoDisconnectTimeout == -1) {
                        autoDisconnectTimeout = iConfigurationsProxy.getLeftAloneAutoDisconnectTimeout();
                    }
                }
            }
            catch (Exception exception) {
                autoDisconnectTimeout = 3;
            }
            Runnable runnable = new Runnable(){

                @Override
                public void run() {
                    SdkGroupFSMProxy.this.mMainThreadHandler.post(new Runnable(){

                        @Override
                        public void run() {
                            SdkGroupFSMProxy.this.proceedWithAutoDisconnect();
                        }
                    });
                }
            };
            // A timeout of zero or less runs the runnable on the calling thread; that still only
            // posts the disconnect to the main thread.
            if (autoDisconnectTimeout > 0) {
                this.leftAloneAutoDisconnectExecutorService = Executors.newSingleThreadScheduledExecutor();
                this.leftAloneAutoDisconnectExecutorService.schedule(runnable, autoDisconnectTimeout * 1000, TimeUnit.MILLISECONDS);
            } else {
                runnable.run();
            }
            this.logger.d("-left alone autodisconnect timer has been created and started with timeout " + autoDisconnectTimeout);
        }
    }

    @Override
    public void startManagingChannels() {
        ((IMediaProxy)this.facade.get().retrieveProxy("MediaProxy")).startManagingChannels();
    }

    @Override
    public void prepareForDialSound() {
        IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
        iMediaProxy.prepareForPlayingDialSound();
    }

    @Override
    public void startPlayingDialSound() {
        IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
        iMediaProxy.playMediaSound(ISdkProxy.MediaSoundType.PHONE_DIAL, false);
    }

    /**
     * While a phone call is ongoing, no request is sent. Instead, after 100 ms an
     * ApiGroupConnectError built as a SHOW_DIALOG special error goes to
     * HandleConnectDisconnectProxy. Otherwise the API call is kept so
     * cancelServerConnectOperationToGroup can cancel it.
     */
    @Override
    public void startServerConnectOperation() {
        if (this.sdkProxy.get().phoneCallIsOngoing()) {
            this.logger.d("start to connect operation will fail ---we have ongoing call--- " + this.getGroupId());
            this.mMainThreadHandler.postDelayed(new Runnable(){

                @Override
                public void run() {
                    SdkNotificationBody sdkNotificationBody = new SdkNotificationBody();
                    sdkNotificationBody.setData(ImmutableMap.builder().put("groupId", SdkGroupFSMProxy.this.getGroupId()).build());
                    sdkNotificationBody.setErrorMessage("Currently there's ongoing phone call");
                    SdkErrorMessage sdkErrorMessage = SdkGroupFSMProxy.this.sdkProxy.get().createErrorMessageWithMessage(sdkNotificationBody.getErrorMessage(), sdkNotificationBody, ISdkProxy.OnFailureTransitionType.SHOW_DIALOG, ISdkProxy.SdkFailureType.SPECIAL_ERROR, "SdkOngoingPhoneCallErrorType");
                    SdkGroupFSMProxy.this.getHandleConnectDisconnectProxy().handleStateChange("ApiGroupConnectError", sdkErrorMessage, null);
                }
            }, 100L);
        } else {
            this.connectCall.set(((IApiProxy)this.facade.get().retrieveProxy("ApiProxy")).connectToGroupWithId(this.getGroupId(), this.connectAdditionalInfo));
            this.logger.d("-start to connect -- groupId = " + this.getGroupId());
        }
    }

    /**
     * Cancels any earlier disconnect call first. If no disconnecting group is recorded yet, the
     * current group becomes the disconnecting group, and the disconnect request targets that
     * group.
     */
    @Override
    public void startServerDisconnectOperation() {
        this.markTaskAsStarted();
        this.cancelServerDisconnectOperationToGroup();
        if (this.disconnectingPrevGroupId.get().isSilenceGroupId()) {
            this.disconnectingPrevGroupId.set(this.groupId.get());
        }
        IApiProxy iApiProxy = (IApiProxy)this.facade.get().retrieveProxy("ApiProxy");
        this.disconnectCall.set(iApiProxy.disconnectFromGroupWithId(this.disconnectingPrevGroupId.get()));
        this.logger.d("-start to disconnect -- groupId = " + this.getGroupId());
    }

    @Override
    public void stopCurrentMediaSounds() {
        IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
        iMediaProxy.stopCurrentPlayingMedia();
    }

    @Override
    public void stopManagingChannels() {
        ((IMediaProxy)this.facade.get().retrieveProxy("MediaProxy")).stopManagingChannels();
    }

    @Override
    public void stopPlayingDialSound() {
        IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
        iMediaProxy.cancelPlayMediaSound(ISdkProxy.MediaSoundType.PHONE_DIAL);
        iMediaProxy.cancelPlayMediaSound(ISdkProxy.MediaSoundType.WAITING_CALL);
    }

    /**
     * Replaces any pending mute request with one saying the user is muted exactly when the media
     * proxy reports the microphone disabled.
     */
    @Override
    public void syncUserMutedState() {
        ApiUtil.cancelOperation(this.changeMuteStateCall, "changeMuteStateCall", this.logger);
        IApiProxy iApiProxy = (IApiProxy)this.facade.get().retrieveProxy("ApiProxy");
        IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
        this.changeMuteStateCall.set(iApiProxy.setUserMuteState(!iMediaProxy.getIsMicEnabled(), this.getGroupId()));
    }

    /**
     * Acts only when the next group is SILENCE: the microphone is unmuted and the speaker
     * disabled, each with a notification.
     */
    @Override
    public void unmuteMicAndNotify(GroupId onSwitchToNextGroupId) {
        if (onSwitchToNextGroupId.isSilenceGroupId()) {
            IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
            iMediaProxy.unmuteMicOnDisconnectAndNotify();
            iMediaProxy.disableSpeakerAndNotify();
        }
    }

    @Override
    public void updateDisconnectedGroup() {
        this.sdkProxy.get().updateDisconnectedGroup(this.getGroupId());
    }

    /**
     * Maps the FSM state to a public connection state and reason and delivers them through the
     * given handler, or through a main-looper handler if none is given. Like prepareCallForGroup,
     * it runs inline, or on a one-shot thread after the transition ends.
     */
    public void getCurrentConnectionState(final ConnectionStateListener connectionStateListener, final Handler handler) {
        final Runnable runnable = new Runnable(){

            @Override
            public void run() {
                SdkGroupFSMContext.SdkGroupFSMProxyState sdkGroupFSMProxyState;
                try {
                    sdkGroupFSMProxyState = SdkGroupFSMProxy.this._fsm.getState();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    // If reading the state throws, the whole query starts over, including the
                    // transition check.
                    SdkGroupFSMProxy.this.getCurrentConnectionState(connectionStateListener, handler);
                    return;
                }
                Group.ConnectionStateTransitionReason connectionStateTransitionReason;
                SdkGroup sdkGroup = SdkGroupFSMProxy.this.sdkGroupInfo();
                Group.ConnectionState connectionState;
                if (sdkGroupFSMProxyState.getId() == SdkGroupFSMProxy.this.disconnectedStateId) {
                    connectionState = Group.ConnectionState.DISCONNECTED;
                } else if (sdkGroupFSMProxyState.getId() == SdkGroupFSMProxy.this.delayedConnectionStateId) {
                    connectionState = Group.ConnectionState.DELAYED_CONNECTION;
                } else if (sdkGroupFSMProxyState.getId() == SdkGroupFSMProxy.this.serverSIPAddressReceivingStateId || sdkGroupFSMProxyState.getId() == SdkGroupFSMProxy.this.mediaChannelConnectingStateId) {
                    boolean reconnecting = SdkGroupFSMProxy.this.afterReconnecting;
                    connectionState = Group.ConnectionState.MEDIA_CONNECTING;
                    if (reconnecting) {
                        connectionState = Group.ConnectionState.TEMPORARY_RECONNECTING;
                    }
                    connectionState = connectionState == Group.ConnectionState.MEDIA_CONNECTING && !SdkGroupFSMProxy.this.isGroupLiveBeforeCurrentUser(sdkGroup) ? Group.ConnectionState.SERVER_CONNECTED : connectionState;
                } else if (sdkGroupFSMProxyState.getId() == SdkGroupFSMProxy.this.connectedStateId) {
                    connectionState = Group.ConnectionState.CONNECTED;
                    // Connected with fewer than two online users, or a null list, is reported as
                    // SERVER_CONNECTED, because nobody else is on the call.
                    connectionState = sdkGroup.getOnlineUserIds() != null && sdkGroup.getOnlineUserIds().size() >= 2 ? connectionState : Group.ConnectionState.SERVER_CONNECTED;
                } else if (sdkGroupFSMProxyState.getId() == SdkGroupFSMProxy.this.disconnectingStateId || sdkGroupFSMProxyState.getId() == SdkGroupFSMProxy.this.mediaChannelDisconnectedStateId) {
                    connectionState = Group.ConnectionState.DISCONNECTING;
                } else if (sdkGroupFSMProxyState.getId() == SdkGroupFSMProxy.this.temporaryDisconnectedStateId) {
                    connectionState = Group.ConnectionState.TEMPORARY_DISCONNECTED;
                } else {
                    connectionState = Group.ConnectionState.DISCONNECTED;
                    // Any other state id fails the Guava check, which throws
                    // IllegalArgumentException, so the listener is not called.
                    Preconditions.checkArgument(false, "unknown connection state");
                }
                // Only the two temporary states carry the stored reason; every other state reports
                // UNKNOWN.
                connectionStateTransitionReason = connectionState == Group.ConnectionState.TEMPORARY_DISCONNECTED || connectionState == Group.ConnectionState.TEMPORARY_RECONNECTING ? SdkGroupFSMProxy.this.lastTempDisconnectStateTransitionReason.get() : Group.ConnectionStateTransitionReason.UNKNOWN;
                Handler targetHandler = handler;
                if (targetHandler == null) {
                    targetHandler = new Handler(Looper.getMainLooper());
                }
                final Group.ConnectionState notifyConnectionState = connectionState;
                final Group.ConnectionStateTransitionReason notifyReason = connectionStateTransitionReason;
                if (connectionStateListener != null) {
                    targetHandler.post(new Runnable(){

                        @Override
                        public void run() {
                            connectionStateListener.onConnectionStateReceived(notifyConnectionState, notifyReason);
                        }
                    });
                }
            }
        };
        if (!this._fsm.isInTransition()) {
            this.logger.d("getCurrentConnectionState: in no isInTransition");
            runnable.run();
        } else {
            this.logger.d("getCurrentConnectionState: in isInTransition -> execute async");
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Runnable checkTransitionRunnable = new Runnable(){

                @Override
                public void run() {
                    while (SdkGroupFSMProxy.this._fsm.isInTransition()) {
                    }
                    runnable.run();
                }
            };
            executor.execute(checkTransitionRunnable);
            executor.shutdown();
        }
    }

    /**
     * Marks the server connect as succeeded before updating the group, so later mute changes are
     * also sent to the server.
     */
    @Override
    public void updateConnectedGroupWithConnectionInfo(Map<String, Object> connectionInfo) {
        this.isServerConnectOperationSucceeded.set(true);
        this.sdkProxy.get().updateConnectedGroup(this.getGroupId(), connectionInfo);
    }

    /**
     * Stores the balancer info on the group, where groupConnectData and prepareCallForGroup read
     * the media connect data later.
     */
    @Override
    public void updateGroupWithSipConnectData(Map<String, Object> connectData) {
        BalancerInfo balancerInfo = BalancerInfo.fromMediaData(connectData);
        this.sdkGroupInfo().setBalancerInfo(balancerInfo);
    }

    public boolean connectionEstablishedOnce() {
        return this.connectionEstablishedOnce;
    }

    public String getLastServerConnectionErrorType() {
        return this.lastServerConnectionErrorType.get();
    }

    public ISdkProxy.SdkFailureType getLastServerConnectionSdkFailureType() {
        return this.lastServerConnectionSdkFailureType.get();
    }

    @Override
    public void incrementNumberOfMediaRetries() {
        ++this.mediaRetriesCounter;
        this.logger.d("-incrementNumberOfMediaRetries with new count = " + this.mediaRetriesCounter);
    }

    /**
     * Shutting down with shutdownNow drops the scheduled task, so a cancelled timer never posts a
     * disconnect.
     */
    @Override
    public void invalidateAutoDisconnectTimer() {
        if (this.autoDisconnectExecutorService != null) {
            this.autoDisconnectExecutorService.shutdownNow();
            this.autoDisconnectExecutorService = null;
        }
    }

    /**
     * Also resets the elapsed seconds, so getConnectedTimeInSeconds reads 0 after the counter
     * stops.
     */
    private void invalidateConnectedTimeCounter() {
        if (this.connectedTimeCounterExecutorService != null) {
            this.connectedTimeCounterExecutorService.shutdownNow();
            this.connectedTimeCounterExecutorService = null;
        }
        this.connectedTimeSeconds = 0;
    }

    @Override
    public void invalidateDelayedConnectionTimer() {
        this.countdownSeconds = 0;
        if (this.delayedConnectionExecutorService != null) {
            this.delayedConnectionExecutorService.shutdownNow();
            this.delayedConnectionExecutorService = null;
        }
    }

    @Override
    public void invalidateLeftAloneAutoDisconnectTimer() {
        this.invalidateLeftAloneAutoDisconnectTimerForced(false);
    }

    /**
     * A forced call always stops the timer. A non-forced call keeps it only while the app is in
     * the background and the user is alone in the group.
     */
    private void invalidateLeftAloneAutoDisconnectTimerForced(boolean forceInvalidation) {
        if (this.leftAloneAutoDisconnectExecutorService != null) {
            if (forceInvalidation) {
                this.leftAloneAutoDisconnectExecutorService.shutdownNow();
                this.leftAloneAutoDisconnectExecutorService = null;
            } else {
                boolean keepTimer = this.applicationInBackground() && this.isUserAloneInGroup();
                if (!keepTimer) {
                    this.leftAloneAutoDisconnectExecutorService.shutdownNow();
                    this.leftAloneAutoDisconnectExecutorService = null;
                }
            }
        }
    }

    /**
     * Cancels the Android countdown and zeroes the shared countdown, which is also what the
     * delayed-connection invalidation does.
     */
    @Override
    public void invalidateTemporaryDisconnectTimer() {
        if (this.temporaryDisconnectCountDownTimer != null) {
            this.temporaryDisconnectCountDownTimer.cancel();
            this.temporaryDisconnectCountDownTimer = null;
        }
        this.countdownSeconds = 0;
    }

    @Override
    public Map<String, Object> groupConnectData() {
        return this.groupConnectData(this.getGroupId());
    }

    /**
     * Looks the group up by id and caches its media connect data, or null when the group has no
     * balancer info, for latestConnectData.
     */
    public Map<String, Object> groupConnectData(GroupId groupId) {
        SdkGroup sdkGroup = this.sdkProxy.get().currentGroupInfoById(groupId);
        this.lastConnectData = sdkGroup.getBalancerInfo() != null ? sdkGroup.getBalancerInfo().mediaConnectData() : null;
        return this.lastConnectData;
    }

    @Override
    public Map<String, Object> latestConnectData() {
        return this.lastConnectData;
    }

    @Override
    public boolean latestUserAloneResult() {
        return this.isUserAloneInGroup;
    }

    /**
     * Consumes the reconnect flag. After a reconnect, if the snapshot shows the machine was
     * Connected in a live group and at most one user is now online, the left-alone timer starts.
     */
    @Override
    public void notifyAboutConnectedState(boolean isMediaConnected) {
        boolean alwaysReportAfterReconnect = this.afterReconnecting;
        this.afterReconnecting = false;
        SdkGroupUpdate sdkGroupUpdate = new SdkGroupUpdate();
        SdkGroup sdkGroup = this.sdkGroupInfo();
        if (alwaysReportAfterReconnect && this.prevMediaStateInfo.get() != null) {
            boolean groupWasLive = this.prevMediaStateInfo.get().getStateId() == this.connectedStateId && this.prevMediaStateInfo.get().isGroupIsLive();
            boolean leftAlone = groupWasLive && sdkGroup.getOnlineUserIds().size() <= 1;
            if (leftAlone) {
                this.startLeftAloneAutoDisconnectTimer(true);
            }
        }
        // Reports CONNECTED only when media is up and at least two users are online; media up with
        // one user, or no media at all, is reported as SERVER_CONNECTED.
        Group.ConnectionState baseState = isMediaConnected ? Group.ConnectionState.CONNECTED : Group.ConnectionState.SERVER_CONNECTED;
        Group.ConnectionState connectionState = baseState;
        if (isMediaConnected) {
            if (sdkGroup.getOnlineUserIds() == null || sdkGroup.getOnlineUserIds().size() < 2) {
                connectionState = Group.ConnectionState.SERVER_CONNECTED;
            }
        }
        sdkGroupUpdate.setSdkGroup(sdkGroup);
        sdkGroupUpdate.setConnectionState(connectionState);
        sdkGroupUpdate.setStateTransitionReason(Group.ConnectionStateTransitionReason.UNKNOWN);
        this.facade.get().sendNotification("SdkGroupConnectionStateUpdated", sdkGroupUpdate);
    }

    /**
     * While reconnecting it reports TEMPORARY_RECONNECTING with the stored reason. Otherwise it
     * reports MEDIA_CONNECTING for a group that was live before this user and SERVER_CONNECTING
     * for one that was not, both with reason UNKNOWN.
     */
    @Override
    public void notifyAboutMediaConnectingState() {
        SdkGroupUpdate sdkGroupUpdate = new SdkGroupUpdate();
        SdkGroup sdkGroup = this.sdkGroupInfo();
        sdkGroupUpdate.setSdkGroup(sdkGroup);
        Group.ConnectionState connectionState = this.afterReconnecting ? Group.ConnectionState.TEMPORARY_RECONNECTING : (this.isGroupLiveBeforeCurrentUser(sdkGroup) ? Group.ConnectionState.MEDIA_CONNECTING : Group.ConnectionState.SERVER_CONNECTING);
        sdkGroupUpdate.setConnectionState(connectionState);
        if (sdkGroupUpdate.getConnectionState() == Group.ConnectionState.TEMPORARY_RECONNECTING) {
            Group.ConnectionStateTransitionReason connectionStateTransitionReason = this.lastTempDisconnectStateTransitionReason.get();
            sdkGroupUpdate.setStateTransitionReason(connectionStateTransitionReason);
        } else {
            Group.ConnectionStateTransitionReason connectionStateTransitionReason = Group.ConnectionStateTransitionReason.UNKNOWN;
            sdkGroupUpdate.setStateTransitionReason(connectionStateTransitionReason);
        }
        this.facade.get().sendNotification("SdkGroupConnectionStateUpdated", sdkGroupUpdate);
    }

    /**
     * Reports DISCONNECTED with reason UNKNOWN under its own notification name, so listeners can
     * tell a timed-out temporary disconnect apart from a normal state update.
     */
    @Override
    public void notifyAboutTemporaryDisconnectTimedOut() {
        SdkGroupUpdate sdkGroupUpdate = new SdkGroupUpdate();
        sdkGroupUpdate.setSdkGroup(this.sdkGroupInfo());
        sdkGroupUpdate.setConnectionState(Group.ConnectionState.DISCONNECTED);
        sdkGroupUpdate.setStateTransitionReason(Group.ConnectionStateTransitionReason.UNKNOWN);
        this.facade.get().sendNotification("SdkGroupTemporaryDisconnectTimedOut", sdkGroupUpdate);
    }

    /**
     * Publishes TEMPORARY_DISCONNECTED with the stored reason and the configured timeout, then
     * starts a fresh countdown. When the countdown finishes, the machine receives
     * temporaryDisconnectTimedOut.
     */
    @Override
    public void notifyAboutTemporaryDisconnectedStateAndStartTimer() {
        SdkGroupUpdate sdkGroupUpdate = new SdkGroupUpdate();
        SdkGroup sdkGroup = this.sdkGroupInfo();
        sdkGroupUpdate.setSdkGroup(sdkGroup);
        sdkGroupUpdate.setConnectionState(Group.ConnectionState.TEMPORARY_DISCONNECTED);
        sdkGroupUpdate.setStateTransitionReason(this.lastTempDisconnectStateTransitionReason.get());
        this.invalidateTemporaryDisconnectTimer();
        try {
            IConfigurationsProxy iConfigurationsProxy = (IConfigurationsProxy)this.facade.get().retrieveProxy("ConfigurationsProxy");
            this.temporaryDisconnectTimeout = iConfigurationsProxy.getTemporaryDisconnectedTimeout();
        }
        catch (Exception exception) {
            // If the configured timeout cannot be read, the countdown falls back to 1 second.
            this.temporaryDisconnectTimeout = 1;
        }
        this.countdownSeconds = this.temporaryDisconnectTimeout;
        sdkGroupUpdate.setTemporaryDisconnectRemainingTime(this.temporaryDisconnectTimeout);
        sdkGroupUpdate.setDelayedConnectionRemainingTime(0);
        // Ticks every 500 ms. For a 30 s timeout, a tick at 29500 ms left sets the countdown to
        // 29, because of integer division, and passes the raw milliseconds to the listener.
        this.temporaryDisconnectCountDownTimer = new CountDownTimer(1000 * this.temporaryDisconnectTimeout, 500L){

            @Override
            public void onFinish() {
                SdkGroupFSMProxy.this.countdownSeconds = 0;
                SdkGroupFSMProxy.this.getFSMContext().temporaryDisconnectTimedOut();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                SdkGroupFSMProxy.this.countdownSeconds = (int)(millisUntilFinished / 1000L);
                if (SdkGroupFSMProxy.this.temporaryDisconnectRemainingTimeListener != null) {
                    SdkGroupFSMProxy.this.temporaryDisconnectRemainingTimeListener.onTick(millisUntilFinished);
                }
            }
        };
        // The notification goes out before the timer starts, so the first report shows the full
        // timeout.
        this.facade.get().sendNotification("SdkGroupConnectionStateUpdated", sdkGroupUpdate);
        this.temporaryDisconnectCountDownTimer.start();
    }

    /**
     * A timed-out media connection gets SdkMediaConnectionTimedOut posted to the main thread; any
     * other failure goes through the generic connect error.
     */
    @Override
    public void notifyClientOnMediaWasBlockedOrFailed() {
        if (this.isLastMediaConnectionTimedOut) {
            this.mMainThreadHandler.post(new Runnable(){

                @Override
                public void run() {
                    SdkGroupFSMProxy.this.facade.get().sendNotification("SdkMediaConnectionTimedOut");
                }
            });
        } else {
            this.notifyClientOnSystemFailedGroupConnection();
        }
    }

    /**
     * The error type is captured when this is called, while the failure type is read later on the
     * main thread. A null error type is replaced by SdkGeneralErrorType.
     */
    @Override
    public void notifyClientOnSystemFailedGroupConnection() {
        final String errorType = this.getLastServerConnectionErrorType();
        this.mMainThreadHandler.post(new Runnable(){

            @Override
            public void run() {
                SdkGroupFSMProxy.this.sdkProxy.get().sendErrorMessage("SdkGroupConnectError", null, SdkGroupFSMProxy.this.getGroupId(), ISdkProxy.OnFailureTransitionType.SHOW_DIALOG, SdkGroupFSMProxy.this.getLastServerConnectionSdkFailureType(), errorType != null ? errorType : "SdkGeneralErrorType");
            }
        });
    }

    /**
     * Always reports SdkGeneralErrorType with transition type NOT_DEFINED, together with the
     * failure type recorded for the last server connection.
     */
    @Override
    public void notifyClientOnSystemFailedOnGroupDisconnect() {
        this.mMainThreadHandler.post(new Runnable(){

            @Override
            public void run() {
                SdkGroupFSMProxy.this.sdkProxy.get().sendErrorMessage("SdkGroupDisconnectError", null, SdkGroupFSMProxy.this.getGroupId(), ISdkProxy.OnFailureTransitionType.NOT_DEFINED, SdkGroupFSMProxy.this.getLastServerConnectionSdkFailureType(), "SdkGeneralErrorType");
            }
        });
    }

    @Override
    public void notifySessionOnDisconnectEventFailed() {
        SessionProxy sessionProxy = (SessionProxy)this.facade.get().retrieveProxy("SessionProxy");
        sessionProxy.disconnectEventFailed();
    }

    @Override
    public void notifySessionOnDisconnectEventStarted() {
        SessionProxy sessionProxy = (SessionProxy)this.facade.get().retrieveProxy("SessionProxy");
        sessionProxy.serverDisconnectEventWillBeIssued();
    }

    @Override
    public void notifySessionOnDisconnectEventSucceeded() {
        SessionProxy sessionProxy = (SessionProxy)this.facade.get().retrieveProxy("SessionProxy");
        sessionProxy.disconnectEventSucceeded();
    }

    @Override
    public void notifySystemOnMediaConnectionFailed() {
        ((SessionProxy)this.facade.get().retrieveProxy("SessionProxy")).sessionOtherRelatedAPIFailedAndShouldNotify(false);
    }

    /**
     * Loads the connected message into the player, plays it for this group from position 0, and
     * records this group as the one currently connected in the media proxy.
     */
    @Override
    public void playConnectionMessage() {
        IConfigurationsProxy iConfigurationsProxy = (IConfigurationsProxy)this.facade.get().retrieveProxy("ConfigurationsProxy");
        IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
        iMediaProxy.setupMediaPlayer(iConfigurationsProxy.connectedMessageFileURL());
        iMediaProxy.playMediaForGroupWithId(this.getGroupId(), 0L);
        iMediaProxy.setCurrentlyConnectedGroupId(this.getGroupId());
    }

    public void playLastInGroupMessage(boolean isUserLastInGroupUpdate) {
    }

    /**
     * When the next group is SILENCE, the disconnect message plays for the SILENCE group. For any
     * other next group, including null, channel management is stopped instead.
     */
    @Override
    public void playMediaOnDisconnectToGroup(GroupId nextGroupId) {
        if (nextGroupId != null && nextGroupId.isSilenceGroupId()) {
            IConfigurationsProxy iConfigurationsProxy = (IConfigurationsProxy)this.facade.get().retrieveProxy("ConfigurationsProxy");
            IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
            iMediaProxy.setupMediaPlayer(iConfigurationsProxy.disconnectToSilenceMessageFileURL());
            iMediaProxy.playMediaForGroupWithId(GroupId.SILENCE, 0L);
        } else {
            this.stopManagingChannels();
        }
    }

    @Override
    public void playMediaOnSecondUserJoined() {
    }

    @Override
    public void playTempDisconnectReconnectingMessage() {
    }

    /**
     * Skipped when the disconnect came from a phone call interruption or while reconnecting.
     * Otherwise a triple vibration plays at once and the waiting-call sound is posted to the main
     * thread after it.
     */
    @Override
    public void playTempDisconnectStartedMessage() {
        if (this.lastTempDisconnectStateTransitionReason.get() != Group.ConnectionStateTransitionReason.PHONE_CALL_INTERRUPTION && !this.afterReconnecting) {
            final IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
            iMediaProxy.playMediaSound(ISdkProxy.MediaSoundType.TRIPLE_VIBRATION, false);
            this.mMainThreadHandler.post(new Runnable(){

                @Override
                public void run() {
                    iMediaProxy.playMediaSound(ISdkProxy.MediaSoundType.WAITING_CALL, false);
                }
            });
        }
    }

    @Override
    public void playTempDisconnectTimeoutMessage() {
        IMediaProxy iMediaProxy = (IMediaProxy)this.facade.get().retrieveProxy("MediaProxy");
        iMediaProxy.setupMediaPlayer(null);
        iMediaProxy.playMediaForGroupWithId(GroupId.SILENCE, 0L);
    }

    /**
     * The server is told about the mute change only after a successful server connect. The local
     * state update below runs either way, and it stops early for SILENCE, a null group id, an
     * unknown group or a user without an id.
     */
    public void sendUserMutedOnServerConnectedWithMutedState(boolean isMuted) {
        if (this.isServerConnectOperationSucceeded.get()) {
            ApiUtil.cancelOperation(this.changeMuteStateCall, "changeMuteStateCall", this.logger);
            IApiProxy iApiProxy = (IApiProxy)this.facade.get().retrieveProxy("ApiProxy");
            this.changeMuteStateCall.set(iApiProxy.setUserMuteState(isMuted, this.getGroupId()));
        }
        if (this.getGroupId() == null || this.getGroupId().isSilenceGroupId()) {
            return;
        }
        SdkGroup sdkGroup = this.sdkGroupInfo();
        User user = this.sdkProxy.get().loggedInUser();
        if (sdkGroup == null || user.getUserId() == null) {
            return;
        }
        UserId userId = user.getUserId();
        GroupUserState groupUserState = null;
        if (sdkGroup.getUsersStates() != null) {
            groupUserState = sdkGroup.getUsersStates().get(userId);
        }
        // A missing user state is created with defaults and put into a new copy of the group's
        // state map, which then replaces the group's map.
        if (groupUserState == null) {
            groupUserState = GroupUserState.defaultUserState(userId);
            Map usersStates = sdkGroup.getUsersStates() != null ? new HashMap(sdkGroup.getUsersStates()) : new HashMap();
            usersStates.put(userId, groupUserState);
            sdkGroup.setUsersStates(usersStates);
        }
        Session session = this.getSessionProxy().getSession();
        GroupUserSessionState sessionState = null;
        // With a session, its state is found or added with defaults and given the new mute value.
        // Without a session, no per-user or avatar update happens, but the notification below is
        // still sent.
        if (session != null) {
            sessionState = groupUserState.sessionStateBySessionId(session.getIdentifier());
            if (sessionState == null) {
                sessionState = GroupUserSessionState.defaultUserSessionState(session.getIdentifier());
                groupUserState.getSessionStates().add(sessionState);
            }
            sessionState.setMuted(isMuted);
        }
        // The user-state update is told whether the current user is among the group's online
        // users, and the avatar states are then rebuilt from the per-user state machines.
        if (sessionState != null) {
            this.sdkProxy.get().updateCurrentUserStateInConnectedGroupWithState(sessionState, sdkGroup.getOnlineUserIds().contains(userId));
            sdkGroup.setAvatarStates(this.sdkProxy.get().translateUserStatesFSMsToAvatarStates());
        }
        this.facade.get().sendNotification("SdkGroupCurrentUserStateUpdated", sdkGroup);
    }

    boolean applicationInBackground() {
        return false;
    }

    @Override
    public GroupId silenceGroupId() {
        return GroupId.SILENCE;
    }

    public boolean isGroupLiveBeforeCurrentUser(SdkGroup sdkGroup) {
        return this.sdkProxy.get().isGroupLiveBeforeCurrentUser(sdkGroup);
    }

    /**
     * Snapshot taken by setPrevMediaStateInfo: the FSM state the machine left and whether the
     * group was live at that moment.
     */
    class MediaStateInfo {
        private boolean groupIsLive;
        private int stateId;

        MediaStateInfo() {
        }

        public boolean isGroupIsLive() {
            return this.groupIsLive;
        }

        public void setGroupIsLive(boolean groupIsLive) {
            this.groupIsLive = groupIsLive;
        }

        public int getStateId() {
            return this.stateId;
        }

        public void setStateId(int stateId) {
            this.stateId = stateId;
        }
    }

    /**
     * Callback for getCurrentConnectionState; it runs on the handler the caller passed in, or on
     * the main thread if none was given.
     */
    public static interface ConnectionStateListener {
        public void onConnectionStateReceived(Group.ConnectionState connectionState, Group.ConnectionStateTransitionReason reason);
    }

}
