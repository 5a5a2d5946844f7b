/*
 * Keeps the avatar state of one user's session in one group by driving a GroupUserStateFSMContext
 * that is constructed with this proxy. The constructor derives a starting state from online
 * status, the cached session state, the connect-call state and the logged-in user's own mic. Later
 * snapshots arrive through updateStateMachineWithLatestState and
 * updateCurrentUserStateMachineWithState, which compare them with the cached state and fire
 * transitions such as toOnline, muted, unmute, phoneCallInterruption, receivedCall and
 * disconnected. Ringing and missed-call periods run on single-thread scheduled executors whose
 * expiry is posted back to the main thread. Other proxies are fetched by name from a weakly held
 * facade.
 */
package com.belravan.client.sdk.internal.groupUserStateFSM;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupUserSessionState;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.session.Session;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.util.Logger;
import com.belravan.client.sdk.util.LoggerPrintStream;
import com.google.common.collect.ImmutableList;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.puremvc.java.multicore.interfaces.IFacade;

public class GroupUserStateFSMProxy implements IGroupUserStateFSMProxy {
	/**
	 * Sentinel session id used when the constructor gets no initial state; isNoSession compares
	 * against it.
	 */
	public static String EMPTY_SESSION_ID = "noSession";

    private Logger logger = new Logger(this);

    private final AtomicReference<UserId> userId = new AtomicReference<UserId>();
    private final AtomicReference<String> sessionId = new AtomicReference<String>();
    private final AtomicReference<GroupId> groupId = new AtomicReference<GroupId>();
    /**
     * Cached copy of the last known session state, against which incoming snapshots are compared
     * to detect mute and phone-call changes. It stays null until the first
     * updateCurrentUserStateMachineWithState call when the constructor got no initial state.
     */
    private final AtomicReference<GroupUserSessionState> currentUserState = new AtomicReference<GroupUserSessionState>();

    /**
     * Each executor is non-null only while its timer is pending; invalidating shuts it down and
     * clears the field, so a later start creates a fresh one.
     */
    private ScheduledExecutorService ringingStateExecutorService;
    private ScheduledExecutorService missedCallStateExecutorService;

    private final AtomicBoolean isCurrentSession = new AtomicBoolean();
    /**
     * Set true during initial state derivation when the user starts online, or through
     * setUserIsOnline; updateStateMachineWithLatestState reads it to decide whether going offline
     * needs a disconnected transition, but never changes it.
     */
    private final AtomicBoolean isUserOnline = new AtomicBoolean();

    /**
     * Timer expiry arrives on an executor thread; posting through this main-looper handler makes
     * every timer-driven transition run on the main thread.
     */
    protected final Handler mMainThreadHandler =  new Handler(Looper.getMainLooper());

    /**
     * Periods are in seconds and multiplied by 1000 when scheduled; they fall back to 60 and 10
     * when the configuration lookup throws.
     */
    private int ringingPeriodTime;
    private int missedCallPeriodTime;

    private WeakReference<IFacade> facade;
    private GroupUserStateFSMContext _fsm;

    /**
     * Last connect-call state seen; updateStateMachineWithLatestState compares the incoming one
     * with it, and handlerNewConnectCallState replaces it.
     */
    private GroupUserState.ConnectCallState callState;
    
    /**
     * State ids cached from the map so states can be compared as plain ints in the mapping methods
     * below.
     */
    private final int offlineStateId;
    private final int offlineAndLockedStateId;
    private final int ringingStateId;
    private final int missedCallStateId;
    private final int onlineStateId;
    private final int inPhoneCallStateId;
    private final int mutedStateId;

