/*
 * Keeps a long-running realtime-updates request open for the logged-in session and keeps the
 * session alive around it. startListenRealTimeUpdates copies the registered channels, issues one
 * listen call and schedules a timer task that starts three staggered KeepAliveHandler instances
 * shortly before that call's timeout. A separate repeating task, started by
 * scheduleReconnectKeepAlives, sends keep-alives with the failure policy. Timer tasks only post to
 * the main thread, where handlers and failure calls are created. Locks guard the channels, the
 * handler map and the failure call list, and cancelled flags read under those locks stop late
 * tasks from starting work.
 */
package com.belravan.client.sdk.internal.realtimeUpdates;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.dataobjects.session.RealTimeChannel;
import com.belravan.client.sdk.dataobjects.session.RealTimeUpdate;
import com.belravan.client.sdk.internal.ApiProxy;
import com.belravan.client.sdk.internal.ApiUtil;
import com.belravan.client.sdk.internal.ISessionProxy;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;

import org.puremvc.java.multicore.interfaces.IFacade;

public class ListenRealtimeUpdatesModule {
    private final Timer timer;
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private Logger logger = new Logger(this);

    static final int KEEP_ALIVE_HANDLERS_COUNT = 3;
    /**
     * Delays are in seconds and converted to milliseconds where they are scheduled; with 0.2 s the
     * three handlers start 200, 400 and 600 ms after the start task fires.
     */
    static final float KEEP_ALIVE_SESSION_HANDLERS_DELAY = 0.2f; // sec
    /**
     * Period of the repeating failure keep-alive task, so one new request is sent every 600 ms.
     */
    static final float RECONNECT_KEEP_ALIVES_DELAY = 0.6f; // sec

    private WeakReference<IFacade> facadeWeakReference;
    private final Lock channelsLock = new ReentrantLock();
    private final AtomicReference<Call> listeningForUpdatesCall = new AtomicReference<>();
    /**
     * Starts true so that nothing counts as executing before the first call. It is set false when
     * a listen call is issued and true again when markListenRealTimeUpdatesCallFinished matches
     * that call or when startup fails.
     */
    private final AtomicBoolean listeningForUpdatesCallFinished = new AtomicBoolean(true);
    private final Lock keepAliveHandlersAccessLock = new ReentrantLock();
    final private AtomicBoolean isRunning = new AtomicBoolean();
    /**
     * Set by cancelKeepAlive and cleared by scheduleKeepAliveHandlers. startKeepAliveHandlers
     * reads it under keepAliveHandlersAccessLock, so a start task that was already posted cannot
     * create handlers after a cancel.
     */
    final private AtomicBoolean isKeepAliveCancelled = new AtomicBoolean();
    private TimerTask keepAliveHandlersStartTimerTask;

    /**
     * Holds every failure keep-alive call started since the last cancel; it only grows until
     * cancelReconnectKeepAlives cancels and clears it.
     */
    private List<Call> reconnectKeepAlives;
    private final AtomicBoolean isReconnectKeepAlivesCancelled = new AtomicBoolean();
    private TimerTask reconnectKeepAlivesRepeatStartTimerTask;
    private final Lock reconnectKeepAlivesAccessLock = new ReentrantLock();

    /**
     * Keyed by handler identifier, which is the decimal index "1", "2" or "3".
     */
    private Map<String, KeepAliveHandler> keepAliveHandlers;

    /**
     * Holds at most one channel per ChannelType, as enforced by registerRealTimeUpdateChannel, and
     * is guarded by channelsLock.
     */
    Set<RealTimeChannel> realTimeChannels;

    public ListenRealtimeUpdatesModule(IFacade facade) {
        facadeWeakReference = new WeakReference<>(facade);
        timer = new Timer("ListenRealtimeUpdatesModule");

        reconnectKeepAlives = new ArrayList<>();
        keepAliveHandlers = new HashMap<>(KEEP_ALIVE_HANDLERS_COUNT);
        realTimeChannels = new HashSet<>();

        prepareWithDefaultChannels();
    }

    private SdkProxy getSdkProxy() {
        final IFacade facade = facadeWeakReference.get();
        return facade == null ? null : (SdkProxy) facade.retrieveProxy("SdkProxy");
    }

