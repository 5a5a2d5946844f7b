/*
 * Runs the SDK user session as a PureMVC proxy: it starts sessions through ApiProxy on the shared
 * Timer, keeps the current Session under a lock, stores the last session identifier in default
 * SharedPreferences, and schedules a task for when the session expires. A SessionProxyFSMContext
 * built with this proxy tracks the session state. This class fires its events (start, startFailed,
 * sessionExpired, listGroupsReceived and others) and reads its state ids to report a connection
 * state to the client. The start attempt runs on the Timer thread, the started transition is
 * posted to a private HandlerThread, and expiry and several client notifications go to the main
 * looper. Connectivity broadcasts, registered in onRegister, restart group listing or report an
 * unreachable network, and real-time listening is handed to ListenRealtimeUpdatesModule.
 */
package com.belravan.client.sdk.internal.session;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;

import co.pridania.budrtcclient.BudRTCClient;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.dataobjects.session.RealTimeChannel;
import com.belravan.client.sdk.dataobjects.session.Session;
import com.belravan.client.sdk.dataobjects.session.SessionStartData;
import com.belravan.client.sdk.internal.ApiProxy;
import com.belravan.client.sdk.internal.ISessionProxy;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.UserNotificationsProxy;
import com.belravan.client.sdk.internal.modules.chat.ChatMediaProxy;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.belravan.client.sdk.internal.realtimeUpdates.ListenRealtimeUpdatesModule;
import com.belravan.client.sdk.mediators.IProgressMediator;
import com.belravan.client.sdk.util.Foreground;
import com.belravan.client.sdk.util.Logger;
import com.belravan.client.sdk.util.LoggerPrintStream;
import com.belravan.client.sdk.util.NetworkReceiver;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.puremvc.java.multicore.interfaces.IFacade;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