    /**
     * The assignments above the initial-state call must come first, because deriving the initial
     * state reads userId, groupId, sessionId, isCurrentSession, the facade, the state ids and
     * currentUserState.
     */
    public GroupUserStateFSMProxy(UserId user, GroupId groupId, GroupUserSessionState initialState, GroupUserState.ConnectCallState callState, boolean forCurrentSession, boolean isConnected, IFacade facade) {
        this.userId.set(user);
        this.groupId.set(groupId);
        this.sessionId.set(initialState != null ? initialState.getSessionId() : EMPTY_SESSION_ID);
        this.callState = callState;
        this.isCurrentSession.set(forCurrentSession);
        this.facade = new WeakReference<IFacade>(facade);

        offlineStateId = GroupUserStateFSMContext.GroupUserStateMap.Offline.getId();
        offlineAndLockedStateId = GroupUserStateFSMContext.GroupUserStateMap.OfflineLocked.getId();
        ringingStateId = GroupUserStateFSMContext.GroupUserStateMap.Ringing.getId();
        missedCallStateId = GroupUserStateFSMContext.GroupUserStateMap.MissedCall.getId();
        onlineStateId = GroupUserStateFSMContext.GroupUserStateMap.Online.getId();
        inPhoneCallStateId = GroupUserStateFSMContext.GroupUserStateMap.InPhoneCall.getId();
        mutedStateId = GroupUserStateFSMContext.GroupUserStateMap.Muted.getId();

        // Must be set before the next line, since deriving the initial state may call
        // updateMutedState on it.
        currentUserState.set(initialState != null ? new GroupUserSessionState(initialState) : null);
        // Deriving the state can start the ringing timer as a side effect, so the machine may
        // begin in Ringing with its expiry already scheduled.
        _fsm = new GroupUserStateFSMContext(this, initialStateFromStateId(initialStateMachineStateIdFromUserState(currentUserState.get(), callState, isConnected)));

        LoggerPrintStream printStream = new LoggerPrintStream(this.logger);
        // Routes the machine's debug trace into this proxy's logger.
        _fsm.setDebugStream(printStream);
        _fsm.setDebugFlag(true);
    }

    private GroupUserStateFSMContext getFSMContext() {
        return this._fsm;
    }

    private SdkProxy getSdkProxy() {
        return (SdkProxy) facade.get().retrieveProxy("SdkProxy");
    }

    private SessionProxy getSessionProxy() {
        return (SessionProxy) facade.get().retrieveProxy("SessionProxy");
    }

    public UserId getUserId() {
        return userId.get();
    }
    
    public String getSessionId() {
    	return sessionId.get();
    }

    public boolean isForCurrentSession() {
        return isCurrentSession.get();
    }
    
    public boolean isNoSession() {
    	// True only while the session id still equals the sentinel, i.e. no initial state was
    	// given and updateCurrentSessionId has not replaced it.
    	return sessionId.get().equals(EMPTY_SESSION_ID);
    }

    private boolean isThisUserOnline() {
        final SdkProxy self = getSdkProxy();

        final SdkGroup group = self.currentGroupInfoById(groupId.get());
        // False when the group is not known to the SDK proxy; otherwise the session must appear
        // among the group's online user ids.
        return group != null && SdkGroup.isUserSessionOnline(sessionId.get(), userId.get(), group.getOnlineUserIds());
    }

    private User getCurrentUser() {
        final SdkProxy self = getSdkProxy();
        final SdkGroup groupInfo = self.currentGroupInfoById(groupId.get());

        // Null when the group is unknown to the SDK proxy.
        return (groupInfo != null ? groupInfo.getGroup().userInGroupById(getUserId()) : null);
    }
    
    private User getLoggedInUser() {
    	return getSdkProxy().loggedInUser();
    }

    private String getCurrentSessionId() {
    	final Session session = getSessionProxy().getSession();
    	return (session != null ? session.getIdentifier() : null);
    }

    public void updateCurrentSessionId(String newSessionId) {
        sessionId.set(newSessionId);
    }