    private ApiProxy getApiProxy() {
        final IFacade facade = facadeWeakReference.get();
        return facade == null ? null : (ApiProxy) facade.retrieveProxy("ApiProxy");
    }

    private SessionProxy getSessionProxy() {
        final IFacade facade = facadeWeakReference.get();
        return (SessionProxy) facade.retrieveProxy("SessionProxy");
    }

    private void prepareWithDefaultChannels() {
    }

    //region interface

    public boolean getIsRunning() {
        return isRunning.get();
    }

    public void registerRealTimeUpdateChannel(RealTimeChannel aChannel) {
        // A null channel, or one whose type is undefined, is ignored.
        if (aChannel == null || aChannel.getType() == RealTimeUpdate.ChannelType.CHANNEL_NOT_DEFINED) {
            return;
        }

        boolean foundAndUpdated = false;
        channelsLock.lock();
        // A channel whose type is already registered has its stored instance's expiration and
        // cursor updated in place, instead of a second entry being added for that type.
        for (RealTimeChannel channel : realTimeChannels) {
            if (channel.getType() == aChannel.getType()) {
                channel.setExpiration(aChannel.getExpiration());
                channel.setCursor(aChannel.getCursor());
                foundAndUpdated = true;
                break;
            }
        }
        if (!foundAndUpdated) {
            realTimeChannels.add(aChannel);
        }
        channelsLock.unlock();
    }

    //endregion

    //region private

    private void markTaskAsStartedIfNot() {
    }

    private boolean isListenCallExecuting() {
        Call call = listeningForUpdatesCall.get();
        // A call counts as running only if it has been executed, has not been cancelled and has
        // not had its completion reported; if any of these fails, a new listen call may start.
        boolean isExecuting = call != null && call.isExecuted() && !listeningForUpdatesCallFinished.get() && !call.isCanceled();
        return isExecuting;
    }

    //endregion

    //region listen updates impl

    public void startListenRealTimeUpdates() {
        logger.d("-startListenRealTimeUpdates-");

        try {

            if (!getApiProxy().isLoggedIn()) {
                return;
            }

            if (isListenCallExecuting()) {
                // never call several requests to listen realtime updates
                return;
            }

            // An expired session stops listening and all keep-alives instead of sending a request.
            if (getSessionProxy().isSessionExpired()) {
                logger.d("-session is expired before starting realtime-");
                stopListenRealTimeUpdates();
                return;
            }

            // set flags
            markTaskAsStartedIfNot();
            isRunning.set(true);


            // cancel prev listen
            ApiUtil.cancelOperation(listeningForUpdatesCall, "listeningForUpdatesCall", logger);

            // Copies the channels under the lock, so the request works on a snapshot that later
            // registrations cannot change.
            channelsLock.lock();
            Set<RealTimeChannel> realTimeChannels_thread_safe = new HashSet<>(realTimeChannels);
            channelsLock.unlock();

            if (realTimeChannels_thread_safe.size() > 0) {

                // make call
                logger.d("-making call to start listening for realtime updates-");
                // Cleared before the call is made, so isListenCallExecuting treats the new call as
                // running once it is stored.
                listeningForUpdatesCallFinished.set(false);
                Call call = getApiProxy().listenToRealTimeUpdatesOnChannels(realTimeChannels_thread_safe);
                listeningForUpdatesCall.set(call);

                // Keep-alive handlers are rescheduled for every new listen call.
                scheduleKeepAliveHandlers();
            } else {
                logger.w("-no channels to start realtime with-");
                // With no channels nothing is sent, and the session proxy is told that listening
                // failed.
                isRunning.set(false);
                getSessionProxy().listeningUpdatesFailed();
            }

        } catch (Exception exc) {
            // Any failure, including one thrown while scheduling keep-alives, cancels the partly
            // started call and resets the flags, so isListenCallExecuting does not block the next
            // start.
            isRunning.set(false);
            ApiUtil.cancelOperation(listeningForUpdatesCall, "listeningForUpdatesCall", logger);
            listeningForUpdatesCall.set(null);
            listeningForUpdatesCallFinished.set(true);
            logger.e("-startListenRealTimeUpdates exception " + exc);
        }
    }

