/*
 * Wraps an HttpCall with a retry policy and per-call retry bookkeeping, forwarding the HttpCall
 * queries and cancellation to the wrapped call. executeAsync and executeSync only install this
 * object as the wrapped call's state listener, and only when none is set; onHttpCallStarted then
 * records the first and latest start times. A statistics list is kept and written to the log by
 * printStatistics. Static helpers classify an HttpErrorException as SPECIAL_ERROR when its struct
 * content has a "meta" entry, WEAK_NETWORK when the response code is 0, and GENERAL otherwise.
 * Instance methods turn that type, through the retry policy, into a failure transition.
 */
package com.belravan.client.sdk.internal.modules.retriesmodule;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.internal.SdkUtils;
import com.belravan.client.sdk.util.Logger;

import info.quavinia.base.net.httpclient.HttpCall;
import info.quavinia.base.net.httpclient.HttpCallback;
import info.quavinia.base.net.httpclient.HttpConnection;
import info.quavinia.base.net.httpclient.HttpErrorException;
import info.quavinia.base.net.httpclient.HttpOperation;
import info.quavinia.base.net.httpclient.HttpRequestMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class NetworkRetryCall implements HttpCall,HttpCall.onHttpCallInitialStateHasChangedListener {
    private static final String RETRY_LOG_UNIQUE_KEY = "bud_apicall";
    private Logger logger = new Logger(this);
    private List<NetworkRetryStatistic>  statistics;
    private HttpCall httpCall;
    private NetworkRetryPolicy retryPolicy;
    /**
     * A fresh UUID per instance, so two wraps of the same HttpCall get different identifiers.
     */
    private String identifier;                      // identity of retry call
    private int retriesCounter;                     // network retries counter
    private DateTime firstCallStartDate;            // when started the first request
    private DateTime lastCallStartDate;             // when started the last retry request
    private HttpErrorException lastErrorMessage;        // last error message that happened while trying

    private String absoluteUrlString;
    /**
     * setRegistrationModule must run before getRegistrationModule, which dereferences this field;
     * afterwards get() returns null once the module is collected.
     */
    private WeakReference<NetworkRetryModule> registrationModule;

    public NetworkRetryCall(HttpCall httpCall, NetworkRetryPolicy retryPolicy) {
        this.identifier = SdkUtils.generateUUID();
        this.httpCall = httpCall;
        this.retryPolicy = retryPolicy;
        // The base URL is read once here and only appears in the statistics log header.
        this.absoluteUrlString = httpCall.getConnection().getBaseUrl();
        this.statistics = new ArrayList<NetworkRetryStatistic>();
    }

    public String getIdentifier() {
        return identifier;
    }

    public NetworkRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public HttpCall getHttpCall() {
        return this.httpCall;
    }

    public HttpErrorException getLastErrorMessage() {
        return lastErrorMessage;
    }
    protected void setLastErrorMessage(HttpErrorException lastErrorMessage) {
        this.lastErrorMessage = lastErrorMessage;
    }

    protected DateTime getFirstCallStartDate() {
        return this.firstCallStartDate;
    }
    protected DateTime getLastCallStartDate() {
        return this.lastCallStartDate;
    }

    public NetworkRetryModule getRegistrationModule() {
        return this.registrationModule.get();
    }
    public void setRegistrationModule(NetworkRetryModule module) {
        this.registrationModule = new WeakReference<>(module);
    }

    public List<NetworkRetryStatistic> getStatistics() {
        return statistics;
    }

    @Override
    public HttpConnection getConnection() {
        return this.httpCall.getConnection();
    }

    @Override
    public String getExtraPath() {
        return this.httpCall.getExtraPath();
    }

    @Override
    public HttpRequestMessage getRequestMessage() {
        return this.httpCall.getRequestMessage();
    }

    @Override
    public boolean isCancelled() {
        return this.httpCall.isCancelled();
    }

    @Override
    public boolean isFinished() {
        return this.httpCall.isFinished();
    }

    /**
     * Cancelling only cancels the wrapped call, so isCancelled reflects it right away.
     */
    @Override
    public void cancel() {
        this.httpCall.cancel();

    }
    public void cancelNoUnregister() {
        this.httpCall.cancel();
    }

    @Override
    public HttpCall.onHttpCallInitialStateHasChangedListener getStateChangesListener() {
        return this.httpCall.getStateChangesListener();
    }

    /**
     * The wrapper has to remain the wrapped call's state listener, so replacing it through the
     * wrapper always throws.
     */
    @Override
    public void setStateChangesListener(HttpCall.onHttpCallInitialStateHasChangedListener stateChangesListener) {
        throw new RuntimeException("Unsupported call setStateChangesListener");
    }

    @Override
    public void executeAsync(HttpCallback httpCallback) {
        // add listener before it is launched
        setupCallListener();
    }

    @Override
    public void executeSync(HttpCallback httpCallback) {
        // add listener before it is launched
        setupCallListener();
    }

    /**
     * An existing listener on the wrapped call is left in place, and in that case
     * onHttpCallStarted is never invoked on this wrapper, leaving both start dates null.
     */
    private void setupCallListener() {
        if (this.httpCall != null && this.httpCall.getStateChangesListener() == null) {
            this.httpCall.setStateChangesListener(this);
        }
    }

    @Override
    public void onHttpOperationConfigured(HttpOperation httpOperation) {

    }

    /**
     * The first start date is set once and the last is moved on every start; across three
     * attempts, first keeps attempt 1's time and last ends on attempt 3's.
     */
    @Override
    public void onHttpCallStarted() {
        DateTime nowDate = DateTime.now();
        if (firstCallStartDate == null) { firstCallStartDate = nowDate; }
        lastCallStartDate = nowDate;
    }

    /**
     * Builds one log entry with a header line and one line per statistic, numbered from 1 and
     * padded to two digits, so the third entry begins "bud_apicall 03:". Locale.US keeps the
     * number formatting fixed regardless of device locale. Nothing is logged when the list is
     * empty.
     */
    private void printStatistics() {
        if (statistics.size() > 0) {
            String myStatsText = "\n" + RETRY_LOG_UNIQUE_KEY + " Retry call stats for " + absoluteUrlString + " :\n";
            int i = 0;
            for (NetworkRetryStatistic retryStatistic : statistics) {
                i++;
                myStatsText += (RETRY_LOG_UNIQUE_KEY + String.format(Locale.US," %02d: [%s] [%d: %s] [%d]\n", i, retryStatistic.getExtraPath(), retryStatistic.getFailureCode(), retryStatistic.getFailureReason(), retryStatistic.getElapsedTime()));
            }
            logger.i(myStatsText);
        }
    }

    /**
     * Any error without a "meta" entry is retryable, including server errors and code 0. The
     * argument must not be null, because the check below dereferences it.
     */
    public boolean shouldRetryOnErrorMessage(HttpErrorException errorMessage) {
        return !NetworkRetryCall.clientLevelFailureOnErrorMessage(errorMessage);
    }

    /**
     * Only the presence of a "meta" key in the struct content matters here; its value and the HTTP
     * code are not inspected.
     */
    public static boolean clientLevelFailureOnErrorMessage(HttpErrorException errorMessage) {
        if (errorMessage.getStructObjectContent() != null && errorMessage.getStructObjectContent().get("meta") != null) {
            return true;
        }
        return false;
    }

    public ISdkProxy.SdkFailureType failureTypeFromLastErrorMessage() {
        return NetworkRetryCall.failureTypeFromErrorMessage(this.lastErrorMessage);
    }

    // after an error happens, find out if this error can trigger a client level failure like,
    // a general error popup
    public static ISdkProxy.SdkFailureType failureTypeFromErrorMessage(HttpErrorException errorMessage) {

        // failure type for no error must be general
        if (errorMessage == null) { return ISdkProxy.SdkFailureType.GENERAL; }

        if (NetworkRetryCall.clientLevelFailureOnErrorMessage(errorMessage)) {
            return ISdkProxy.SdkFailureType.SPECIAL_ERROR;
        }
        else if (errorMessage.getHttpResponseCode() == 0) {
            return ISdkProxy.SdkFailureType.WEAK_NETWORK;
        }

        return ISdkProxy.SdkFailureType.GENERAL;
    }

    public ISdkProxy.OnFailureTransitionType failureTransitionFromLastErrorMessage() {
        return this.failureTransitionFromErrorMessage(this.lastErrorMessage);
    }

    /**
     * Only WEAK_NETWORK uses the policy's failure transition; every other type, including GENERAL
     * for a null error, uses the policy's action on error. For example, a 500 without "meta" is
     * GENERAL, so a SHOW_DIALOG action yields SHOW_DIALOG.
     */
    public ISdkProxy.OnFailureTransitionType failureTransitionFromErrorMessage(HttpErrorException errorMessage) {

        ISdkProxy.OnFailureTransitionType failureTransition = null;
        ISdkProxy.SdkFailureType dataSourceType = NetworkRetryCall.failureTypeFromErrorMessage(errorMessage);

        if (dataSourceType == ISdkProxy.SdkFailureType.WEAK_NETWORK) {
            // circumstances where retry policy triggers failure popup
            failureTransition = this.failureTransitionFromRetryError(this.retryPolicy.getFailureTransition());
        } else {
            // circumstances where regular error triggers failure popup
            failureTransition = this.failureTransitionFromRegularError(this.retryPolicy.getActionOnError());
        }
        return failureTransition;
    }

    /**
     * SHOW_DIALOG is the only action that maps to a transition; every other action yields
     * NOT_DEFINED.
     */
    private ISdkProxy.OnFailureTransitionType failureTransitionFromRegularError(NetworkRetryPolicy.ActionOnError action) {
        switch (action) {
            case SHOW_DIALOG:
                return ISdkProxy.OnFailureTransitionType.SHOW_DIALOG;
            default:
                return ISdkProxy.OnFailureTransitionType.NOT_DEFINED;
        }
    }

    /**
     * SHOW_OVERLAY and SHOW_DIALOG map one-to-one, and any other transition yields NOT_DEFINED.
     */
    private ISdkProxy.OnFailureTransitionType failureTransitionFromRetryError(NetworkRetryPolicy.FailureTransition transition) {
        switch (transition) {
            case SHOW_OVERLAY:
                return ISdkProxy.OnFailureTransitionType.SHOW_OVERLAY;
            case SHOW_DIALOG:
                return ISdkProxy.OnFailureTransitionType.SHOW_DIALOG;
            default:
                return ISdkProxy.OnFailureTransitionType.NOT_DEFINED;
        }
    }
}
