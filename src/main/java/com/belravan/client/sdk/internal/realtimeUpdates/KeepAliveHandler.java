/*
 * Runs one delayed session keep-alive request and lets it be cancelled at any stage.
 * startWithDelay arms a single-thread scheduler that waits the delay and then posts to the main
 * thread, where startKeepAliveCall asks the API proxy for a keep-alive call and stores it. cancel
 * sets the cancelled flag, shuts the scheduler down and cancels any stored call. Both call-related
 * methods are synchronized, so a start and a cancel never interleave.
 */
package com.belravan.client.sdk.internal.realtimeUpdates;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.internal.ApiUtil;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

public class KeepAliveHandler {
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Holds the call this handler started so cancel can abort it; it stays null until the delayed
     * start runs with a live proxy.
     */
    private final AtomicReference<Call> keepAliveCall = new AtomicReference<Call>();
    private String identifier;
    /**
     * Held weakly so the handler does not keep the proxy alive; if the proxy is gone, the delayed
     * start does nothing.
     */
    private WeakReference<IApiProxy> apiProxyWeakReference;
    private ScheduledExecutorService startExecutorService;

    public String getIdentifier() {
        return identifier;
    }

    public KeepAliveHandler(String identifier, IApiProxy apiProxy) {
        this.identifier = identifier;
        this.apiProxyWeakReference = new WeakReference<IApiProxy>(apiProxy);
    }

    public void startWithDelay(long delayMs) {
        startExecutorService = Executors.newSingleThreadScheduledExecutor();
        startExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                mMainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startKeepAliveCall();
                    }
                });
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    public void invalidateTimer() {
        if (startExecutorService != null) {
            startExecutorService.shutdownNow();
            startExecutorService = null;
        }
    }

    private synchronized void startKeepAliveCall() {
        // The posted runnable may run after cancel, and cancel sets the flag first, so a late
        // start sends no request.
        if (!isCancelled()) {
            IApiProxy apiProxy = apiProxyWeakReference.get();
            if (apiProxy != null) {
                Call call = apiProxy.keepAliveSessionCallWithPolicy(NetworkRetryPolicy.PolicyType.RegularKeepAlive);
                keepAliveCall.set(call);
            }
        }
    }

    public synchronized void cancel() {
        cancelled.set(true);
        invalidateTimer();

        ApiUtil.cancelOperation(keepAliveCall, "regularKeepAliveCall", null);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

}