    /**
     * Example: an online user whose own current session has the mic disabled starts as Muted; an
     * offline other user whose state reports a phone call starts as InPhoneCall; an offline, not
     * connected user with a RECEIVED call starts Ringing when call-state transitions apply, and
     * otherwise Offline.
     */
    private int initialStateMachineStateIdFromUserState(GroupUserSessionState groupUserState, GroupUserState.ConnectCallState callState, boolean isConnected) {
        // Online users start as Online or Muted; offline users start as InPhoneCall, Ringing or Offline.

        final User loggedInUser = getLoggedInUser();
    	final boolean isCurrentUser = userId.get().equals(loggedInUser.getUserId());
        // The ternary reduces to isForCurrentSession(), so the proxy for our own current session
        // always counts as online.
        final boolean isOnline = isThisUserOnline() || (isForCurrentSession() ? true : false);

        if (isOnline) {
            final SdkProxy sdk = (SdkProxy)facade.get().retrieveProxy("SdkProxy");
            // Only the online branch sets the flag; offline starts leave it at its default of
            // false.
            isUserOnline.set(true);

            if (groupUserState != null && groupUserState.isMuted()) {
                return mutedStateId;
            } else if (isForCurrentSession() && !sdk.isMicEnabled()) {
                // When the mic is off for our own current session, the user starts as Muted, and
                // the cached state, when there is one, records it so later mute comparisons match.
                if (currentUserState.get() != null) {
                    updateMutedState(true);
                }
                return mutedStateId;
            } else {
                return onlineStateId;
            }

        } else {
            // The logged-in user's own entry is never started in InPhoneCall.
            if (!isCurrentUser && groupUserState != null && groupUserState.isInPhoneCall()) {
                return inPhoneCallStateId;
            } else if (!isConnected && callState == GroupUserState.ConnectCallState.RECEIVED && shouldMakeCallStateTransitions()) {
                // The timer starts before the state is returned, so its ringingTimeEnded fires on
                // the context created in the constructor.
                startRingingCallTimer();
                return ringingStateId;
            } else {
                return offlineStateId;
            }
        }
    }
    
    /**
     * OfflineLocked collapses to Offline here; an id matching none of the cached ids returns null.
     */
    private GroupUserStateFSMContext.GroupUserStateFSMProxyState initialStateFromStateId(int stateId) {
    	GroupUserStateFSMContext.GroupUserStateFSMProxyState state = null;

    	if (stateId == offlineStateId || stateId == offlineAndLockedStateId) {
            state = GroupUserStateFSMContext.GroupUserStateMap.Offline;
        } else if (stateId == ringingStateId) {
            state = GroupUserStateFSMContext.GroupUserStateMap.Ringing;
        } else if (stateId == missedCallStateId) {
            state = GroupUserStateFSMContext.GroupUserStateMap.MissedCall;
        } else if (stateId == onlineStateId) {
            state = GroupUserStateFSMContext.GroupUserStateMap.Online;
        } else if (stateId == inPhoneCallStateId) {
            state = GroupUserStateFSMContext.GroupUserStateMap.InPhoneCall;
        } else if (stateId == mutedStateId) {
            state = GroupUserStateFSMContext.GroupUserStateMap.Muted;
        }

    	return state;
    }

    @Override
    public boolean isMuted() {
    	// Reads the live group state, not the cached currentUserState; answers false when the
    	// group is unknown.
    	final SdkProxy self = getSdkProxy();
        final SdkGroup group = self.currentGroupInfoById(groupId.get());
        
        boolean mute = false;
        if (group != null) {
        	final GroupUserState groupUserState = group.getUsersStates().get(userId.get());
        	mute = groupUserState.sessionStateBySessionId(sessionId.get()).isMuted();
        }
        
        return mute;
    }

    @Override
    public void setUserIsOnline(boolean online) {
        this.isUserOnline.set(online);
    }
    
    /**
     * Both setters write into the cached state, so they require currentUserState to be non-null.
     */
    private void updateMutedState(boolean shouldMute) {
    	this.currentUserState.get().setMuted(shouldMute);
    }
    
    private void updateInPhoneCallState(boolean shouldIntoPC) {
    	this.currentUserState.get().setInPhoneCall(shouldIntoPC);
    }

