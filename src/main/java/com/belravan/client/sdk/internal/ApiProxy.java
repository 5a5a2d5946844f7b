package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.MandatoryUpdateData;
import com.belravan.client.sdk.dataobjects.SdkConfigurationData;
import com.belravan.client.sdk.dataobjects.session.Session;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.network.util.DefaultHeaderInterceptor;
import com.belravan.client.sdk.util.Logger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import info.quavinia.base.net.httpclient.StructContentUtil;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;

public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications{

    //PRIVATE FIELDS
    private Logger logger = new Logger(this);

    private static ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Matches a query or form field whose name contains token, session_id or password, with an
     * optional closing bracket written raw or as %5D. The value runs up to &, whitespace, a comma
     * or }. Group 1 keeps the name and "=", so "a=1&x_token=abc&b=2" becomes
     * "a=1&x_token=***&b=2".
     */
    private static final Pattern CREDENTIAL_PARAMETER = Pattern.compile(
            "((?:token|session_id|password)(?:%5D|\\])?=)[^&\\s,}]*", Pattern.CASE_INSENSITIVE);

    /**
     * Matches a JSON string property whose key ends in token, session_id or password, and cuts the
     * value at the next quote. "\"x_token\": \"abc\"" becomes "\"x_token\": \"***\"". Non-string
     * values are not matched.
     */
    private static final Pattern CREDENTIAL_JSON_VALUE = Pattern.compile(
            "(\"\\w*(?:token|session_id|password)\"\\s*:\\s*\")[^\"]*", Pattern.CASE_INSENSITIVE);

    /**
     * Matches a multipart part whose name attribute contains one of the keywords. It skips any
     * further header lines up to the blank line and masks only the first line of the part body.
     */
    private static final Pattern CREDENTIAL_MULTIPART_VALUE = Pattern.compile(
            "(name=\"[^\"]*(?:token|session_id|password)[^\"]*\"(?:\\r?\\n[^\\r\\n]+)*\\r?\\n\\r?\\n)[^\\r\\n]*",
            Pattern.CASE_INSENSITIVE);

    /**
     * Device clock minus server clock. It stays null until a response carrying meta.server_time
     * has been parsed.
     */
    private final AtomicReference<Duration> timeDelta = new AtomicReference<>();

    private final AtomicBoolean retryAuthAccessInProcess = new AtomicBoolean(false);

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private AtomicReference<Call> refreshCookieCall = new AtomicReference<>();

    private Gson mGson;
    private Gson mLinksGson;
    private final CredentialsStore credentials;
    private SharedPrefsCookiePersistor cookiePersistor;
    private CookieJar cookieJar;
    private OkHttpClient httpClient;
    private final ApiConfiguration configuration;

    //Network module - retry policies and retriable calls
    NetworkRetryModule networkRetryModule;

    //Helper bound to the base URL, executor and HTTP client
    private ApiUtil sessionUtil;

    //INIT SECTION
    ApiProxy(ApiConfiguration configuration, Executor executor, CredentialsStore credentials,
             SdkConfigurationData configData) {
        super("ApiProxy");
        this.configuration = configuration;
        this.credentials = credentials;
        this.networkRetryModule = new NetworkRetryModule();

        // An empty key, secret or base URL fails here with IllegalArgumentException. A null one
        // fails with NullPointerException on length().
        Preconditions.checkArgument(configuration.getApiBaseURLString().length() > 0);
        Preconditions.checkArgument(configuration.getApplicationKey().length() > 0);
        Preconditions.checkArgument(configuration.getApplicationSecret().length() > 0);

        OkHttpOAuthConsumer consumer = new OkHttpOAuthConsumer(
                configuration.getApplicationKey(), configuration.getApplicationSecret());

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new ApiLogger());
        // BODY level logs headers and full bodies, including x_token form fields, so every line
        // goes through ApiLogger's redaction.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        this.cookiePersistor = new SharedPrefsCookiePersistor(configData.getContext());
        this.cookieJar =
                new PersistentCookieJar(new SetCookieCache(), cookiePersistor);

        // Application interceptors run in the order they are added. The logger therefore sees the
        // default headers but not the OAuth signature that SigningInterceptor adds afterwards.
        this.httpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .addInterceptor(new DefaultHeaderInterceptor(configData))
                .addInterceptor(logging)
                .addInterceptor(new SigningInterceptor(consumer)).build();

        mGson= new Gson();

        GsonBuilder mLinksBuilder = new GsonBuilder().disableHtmlEscaping();
        mLinksGson = mLinksBuilder.create();
        this.sessionUtil = new ApiUtil(configuration.getApiBaseURLString(), executor, this.httpClient);
    }

    public CredentialsStore getCredentials() {
        return credentials;
    }

    //PACKAGE ACCESSORS

    public SharedPrefsCookiePersistor getCookiePersistor() {
        return cookiePersistor;
    }

    public CookieJar getCookieJar() {
        return cookieJar;
    }

    /**
     * newBuilder shares the connection pool, cookie jar and interceptors of the main client.
     */
    private OkHttpClient.Builder baseBuilderClient() {
        return this.httpClient.newBuilder();
    }

    private OkHttpClient.Builder baseBuilderClient(RetryInterceptor retryInterceptor) {
        return this.sessionUtil.baseBuilderClient(retryInterceptor);
    }

    private RetryInterceptor buildInterceptor(NetworkRetryPolicy.PolicyType policyType) {
        NetworkRetryPolicy policy = this.networkRetryModule.retryPolicyByType(policyType);
        RetryInterceptor interceptor = new RetryInterceptor(policy);
        return interceptor;
    }

    /** Builds default api base URL builder */
    private HttpUrl.Builder baseUrlBuilder() {
        // An unparseable base URL makes parse() return null and newBuilder() throw
        // NullPointerException. Only the API base URL is checked as non-empty at construction.
        return HttpUrl.parse(this.configuration.getApiBaseURLString()).
                newBuilder();
    }

    /** Builds RTU base URL builder */
    private HttpUrl.Builder baseRtuUrlBuilder() {
        return HttpUrl.parse(this.configuration.getRtuBaseURLString()).
                newBuilder();
    }

    /** Builds balancer base URL builder */
    private HttpUrl.Builder baseBalancerUrlBuilder() {
        return HttpUrl.parse(this.configuration.getBalancerBaseURLString()).
                newBuilder();
    }

    private Call buildNewCall(OkHttpClient client, Request request) {
        return buildNewCall(client, request, false);
    }

    /**
     * Every call built here is registered with the retry module. The overload without the flag
     * passes notCancellable as false.
     */
    private Call buildNewCall(OkHttpClient client, Request request, boolean notCancellable) {
        Call call = client.newCall(request);
        this.networkRetryModule.registerRetryCall(call, notCancellable);
        return call;
    }

    //PACKAGE OVERRIDES
    @Override
    public void onRemove() {
        super.onRemove();
    }

    //PACKAGE

    interface AuthAccessCheckListener {
        void onAuthAccessCheckCompleted(boolean accessValid);
    }

    /**
     * Only meta code 401.0004 starts a relogin. The listener gets true when no relogin is needed
     * or when it succeeds. It is never called when relogin fails; SdkUserInternalLogInError is
     * sent instead.
     */
    private void unauthorizedAccess(Map<String, Object> message, final AuthAccessCheckListener listener) {
        if (checkErrorForUnauthorizedAccessWithMessage(message)) {
            // Stays set for the whole relogin and is cleared in both callbacks.
            retryAuthAccessInProcess.set(true);
            final String detailedMessage =
                    "Unauthorized access on credentials data";

            this.credentials.clearXTokenAndUser();
            retryLoginOnUnauthAccess(new LoginCallback() {
                                         @Override
                                         public void onSuccess(ImmutableMap<String, Object> responseParameters) {
                                             retryAuthAccessInProcess.set(false);
                                             ApiProxy.this.logger.d("-Relogin after Unauthorized access has been successful - " + redactCredentials(String.valueOf(responseParameters)));
                                             ApiProxy.this.logger.e(detailedMessage, new Throwable("Unauthorized access -credentials info in logs-"));
                                             //return with true, as user session data has been refreshed
                                             if (listener != null) {
                                                 listener.onAuthAccessCheckCompleted(true);
                                             }

                                             //user session is active, attempt to refresh the private
                                             //files cookie
                                             if (!Strings.isNullOrEmpty(ApiProxy.this.credentials.getXToken())) {
                                                 refreshPrivateFilesCookie();
                                             }
                                         }

                                         @Override
                                         public void onFailure(Map<String, Object> json, Response response, RetryInterceptor retryInterceptor) {
                                             retryAuthAccessInProcess.set(false);
                                             ApiProxy.this.logger.e("-Couldn't relogin after Unauthorized access - " + response.message()
                                                     + " \n with response on retry : " + redactCredentials(response.toString()));
                                             ApiProxy.this.logger.e(detailedMessage, new Throwable("Unauthorized access -credentials info in logs-"));
                                             //broadcast special notification for invalid user credentials
                                             ApiProxy.this.sendError("SdkUserInternalLogInError",
                                                     response, retryInterceptor, null,
                                                     "SdkUserLoggedInTypeRegular");
                                         }
                                     }
                    , NetworkRetryPolicy.PolicyType.Default
            );
        } else {
            if (listener != null) {
                listener.onAuthAccessCheckCompleted(true);
            }
        }
    }

    /**
     * The notification is queued on the main looper, so forceApplicationUpdate() on the calling
     * thread starts before the notification is delivered.
     */
    final boolean mandatoryAppUpdate(Map<String, Object> json) {
        boolean result = false;
        final MandatoryUpdateData updateData = checkErrorForMandatoryAppUpdateWithMessage(json);
        if (updateData != null) {
            result = true;
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    //broadcast a special notification about a mandatory update
                    ApiProxy.this.sendNotification("SdkForceAvailableMandatoryUpdate", updateData);
                }
            });
            this.getSessionProxy().forceApplicationUpdate();
        }

        return result;
    }

    //PRIVATE ACCESSORS
    private HandleConnectDisconnectProxy getHandleConnectDisconnectProxy(){
        return (HandleConnectDisconnectProxy)getFacade().retrieveProxy("HandleConnectDisconnectProxy");
    }

    final SdkProxy getSdkProxy() {
        return (SdkProxy) getFacade().retrieveProxy("SdkProxy");
    }

    private SessionProxy getSessionProxy() {
        return (SessionProxy) getFacade().retrieveProxy("SessionProxy");
    }

    private Session getCurrentSession() {
        return this.getSessionProxy().getSession();
    }

    @Override
    public void clearCredentials() {
        this.credentials.clearAll();
    }

    public boolean hasShortTermCredentials() {
        return !Strings.isNullOrEmpty(this.credentials.getXToken());
    }

    /**
     * Logged in requires a user, a password and a token. hasShortTermCredentials checks only the
     * token.
     */
    public boolean isLoggedIn() {
        return this.credentials.getUser() != null &&
                !Strings.isNullOrEmpty(this.credentials.getPassword()) &&
                !Strings.isNullOrEmpty(this.credentials.getXToken());
    }

    public User getLoggedInUser() {
        return this.credentials.getUser();
    }

    public String getLoggedInUsersToken() {
        return this.credentials.getXToken();
    }

    /** Adds token to the call as parameter */
    private void addToken(HttpUrl.Builder build) {
        String token = this.credentials.getXToken();
        // With an empty or null token, the query parameter is left out rather than sent empty.
        if (!Strings.isNullOrEmpty(token)) {
            build.addQueryParameter("x_token", token);
        }
    }

    /** Adds session identifier as a parameter */
    private void addTokenAndSession(HttpUrl.Builder build) {
        //GET calls pass the token as a query parameter
        ApiProxy.this.addToken(build);
        // Unlike the body builders, the query version still adds session_id when there is no
        // token.
        Session session = ApiProxy.this.getCurrentSession();
        if (session != null && !Strings.isNullOrEmpty(session.getIdentifier())) {
            build.addQueryParameter("session_id", session.getIdentifier());
        }
    }

    /** Sets a new FormBody builder set up with the XToken */
    private FormBody.Builder baseFormBodyWithToken() {
        // Returns null when there is no token, so callers must check before adding fields. No body
        // is built without x_token.
        FormBody.Builder formBody = new FormBody.Builder();
        //POST calls pass the token as a form parameter
        String token = this.credentials.getXToken();
        if (Strings.isNullOrEmpty(token)) {
            formBody = null;
        } else {
            formBody.add("x_token", token);
        }

        return formBody;
    }

    /** Sets a new Multipart builder set up with the XToken */
    private MultipartBody.Builder baseMultipartBodyWithToken() {
        MultipartBody.Builder formBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //POST calls pass the token as a form parameter
        String token = this.credentials.getXToken();
        return Strings.isNullOrEmpty(token) ? null : formBody.addFormDataPart("x_token", token);
    }

    /** Sets a new FormBody builder set up with the XToken and session identifier*/
    private FormBody.Builder baseFormBodyWithTokenAndSessionId() {
        FormBody.Builder formBody = ApiProxy.this.baseFormBodyWithToken();

        // A null body stays null, so session_id is only added alongside a token.
        if (formBody == null) {
            formBody = null;
        } else {
            Session session = ApiProxy.this.getCurrentSession();
            if (session != null && !Strings.isNullOrEmpty(session.getIdentifier())) {
                formBody = formBody.add("session_id", session.getIdentifier());
            }
        }

        return formBody;
    }

    /** Sets a new Multipart builder set up with the XToken and session identifier*/
    private MultipartBody.Builder baseMultipartBodyWithTokenAndSessionId() {
        MultipartBody.Builder body = ApiProxy.this.baseMultipartBodyWithToken();

        // Same rule as the form body: no token means no body, and so no session_id.
        if (body == null) {
            body = null;
        } else {
            Session session = ApiProxy.this.getCurrentSession();
            if (session != null && !Strings.isNullOrEmpty(session.getIdentifier())) {
                body = body.addFormDataPart("session_id", session.getIdentifier());
            }
        }

        return body;
    }

    //NETWORKING AND RETRYING TECHNIQUES MODULE HELPERS FOR API BASE PROXY
    public NetworkRetryModule getNetworkRetryModule() {
        return this.networkRetryModule;
    }

    public void cancelRetriableCalls() {
        this.networkRetryModule.cancelRetryCalls();
    }

    //HANDY REUSABLE PARSERS

    /** Gets the token and sets it in Credentials, also updating user data */
    private void parseXTokenAndUser(Map<String, Object> json) {
        //Server time is updated before the token expiration is checked against it
        this.updateServerTime(json, false);

        Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");

        Map<String, Object> authTokenObject = StructContentUtil.getMap(responseObject, "auth_token");
        String xToken = StructContentUtil.getString(authTokenObject, "token");

        // If no response has set the server time delta yet, the expiration check below throws from
        // serverTime() and nothing is stored.
        DateTime xTokenExpiration = ApiConfiguration.parseServerSpecifiedDateTimeIso(
                StructContentUtil.getString(authTokenObject, "expires_at"));

        // Compared against server time, so a just received xToken should never be already expired
        if (this.secondsUntilExpirationForOnServerExpirationDate(xTokenExpiration) < 0) {
            // This is only a warning; the expired token is still stored.
            System.err.println("Just received xToken shouldn't be already expired - " +
                    "date " + xTokenExpiration);
        }

        this.credentials.setXTokenAndUser(xToken, xTokenExpiration,
                User.from(StructContentUtil.getMap(responseObject, "user")));

    }

    private boolean checkErrorForUnauthorizedAccessWithMessage(Map<String, Object> message) {
        boolean result = false;
        // A null or empty message counts as not unauthorized, without reading meta. The code
        // comparison ignores case.
        if (message != null && message.size() > 0) {
            result = (StructContentUtil.getString(
                    StructContentUtil.getMap(message, "meta"), "code").
                    equalsIgnoreCase("401.0004"));
        }

        return result;
    }

    private MandatoryUpdateData checkErrorForMandatoryAppUpdateWithMessage(Map<String, Object> message) {
        MandatoryUpdateData result = null;
        if (message != null && message.size() > 0) {
            if (StructContentUtil.getString( StructContentUtil.getMap(message, "meta"), "code").
                    equalsIgnoreCase("412.0000")) {

                // For code 412.0000 a result is always returned. A missing extra or forced_update
                // leaves the type NOT_DEFINED and the message and link null.
                MandatoryUpdateData.MandatoryUpdateType updateType =
                        MandatoryUpdateData.MandatoryUpdateType.MANDATORY_UPDATE_NOT_DEFINED;
                String updateMessage = null;
                String downloadLinkString = null;
                Map<String, Object> extra = StructContentUtil.getMap(message, "extra");
                if (extra != null && extra.size() > 0) {
                    //not nice to use only magic strings but it's too complicated only for one shot so far
                    Map<String, Object> forceUpdateInfo = StructContentUtil.getMap(extra, "forced_update");
                    if (forceUpdateInfo != null && forceUpdateInfo.size() > 0) {
                        updateMessage = StructContentUtil.getString(forceUpdateInfo, "message");
                        String typeString = StructContentUtil.getString(forceUpdateInfo, "type");
                        if (!Strings.isNullOrEmpty(typeString)) {
                            updateType = MandatoryUpdateData.MandatoryUpdateType.getEnum(typeString);
                        }
                        downloadLinkString = StructContentUtil.getString(forceUpdateInfo, "bud_download_link");
                    }
                }

                result = new MandatoryUpdateData(updateType, updateMessage, downloadLinkString);
            }
        }

        return result;
    }

    //DATETIME RELATED HELPERS

    @Override
    public DateTime serverTime() {
        // Throws until some response has set the delta.
        if (this.timeDelta.get() == null) {
            throw new RuntimeException("Method can be called only after login/user activation");
        }

        // With a delta of +5000 ms, this subtracts 5 s from the device clock to estimate the
        // server clock.
        return DateTime.now(DateTimeZone.UTC).minus(this.timeDelta.get());
    }

    private Duration getAndUpdateTimeDelta(Map<String, Object> json) {
        Map<String, Object> meta = StructContentUtil.getMap(json, "meta");
        // A response without meta leaves the delta untouched and returns it, so callers see no
        // change.
        if (meta == null || meta.size() <= 0) {
            return this.timeDelta.get();
        }

        DateTime deviceTime = DateTime.now(DateTimeZone.UTC);
        DateTime serverTime = null;

        try {
            serverTime = ApiConfiguration.parseServerSpecifiedDateTimeIso(
                            StructContentUtil.getString(meta, "server_time"));
        } catch (Exception e) {
            // an unparseable server time leaves the delta unchanged
        }

        // Will be null if the server time doesn't come in meta
        if (serverTime != null) {
            Duration prev = this.timeDelta.get();
            // Duration(start, end) is end minus start, so a device clock 5 s ahead of the server
            // gives +5000 ms.
            this.timeDelta.set(new Duration(serverTime, deviceTime));
            // Returns the previous value so callers can tell whether the delta was first set or
            // has changed.
            return prev;
        }

        return this.timeDelta.get();
    }

    /**
     * This method updates the base for user session dates based on server dates
     * @param json an API response
     */
    final void updateServerTime(Map<String, Object> json, boolean triggerSessionExpirationTimeFix) {
        // The fix fires only for a logged in user, and only when the delta goes from null to set
        // or changes by any number of milliseconds. An equal delta does nothing.
        Duration prevDelta = getAndUpdateTimeDelta(json);

        // Triggers only locally, meaning will count from the current session value instead of one from server
        // Should be done only once for a given delta
        if (triggerSessionExpirationTimeFix && ((prevDelta == null && this.timeDelta.get() != null)
                || (prevDelta != null && !prevDelta.equals(this.timeDelta.get()))) && isLoggedIn()) {
            this.getSessionProxy().triggerSessionExpirationTimeFix();
        }
    }

    /**
     * @param responseObject a valid response
     * @return Session object, updated
     */
    private Session updateSession(Map<String, Object> responseObject) {
        // Returns null both when the response has no session and when Session.from yields none.
        // Only a non-null session reaches SessionProxy.
        Map<String, Object> sessionAsMap = StructContentUtil.getMap(responseObject, "session");
        if (sessionAsMap == null || sessionAsMap.size() <= 0) {
            return null;
        }

        Session session = Session.from(sessionAsMap);
        if (session != null) {
            this.getSessionProxy().updateWithSession(session);
        }
        return session;
    }

    private Session updateServerTimeAndSession(Map<String, Object> json) {
        Duration prevDelta = getAndUpdateTimeDelta(json);

        // Triggers only locally, meaning will count from the current session value instead of one from server
        // Should be done only once for a given delta
        boolean triggerSessionExpirationTimeFix =
                ((prevDelta == null && this.timeDelta.get() != null)
                        || (prevDelta != null && !prevDelta.equals(this.timeDelta.get()))) && isLoggedIn();

        Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
        Session session = updateSession(responseObject);

        // A session in the response already resets the expiration timer, so the separate fix is
        // only needed when none came back.
        if (session == null && triggerSessionExpirationTimeFix) {
            // If there was a session update, it will update general timer, no need for it
            this.getSessionProxy().triggerSessionExpirationTimeFix();
        }

        return session;
    }

    /**
     * @param date a local date, presumably in the future
     * @return timestamp, in whole seconds, in the device timestamp frame
     */
    @Override
    public int intervalFixedForLocalTimeWithServerDate(DateTime date) {
        // Adds the delta before converting; for example, 1,000,000 ms plus 5000 ms gives 1005 s.
        // The millisecond to second step is integer division, so partial seconds are dropped
        // before rounding.
        return Math.round((date.plus(this.timeDelta.get())).getMillis() / 1000l);
    }

    /**
     * @param date a server date, presumably in the future
     * @return interval in seconds until it, safe to use before networking (could be negative if in the past)
     */
    @Override
    public int secondsUntilExpirationForOnServerExpirationDate(DateTime date) {
        // should be negative only if it expires really
        return Math.round((date.getMillis() - (this.serverTime().getMillis())) / 1000l);
    }

    //HELPER INTERFACES FOR INTERNAL CALLS
    interface LoginCallback {
        void onSuccess(ImmutableMap<String, Object> responseParameters);

        void onFailure(
                Map<String, Object> json,
                Response response,
                RetryInterceptor retryInterceptor);
    }

    //PRIVATE LOGGER
    private class ApiLogger implements HttpLoggingInterceptor.Logger {

        /**
         * Tagged with the OkHttp client name rather than this class.
         */
        private Logger logger = new Logger(OkHttpClient.class.getSimpleName());

        @Override
        public void log(@NonNull String message) {
            logger.i(redactCredentials(message));
        }
    }

    private static String redactCredentials(String message) {
        if (message == null) {
            return null;
        }
        // Each pattern runs on the previous output, and only the values are replaced by ***. A
        // null message passes through as null.
        String result = CREDENTIAL_PARAMETER.matcher(message).replaceAll("$1***");
        result = CREDENTIAL_JSON_VALUE.matcher(result).replaceAll("$1***");
        return CREDENTIAL_MULTIPART_VALUE.matcher(result).replaceAll("$1***");
    }

}