    public void markListenRealTimeUpdatesCallFinished(Call call) {
        // Compares by identity, so a completion reported for an earlier, replaced call cannot mark
        // the current call as finished.
        if (listeningForUpdatesCall.get() == call) {
            logger.d("-markListenRealTimeUpdatesCallFinished-");
            listeningForUpdatesCallFinished.set(true);
        }
    }

    public void continueListenRealTimeUpdates(boolean shouldStop) {
        logger.d("-continueListenRealTimeUpdates with canStop = " + shouldStop);
        // Stopping ends the session with the background reason. Otherwise a new listen call is
        // attempted, which returns early if the current one is still running.
        if (shouldStop) {
            logger.d("-continue to listen realtime has been cancelled- system can stop-");

            isRunning.set(false);
            cancelKeepAlive();

            getSessionProxy().stop(ISessionProxy.SessionEndTransitionReason.APP_WENT_BACKGROUND);
        } else {
            startListenRealTimeUpdates();
        }
    }

    public void stopAndClearChannels(boolean shouldClearChannels) {
        logger.d("-stopAndClearChannels: " + shouldClearChannels);

        // Stops everything first, so no request is still running when the channels are cleared.
        stopListenRealTimeUpdates();

        if (shouldClearChannels) {
            channelsLock.lock();
            realTimeChannels.clear();
            // reset with default channels
            prepareWithDefaultChannels();
            channelsLock.unlock();
        }
    }

    private void stopListenRealTimeUpdates() {
        logger.d("-stopListenRealTimeUpdates-");

        isRunning.set(false);

        // cancel retries
        cancelReconnectKeepAlives();

        //stop keepalives
        cancelKeepAlive();

        ApiUtil.cancelOperation(listeningForUpdatesCall, "listeningForUpdates", logger);
    }

    //endregion

    //region timeouts

    private int listenRealtimeUpdatesTimeout() {
        // Request timeout of the Realtime retry policy, in milliseconds.
        return getApiProxy().getNetworkRetryModule().retryPolicyByType(NetworkRetryPolicy.PolicyType.Realtime)
                .getRequestTimeoutMs();
    }

    private int sessionRegularKeepAliveCallTimeout() {
        return getApiProxy().getNetworkRetryModule().retryPolicyByType(NetworkRetryPolicy.PolicyType.RegularKeepAlive)
                .getRequestTimeoutMs();
    }

    //endregion

    //region first kl handlers

