/*
 * Builds OkHttp POST calls that connect a user to, or disconnect them from, a group session on the
 * server at urlBase. connectToSessionCall and disconnectFromSessionCall both feed
 * connectOrDisconnect, which derives a per-call client through baseBuilderClient, targets
 * <urlBase>/session/connect.json or disconnect.json, and fills a form body. It returns the call
 * without running it. connectToSession and disconnectFromSession run that call on the calling
 * thread with no parameters and no retry interceptor. cancelOperation is a static helper for calls
 * that callers keep in an AtomicReference.
 */
package com.belravan.client.sdk.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiUtil {

    private final String urlBase;
    private final OkHttpClient httpClient;



    /**
     * urlBase must be non-null and non-empty, or Preconditions throws IllegalArgumentException. A
     * null httpClient makes it throw NullPointerException.
     */
    public ApiUtil(String urlBase, Executor delayedExecutor, OkHttpClient httpClient) {
        super();
        Preconditions.checkArgument(!Strings.isNullOrEmpty(urlBase), "ApiUtil.init urlBase");
        this.urlBase = urlBase;



        this.httpClient = Preconditions.checkNotNull(httpClient, "ApiUtil.init httpClient");
    }
    /**
     * The reference is read once, so a null value means there is nothing to cancel. Because
     * compareAndSet clears the reference only if it still holds the cancelled call, a newer call
     * stored by another thread in the meantime is kept.
     */
    public static void cancelOperation(@NonNull AtomicReference<Call> atomicRef, @Nullable String operationName, @Nullable Logger logger) {
        //  Get the current call from the atomic reference.
        Call call = atomicRef.get();

        if (call != null) {
            if (logger != null) {
                logger.d("-cancel " + operationName + " operation will be called and now isCancelled=" + call.isCanceled() + " and isExecuted=" + call.isExecuted());
            }
            //  Cancel the call, no harm will be done if it's already been cancelled or
            //      executed.
            call.cancel();
            //  If the current reference value was the same cancelled call then clear it.
            atomicRef.compareAndSet(call, null);
        }
    }




    /**
     * Returns an unexecuted call, so the caller chooses between execute() and enqueue().
     */
    Call connectToSessionCall(String xToken, String sessionId, String groupId, Map<String,
            Object> parameters, RetryInterceptor retryInterceptor) {

        return connectOrDisconnect(true, xToken, sessionId, groupId, parameters, retryInterceptor);
    }

    Call disconnectFromSessionCall(String xToken, String sessionId, String groupId, Map<String, Object> parameters, RetryInterceptor retryInterceptor) {

        return connectOrDisconnect(false, xToken, sessionId, groupId, parameters, retryInterceptor);

    }

    /**
     * urlBase is parsed again on every call, so it must stay a valid absolute http or https URL.
     */
    private HttpUrl.Builder baseUrlBuilder() {
        return HttpUrl.parse(urlBase).newBuilder();

    }
    /**
     * newBuilder() copies httpClient's settings and shares its connection pool and dispatcher.
     * With an interceptor, its getRequestTimeoutMs() sets all three timeouts. Without one, they
     * are fixed at 5000 ms.
     */
    OkHttpClient.Builder baseBuilderClient(RetryInterceptor retryInterceptor) {

        OkHttpClient.Builder builder = httpClient.newBuilder();

        if (retryInterceptor != null) {

            builder.addInterceptor(retryInterceptor);

            builder.readTimeout(retryInterceptor.getRequestTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.connectTimeout(retryInterceptor.getRequestTimeoutMs(), TimeUnit.MILLISECONDS);
            builder.writeTimeout(retryInterceptor.getRequestTimeoutMs(), TimeUnit.MILLISECONDS);
        } else {
            builder.readTimeout(5000, TimeUnit.MILLISECONDS);
            builder.connectTimeout(5000, TimeUnit.MILLISECONDS);
            builder.writeTimeout(5000, TimeUnit.MILLISECONDS);
        }

        // With this off, OkHttp does not repeat a failed connection by itself, so any retry comes
        // only from the interceptor or the caller.
        builder.retryOnConnectionFailure(false);

        return builder;
    }

    /**
     * Value is read as a Boolean from the connect params map.
     */
    public static final String IS_MUTED_KEY = "is_muted";

    /**
     * xToken and groupId must be non-empty or an IllegalArgumentException names the operation, for
     * example "ApiUtil.disconnect groupId is invalid".
     */
    private Call connectOrDisconnect(boolean doConnect, String xToken, String sessionId, String groupId, Map<String, Object> params, RetryInterceptor retryInterceptor) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(xToken), "ApiUtil." + (doConnect ? "connect" : "disconnect") + " xToken is invalid");
        Preconditions.checkArgument(!Strings.isNullOrEmpty(groupId), "ApiUtil." + (doConnect ? "connect" : "disconnect") + " groupId is invalid");

        String config = String.format("%s.json", doConnect ? "connect" : "disconnect");

        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);

        final OkHttpClient okHttpClient = builder.build();



        HttpUrl for_media_online_status = baseUrlBuilder()
                .addPathSegment("session")
                .addPathSegment(config).build();

        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("x_token", xToken)
                .add("session_id", sessionId)
                .add("group_id", groupId);

        // is_muted is sent as "1" only when params maps IS_MUTED_KEY to true. A null map or a
        // missing key sends "0". user_ids_to_call is added only for a non-empty "userIdsToCall"
        // string.
        if (doConnect) {
            String isMutedFlag = "0";
            boolean isMuted = (params != null && params.containsKey(IS_MUTED_KEY))
                              ? (Boolean)params.get(IS_MUTED_KEY)
                              : false;
            if (isMuted)
                isMutedFlag = "1";
            formBuilder.add("is_muted", isMutedFlag);

            String targetUsersIdsString = (params != null ? (String)params.get("userIdsToCall") : null);
            if (!Strings.isNullOrEmpty(targetUsersIdsString)) {
                formBuilder.add("user_ids_to_call", targetUsersIdsString);
            }
        } else {
            // For disconnect, every params entry becomes a form field under its own key. Each
            // value must be a String, or the cast throws ClassCastException.
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    formBuilder.add(entry.getKey(), (String) entry.getValue());
                }
            }
        }

        RequestBody requestBody = formBuilder.build();


        Request request = new Request.Builder().url(for_media_online_status).post(requestBody).build();

        return okHttpClient.newCall(request);
    }

    /**
     * Executes {@code call} synchronously and returns the response.
     */
    private Response executeSyncCall(Call call) throws IOException {
        return call.execute();
    }

    /**
     * Blocks until the response or a failure, using the 5000 ms timeouts. The caller owns the
     * returned Response and must close it.
     */
    public Response connectToSession(String xToken, String sessionId, String groupId) throws IOException {
        return executeSyncCall(connectToSessionCall(xToken, sessionId, groupId, null, null));
    }
    public Response disconnectFromSession(String xToken, String sessionId, String groupId) throws IOException {
        return executeSyncCall(disconnectFromSessionCall(xToken, sessionId, groupId, null, null));
    }
}