    /**
     * True only for a user other than the logged-in one, in a known group, when either the last
     * call initiator is the logged-in user on the current session or the target user is transient.
     * Example: the logged-in user started the last call from this session, so another member's
     * state changes drive ringing and missed-call transitions.
     */
    private boolean shouldMakeCallStateTransitions() {
    	final User user = getLoggedInUser();
    	final boolean isCurrentUser = userId.get().equals(user.getUserId());
    	
        if (!isCurrentUser) {
        	final SdkProxy self = getSdkProxy();
            final SdkGroup group = self.currentGroupInfoById(groupId.get());

            if (group != null) {
                // The initiator's user identifier and session identifier must both match as
                // strings; a null current session id makes the session comparison false.
                if (group.getGroup().getLastInitiatorDetails() != null &&
                		group.getGroup().getLastInitiatorDetails().getUserIdentifier().equals(user.getUserId().getIdentifier()) &&
                		group.getGroup().getLastInitiatorDetails().getSessionIdentifier().equals(getCurrentSessionId())) {
                    return true;
                } else {
                	final User currentUser = group.getGroup().userInGroupById(userId.get());
                    return currentUser.isTransient();
                }
            }
        }

        return false;
    }

    /**
     * Cancels both timers first, so a new ringing period replaces any pending ringing or
     * missed-call expiry.
     */
    @Override
    public void startRingingCallTimer() {
    	invalidateMissedCallTimer();
        invalidateRingingCallTimer();

        try {
            final IConfigurationsProxy conf = (IConfigurationsProxy)facade.get().retrieveProxy("ConfigurationsProxy");
            ringingPeriodTime = conf.getCallFeedbackRingingPeriod();
        } catch (Exception e) {
            ringingPeriodTime = 60;
        }

        // With the default period, 60 seconds become a delay of 60000 milliseconds.
        this.ringingStateExecutorService = Executors.newSingleThreadScheduledExecutor();
        this.ringingStateExecutorService.schedule(new Runnable() {
            public void run() {
                // go to the main thread
                mMainThreadHandler.post(new Runnable() {
                    public void run() {
                        // The timer is cleared before the transition fires; if the transition
                        // starts a new ringing timer, the clearing cannot shut that new timer
                        // down.
                        invalidateRingingCallTimer();
                        getFSMContext().ringingTimeEnded();
                    }
                });
            }
        }, ringingPeriodTime*1000, TimeUnit.MILLISECONDS);

        // Tells the groups state machine a ringing timer started for this user once the expiry is
        // scheduled.
        getSdkProxy().getGroupsStateMachine().newRingingCallTimerStartedForUser(getUserId());
    }

    @Override
    public void invalidateRingingCallTimer() {
        if (this.ringingStateExecutorService != null) {
            // shutdownNow drops the delayed task before it runs, and clearing the field makes
            // repeated calls no-ops.
            this.ringingStateExecutorService.shutdownNow();
            this.ringingStateExecutorService = null;
        }
    }

    /**
     * Cancels both pending timers; the machine's state is left as it is.
     */
    public void invalidate() {
        invalidateRingingCallTimer();
        invalidateMissedCallTimer();
    }
    