    private void scheduleKeepAliveHandlers() {
        markTaskAsStartedIfNot();

        int listenRealtimeUpdatesTimeout = listenRealtimeUpdatesTimeout();
        int sessionRegularKeepAliveCallTimeout = sessionRegularKeepAliveCallTimeout();

        // Seconds to wait before starting the handlers. The millisecond difference is divided as
        // ints, giving whole seconds, and then ceil(3 × 0.2) = 1 and another 0.2 are subtracted.
        // Example: timeouts of 30000 and 10000 ms give 20 − 1 − 0.2 ≈ 18.8 s. The last handler
        // starts 600 ms later, so it still has its full 10 s keep-alive timeout before the listen
        // call times out at 30 s.
        double timeToSchedule = (listenRealtimeUpdatesTimeout - sessionRegularKeepAliveCallTimeout) / 1000 - Math.ceil(KEEP_ALIVE_HANDLERS_COUNT * KEEP_ALIVE_SESSION_HANDLERS_DELAY) - KEEP_ALIVE_SESSION_HANDLERS_DELAY;
        // Only one start task may be pending, so any earlier one is cancelled.
        invalidateKeepAliveHandlersStart();
        keepAliveHandlersStartTimerTask = new TimerTask() {
            @Override
            public void run() {
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startKeepAliveHandlers();
                    }
                });
            }
        };
        // Cleared before scheduling, so a cancel from an earlier cycle does not block this start.
        this.isKeepAliveCancelled.set(false);
        // A negative delay makes Timer.schedule throw IllegalArgumentException, which the catch in
        // startListenRealTimeUpdates handles.
        timer.schedule(keepAliveHandlersStartTimerTask, (long) (timeToSchedule * 1000));
        logger.d("keepalive handlers gonna be scheduled to start after " + timeToSchedule);
    }

    private void invalidateKeepAliveHandlersStart() {
        if (keepAliveHandlersStartTimerTask != null) {
            keepAliveHandlersStartTimerTask.cancel();
        }
        keepAliveHandlersStartTimerTask = null;
    }

    public void cancelKeepAlive() {
        logger.d("-cancelKeepAlive-");

        // The pending start task is cancelled before the lock is taken. If it has already fired,
        // its posted runnable still sees the cancelled flag set below.
        invalidateKeepAliveHandlersStart();

        keepAliveHandlersAccessLock.lock();

        isKeepAliveCancelled.set(true);

        Collection<KeepAliveHandler> values = keepAliveHandlers.values();
        for (KeepAliveHandler handler : values) {
            // Each handler stops its delayed start and cancels its request, if it has one.
            handler.cancel();
        }
        keepAliveHandlers.clear();

        keepAliveHandlersAccessLock.unlock();
    }

    private void startKeepAliveHandlers() {
        keepAliveHandlersAccessLock.lock();
        try {
            if (isKeepAliveCancelled.get()) {
                return;
            }

            // Handler i starts after i × 0.2 s, that is 200, 400 and 600 ms, which staggers the
            // three keep-alive requests.
            for (int i = 1; i <= KEEP_ALIVE_HANDLERS_COUNT; i++) {
                KeepAliveHandler handler = new KeepAliveHandler(String.format(Locale.US, "%d", i), getApiProxy());
                keepAliveHandlers.put(handler.getIdentifier(), handler);
                handler.startWithDelay((long) (i * KEEP_ALIVE_SESSION_HANDLERS_DELAY * 1000));
            }

            logger.d("-keepalive handlers has been scheduled to start with delay " + KEEP_ALIVE_SESSION_HANDLERS_DELAY * 1000);

        } finally {
            keepAliveHandlersAccessLock.unlock();
        }
    }

    //endregion

    //region keep  alives on session failure

    public void scheduleReconnectKeepAlives() {
        this.reconnectKeepAlivesRepeatStartTimerTask = new TimerTask() {
            @Override
            public void run() {
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startReconnectKeepAlives();
                    }
                });
            }
        };
        this.isReconnectKeepAlivesCancelled.set(false);
        // Runs first after 100 ms and then every 600 ms, each run posting one new failure
        // keep-alive request, until cancelReconnectKeepAlives cancels the task.
        timer.scheduleAtFixedRate(this.reconnectKeepAlivesRepeatStartTimerTask, 100, (long) (RECONNECT_KEEP_ALIVES_DELAY * 1000));
        logger.d("-retry (reconnect) keepalives gonna be scheduled to start-");
    }

    private void invalidateReconnectKeepAlivesTimer() {
        if (reconnectKeepAlivesRepeatStartTimerTask != null) {
            reconnectKeepAlivesRepeatStartTimerTask.cancel();
        }
        this.reconnectKeepAlivesRepeatStartTimerTask = null;
    }

    public void cancelReconnectKeepAlives() {
        logger.d("-cancelReconnectKeepAlives-");

        invalidateReconnectKeepAlivesTimer();

        reconnectKeepAlivesAccessLock.lock();
        // Set under the list lock, so a start already posted to the main thread sees it and adds
        // no call after the list is cleared.
        isReconnectKeepAlivesCancelled.set(true);
        for (Call call : reconnectKeepAlives) {
            call.cancel();
        }
        reconnectKeepAlives.clear();
        reconnectKeepAlivesAccessLock.unlock();
    }

    private void startReconnectKeepAlives() {
        reconnectKeepAlivesAccessLock.lock();
        try {
            if (isReconnectKeepAlivesCancelled.get()) {
                return;
            }

            Call call = getApiProxy().keepAliveSessionCallWithPolicy(NetworkRetryPolicy.PolicyType.RTFailureKeepAlive);
            // A null call from the proxy is not recorded.
            if (call != null) {
                reconnectKeepAlives.add(call);
                logger.d("-started reconnect keepalive request-");
            }
        } finally {
            reconnectKeepAlivesAccessLock.unlock();
        }
    }

    //endregion
}