public class SessionProxy extends Proxy implements ISessionProxy, Runnable,
		NetworkReceiver.OnNetworkChangedListener {
	/**
	 * Preferences key for the last known session identifier, so the identifier survives process
	 * restarts and can be sent back when the next session is started.
	 */
	private static final String USER_SESSION_OLD_IDENTIFIER_KEY = "user_s_old_identifier";
	/**
	 * Seconds left at or below which isSessionExpired treats the session as expired: 0.01 seconds
	 * left counts as expired, 1 second left does not.
	 */
	private static final double THRESHOLD_BEFORE_EXPIRATION = 0.02;

	/**
	 * Posts the sessionExpired transition and some client callbacks to the UI thread, whatever
	 * thread the triggering code runs on.
	 */
	private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
	private Session session;
	/**
	 * Last non-empty session identifier, read from preferences at construction. It is passed to
	 * ApiProxy.startSession and used by getLastActiveSessionIdentifier when no live session
	 * exists.
	 */
	private String oldSessionIdentifier;
	private SessionStartData sessionStartData;
	/**
	 * Start attempts since the last success or reset. run increments it under sessionRunLock, and
	 * notifyClientOnSessionStartFailed compares it with the retry policy.
	 */
	private int retriesCounter;
	/**
	 * The getters below dereference this without a null check, so the facade must stay reachable
	 * elsewhere for as long as this proxy is used.
	 */
	private final WeakReference<IFacade> facadeWeakReference;
	private final Timer timer;
	/**
	 * The one-shot task from the latest startSession call, which runs run 200 ms later;
	 * invalidateSessionTimer cancels it.
	 */
	private TimerTask scheduledTimer;
	/**
	 * Gate read by run: false turns a pending start into a startFailed. startSession sets it true;
	 * stop and a failed attempt set it false.
	 */
	private boolean threadShouldRun;
	/**
	 * Guarded by sessionExpirationTimerLock; it holds only the most recently scheduled expiry
	 * task.
	 */
	private TimerTask sessionExpirationTimer;
	private Logger logger = new Logger(this);
	private SessionProxyFSMContext _fsm;
	/**
	 * Created lazily by the first successful start so the FSM started transition runs off the
	 * Timer thread; onRemove quits the thread and clears the field.
	 */
	private Handler mHandler = null;
	private HandlerThread mHandlerThread = null;
	/**
	 * Guards session; being reentrant, getSession can call isSessionExpired and setSession, which
	 * lock it again.
	 */
	private final Lock sessionAccessLock = new ReentrantLock();
	/**
	 * Serializes run, stop, resetRetriesCounter and the handler thread teardown so a start attempt
	 * cannot interleave with a stop.
	 */
	private final Lock sessionRunLock = new ReentrantLock();
	private final Lock sessionExpirationTimerLock = new ReentrantLock();
	/**
	 * Taken only around the listLoadInfo reads in rejectExternalEvents.
	 */
	private final Lock listLoadInfoAccessLock = new ReentrantLock();
	/**
	 * Starts true and changes only through setFirstSessionStart. While true, the client sees an
	 * established connection and start failures are reported only after the policy's retry count.
	 */
	private final AtomicReference<Boolean> isFirstSessionStartInProcess = new AtomicReference<Boolean>(true);
	private final AtomicReference<Boolean> isBlockedForExternalEvents = new AtomicReference<Boolean>(false);
	/**
	 * Last failure state already reported to the client; null means none. Cleared by stop and by a
	 * successful start, it suppresses repeated SdkServiceConnectionStateChanged notifications.
	 */
	private final AtomicReference<ISdkProxy.ServiceConnectionState> clientNotifiedFailureState =
            new AtomicReference<ISdkProxy.ServiceConnectionState>(null);
    /**
     * Why the last session ended. APP_WENT_BACKGROUND keeps the client-facing state at
     * established, and the value is passed to SdkProxy in notifySystemOnSessionRunStopped.
     */
    private final AtomicReference<SessionEndTransitionReason> sessionEndTransitionReason =
            new AtomicReference<SessionEndTransitionReason>(SessionEndTransitionReason.UNKNOWN);

    /**
     * Load parameters reused when the network comes back; each listing result resets them to the
     * session defaults.
     */
    private GroupsListLoadInfo listLoadInfo;
    private ListenRealtimeUpdatesModule listenRealtimeUpdatesModule;
	private Context context;
    private NetworkReceiver networkReceiver;

	/**
	 * Preconditions rejects a null timer with NullPointerException. The context must already be
	 * usable here, because loadOldSessionInfo reads preferences, and the realtime module receives
	 * the facade as dereferenced at this moment.
	 */
	public SessionProxy(Context context, IFacade facade, Timer timer) {
		super("SessionProxy");
		this.context = context;
		facadeWeakReference = new WeakReference<IFacade>(facade);
		this.timer = Preconditions.checkNotNull(timer);
		_fsm = new SessionProxyFSMContext(this);
		LoggerPrintStream debugOut = new LoggerPrintStream(logger);
		_fsm.setDebugStream(debugOut);
		_fsm.setDebugFlag(true);
		listLoadInfo = new GroupsListLoadInfo();
		resetListLoadInfo();
		loadOldSessionInfo();
		listenRealtimeUpdatesModule = new ListenRealtimeUpdatesModule(facadeWeakReference.get());
	}

    /**
     * This proxy is the NetworkReceiver's listener, so connectivity changes reach
     * onActiveNetworkChanged only after registration.
     */
    @Override
    public void onRegister() {
        super.onRegister();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver(this);
        context.registerReceiver(networkReceiver, filter);
    }

    /**
     * Unregisters only when onRegister created a receiver. The handler thread is quit under
     * sessionRunLock so run cannot post to it at the same time; a later successful start creates a
     * fresh one.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
        }
        sessionRunLock.lock();
        try {
            if (mHandlerThread != null) {
                mHandlerThread.quit();
                mHandlerThread = null;
            }
        } finally {
            sessionRunLock.unlock();
        }
    }

    /**
     * Proxies are looked up by name on each call rather than cached.
     */
    private ApiProxy getApiProxy() {
		return (ApiProxy) facadeWeakReference.get().retrieveProxy("ApiProxy");
	}


    private UserNotificationsProxy getUserNotificationsProxy() {
        return (UserNotificationsProxy) (facadeWeakReference.get().retrieveProxy("UserNotificationsProxy"));
    }


    public SessionProxyFSMContext getFSMContext() {
		return _fsm;
	}

	private SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

    /**
     * False when there is no active network or the active one is not connected.
     */
    public boolean isNetworkReachable() {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Ignored while logged out. A reconnect restarts listing with the stored listLoadInfo, and a
     * loss fires the FSM networkNotReachable event.
     */
    @Override
    public void onActiveNetworkChanged(boolean connected) {
        if (connected && this.getApiProxy().isLoggedIn()) {
            GroupsListLoadInfo info = this.listLoadInfo;
            this.getFSMContext().startListingGroups(info);
        } else if (!connected && this.getApiProxy().isLoggedIn()) {
            this.networkNotReachable();
        }
    }

    /**
     * Forwards the per-interface change map to the groups state machine so it can reconnect media.
     */
    @Override
    public void onNetworkChanges(Map<BudRTCClient.BudRTCNetworkInterface,
            BudRTCClient.BudRTCNetworkInterfaceChange> networkStatuses, boolean isNetworkAdded) {
        SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
        sdkProxy.getGroupsStateMachine().reconnectMediaOnNetworkChanged(networkStatuses,
                isNetworkAdded);
    }

    /**
     * Spins without sleeping until the FSM leaves its transition, then reads the state id. If the
     * read throws, it recurses until a read succeeds.
     */
    private int syncGetCurrentFSMState() {
		// busy-wait until the FSM has finished its current transition
		while (this.getFSMContext().isInTransition()) {
		}
		int c = 0;
		try {
			c = this.getFSMContext().getState().getId();
		} catch (Exception ex) {
			logger.e("-syncGetCurrentFSMState exception: " + ex);
			c = syncGetCurrentFSMState();
		}

		return (c);

	}

	@Override
	public boolean isInFullyEstablishedState() {
		return (this.isInFullyEstablishedStateGetInSync(false));
	}

	/**
	 * With sync true it waits out any transition first. Otherwise it reads the state at once and
	 * treats any exception as not established.
	 */
	private boolean isInFullyEstablishedStateGetInSync(boolean sync) {
		boolean c = false;      
		int p = SessionProxyFSMContext.SessionProxyMap.ListeningUpdates.getId();


		if (sync) {
			c = syncGetCurrentFSMState() == p;
		} else {
			try {
				c = this.getFSMContext().getState().getId() == p;
			} catch (Exception ex) {
				ex.printStackTrace();
				c = false;
			}
		}
		
		return (c);
	}

	/**
	 * Starting or ListGroupsReceiving maps to RESTARTING_CONNECTION, and ListeningUpdates or
	 * WaitingForUpdate to CONNECTION_ESTABLISHED. Every other state, NotStarted included, gives
	 * NO_CONNECTION.
	 */
	public ISdkProxy.ServiceConnectionState serviceConnectionStateInSync() {
        int c = this.syncGetCurrentFSMState();
        ISdkProxy.ServiceConnectionState result = ISdkProxy.ServiceConnectionState.NO_CONNECTION;
        if (c == startingStateId || c == listGroupsReceivingStateId) {
            result = ISdkProxy.ServiceConnectionState.RESTARTING_CONNECTION;
        } else if (c == fullyEstablishedStateId || c == waitingForUpdateStateId) {
            result = ISdkProxy.ServiceConnectionState.CONNECTION_ESTABLISHED;
        }
        return result;
	}

	/**
	 * Example: first start under way, state Starting, nothing reported yet, so
	 * CONNECTION_ESTABLISHED is returned. Once a non-established state is returned, it is stored
	 * in clientNotifiedFailureState, and later calls report the raw state until stop or a
	 * successful start clears it.
	 */
	@Override
	public ISdkProxy.ServiceConnectionState serviceConnectionStateInSyncForClient() {
		ISdkProxy.ServiceConnectionState result = serviceConnectionStateInSync();
		if (result != ISdkProxy.ServiceConnectionState.CONNECTION_ESTABLISHED
				&& (isFirstSessionStartInProcess.get()
                    || sessionEndTransitionReason.get() == SessionEndTransitionReason.APP_WENT_BACKGROUND)
				&& clientNotifiedFailureState.get() == null) {
			result = ISdkProxy.ServiceConnectionState.CONNECTION_ESTABLISHED;
		} else if (result != ISdkProxy.ServiceConnectionState.CONNECTION_ESTABLISHED) {
			clientNotifiedFailureState.set(result);
		}
		return result;
	}

	@Override
	public int getNumberOfServiceConnectionFailedStartAttempts() {
		return retriesCounter;
	}

	/**
	 * An expired session is cleared on read, so callers get null once the remaining time reaches
	 * THRESHOLD_BEFORE_EXPIRATION.
	 */
	@Override
	public Session getSession() {
		sessionAccessLock.lock();
		try {
			if (isSessionExpired()) {
				if (session != null) {
					logger.d("SessionProxy.getSession non-null session expired with date "
							+ session.getExpiration() + " -> cleaning it up...");
				}
				setSession(null);
			}
			return session;
		} finally {
			sessionAccessLock.unlock();
		}
	}

	/**
	 * Setting null leaves the stored old identifier alone, because
	 * updateOldSessionIdentifierWithSession skips null sessions and empty identifiers.
	 */
	public void setSession(Session aSession) {
		sessionAccessLock.lock();
		this.session = aSession;
		updateOldSessionIdentifierWithSession(this.session);
		sessionAccessLock.unlock();
	}

	public SessionStartData getSessionStartData() {
		return sessionStartData;
	}

	public void setSessionStartData(SessionStartData sessionStartData) {
		this.sessionStartData = sessionStartData;
	}

	/**
	 * aSession must be non-null. A different identifier replaces the session; the same identifier
	 * only extends the expiration when the new one is later. Example: current 10:00, incoming
	 * 10:30 gives 10:30 and a rescheduled timer, while incoming 9:50 changes nothing. The timer
	 * fix runs after the lock is released.
	 */
	@Override
	public void updateWithSession(Session aSession) {
		boolean needsExpTimeFix = false;
		sessionAccessLock.lock();
		try {
			if (this.session == null || !this.session.getIdentifier().equals(aSession.getIdentifier())) {
				this.session = aSession;
				updateOldSessionIdentifierWithSession(this.session);
				needsExpTimeFix = true;
			} else {
				DateTimeComparator dateTimeComparator = DateTimeComparator.getInstance();
				DateTime dateTime1 = this.session.getExpiration();
				DateTime dateTime2 = aSession.getExpiration();
				needsExpTimeFix = (dateTimeComparator.compare(dateTime1, dateTime2) < 0);
				if (needsExpTimeFix) {
					this.session.setExpiration(aSession.getExpiration());
				}

			}
		} finally {
			sessionAccessLock.unlock();
		}
		if (needsExpTimeFix) {
			triggerSessionExpirationTimeFix();
		}

	}

	@Override
	public String getActiveSessionIdentifier() {
		Session aSession = getSession();
		if (aSession != null) {
			return aSession.getIdentifier();
		}
		return null;
	}

	/**
	 * Falls back to the persisted identifier when getSession returns null or an empty identifier,
	 * including right after an expired session was cleared.
	 */
	@Override
	public String getLastActiveSessionIdentifier() {
		String sessionIdentifier = getActiveSessionIdentifier();
		if (Strings.isNullOrEmpty(sessionIdentifier)) {
			sessionIdentifier = oldSessionIdentifier;
		}

		return sessionIdentifier;
	}

	public boolean isBlockedForExternalEvents() {
		return isBlockedForExternalEvents.get();
	}

	private void setBlockedForExternalEvents(boolean blocked) {
		isBlockedForExternalEvents.set(blocked);
	}

	void setSessionSubscribed(boolean subscribed) {
	}

	private void loadOldSessionInfo() {
		SharedPreferences preferences = getSharedPreferences();
		oldSessionIdentifier = preferences.getString(USER_SESSION_OLD_IDENTIFIER_KEY, null);
	}

	/**
	 * SharedPreferences.apply updates the in-memory value at once and writes to disk in the
	 * background.
	 */
	private void updateOldSessionIdentifierWithSession(Session session) {
		if (session != null && !Strings.isNullOrEmpty(session.getIdentifier())) {
			SharedPreferences preferences = getSharedPreferences();
			oldSessionIdentifier = session.getIdentifier();
			preferences.edit().putString(USER_SESSION_OLD_IDENTIFIER_KEY, oldSessionIdentifier)
					.apply();
		}
	}

	/**
	 * After this call, the next start attempt sends a null old identifier.
	 */
	@Override
	public void removeOldSessionIdentifier() {
		oldSessionIdentifier = null;
		SharedPreferences preferences = getSharedPreferences();
		preferences.edit().remove(USER_SESSION_OLD_IDENTIFIER_KEY).apply();
	}

	public void setFirstSessionStart(boolean firstSessionStartInProcess) {
		isFirstSessionStartInProcess.set(firstSessionStartInProcess);
	}
    
    public void setSessionEndTransitionReason(SessionEndTransitionReason reason) {
        sessionEndTransitionReason.set(reason);
    }

	@Override
	public void makeSessionStartOnAppStart() {
		getFSMContext().start(true);
	}

	@Override
	public void triggerNormalSessionStart() {
		getFSMContext().start(false);
	}

	public void markTaskAsStarted() {
	}

	public void markTaskAsEnded() {
	}

	/**
	 * This method will initiate to start a new session
	 */

	public void startSession() {
		threadShouldRun = true;
		logger.d("SessionProxy.start - scheduled starting new session");
		scheduledTimer = newTimerTask();
		timer.schedule(scheduledTimer, 200);
	}

	/**
	 * Bridges the Timer thread to this proxy's run method.
	 */
	private TimerTask newTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				SessionProxy.this.run();
			}
		};
	}

	/**
	 * Takes no lock itself; the callers in stop and run hold sessionRunLock, while
	 * cancelStartingSession does not.
	 */
	private void invalidateSessionTimer() {
		if (scheduledTimer != null) {
			scheduledTimer.cancel();
		}
		scheduledTimer = null;
	}

	private void invalidateExpirationTimer() {
		sessionExpirationTimerLock.lock();
		try {
			if (sessionExpirationTimer != null) {
				sessionExpirationTimer.cancel();
			}
			sessionExpirationTimer = null;
		} finally {
			sessionExpirationTimerLock.unlock();
		}
	}

	@Override
	public void stop() {
		stop(SessionEndTransitionReason.GENERAL);
	}
	
	@Override
	public void stopOnLogout() {
		stop(SessionEndTransitionReason.LOGOUT);
	}

	/**
	 * The gate is cleared first so a start already queued fails instead of opening a session. The
	 * server session ends only while logged in. The FSM endSession event is skipped when the FSM
	 * is mid-transition.
	 */
	@Override
	public void stop(SessionEndTransitionReason stopReason) {
		logger.d("SessionProxy.stop has been called");
		sessionRunLock.lock();
		try {
			threadShouldRun = false;
			invalidateSessionTimer();
			invalidateExpirationTimer();
			resetRetriesCounter();
			clientNotifiedFailureState.set(null);
			listenRealtimeUpdatesModule.stopAndClearChannels(true);
			if (getApiProxy().isLoggedIn()) {
				getApiProxy().endSession(stopReason);
			}
			if (! getFSMContext().isInTransition()) {
				logger.d("-SessionProxy.stop -> fsmContext endSession-");
				getFSMContext().endSession(stopReason);
			}
		} finally {
			sessionRunLock.unlock();
		}

	}

	/**
	 * Reentrant, so stop and notifyClientOnSessionStartFailed may call it whether or not they hold
	 * sessionRunLock.
	 */
	private void resetRetriesCounter() {
		sessionRunLock.lock();
		retriesCounter = 0;
		sessionRunLock.unlock();
	}

	/**
	 * Each branch releases sessionRunLock itself before calling into the FSM or stop, so the
	 * transitions and the nested stop, which locks again, run without it.
	 */
	@Override
	public void run() {
		sessionRunLock.lock();
		if (!threadShouldRun) {
			invalidateSessionTimer();
			invalidateExpirationTimer();
			sessionRunLock.unlock();
			SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
			startFailed(sdkProxy.createErrorMessageWithMessage("start session should not run",
					null, ISdkProxy.OnFailureTransitionType.NOT_DEFINED,
					ISdkProxy.SdkFailureType.GENERAL, "SdkGeneralErrorType"));
			
		} else if (!getApiProxy().isLoggedIn()) {
			sessionRunLock.unlock();
			stop();

		} else {
			// Counted before the request, so the first attempt sees 1.
			retriesCounter++;

			logger.d("-session start retry counter equals = " + retriesCounter);
			Session aSession = null;
			SdkErrorMessage error = null;
			SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
			try {
				Map<String, Object> clientInfo = new HashMap<>();
                boolean shouldAddTempDisconnectInfo = false;
                // In the temporary-disconnected state the server gets a reconnect_timeout from
                // configuration, using the left-alone timeout when the others-reconnect value is
                // 0. Example: 0 and 30 sends 30 with the flag true; otherwise 0 is sent with the
                // flag false.
                if (sdkProxy.getGroupsStateMachine().isInTemporaryDisconnectedState(true)) {
                    IConfigurationsProxy confProxy = (IConfigurationsProxy)
                            (getFacade().retrieveProxy("ConfigurationsProxy"));
                    int timeout = confProxy.getLeftAloneOnOthersReconnectAutoDisconnectTimeout();
                    if (timeout == 0) {
                        timeout =confProxy.getLeftAloneAutoDisconnectTimeout();
                    }
                    clientInfo.put("reconnect_timeout", timeout);
                    shouldAddTempDisconnectInfo = true;
                } else {
                    clientInfo.put("reconnect_timeout", 0);
                }
				aSession = getApiProxy().startSession(oldSessionIdentifier,
                        shouldAddTempDisconnectInfo, clientInfo);
				setSession(aSession);
			} catch (IOException e1) {
				aSession = null;
				setSession(aSession);
				String message = Strings.isNullOrEmpty(e1.getMessage()) ? e1.toString() : e1
						.getMessage();
				error = sdkProxy.createErrorMessageWithMessage(message,
						null, ISdkProxy.OnFailureTransitionType.SHOW_DIALOG,
						RetryInterceptor.failureTypeFromErrorMessage(e1), "SdkGeneralErrorType");
			} catch (RuntimeException e2) {
				aSession = null;
				setSession(aSession);
				error = sdkProxy.createErrorMessageWithMessage(e2.toString(),
						null, ISdkProxy.OnFailureTransitionType.SHOW_DIALOG,
						ISdkProxy.SdkFailureType.GENERAL, "SdkGeneralErrorType");
			}
			// Re-read through getSession so a returned session already past the expiry threshold
			// also counts as a failure.
			aSession = getSession();
			if (aSession == null) {
				logger.e("SessionProxy.run couldn't create or renew session....");
				// On failure the gate closes, so no retry runs until startSession is called again.
				threadShouldRun = false;
				invalidateSessionTimer();
				sessionRunLock.unlock();
				startFailed(error);
				
			} else {
				// Posting started to the handler thread keeps the FSM transition off the Timer
				// thread and outside sessionRunLock, which is released right after.
				invalidateSessionTimer();
				retriesCounter = 0;
				clientNotifiedFailureState.set(null);
				logger.d("-session start has succeeded and we reset retry counter");
				if (mHandlerThread == null) {
					startHandlerThread();
				}
				final Session finalSession = aSession;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						getFSMContext().started(finalSession);
					}
				});
				sessionRunLock.unlock();

			}
		}
	}

	private void startHandlerThread() {
		mHandlerThread = new HandlerThread("SessionProxyTransitionThread");
		mHandlerThread.start();

		// Create the Handler, passing the Looper of the HandlerThread
		mHandler = new Handler(mHandlerThread.getLooper());
	}

	/**
	 * Expiry is checked first. Otherwise it waits for any FSM transition to end, then requires the
	 * ListeningUpdates state and a running realtime module.
	 */
	@Override
	public boolean systemIsRunning() {
		if (isSessionExpired()) {
			return false;
		}
		return isInFullyEstablishedStateGetInSync(true) && listenRealtimeUpdatesModule.getIsRunning();
	}

	/**
	 * Returns true for a null session and also when the expiry computation throws, since result
	 * starts true.
	 */
	@Override
	public boolean isSessionExpired() {
		boolean result = true;
		sessionAccessLock.lock();
		try {
			if (session == null) {
				logger.d("SessionProxy.isSessionExpired session is currently null... returning true");
			} else {
				ApiProxy apiProxy = getApiProxy();
				double remSec = apiProxy
						.secondsUntilExpirationForOnServerExpirationDate(session.getExpiration());
				result = remSec <= THRESHOLD_BEFORE_EXPIRATION;
			}
		} catch (Exception e) {
			logger.e("SessionProxy.isSessionExpired exception = " + e);
		} finally {
			sessionAccessLock.unlock();
		}

		return result;
	}

	private DateTime getSessionExpiration() {
		sessionAccessLock.lock();
		try {
			return (session != null) ? session.getExpiration() : null;

		} finally {
			sessionAccessLock.unlock();
		}

	}

	/**
	 * The old task is always cancelled. A session already expired triggers the transition at once;
	 * otherwise a task is scheduled for the seconds left, clamped at 0. Example: 125 seconds left
	 * gives a 125000 ms delay. With no session, nothing is scheduled.
	 */
	@Override
	public void triggerSessionExpirationTimeFix() {
		sessionExpirationTimerLock.lock();
		try {

			invalidateExpirationTimer();
			if (isSessionExpired()) {
                if (session != null) {
                    makeTransitionOnSessionExpired();
                }
				return;
			}
			sessionExpirationTimer = newExpireSessionTimerTask();
			DateTime expiration = getSessionExpiration();
			if (expiration != null) {
				ApiProxy apiProxy = getApiProxy();
				int delaySec = Math.max(0,
						apiProxy.secondsUntilExpirationForOnServerExpirationDate(expiration));
				timer.schedule(sessionExpirationTimer, delaySec * 1000);
			}

		} finally {
			sessionExpirationTimerLock.unlock();
		}
	}

	private TimerTask newExpireSessionTimerTask() {
		return new TimerTask() {
			@Override
			public void run() {
				makeTransitionOnSessionExpired();
			}
		};
	}
	
	/**
	 * Busy-waits for the FSM to finish, then tries sessionRunLock without blocking, so a
	 * concurrent run or stop does not stall this thread. Expiry is checked again before posting,
	 * and the lock is released only if it was acquired.
	 */
	private void makeTransitionOnSessionExpired() {
		if (isSessionExpired()) {

            while (getFSMContext().isInTransition()) {
				logger.d("mContext in transition.... waiting to set expired");
			}
			boolean shouldUnlock = sessionRunLock.tryLock();
			
			try {
				if (isSessionExpired()) {
					mMainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							logger.d("SessionProxy: non-null session is expired with date "
									+ getSessionExpiration() + ", making sessionExpired transition...");
							getFSMContext().sessionExpired();
						}
					});
				}
			} finally {
				if (shouldUnlock) {
					sessionRunLock.unlock();
				}
				
			}	

		}
	}

	public void startFailed(SdkErrorMessage errorMessage) {
		getFSMContext().startFailed(errorMessage);
	}

	public void networkNotReachable() {
		getFSMContext().networkNotReachable();
	}

	

	/**
	 * Stores a new GroupsListLoadInfo built from the argument rather than the caller's instance.
	 */
	@Override
	public synchronized void setListLoadInfo(GroupsListLoadInfo info) {
		this.listLoadInfo = new GroupsListLoadInfo(info);
	}

	/**
	 * Session defaults: session trigger, no progress indicator, one page, nothing skipped.
	 */
	private synchronized void resetListLoadInfo() {
		listLoadInfo.setTriggerType(ISdkProxy.OperationTriggerType.SESSION_TRIGGER);
		listLoadInfo.setShowsProgressIndicator(false);
		listLoadInfo.setLoadPagesNumber(1);
		listLoadInfo.setSkipGroupsNumber(0);
	}

	/**
	 * Turns on history loading only on the new object passed to SdkProxy, so the stored
	 * listLoadInfo keeps its own setting.
	 */
	public synchronized void loadListOfGroups() {
		SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
		GroupsListLoadInfo loadInfo = new GroupsListLoadInfo(listLoadInfo);
		loadInfo.setShouldLoadHistory(true);
        sdkProxy.listGroupsWithLoadInfo(loadInfo, true);
	}

	public void retrieveListOfGroupsWithInfo(GroupsListLoadInfo loadInfo) {
		SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
        sdkProxy.listGroupsWithLoadInfo(loadInfo, true);
	}

	public void startListingGroups(GroupsListLoadInfo loadInfo) {
        this.setListLoadInfo(loadInfo);
		this.getFSMContext().startListingGroups(loadInfo);
	}

	/**
	 * The FSM event fires before the reset, so the next automatic listing uses the session
	 * defaults.
	 */
	public void listGroupsReceived() {
        this.getFSMContext().listGroupsReceived();
        this.resetListLoadInfo();
	}
    
    public void listGroupsFailed(SdkErrorMessage errorMessage) {
        this.getFSMContext().listGroupsFailed(errorMessage);
        this.resetListLoadInfo();
    }

    @Override
	public void registerRealTimeUpdateChannel(RealTimeChannel aChannel) {
		listenRealtimeUpdatesModule.registerRealTimeUpdateChannel(aChannel);
	}

	/**
	 * The flag passed on is true only when the app is in the background, has no delayed message
	 * notifications, the groups machine is disconnected, and no chat media awaits upload. In the
	 * foreground it is always false.
	 */
	public void continueListenRealTimeUpdates() {
        boolean noPushNotification = false;
        boolean noMediaUploadMessage = false;
        boolean inDisconnectedState = false;
        SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
        if (Foreground.get().isBackground()) {
            noPushNotification = ! getUserNotificationsProxy().hasDelayedMessageNotifications();
            inDisconnectedState = noPushNotification
                    && sdkProxy.getGroupsStateMachine().isInDisconnectedState(true);
        }
        if (noPushNotification && inDisconnectedState) {
            ChatMediaProxy chatMediaProxy = (ChatMediaProxy) (getFacade().retrieveProxy("ChatMediaProxy"));
            noMediaUploadMessage = ! chatMediaProxy.hasMessagesForUploading();
        }
        listenRealtimeUpdatesModule.continueListenRealTimeUpdates(noPushNotification &&
                inDisconnectedState && noMediaUploadMessage);
	}

	@Override
	public void startListenRealTimeUpdates() {
		listenRealtimeUpdatesModule.startListenRealTimeUpdates();
	}

	@Override
	public void stopListenRealTimeUpdates() {
        listenRealtimeUpdatesModule.stopAndClearChannels(false);
	}
	
	public void markListenRealTimeUpdatesCallFinished(Call call) {
		listenRealtimeUpdatesModule.markListenRealTimeUpdatesCallFinished(call);
	}


	@Override
	public void retryEstablishingRealtimeConnection() {
        listenRealtimeUpdatesModule.stopAndClearChannels(false);
        listenRealtimeUpdatesModule.scheduleReconnectKeepAlives();
	}

	public void cancelStartingSession() {
		invalidateSessionTimer();

	}

	public void cancelLoadingListGroups() {
		SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
		sdkProxy.cancelCurrentListingGroups();
	}

	/**
	 * The keep-alive is cancelled after the FSM has been told the result.
	 */
	public void listeningUpdatesSucceeded() {
		getFSMContext().listeningUpdatesSucceeded();
		listenRealtimeUpdatesModule.cancelKeepAlive();
		
	}

	public void listeningUpdatesFailed() {
		getFSMContext().listeningUpdatesFailed();
		listenRealtimeUpdatesModule.cancelKeepAlive();
		
	}

	/**
	 * Clears the current channels, reports success to the FSM, then resumes listening with the
	 * background checks in continueListenRealTimeUpdates.
	 */
	public void keepAliveSucceeded() {
		logger.d("-keepAliveSucceeded-");
        listenRealtimeUpdatesModule.stopAndClearChannels(false);
		getFSMContext().listeningUpdatesSucceeded();
		continueListenRealTimeUpdates();
	}

	public void keepAliveFailed() {
		logger.d("-keepAliveFailed-");
        
	}

	public void notifySystemOnSessionFullyEstablished() {
        SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
        sendNotification("SdkInternalSessionFullyReloaded");
        sdkProxy.updateCurrentlyConnectedGroupOnSessionEstablished();
        sdkProxy.notifyClientOnSessionFullyEstablished();
	}

	/**
	 * The end reason is read now, so a later change does not affect this report, which runs 100 ms
	 * later on the main thread.
	 */
	public void notifySystemOnSessionRunStopped(boolean notifyClient) {
        if (notifyClient) {
            final SessionEndTransitionReason reason = sessionEndTransitionReason.get();
            mMainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
                    sdkProxy.updateCurrentlyConnectedGroupOnSessionRunStopped(reason);
                }
            }, 100);
        }
	}

	private int startSessionRetryMaxCount() {
		return getApiProxy().getNetworkRetryModule()
                .retryPolicyByType(NetworkRetryPolicy.PolicyType.SessionStart)
                .getRetriesBeforeClientFailureAction();
	}

	void notifyClientOnSessionStarting() {
	}

	/**
	 * Reports when a non-first start has failed at least once, when retries reach the policy
	 * maximum, or when no reconnect follows. Example with a maximum of 3 during the first start:
	 * counter 2 with a reconnect stays silent, counter 3 reports. Without a reconnect the counter
	 * is also reset.
	 */
	void notifyClientOnSessionStartFailed(SdkErrorMessage error, final boolean reconnectWillFollow) {
		if ((!isFirstSessionStartInProcess.get() && retriesCounter >= 1)
				|| retriesCounter >= startSessionRetryMaxCount() || !reconnectWillFollow) {
			logger.d("-session start failed after many retries and notify client to show dialog-");
			final SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
			final SdkErrorMessage finalErrorMessage = (error != null) ? error : sdkProxy
					.createErrorMessageWithMessage(
							"Can't start session", null,
							ISdkProxy.OnFailureTransitionType.SHOW_DIALOG,
							ISdkProxy.SdkFailureType.GENERAL, "SdkGeneralErrorType");
			if (!reconnectWillFollow) {
				resetRetriesCounter();
			}
			
			sdkProxy.processAsyncInMainThread(new Runnable() {

				@Override
				public void run() {
					// Sends the state-changed notification only when no failure state was recorded
					// or the new one differs from it.
					ISdkProxy.ServiceConnectionState notifiedState = clientNotifiedFailureState.get();
					boolean needsConnFailure = notifiedState != null;
					logger.d("clientNotifiedFailureState is already set to " + notifiedState);
					ISdkProxy.ServiceConnectionState newState = reconnectWillFollow
							? ISdkProxy.ServiceConnectionState.RESTARTING_CONNECTION
							: ISdkProxy.ServiceConnectionState.NO_CONNECTION;
					if (!needsConnFailure || notifiedState != newState) {
						clientNotifiedFailureState.set(newState);
						sdkProxy.sendNotification("SdkServiceConnectionStateChanged");
					}
					
					sdkProxy.sendErrorMessage("SdkUserSessionRestartFailed",
							finalErrorMessage.getErrorMessage(),
							isFirstSessionStartInProcess.get(),
							finalErrorMessage.getOnFailureTransition(),
							finalErrorMessage.getFailureType(),
							finalErrorMessage.getErrorType());
					// The group-list error is sent only when no failure state had been recorded
					// before this report.
					if (! needsConnFailure) {
						sdkProxy.sendErrorMessage("SdkExploreSectionGroupListError",
								finalErrorMessage.getErrorMessage(),
								false,
								finalErrorMessage.getOnFailureTransition(),
								finalErrorMessage.getFailureType(),
								finalErrorMessage.getErrorType());
					}
				}
			});
		}

	}

	public void setSessionBlockedForExternalEvents(boolean block) {
		setBlockedForExternalEvents(block);
	}

	/**
	 * Checks the refresh-list queue before rejectUserEvents runs. If no refresh was queued, a
	 * manual user trigger is reported as cancelled; otherwise a listing that showed progress,
	 * outside the first start, ends its mediator with actionDoneOk on the main thread.
	 */
	public void rejectExternalEvents(SdkErrorMessage error) {
		SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
		boolean refreshListEventsInQueue = sdkProxy.isRefreshListEventInQueue();
		sdkProxy.rejectUserEvents(error);
		if (!refreshListEventsInQueue) {
			listLoadInfoAccessLock.lock();
			boolean triggerIsUser = listLoadInfo != null
					&& listLoadInfo.getTriggerType() == ISdkProxy.OperationTriggerType.MANUAL_USER_TRIGGER;
			boolean needsDialog = listLoadInfo != null
					&& listLoadInfo.isShowsProgressIndicator();
			listLoadInfoAccessLock.unlock();
			if (triggerIsUser) {
				sdkProxy.proceedManualUserTriggerOnGroupsListRelatedRequestFailWithIsCancelled(true, error);
			} else if (needsDialog && !isFirstSessionStartInProcess.get()) {
				mMainThreadHandler.post(new Runnable() {

					@Override
					public void run() {
						IProgressMediator groupsListMediator = (IProgressMediator) (getFacade()
								.retrieveMediator("GroupsListMediator"));
						groupsListMediator.actionDoneOk();

					}
				});

			}
		}

	}

	/**
	 * Queued events are processed on the main thread after a 300 ms delay.
	 */
	public void processExternalEvents() {
		mMainThreadHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
				sdkProxy.processUserEvents();

			}
		}, 300);
	}

	public void unqueueLoadListGroupsExternalEvents() {
		SdkProxy sdkProxy = (SdkProxy) (getFacade().retrieveProxy("SdkProxy"));
		sdkProxy.unqueueRefreshListEvent();
	}

	public void sessionOtherRelatedAPIFailedAndShouldNotify(boolean shouldNotify) {
		getFSMContext().sessionOtherRelatedAPIFailedAndShouldNotify(shouldNotify);
	}

    public void serverDisconnectEventWillBeIssued() {
        getFSMContext().serverDisconnectEventWillBeIssued();
    }

    public void disconnectEventSucceeded() {
        getFSMContext().disconnectEventSucceeded();
    }

    public void disconnectEventFailed() {
        getFSMContext().sessionOtherRelatedAPIFailedAndShouldNotify(false);
    }

    public void forceApplicationUpdate() {
		logger.d("---force application update transition called---");
		getFSMContext().forceApplicationUpdate();

	}

	/**
	 * State ids read once from the FSM map when the instance is created;
	 * serviceConnectionStateInSync compares against them.
	 */
	private final int notStartedStateId = SessionProxyFSMContext.SessionProxyMap.NotStarted.getId();
	private final int startingStateId = SessionProxyFSMContext.SessionProxyMap.Starting.getId();
	private final int listGroupsReceivingStateId =
			SessionProxyFSMContext.SessionProxyMap.ListGroupsReceiving.getId();
	private final int fullyEstablishedStateId = SessionProxyFSMContext.SessionProxyMap.ListeningUpdates.getId();
	private final int waitingForUpdateStateId = SessionProxyFSMContext.SessionProxyMap.WaitingForUpdate.getId();

}