    /**
     * Unlike the ringing timer, only a pending missed-call timer is cancelled here; a ringing
     * timer keeps running.
     */
    @Override
    public void startMissedCallTimer() {
        try {
            final IConfigurationsProxy conf = (IConfigurationsProxy)facade.get().retrieveProxy("ConfigurationsProxy");
            missedCallPeriodTime = conf.getCallFeedbackMissedCallPeriod();
        } catch (Exception e) {
            missedCallPeriodTime = 10;
        }

        invalidateMissedCallTimer();
        missedCallStateExecutorService = Executors.newSingleThreadScheduledExecutor();
        // With the default period, 10 seconds become a delay of 10000 milliseconds.
        missedCallStateExecutorService.schedule(new Runnable() {
            public void run() {
                // go to the main thread
                mMainThreadHandler.post(new Runnable() {
                    public void run() {
                        // Cleared before firing, then the groups state machine is told after the
                        // transition so it sees the new state.
                        invalidateMissedCallTimer();
                        getFSMContext().missedCallTimeEnded();
                        getSdkProxy().getGroupsStateMachine().lastMissedCallTimerFiredForUser(getUserId());
                    }
                });
            }
        }, missedCallPeriodTime*1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void invalidateMissedCallTimer() {
        if (missedCallStateExecutorService != null) {
            missedCallStateExecutorService.shutdownNow();
            missedCallStateExecutorService = null;
        }
    }

    /**
     * Starts at OFFLINE, so the Offline state and any id matching no branch map to the OFFLINE
     * avatar.
     */
    private GroupUserState.AvatarState getStateById(int stateId) {
        GroupUserState.AvatarState state =  GroupUserState.AvatarState.OFFLINE;

        if (stateId == ringingStateId) {
            state = GroupUserState.AvatarState.RINGING;
        } else if (stateId == missedCallStateId) {
            state = GroupUserState.AvatarState.MISSED_CALL;
        } else if (stateId == onlineStateId) {
            state = GroupUserState.AvatarState.ONLINE;
        } else if (stateId == inPhoneCallStateId) {
            state = GroupUserState.AvatarState.IN_PHONE_CALL;
        } else if (stateId == mutedStateId) {
            state = GroupUserState.AvatarState.MUTED;
        }

        return state;
    }

    public GroupUserState.AvatarState getUserAvatarState() {
        // Avatar state is always derived from the machine's current state, not from the cached
        // session state.
        return getStateById(getFSMContext().getState().getId());
    }

    /**
     * Example: the machine is Muted and the cache is empty; the update arrives unmuted, the cache
     * is seeded and then marked muted, so the comparison below sees a difference and fires unmute.
     */
    public void updateCurrentUserStateMachineWithState(GroupUserSessionState groupUserState, boolean isOnline) {
        // Only mute changes are handled here.
        if (this.currentUserState.get() == null) {
            // No initial state was given: the cache starts from this update, with the mute flag
            // the machine currently shows.
            this.currentUserState.set(new GroupUserSessionState(groupUserState));
            updateMutedState(getFSMContext().getState().getId() == mutedStateId);
        }
        // Transitions fire only on a change against the cache, and the cache is updated before
        // firing, so the same snapshot delivered twice fires once.
        if (groupUserState.isMuted() != this.currentUserState.get().isMuted()) {
            updateMutedState(groupUserState.isMuted());
            if (groupUserState.isMuted()) {
                getFSMContext().muted();
            } else {
                getFSMContext().unmute();
            }
        }
    }

    /**
     * Proxies for our own current session ignore these updates. Any disconnect is deferred to the
     * end so later checks can cancel or request it. Example: a user who was online goes offline
     * and enters a phone call at once; the flag first becomes true, the phone-call branch clears
     * it and fires phoneCallInterruption, and disconnected is not sent.
     */
    public void updateStateMachineWithLatestState(GroupUserSessionState newUserState, boolean isOnline, GroupUserState.ConnectCallState callState) {
    	logger.d("updateStateMachineWithLatestState: " + newUserState + " isnewonline " + isOnline + " isonlinecurrent=" + this.isUserOnline);
        if (!isForCurrentSession()) {
            boolean shouldMakeDisconnectTransition = false;

            if (isOnline) {
                // toOnline fires only on the offline-to-online edge as recorded in isUserOnline.
                if (!isUserOnline.get()) {
                    getFSMContext().toOnline();
                }
            } else {
        		shouldMakeDisconnectTransition = isUserOnline.get();
                // Runs when the call state changed, or on every update while it stays RECEIVED,
                // which sends receivedCall again each time.
                if ((this.callState != callState || callState == GroupUserState.ConnectCallState.RECEIVED) && (shouldMakeCallStateTransitions())) {
                    handlerNewConnectCallState(callState, newUserState, isOnline);
                }
            }

            // The mute and phone-call comparisons are skipped for the sentinel session and read
            // the cache, which must be non-null here.
            if (!isNoSession()) {
    			boolean muted = newUserState.isMuted();
    			if (muted != this.currentUserState.get().isMuted()) {
    				logger.d("newGroupUserState.isMuted != self.currentUserState.isMuted");
    				updateMutedState(muted);
    				if (muted) {
    					getFSMContext().muted();
    				} else {
    					// Unmuting while offline does not fire unmute; it requests the deferred
    					// disconnect instead.
    					if (isOnline) {
    						getFSMContext().unmute();
    					} else {
    						logger.d("-shouldMakeDisconnectTransition = true-");
    						shouldMakeDisconnectTransition = true;
    					}
    				}
    			}
    			

                boolean phoneCall = newUserState.isInPhoneCall();
                if (phoneCall != this.currentUserState.get().isInPhoneCall()) {
                	updateInPhoneCallState(phoneCall);

                    if (phoneCall) {
                    	// Entering a phone call overrides any pending disconnect, so the machine
                    	// moves to the phone-call state instead of Offline.
                    	shouldMakeDisconnectTransition = false;
                    	logger.d("-shouldMakeDisconnectTransition = false-");

                        getFSMContext().phoneCallInterruption();
                    } else {
                        if (isOnline) {
                        	shouldMakeDisconnectTransition = false;
                            getFSMContext().toOnline();
                        } else {
                        	logger.d("-shouldMakeDisconnectTransition = true-");
                            shouldMakeDisconnectTransition = true;
                        }
                    }
                }
            }

            // At most one disconnected transition is sent per update, however many branches asked
            // for it.
            if (shouldMakeDisconnectTransition) {
            	logger.d("-shouldMakeDisconnectTransition = true -> disconnected-");
                getFSMContext().disconnected();
            }
        }
    }

    private void handlerNewConnectCallState(GroupUserState.ConnectCallState callState, GroupUserSessionState newUserState, boolean isOnline) {
        // Only IDLE and RECEIVED fire transitions; any other state just replaces the stored call
        // state.
        switch (callState) {
            case IDLE: {
                if (isOnline) {
                    getFSMContext().toOnline();
                } else {
                    boolean phoneCall = newUserState.isInPhoneCall();
                    // The disconnect is sent here only when the phone-call flag is unchanged. If
                    // the flag did change, the phone-call block in the caller handles the
                    // transition, so it is not fired twice. If the user was online, the caller's
                    // deferred disconnect sends it instead.
                    if (phoneCall == this.currentUserState.get().isInPhoneCall() && !isUserOnline.get()) {
                        getFSMContext().disconnected();
                    }
                }
                break;
            }
            case RECEIVED: {
                getFSMContext().receivedCall();
                break;
            }
            default:
                break;
        }
        
        // Stored after the transitions so the next update compares against the state just handled.
        this.callState = callState;
    }

    /**
     * Null dates sort before any date and two nulls compare equal; otherwise the Joda comparator
     * orders by instant.
     */
    private int compareConnectedDates(DateTime firstDate, DateTime secondDate) {
        if(firstDate == null) {
        	return secondDate == null ? 0 : -1;
        } else if(secondDate == null) {
        	return 1;
        } else {
        	return DateTimeComparator.getInstance().compare(firstDate, secondDate);
        }
    }

    @Override
	public void notifyAboutInPhoneCallState() {
		final SdkProxy self = getSdkProxy();
		// Each notifier does nothing when the SDK proxy lookup returns null.
		if (self != null) {
			self.getGroupsStateMachine().groupUserWentIntoInPhoneCallState(getUserId());
		}
	}

    @Override
	public void notifyAboutUserWentOfflineFromPhoneCallState() {
		final SdkProxy self = getSdkProxy();
		if (self != null) {
			self.getGroupsStateMachine().groupUserWentIntoOfflineFromPhoneCallState(getUserId());
		}
	}
    
    @Override
    public void notifyAboutNewState() {
        final SdkProxy self = getSdkProxy();

        if (self != null) {
            final SdkGroup group = self.currentGroupInfoById(groupId.get());
            if (group != null) {
                if (group.getAvatarStates() != null) {
                    // Writes the avatar state for this user and session into the group; when the
                    // group reports that translation is needed, the SDK proxy recomputes this
                    // user's avatar states before listeners are notified.
                    boolean needsTranslateStates = group.updateAvatarStateForUser(userId.get(), sessionId.get(), getUserAvatarState());
                    if (needsTranslateStates) {
                        self.translateAndUpdateAvatarStatesForUser(userId.get(), group);
                    }

                    // The notification carries a one-element immutable list holding the updated
                    // group; nothing is sent when the group or its avatar states are missing.
                    self.sendNotification("SdkGroupsRealTimeUpdated",
                                    new ImmutableList.Builder<SdkGroup>().add(group).build());
                }
            }
        }
    }
}
