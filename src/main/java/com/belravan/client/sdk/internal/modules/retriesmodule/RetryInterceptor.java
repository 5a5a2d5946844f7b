/*
 * An OkHttp interceptor that repeats a request until it succeeds, hits a non-recoverable I/O
 * error, gets a status from 400 to 501, or runs past the policy's total time budget. intercept
 * loops over chain.proceed, records each failure in statistics and lastErrorMessage, and asks
 * isRecoverable about exceptions and isProceed whether to try again. After a call, the
 * failure-type and failure-transition methods classify lastErrorMessage against the policy to
 * choose a failure type and UI transition. The timestamps restart with each intercept, but
 * statistics keeps growing and lastErrorMessage keeps the latest failure across all calls through
 * one instance.
 */
package com.belravan.client.sdk.internal.modules.retriesmodule;

import android.support.annotation.NonNull;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.util.Logger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.UnrepeatableRequestBody;
import okhttp3.internal.http2.ConnectionShutdownException;

import okio.Buffer;

import org.joda.time.DateTime;

public class RetryInterceptor implements Interceptor {
    private NetworkRetryPolicy retryPolicy;
    private List<NetworkRetryStatistic> statistics;
    private int retriesCounter;
    /**
     * Start of the current intercept call; isProceed measures the whole time budget from here.
     */
    private DateTime firstCallStartDate;
    private DateTime lastCallStartDate;
    /**
     * Response of the latest failure, or null when that failure was an exception; the failure-type
     * methods read it after intercept returns.
     */
    private Response lastErrorMessage;
    private static Logger sLogger = new Logger(Logger.getLogTag(RetryInterceptor.class));


    public RetryInterceptor(NetworkRetryPolicy policy) {
         this.retryPolicy = policy;
         this.statistics = new ArrayList<>();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response;
        boolean responseOK;


        // Resetting here makes the time budget cover only the attempts for this one request.
        this.firstCallStartDate = DateTime.now();
        this.lastCallStartDate = DateTime.now();
        do {
            response = null;
            IOException temporaryException = null;
            String failureReason = null;
            int httpFailureIndicator = 0;

            try {
                response = chain.proceed(request);
                responseOK = response.isSuccessful();
                if (!responseOK) {
                    failureReason = response.message();
                    httpFailureIndicator = response.code();
                }
            }
            catch (IOException t) {
                // must then analyze the exception
                responseOK = false;
                // it's recoverable only if the exception is not un-recoverable
                boolean requestSendStarted = !(t instanceof ConnectionShutdownException);
                // Non-recoverable errors propagate at once with no statistic recorded.
                // requestSendStarted is false only for ConnectionShutdownException, which lets a
                // request with an unrepeatable body still be retried in that case.
                boolean isRecoverable = isRecoverable(t, requestSendStarted, request);
                if (!isRecoverable) {
                    throw t;
                }
                failureReason = t.getMessage();
                temporaryException = t;
            }

            // record the failure in the statistics
            if (!responseOK) {
                sLogger.d( request.url().toString() + ": request failure = " + failureReason);
                this.lastCallStartDate = DateTime.now();
                // Null for an exception failure, which failureTypeFromErrorMessage then classifies
                // as GENERAL.
                this.lastErrorMessage = response;

                NetworkRetryStatistic networkStatisticsItem = new NetworkRetryStatistic();
                networkStatisticsItem.setExtraPath( request.url().toString());
                networkStatisticsItem.setFailureCode(httpFailureIndicator);
                networkStatisticsItem.setFailureReason("....");

                this.statistics.add(networkStatisticsItem);
            }

            // Stops on success or when isProceed declines: a saved exception is rethrown,
            // otherwise the response is returned, which after an exhausted budget is the last
            // failed one. With total_time 3000, a 503 at 1200 ms retries immediately with no
            // pause, a 404 stops at once, and any failure after 3000 ms stops.
            if (responseOK || !isProceed(response)) {
                if (temporaryException != null) {
                    throw temporaryException;
                }
                return response;
            }

            // The failed body is closed before the next attempt so OkHttp can release its
            // connection; the same Response object is still held in lastErrorMessage.
            if (response != null && response.body() != null) {
                response.body().close();
            }

        } while (true);
    }

    /**
     * Checks run in order and the first match decides. A SocketTimeoutException is an
     * InterruptedIOException and returns true, while every other interruption returns false; the
     * cancellation test relies on the exception message being exactly "Canceled", ignoring case.
     */
    private boolean isRecoverable(IOException e, boolean requestSendStarted, Request userRequest) {

        // Canceled calls are not retried
        if (e.getMessage() != null && e.getMessage().equalsIgnoreCase("Canceled")) return false;

        // Partial sent request
        if (requestSendStarted && userRequest.body() instanceof UnrepeatableRequestBody) {
            return false;
        }

        // Protocol errors are not retried
        if (e instanceof ProtocolException) {
            return false;
        }

        // Of the interruptions, only socket timeouts are retried
        if (e instanceof InterruptedIOException) {
            return e instanceof SocketTimeoutException;
        }

        // Certificate validation failures are not retried
        if (e instanceof SSLHandshakeException && e.getCause() instanceof CertificateException) {
            return false;
        }
        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }

