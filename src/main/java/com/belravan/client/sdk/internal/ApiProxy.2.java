package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import info.quavinia.base.net.httpclient.StructContentUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * PureMVC proxy that issues the SDK's API requests through OkHttp. Response callbacks run on
 * OkHttp threads, and anything touching the facade or SDK state is posted to the main looper
 * through mainHandler.
 */
public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications {
    
    private final CredentialsStore credentials;
    /**
     * Offset between device and server clocks. It stays null until a response has updated the
     * server time, and execWithLogin skips its token-expiry check while it is null.
     */
    private final AtomicReference<Duration> timeDelta = new AtomicReference<Duration>();
    /**
     * Read only in the app-start login failure path. While true, the internal-login-error branch
     * there is skipped and the regular login error is sent.
     */
    private final AtomicBoolean retryAuthAccessInProcess = new AtomicBoolean(false);
    private Logger logger = new Logger(this);
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AtomicReference<Call> refreshCookieCall = new AtomicReference<>();
    NetworkRetryModule networkRetryModule;

    /**
     * onFailure receives the parsed JSON (possibly empty), the raw response and the interceptor
     * used, so callers can derive error codes and failure transitions.
     */
    interface LoginCallback {
        void onSuccess(ImmutableMap<String, Object> responseParameters);
        void onFailure(Map<String, Object> json, Response response, RetryInterceptor retryInterceptor);
    }
    
    @Override
    public void loadSettingsForAppVersion(String appVersion) {
        // Null and empty versions are rejected before any request is built.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(appVersion), "loadSettingsForAppVersion - app version cannot be null or empty");
        
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.InitializationModule);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient client = builder.build();
        
        
        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("settings")
                .addPathSegment("get.json")
                .addQueryParameter("version", appVersion)
                .addQueryParameter("platform", User.PlatformType.android.toString());

        Request request = new Request.Builder().url(urlBuilder.build()).build();
        Call call = buildNewCall(client, request);
        call.enqueue(new Callback() {
            
            @Override
            public void onFailure(Call call, IOException exc) {
                networkRetryModule.unregisterRetryCall(call);
                sendError("ApiServerConfigurationsLoadingError", exc.getMessage());
                
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                // string() consumes the body, so it is read exactly once, before the success
                // check.
                String jsonData = response.body().string();
                
                Map<String, Object> json = jsonToMap(jsonData);
                if (response.isSuccessful()) {
                    updateServerTime(json, false);

                    Map<String, Object> mResponse = StructContentUtil.getMap(json, "response");
                    final Map<String, Object> settings = StructContentUtil.getMap(mResponse, "settings");
                    
                    if (settings != null && !settings.isEmpty()) {
                        
                        // The database setup is posted to the main thread, while the retry and
                        // media policies below are applied on the callback thread. Their relative
                        // order is not fixed.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MainDatabaseProxy proxy = (MainDatabaseProxy) getFacade().retrieveProxy("MainDatabaseProxy");
                                proxy.setupServerConfigurations(settings);
                            }
                        });
                        
                        List<Map<String, Object>> networkRetryPolicies = StructContentUtil.getListOfMaps(settings, "api_retry_policies");
                        if (networkRetryPolicies != null && networkRetryPolicies.size() > 0) {

                            Map<String, NetworkRetryPolicy> retryPoliciesAvailable = new HashMap<String, NetworkRetryPolicy>();

                            // Entries without policy_name, or that NetworkRetryPolicy.from turns
                            // into null, are dropped. With a duplicate name, the later entry
                            // replaces the earlier one.
                            for (Map<String, Object> tempDict : networkRetryPolicies) {
                                String policyName = StructContentUtil.getString(tempDict, "policy_name");
                                if (!Strings.isNullOrEmpty(policyName)) {
                                    NetworkRetryPolicy networkRetryPolicy = NetworkRetryPolicy.from(tempDict);
                                    if (networkRetryPolicy != null) {
                                        retryPoliciesAvailable.put(policyName, networkRetryPolicy);
                                    }
                                }
                            }
                            
                            // Called only when the list is non-empty. An absent or empty
                            // api_retry_policies leaves the current policies as they are.
                            networkRetryModule.setupPoliciesFromSettings(retryPoliciesAvailable);
                        }
                        
                        // setup media retry policy
                        final Map<String, Object> mediaRetryPolicy = StructContentUtil.getMap(settings, "media_retry_policy");
                        if (mediaRetryPolicy != null && mediaRetryPolicy.size() > 0) {
                            
                            // One unparsable entry throws NumberFormatException and discards the
                            // whole list, keeping the previous timeouts. Empty strings are
                            // skipped, e.g. ["2", "", "3.5"] gives [2.0, 3.5].
                            try {
                                List<String> strConnectTimeouts = StructContentUtil.getListOfStrings(mediaRetryPolicy, "connect_timeouts");
                                if (strConnectTimeouts != null && strConnectTimeouts.size() > 0) {
                                    List<Float> connectTimeouts = new ArrayList<>();
                                    //gets the connect timeouts
                                    for (Object aStrConnectTimeout : strConnectTimeouts) {
                                        String temp = aStrConnectTimeout.toString();
                                        if (!Strings.isNullOrEmpty(temp)) {
                                            float time =  Float.parseFloat(temp);
                                            connectTimeouts.add(time);
                                        }
                                    }
                                    if ( connectTimeouts.size() > 0 ) {
                                        getSdkProxy().getGroupsStateMachine().setMediaConnectTimeouts(connectTimeouts);
                                    }
                                }
                            } catch (NumberFormatException ex){ }
                            

                            // Kept in its own try so a bad retries_total_time does not undo the
                            // connect timeouts already applied above.
                            try {
                                //gets the total time for retrying the connect call
                                Object obj = StructContentUtil.getAbstractObject(mediaRetryPolicy, "retries_total_time");
                                if (obj != null) {
                                    float retries_total_time = Float.parseFloat(obj.toString());
                                    getSdkProxy().getGroupsStateMachine().setMediaConnectRetriesTotalTime(retries_total_time);
                                }
                            } catch (NumberFormatException ex) {}
                        }
                        
                    }
                    
                    // Sent directly from the OkHttp callback thread, not through mainHandler. It
                    // is sent on any success, including when settings are absent or empty.
                    sendNotification("ApiServerConfigurationsLoaded");
                } else {
                    // When mandatoryAppUpdate reports true for this body, no configuration error
                    // is sent.
                    boolean mandatoryAppUpdate = mandatoryAppUpdate(json);
                    if ( ! mandatoryAppUpdate ) {
                        sendError("ApiServerConfigurationsLoadingError", retryInterceptor, response);
                    }
                }
            }
        });
    }

    @Override
    public void login(final String email, final String password, final boolean isLoginAppStart) {
        // Credentials are stored before the request, so they remain set even if the login fails.
        credentials.setEmailAndPassword(email, password);

        // forceLogin is true here, so a cached token never short-circuits an explicit login.
        execWithLogin(new LoginCallback() {

            @Override
            public void onSuccess(ImmutableMap<String, Object> responseParameters) {
                // The private-files cookie is refreshed only when the login left a token in
                // credentials.
                if ( ! Strings.isNullOrEmpty(credentials.getXToken()) )
                    refreshPrivateFilesCookie();
                getFacade().sendNotification("ApiLoggedIn", responseParameters);
            }

            @Override
            public void onFailure(Map<String, Object> json, Response response, RetryInterceptor retryInterceptor) {
                String code=null;
                String errorType = "SdkGeneralErrorType";

                if ( json != null && json.size() > 0 ) {
                    Map<String, Object> meta = StructContentUtil.getMap(json, "meta");
                    code = StructContentUtil.getString(meta, "code");
                }

                // Only these four meta codes get specific handling. Every other failure goes to
                // the general ApiLogInError path unless mandatoryAppUpdate claims it.
                boolean isUnauthorizedAccessCode = code != null
                        && (code.equalsIgnoreCase("401.0003")
                        || code.equalsIgnoreCase("401.0007")
                        || code.equalsIgnoreCase("401.0009")
                        || code.equalsIgnoreCase("400.0052")
                );

                if ( isUnauthorizedAccessCode  ) {
                    Integer attempts_left = null;

                    if ( code.equalsIgnoreCase("401.0003") ) {
                        errorType = "SdkInvalidCredentialsErrorType";

                        Map<String, Object> extra = StructContentUtil.getMap(json, "extra");
                        if ( extra != null && extra.size() > 0 )
                            attempts_left = StructContentUtil.getInteger(extra, "attempts_left");

                        // At app start with no logged-in state, and no auth retry in progress, a
                        // wrong-credentials code is reported as an internal login error instead.
                        // The attempts_left report is skipped.
                        if ( isLoginAppStart && ! isLoggedIn()) {
                            if (!retryAuthAccessInProcess.get()) {
                                logger.e("-Couldn't relogin on regular app start : " + response.message()
                                        + " \n with response on retry : " + response.toString());
                                logger.e("NO token at login app start",
                                        new Throwable("Unauthorized access -credentials info in logs-"));

                                sendError("SdkUserInternalLogInError", response, retryInterceptor, null, "SdkUserLoggedInTypeRegular");
                                return;
                            }
                        }
                    } else if (code.equalsIgnoreCase("400.0052"))  {
                        errorType = "SdkUserLoginLockedOutErrorType";
                    } else if ( code.equalsIgnoreCase("401.0007")) {
                        errorType = "SdkUserIsNotActiveErrorType";
                    }
                    sendError("SdkUserLoginError", response, retryInterceptor, attempts_left, errorType);
                } else if ( !mandatoryAppUpdate(json)) {
                    sendError("ApiLogInError", retryInterceptor, response);
                }
            }
        }, true, NetworkRetryPolicy.PolicyType.InitializationModule);
    }

    @Override
    public void updateCredentialsFromLocalLoginInfo(User user, String email, String password) {
        credentials.setEmailAndPasswordAndUser(email, password, user);
    }

    /**
     * forceLogin is false, so a cached, unexpired token is reused without contacting the server.
     */
    private void retryLoginOnUnauthAccess(final LoginCallback loginCallback, NetworkRetryPolicy.PolicyType policyType) {
        execWithLogin(loginCallback, false, policyType);
    }

    /**
     * Logs in with the stored email and password unless a valid token is cached and forceLogin is
     * false. Results reach loginCallback on the main thread, and a null callback is allowed.
     */
    private void execWithLogin(final LoginCallback loginCallback, final boolean forceLogin, NetworkRetryPolicy.PolicyType policyType) {
        
        // The expiry check runs only when the token, its expiration and timeDelta are all known.
        // Before the first server time update, an expired token is kept and reused.
        DateTime tokenExpirationDate = credentials.getXTokenExpiration();
        
        // if xToken expired clear xToken and User
        if ( credentials.getXToken() != null && tokenExpirationDate != null && timeDelta.get() != null &&
                secondsUntilExpirationForOnServerExpirationDate(tokenExpirationDate) < 0 ) {
            System.err.println("xToken is expired on " + tokenExpirationDate + ", clearing it....");
            credentials.clearXTokenAndUser();
        }
        
        // With a cached token and forceLogin false, no request is made and onSuccess runs
        // synchronously on the caller's thread. On the network path it is posted to the main
        // thread.
        if ( !Strings.isNullOrEmpty(credentials.getXToken()) && ! forceLogin ) {
            if ( loginCallback != null ) {
                ImmutableMap<String, Object> responseParameters = null;
                // Guava's ImmutableMap.Builder rejects null values, so a cached token without a
                // user throws here. The finally block still calls onSuccess, with null parameters
                // in that case.
                try {
                    responseParameters = new ImmutableMap.Builder<String, Object>()
                            .put("userParameter", credentials.getUser())
                            .build();
                } catch (Exception ex) {
                    // xToken exists but no user associated in credentials
                    String detailedMessage = "xToken exists but no current user in credentials data : "+credentials.toString();
                    this.logger.e(detailedMessage, new Throwable(ex));
                } finally {
                    loginCallback.onSuccess(responseParameters);
                }
            }
            return;
        }

        // Without email or password, nothing is sent and the callback is never invoked, so the
        // caller gets no success or failure.
        if ( Strings.isNullOrEmpty(credentials.getEmail()) || Strings.isNullOrEmpty(credentials.getPassword()) ) {
            this.logger.e("no email and/or no password", new Throwable("Must have email and password in order to log in"));
            return;
        }

        final RetryInterceptor interceptor = buildInterceptor(policyType);
        OkHttpClient.Builder builder = baseBuilderClient(interceptor);
        OkHttpClient client = builder.build();
        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("user")
                .addPathSegment("login.json");

        RequestBody body = new FormBody.Builder()
                .add("email", credentials.getEmail())
                .add("password", credentials.getPassword())
                .build();

        Request request = new Request.Builder().url(urlBuilder.build()).post(body).build();
        Call call = buildNewCall(client, request);
        call.enqueue(new Callback() {
            
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only unregisters the call. The LoginCallback gets neither
                // onSuccess nor onFailure.
                networkRetryModule.unregisterRetryCall(call);
            }
            
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                String jsonData = response.body().string();
                
                final Map<String, Object> json = jsonToMap(jsonData);
                
                // Both success and failure handling run on the main thread, so credentials and the
                // callback are touched only there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            // parseXTokenAndUser must run first so credentials.getUser() returns
                            // the freshly parsed user before the stored password is copied onto
                            // it.
                            parseXTokenAndUser(json);
                            credentials.getUser().setPassword(credentials.getPassword());

                            ImmutableMap<String, String> extraParameters = getExtraParametersMap(json);
                            ImmutableMap<String, Object> responseParameters = new ImmutableMap.Builder<String, Object>()
                                    .put("userParameter", credentials.getUser())
                                    .put("extraParameters", extraParameters)
                                    .build();

                            if ( loginCallback != null )
                                loginCallback.onSuccess(responseParameters);
                        } else {
                            if (loginCallback != null)
                                loginCallback.onFailure(json, response, interceptor);
                        }
                    }
                });
            }
        });
    }

    /**
     * Call this API at least once for each new credentials.
     * - new login
     */
    private void refreshPrivateFilesCookie() {
        // Any earlier cookie request is passed to ApiUtil.cancelOperation before a new random
        // string replaces the one it was sent with.
        ApiUtil.cancelOperation(refreshCookieCall, null, null);
        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
        String resolvedURL = configurationsProxy.getSecureFilesBaseUrlString();

        // A new random string is generated on every refresh and sent as the "n" query parameter,
        // replacing any previous one in credentials.
        credentials.setSecretRandomString(SdkUtils.generateUUIDWithDefaultFormat());

        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.Default);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient client = builder.build();
        // The URL is built on the secure-files base URL from ConfigurationsProxy, not on
        // baseUrlBuilder.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(resolvedURL)
                .newBuilder()
                .addPathSegment("budcf")
                .addPathSegment("set-priv-files-cookie")
                .addQueryParameter("n", credentials.getSecretRandomString());
        addToken(urlBuilder);

        Request request = new Request.Builder().url(urlBuilder.build()).build();
        Call call = buildNewCall(client, request, true);
        // Stored so the next refresh can pass this call to ApiUtil.cancelOperation first.
        refreshCookieCall.set(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.d("set-priv-files-cookie? exc: " + e);
                networkRetryModule.unregisterRetryCall(call);
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                String jsonData = response.body().string();

                // A successful status with an empty body counts as a failure and marks the session
                // as having a related API failure.
                if ( response.isSuccessful() && jsonData.length() > 0 ) {
                    // Headers.get yields one value. If several Set-Cookie headers arrive, only
                    // that one is stored, and a missing cookie leaves the previous one in place.
                    String cookie = response.headers().get("Set-Cookie");
                    if ( ! Strings.isNullOrEmpty(cookie) )
                        credentials.setSecretCookie(cookie);
                } else {
                    getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                }

            }
        });
    }

    /**
     * Always returns exactly one key, shouldForceGroupCreation, as "true" or "false". It is
     * "false" when response.extra is missing or empty.
     */
    private ImmutableMap<String, String> getExtraParametersMap(Map<String, Object> json) {

        Map<String, Object> mResponse = StructContentUtil.getMap(json, "response");
        Map<String, Object> extra = StructContentUtil.getMap(mResponse, "extra");

        boolean shouldForceGroupCreation = false;
        // check if the server asks to force group creation
        if (extra != null && extra.size() > 0) {
            shouldForceGroupCreation = StructContentUtil.getBoolean(extra, "should_force_group_creation");
        }

        return new ImmutableMap.Builder<String, String>()
                .put("shouldForceGroupCreation", shouldForceGroupCreation ? "true" : "false")
                .build();
    }
    
    private SdkErrorMessage createErrorMessage(String detailedMessage) {
        return getSdkProxy().createErrorMessageWithMessage(detailedMessage, null, ISdkProxy.OnFailureTransitionType.NOT_DEFINED, ISdkProxy.SdkFailureType.GENERAL, "SdkGeneralErrorType");
    }

    private void sendError(final String errorNotification, final RetryInterceptor retryInterceptor, final Response response) {
        // The interceptor's last error message decides the failure transition and type. No extra
        // meta info is attached.
        sendError(errorNotification, response, retryInterceptor, null, "SdkGeneralErrorType");
    }

    private void sendError(final String errorNotification, final Response response) {
        sendError(errorNotification, response, null, "SdkGeneralErrorType");
    }

    /**
     * The message is the HTTP status reason phrase, not text from the JSON body.
     */
    private void sendError(final String errorNotification, final Response response, final Object extraMetaInfo, final String errorType) {
        final String message = response.message();
        sendError(errorNotification, message, extraMetaInfo, errorType);
    }
    
    private void sendError(final String errorNotification, final Response response,
                           final RetryInterceptor retryInterceptor,
                           final Object extraMetaInfo, final String errorType) {
        final String message = response.message();
        sendError(errorNotification, retryInterceptor, message, extraMetaInfo, errorType);
    }

    /**
     * With an interceptor, its last error message supplies the transition and failure type.
     * Without one, this falls back to the plain overload.
     */
    private void sendError(final String errorNotification, final RetryInterceptor retryInterceptor, final String message, final Object extraMetaInfo, final String errorType) {
        if ( retryInterceptor != null ) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SdkProxy sdkProxy = getSdkProxy();
                    sdkProxy.sendErrorMessage(errorNotification, message, extraMetaInfo,
                            retryInterceptor.failureTransitionFromLastErrorMessage(),
                            retryInterceptor.failureTypeFromLastErrorMessage(),
                            errorType);
                }
            });
        } else {
            sendError(errorNotification, message, extraMetaInfo, errorType);
        }
    }

    private void sendError(final String errorNotification, final String message) {
        sendError(errorNotification, message, null, "SdkGeneralErrorType");
    }

    /**
     * Every error path ends here or in the interceptor branch above, and both deliver on the main
     * thread.
     */
    private void sendError(final String errorNotification, final String message, final Object extraMetaInfo, final String errorType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SdkProxy sdkProxy = getSdkProxy();
                sdkProxy.sendErrorMessage(errorNotification, message, extraMetaInfo, errorType);
            }
        });
    }

    @Override
    public void forgotPassword(String email) {
        // Only null is rejected here. An empty email is still sent to the server.
        Preconditions.checkNotNull(email, "wrong email");

        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.InitializationModule);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient client = builder.build();
        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("user")
                .addPathSegment("forgot_password.json");

        FormBody.Builder body = new FormBody.Builder()
                .add("email", email);
        
        
        Request request = new Request.Builder().url(urlBuilder.build()).post(body.build()).build();
        Call call = buildNewCall(client, request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is not reported. Only server responses produce
                // SdkForgotPasswordSent or SdkForgotPasswordError.
                networkRetryModule.unregisterRetryCall(call);
            }
            
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                String jsonData = response.body().string();
                
                Map<String, Object> json = jsonToMap(jsonData);
                if (response.isSuccessful()) {
                    updateServerTime(json, false);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkForgotPasswordSent");
                        }
                    });
                    
                } else {
                    boolean mandatoryAppUpdate = mandatoryAppUpdate(json);
                    if ( ! mandatoryAppUpdate )
                        sendError("SdkForgotPasswordError", retryInterceptor, response);
                }
            }
        });
    }

    @Override
    public void sendActivationCode(final PhoneNo activatePhoneNumber) {
        Preconditions.checkNotNull(activatePhoneNumber, "phoneNumber");

        // This client has no retry interceptor, and the call goes through client.newCall instead
        // of buildNewCall. That is why neither callback unregisters it from networkRetryModule.
        OkHttpClient.Builder builder = baseBuilderClient();
        OkHttpClient client = builder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("user")
                .addPathSegment("send_activation_token.json");

        RequestBody body = new FormBody.Builder()
                .add("phone_number", activatePhoneNumber.getNumber())
                .build();

        Request request = new Request.Builder().url(urlBuilder.build()).post(body).build();
        
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike login and forgotPassword, a transport failure here is reported to the SDK
                // as an error.
                sendError("SdkSendActivationCodeInLoginFlowError", e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            updateServerTime(json, false);
                            getFacade().sendNotification("ApiActivationTokenSent", activatePhoneNumber);
                        } else {
                            String errorType = null;
                            String code = null;
                            Map<String, Object> json_meta = StructContentUtil.getMap(json, "meta");
                            code = StructContentUtil.getString(json_meta, "code");
                            
                            // Code 400.0012 maps to the invalid-phone-number error type. Any other
                            // failure gets the general type unless mandatoryAppUpdate claims it.
                            if ( code != null && code.equalsIgnoreCase("400.0012")) {
                                errorType = "SdkSendActivationCodeInvalidPhoneNumberErrorType";
                                sendError("SdkSendActivationCodeInLoginFlowError", response, null, errorType);
                            } else if ( ! mandatoryAppUpdate(json)) {
                                sendError("SdkSendActivationCodeInLoginFlowError", response);
                            }
                        }

                    }
                });
                
                
            }
        });
    }

    @Override
    public void activateUser(ActivationData activationData) {
        // Always throws, whatever the input.
        throw new RuntimeException("activateUser is deprecated");
    }
    
}