        return true;
    }

    private boolean isProceed(Response response) {

        DateTime currentDate = DateTime.now();
        // Measured from the first attempt of this call, not from the latest one.
        long timeElapsed = currentDate.getMillis() - firstCallStartDate.getMillis();

        // With total_time 5000 and 4200 ms elapsed this is true if the response allows it; at 5000
        // ms it is false. With -1 only the response check applies.
        return ((timeElapsed < retryPolicy.getTotalTimeUntilCompletion() && retryPolicy.getTotalTimeUntilCompletion() > 0) || retryPolicy.getTotalTimeUntilCompletion() == -1) &&
                (shouldRetryOnErrorMessage(response));

    }

    /**
     * Support retries for certain errors based on the error message.
     * @return True: Retry, False: Do not retry
     */
    public boolean shouldRetryOnErrorMessage(Response response) {
        // A null response means the attempt failed with an exception, which is always retried
        // while time remains.
        return response == null || !clientLevelFailureOnErrorMessage(response);
    }

    /**
     * A client level only failure. Usually 4xx
     */
    public static boolean clientLevelFailureOnErrorMessage(@NonNull Response response) {
        // Codes 400 through 501 match, so 500 and 501 also end retrying while 502 and above keep
        // retrying.
        return response.code() >= HttpURLConnection.HTTP_BAD_REQUEST &&
                response.code() < HttpURLConnection.HTTP_BAD_GATEWAY;
    }

    /**
     * A client level only failure. Usually 4xx
     */
    public static boolean clientLevelFailureOnErrorMessage(Map<String, Object> json) {
        // Any map with a non-null "meta" entry counts; intercept uses only the Response overload.
        return json != null &&
                json.get("meta") != null;
    }

    public int getRequestTimeoutMs() {
        return retryPolicy.getRequestTimeoutMs();
    }

    /**
     * Classification already catches its own exceptions, so this fallback to SHOW_DIALOG covers
     * only failures outside it.
     */
    public ISdkProxy.OnFailureTransitionType failureTransitionFromLastErrorMessage() {
        try {
            return failureTransitionFromErrorMessage(lastErrorMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
            return ISdkProxy.OnFailureTransitionType.SHOW_DIALOG;
        }
    }

    public ISdkProxy.SdkFailureType failureTypeFromLastErrorMessage() {
        return failureTypeFromErrorMessage(lastErrorMessage);
    }

    /**
     * Order matters: a 400 to 501 code gives SPECIAL_ERROR, code 0 gives WEAK_NETWORK, and
     * anything else, including a null response from an exception failure, stays GENERAL.
     */
    public static ISdkProxy.SdkFailureType failureTypeFromErrorMessage(Response lastResponse) {
        ISdkProxy.SdkFailureType failureType = ISdkProxy.SdkFailureType.GENERAL;
        try {
            if (lastResponse != null) {
                if (clientLevelFailureOnErrorMessage(lastResponse)) {
                    failureType = ISdkProxy.SdkFailureType.SPECIAL_ERROR;
                } else if (lastResponse.code() == 0) {
                    failureType = ISdkProxy.SdkFailureType.WEAK_NETWORK;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return failureType;
    }
    /**
     * Ignores the exception and always returns GENERAL.
     */
    public static ISdkProxy.SdkFailureType failureTypeFromErrorMessage(IOException streamError) {
        return ISdkProxy.SdkFailureType.GENERAL;
    }

    public ISdkProxy.OnFailureTransitionType failureTransitionFromErrorMessage(Response lastResponse) {
        ISdkProxy.OnFailureTransitionType lastFailureAction = ISdkProxy.OnFailureTransitionType.NOT_DEFINED;
        try {
            ISdkProxy.SdkFailureType failureType = failureTypeFromErrorMessage(lastResponse);
            // Only WEAK_NETWORK uses the failure_action transition; SPECIAL_ERROR and GENERAL use
            // actionOnError. A switch on a null enum throws NullPointerException, which the catch
            // turns into SHOW_DIALOG, so a policy from from, which leaves actionOnError null,
            // gives SHOW_DIALOG for every non-weak-network failure.
            if (failureType == ISdkProxy.SdkFailureType.WEAK_NETWORK)
                lastFailureAction = failureTransitionFromRetryError(retryPolicy.getFailureTransition());
            else
                lastFailureAction = failureTransitionFromRegularError(retryPolicy.getActionOnError());


        } catch (Exception ex) {
            ex.printStackTrace();
            lastFailureAction = ISdkProxy.OnFailureTransitionType.SHOW_DIALOG;
        }

        return lastFailureAction;
    }

    private ISdkProxy.OnFailureTransitionType failureTransitionFromRegularError(NetworkRetryPolicy.ActionOnError actionOnError) {
        switch (actionOnError) {
            case SHOW_DIALOG:
                return ISdkProxy.OnFailureTransitionType.SHOW_DIALOG;
            case NOT_DEFINED:
            default:
                return ISdkProxy.OnFailureTransitionType.NOT_DEFINED;
        }
    }

    /**
     * A null retryFailure, as left by from when failure_action is empty, throws here and the
     * caller's catch turns it into SHOW_DIALOG.
     */
    private ISdkProxy.OnFailureTransitionType failureTransitionFromRetryError(NetworkRetryPolicy.FailureTransition retryFailure) {
        switch (retryFailure) {
            case SHOW_OVERLAY:
                return ISdkProxy.OnFailureTransitionType.SHOW_OVERLAY;
            case SHOW_DIALOG:
                return ISdkProxy.OnFailureTransitionType.SHOW_DIALOG;
            case NOT_DEFINED:
            default:
                return ISdkProxy.OnFailureTransitionType.NOT_DEFINED;
        }
    }


    private static String bodyToString(Request request) {

        try {
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

}
