package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.MandatoryUpdateData;
import com.belravan.client.sdk.dataobjects.SdkConfigurationData;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.SdkNotificationBody;
import com.belravan.client.sdk.dataobjects.chat.ChatMessageParsedTextBody;
import com.belravan.client.sdk.dataobjects.chat.ChatMessagesSendRequest;
import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.LinkData;
import com.belravan.client.sdk.dataobjects.group.BalancerInfo;
import com.belravan.client.sdk.dataobjects.group.EditGroup;
import com.belravan.client.sdk.dataobjects.group.ExploreGroupsResult;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupContentItemsResult;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupPhotoToUpload;
import com.belravan.client.sdk.dataobjects.group.GroupQuestion;
import com.belravan.client.sdk.dataobjects.group.GroupTask;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.ListItemsPaginatedResult;
import com.belravan.client.sdk.dataobjects.group.ListItemsResult;
import com.belravan.client.sdk.dataobjects.group.OnlineUserId;
import com.belravan.client.sdk.dataobjects.group.OnlineUserSessionInfo;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.group.SharedPhoto;
import com.belravan.client.sdk.dataobjects.invite.InvitePhoneNo;
import com.belravan.client.sdk.dataobjects.invite.InvitePhoneResult;
import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.picture.IPhotoInfo;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.dataobjects.session.RealTimeChannel;
import com.belravan.client.sdk.dataobjects.session.RealTimeUpdate;
import com.belravan.client.sdk.dataobjects.session.Session;
import com.belravan.client.sdk.dataobjects.user.FailedToAddUserInfo;
import com.belravan.client.sdk.dataobjects.user.PendingUser;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.UpdateUserPicture;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.modules.SearchModule;
import com.belravan.client.sdk.internal.modules.chat.ChatMediaProxy;
import com.belravan.client.sdk.internal.modules.chat.FileToUpload;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.model.GeneralResponse;
import com.belravan.client.sdk.model.SendEmailRequest;
import com.belravan.client.sdk.model.media.UploadFileResponse;
import com.belravan.client.sdk.model.media.UploadFilesResponse;
import com.belravan.client.sdk.model.media.UploadedFile;
import com.belravan.client.sdk.network.util.CountingFileRequestBody;
import com.belravan.client.sdk.network.util.DefaultHeaderInterceptor;
import com.belravan.client.sdk.util.Logger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import info.quavinia.base.net.httpclient.StructContentUtil;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

import co.pridania.budrtcclient.BudRTCICEServer;
import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;

/**
 * PureMVC proxy that sends the SDK's HTTP requests. Each request method builds its own
 * OkHttpClient around a RetryInterceptor for that request's policy type, and every completion path
 * unregisters the call from the retry module.
 * Callbacks arrive on OkHttp background threads, so results, listener replies and facade
 * notifications are mostly posted to the main looper through mainHandler. Search results go to
 * the matching search module.
 */
public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications{

    //PRIVATE FIELDS
    private Logger logger = new Logger(this);

    /**
     * One ObjectMapper is shared by all instances; Jackson mappers can be shared across threads
     * once configured.
     */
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
     * execWithLogin skips its token-expiry check while it is null.
     */
    private final AtomicReference<Duration> timeDelta = new AtomicReference<>();

    /**
     * Read only in the app-start login failure path. While true, the internal-login-error branch
     * there is skipped and the regular login error is sent.
     */
    private final AtomicBoolean retryAuthAccessInProcess = new AtomicBoolean(false);

    /**
     * OkHttp runs enqueue callbacks on its own dispatcher threads. Results and failures meant for
     * listeners are posted through this handler to the main looper.
     */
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
        return new RetryInterceptor(policy);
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

    /**
     * Receives the outcome of the unauthorized-access check on an error response. True means
     * access is still authorized, so the error should be reported as an ordinary failure.
     * Callers that need no follow-up pass null instead.
     */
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
                                             final String failureMessage = response != null ? response.message() : null;
                                             ApiProxy.this.logger.e("-Couldn't relogin after Unauthorized access - " + failureMessage
                                                     + " \n with response on retry : " + redactCredentials(String.valueOf(response)));
                                             ApiProxy.this.logger.e(detailedMessage, new Throwable("Unauthorized access -credentials info in logs-"));
                                             //broadcast special notification for invalid user credentials
                                             ApiProxy.this.sendError("SdkUserInternalLogInError",
                                                     retryInterceptor, failureMessage, null,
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
        // The millisecond to second step is integer division, so partial seconds are dropped.
        return (int) ((date.plus(this.timeDelta.get())).getMillis() / 1000l);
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
                    sendError("ApiLogInError", retryInterceptor, response != null ? response.message() : null, null, "SdkGeneralErrorType");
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
                // A transport failure reaches the LoginCallback's onFailure on the main thread,
                // with no JSON and no response.
                networkRetryModule.unregisterRetryCall(call);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loginCallback != null)
                            loginCallback.onFailure(null, null, interceptor);
                    }
                });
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

    @Override
    public void updatePushesInfoForUser(User userParameter) {
        // Without an X token nothing is sent, and no notification is raised.
        if (Strings.isNullOrEmpty(credentials.getXToken())) {
            return;
        }

        RetryInterceptor retryInterceptor =
                buildInterceptor(NetworkRetryPolicy.PolicyType.UpdateUserPushes);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient okHttpClient = builder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("user")
                .addPathSegment("update.json");

        // Form Body
        FormBody.Builder formBuilder = baseFormBodyWithToken();
        userParameter.addFormBody(formBuilder);

        Request okRequest = new Request.Builder()
                .url(urlBuilder.build())
                .post(formBuilder.build())
                .build();

        Call call = buildNewCall(okHttpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // The call is unregistered on both outcomes so the retry module stops tracking it.
                networkRetryModule.unregisterRetryCall(call);

                getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                try {
                    // The body is read only to consume it, and any read error is ignored. Success
                    // is decided by the status code alone.
                    response.body().string();
                } catch (Exception e) {
                }

                // isSuccessful is true only for 2xx codes. Any other code flags the session as
                // failed.
                if (!response.isSuccessful()) {
                    getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                }
            }
        });
    }

    @Override
    public void updateUserFromActivationData(ActivationData activationDataParameter) {
    }

    @Override
    public void updateUser(final User userParameter) {
        updateUser(userParameter, null, false);
    }

    /**
     * isLoginFlow picks the error notification names and the login type of the success
     * notification. It also disables the unauthorized-access check after a generic failure.
     */
    private void updateUser(final User userParameter, ImmutableMap<String, String> extraParameters, final boolean isLoginFlow) {

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("user")
                .addPathSegment("update.json");

        final RetryInterceptor retryInterceptor;
        final Call call;
        // A multipart upload happens only when the picture is an UpdateUserPicture with a
        // non-empty path. Any other picture goes through the plain form body, and no file is sent.
        if (userParameter.getPicture() != null &&
                userParameter.getPicture() instanceof UpdateUserPicture &&
                !Strings.isNullOrEmpty(userParameter.getPicture().getUrlString())) {

            // Multipart Body with Picture
            MultipartBody.Builder multipartBuilder = baseMultipartBodyWithToken();
            userParameter.to(multipartBuilder);
            if (userParameter.getSettings() != null) {
                String settingsParameterString = mGson.toJson(
                        userParameter.getSettings().to(ImmutableMap.<String, Object>builder()).build());
                multipartBuilder.addFormDataPart("user_settings", settingsParameterString);
            }

            UpdateUserPicture picture = (UpdateUserPicture)userParameter.getPicture();
            // -1 marks "no crop edge length", and the field is then left out.
            if (picture.getPictureCropEdgeLength() != -1) {
                multipartBuilder.addFormDataPart("picture_crop_edge_len",
                        String.format(Locale.US, "%d", picture.getPictureCropEdgeLength()));
            }
            if (picture.getPictureCropTopLeftPoint() != null) {
                // Locale.US keeps the digits and separators fixed. %.0f rounds each coordinate to
                // a whole number, so (12.6, 3.4) is sent as "[13,3]".
                multipartBuilder.addFormDataPart("picture_crop_top_left",
                        String.format(Locale.US, "[%.0f,%.0f]",
                                picture.getPictureCropTopLeftPoint().x, picture.getPictureCropTopLeftPoint().y));
            }

            MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
            // The picture's url string is used as a local file path. The file is always sent as
            // image/png, whatever its content, under its own file name.
            File file = new File(picture.getUrlString());
            multipartBuilder.addFormDataPart("picture", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));

            // Each request gets a fresh client built around its own retry interceptor, chosen by
            // whether a photo is sent.
            retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UpdateUserWithPhoto);
            OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
            OkHttpClient okHttpClient = builder.build();

            Request okRequest = new Request.Builder()
                    .url(urlBuilder.build())
                    .post(multipartBuilder.build())
                    .build();

            call = buildNewCall(okHttpClient, okRequest);

        } else {

            // Form Body
            FormBody.Builder formBuilder = baseFormBodyWithToken();
            userParameter.to(formBuilder);
            if (userParameter.getSettings() != null) {
                String settingsParameterString = mGson.toJson(
                        userParameter.getSettings().to(ImmutableMap.<String, Object>builder()).build());
                formBuilder.add("user_settings", settingsParameterString);
            }

            retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UpdateUserNoPhoto);
            OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
            OkHttpClient okHttpClient = builder.build();

            Request okRequest = new Request.Builder()
                    .url(urlBuilder.build())
                    .post(formBuilder.build())
                    .build();

            call = buildNewCall(okHttpClient, okRequest);
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);

                // Unlike the response path, this error is sent directly from the OkHttp callback
                // thread, not posted to the main looper.
                sendError(isLoginFlow ? "SdkUpdateActivatedUserInLoginFlowError" :
                                "SdkCurrentUserProfileUpdateError",
                        e.getMessage());
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                // The body is read on the OkHttp callback thread, before posting, because it can
                // be read only once. Everything after that runs on the main looper.
                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                // Posted to the main thread; the response object is still read for its status code
                // inside the runnable.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            updateServerTimeAndSession(json);

                            Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                            // The password sent in the request is copied onto the parsed user and
                            // stored with the credentials.
                            String password = userParameter.getPassword();
                            User user = User.from(StructContentUtil.getMap(responseObject, "user"));
                            user.setPassword(password);

                            // save email and password
                            credentials.setEmailAndPasswordAndUser(
                                    user.getEmail(),
                                    password,
                                    user);

                            ImmutableMap.Builder<String, Object> body = new ImmutableMap.Builder<>();
                            body.put("userParameter", user);
                            // Extra parameters are forwarded only in the login flow, and only when
                            // there is at least one.
                            if (isLoginFlow && extraParameters != null && extraParameters.size() > 0) {
                                body.put("extraParameters", extraParameters);
                            }
                            // The third argument tells activation login apart from a regular
                            // update.
                            getFacade().sendNotification(
                                    "ApiUserUpdateResult",
                                    body.build(),
                                    isLoginFlow ? "SdkUserLoggedInTypeActivation" :
                                            "SdkUserLoggedInTypeRegular");

                        } else {

                            // When set, this skips the generic error, the mandatory-update check
                            // and the unauthorized-access check, so each failure sends exactly one
                            // error notification.
                            boolean specialErrorSent = false;
                            if (json != null && json.size() > 0) {
                                Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                                String code = StructContentUtil.getString(metaObject, "code");

                                String notificationName = isLoginFlow ? "SdkUpdateActivatedUserInLoginFlowError" :
                                        "SdkCurrentUserProfileUpdateError";

                                // Argument errors are checked in a fixed order: picture, then
                                // display_name, then platform, then password. Only the first one
                                // present is reported. A 400.0001 without any of these falls
                                // through to the generic error below.
                                if (code != null && code.equalsIgnoreCase("400.0001")) {
                                    Map<String, Object> extra = StructContentUtil.getMap(json,"extra");
                                    if (extra != null && extra.size() > 0) {
                                        Map<String, Object> arguments = StructContentUtil.getMap(extra,"argument_errors");

                                        // The "display_name" message is passed on as it is
                                        Map<String, Object> name = StructContentUtil.getMap(arguments,"display_name");
                                        Map<String, Object> picture = StructContentUtil.getMap(arguments,"picture");
                                        Map<String, Object> password = StructContentUtil.getMap(arguments,"password");
                                        Map<String, Object> platform = StructContentUtil.getMap(arguments,"platform");

                                        if (picture != null && picture.size() > 0) {

                                            sendError(notificationName, retryInterceptor,
                                                    StructContentUtil.getString(picture,"message"), picture, "SdkUserPictureIsTooLargeErrorType");
                                            specialErrorSent = true;

                                        } else if (name != null && name.size() > 0) {

                                            sendError(notificationName, retryInterceptor,
                                                    StructContentUtil.getString(name,"message"), name, "SdkUserNameIsNotValidErrorType");
                                            specialErrorSent = true;

                                        } else if (platform != null && platform.size() > 0) {

                                            sendError(notificationName, retryInterceptor,
                                                    StructContentUtil.getString(platform,"message"), platform, "SdkUserPlatfromIsUnsupportedErrorType");
                                            specialErrorSent = true;

                                        } else if (password != null && password.size() > 0) {

                                            String message = StructContentUtil.getString(password, "message");
                                            Integer passwordCode = StructContentUtil.getInteger(password, "code");
                                            String errorType = "SdkUserPasswordIsNotValidErrorType";
                                            if (passwordCode != null) {
                                                // Password codes 16, 17 and 18 get their own error
                                                // types. A missing or other code keeps the generic
                                                // password type.
                                                if (passwordCode == 16) { // password too short
                                                    errorType = "SdkUserPasswordIsTooShortErrorType";
                                                } else if (passwordCode == 17) { // password too weak
                                                    errorType = "SdkUserPasswordIsTooWeakErrorType";
                                                } else if (passwordCode == 18) { // password was used
                                                    errorType = "SdkUserPasswordWasUsedErrorType";
                                                }
                                            }

                                            sendError(notificationName, retryInterceptor, message, password, errorType);
                                            specialErrorSent = true;

                                        }
                                    }
                                } else if (code != null && code.equalsIgnoreCase("400.0053")) {

                                    // For these codes the message is taken from meta "status", and
                                    // no argument map is passed on.
                                    String message = StructContentUtil.getString(metaObject, "status");
                                    sendError(notificationName, retryInterceptor, message, null, "SdkUserOldPasswordDoesNotMatchErrorType");
                                    specialErrorSent = true;

                                } else if (code != null && code.equalsIgnoreCase("401.0013")) {
                                    String message = StructContentUtil.getString(metaObject, "status");
                                    sendError(notificationName, retryInterceptor, message, null, "SdkUserThemeIsNotFoundType");
                                    specialErrorSent = true;
                                }
                            }

                            if (!specialErrorSent) {
                                // A mandatory app update ends handling here. No error is sent and
                                // no session check runs.
                                if (mandatoryAppUpdate(json)) {
                                    return;
                                }

                                sendError(isLoginFlow ? "SdkUpdateActivatedUserInLoginFlowError" :
                                                "SdkCurrentUserProfileUpdateError",
                                        retryInterceptor, response);
                            }

                            // In the login flow, the session is not notified after a generic
                            // failure.
                            if (!isLoginFlow && !specialErrorSent) {
                                unauthorizedAccess(json, new AuthAccessCheckListener() {
                                    @Override
                                    public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                        // The session proxy is told only when the access check
                                        // still reports the access as authorized.
                                        if (accessAuthorized) {
                                            getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void updateUserDefaultOrganization(final String defaultOrganizationIdParameter) {
        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("user")
                .addPathSegment("update.json");

        // Form Body
        FormBody.Builder formBuilder = baseFormBodyWithToken();
        if (formBuilder != null) {
            // A null or empty id is sent as the literal text "null".
            formBuilder.add("default_organization", Strings.isNullOrEmpty(defaultOrganizationIdParameter) ? "null" : defaultOrganizationIdParameter);
        }

        final RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UpdateUserNoPhoto);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient okHttpClient = builder.build();

        Request okRequest = new Request.Builder()
                .url(urlBuilder.build())
                .post(formBuilder.build())
                .build();

        Call call = buildNewCall(okHttpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);

                sendError("SdkCurrentUserProfileUpdateError", e.getMessage());
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (response.isSuccessful()) {
                            updateServerTimeAndSession(json);

                            Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                            User user = User.from(StructContentUtil.getMap(responseObject, "user"));
                            // Only the default organization id is copied onto the stored user. The
                            // rest of the returned user is not saved to the credentials.
                            credentials.getUser().setDefaultOrganizationId(user.getDefaultOrganizationId());

                            ImmutableMap.Builder<String, Object> body = new ImmutableMap.Builder<>();
                            body.put("userParameter", user);
                            // Success here is sent as SdkCurrentUserProfileUpdated, not
                            // ApiUserUpdateResult as in updateUser.
                            getFacade().sendNotification(
                                    "SdkCurrentUserProfileUpdated",
                                    body.build(),
                                    "SdkUserLoggedInTypeRegular");

                        } else {
                            if (mandatoryAppUpdate(json)) {
                                return;
                            }

                            sendError("SdkCurrentUserProfileUpdateError", retryInterceptor, response);

                            unauthorizedAccess(json, new AuthAccessCheckListener() {
                                @Override
                                public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                    if (accessAuthorized) {
                                        getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns whatever Group.from gives for response.group, with no further checks.
     */
    private Group parseGroup(Map<String, Object> json) {
        Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
        Map<String, Object> groupCouple = StructContentUtil.getMap(responseObject, "group");
        return Group.from(groupCouple);
    }

    /**
     * Returns null when the group cannot be parsed. Otherwise the online ids and user states are
     * never null, and every member with a user id has a state.
     */
    private SdkGroup parseSdkGroup(Map<String, Object> json) {
        Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");

        Map<String, Object> groupCouple = StructContentUtil.getMap(responseObject, "group");
        Group parsedGroup = Group.from(groupCouple);
        if (parsedGroup == null) {
            return null;
        }

        SdkGroup sdkGroup = new SdkGroup();
        sdkGroup.setGroup(parsedGroup);

        // Starts with an empty list so the field is set even when online_users_info is absent.
        sdkGroup.setOnlineUserIds(ImmutableList.<OnlineUserId>of());

        Map<String, Object> onlineUsersInfo = StructContentUtil.getMap(responseObject, "online_users_info");
        if (onlineUsersInfo != null && onlineUsersInfo.size() > 0) {

            Map<String, Object> groupBalancerInfo = StructContentUtil.getMap(onlineUsersInfo, "group_balancer_info");
            if (groupBalancerInfo != null && groupBalancerInfo.size() > 0) {
                BalancerInfo parsedBalancerInfo = BalancerInfo.from(groupBalancerInfo);
                if (parsedBalancerInfo != null) {
                    sdkGroup.setBalancerInfo(parsedBalancerInfo);
                }
            }

            List<Map<String, Object>> onlineUsers = StructContentUtil.getListOfMaps(onlineUsersInfo, "online_users");
            sdkGroup.setOnlineUserIds(parseOnlineUserIds(onlineUsers));
        }

        Map<String, Object> sharedMediaInfo = StructContentUtil.getMap(responseObject, "shared_media_info");
        if (sharedMediaInfo != null && sharedMediaInfo.size() > 0) {

            SharedMediaInfo parsedSharedMediaInfo = SharedMediaInfo.from(sharedMediaInfo);
            if (parsedSharedMediaInfo != null) {
                sdkGroup.setSharedMediaInfo(parsedSharedMediaInfo);
            }
        }

        // The map is attached before it is filled, so the entries added below land in the group. A
        // later state for the same user id replaces an earlier one.
        Map<UserId, GroupUserState> finalUserStates = new HashMap<>();
        sdkGroup.setUsersStates(finalUserStates);

        Map<String, Object> groupUsersStatesInfo = StructContentUtil.getMap(responseObject, "group_users_states_info");
        if (groupUsersStatesInfo != null && groupUsersStatesInfo.size() > 0) {

            List<Map<String, Object>> groupUsersStates = StructContentUtil.getListOfMaps(groupUsersStatesInfo, "group_users_states");
            if (groupUsersStates != null) {
                for (Map<String, Object> groupUserState : groupUsersStates){
                    GroupUserState parsedGroupUserState = GroupUserState.from(groupUserState);
                    if (parsedGroupUserState != null && parsedGroupUserState.getUserId() != null) {
                        finalUserStates.put(parsedGroupUserState.getUserId(), parsedGroupUserState);
                    }
                }
            }
        }

        // Group members without a reported state get the default one
        List<User> users = sdkGroup.getGroup().getUsers();
        // States reported by the server take precedence. Defaults only fill in members that have
        // none.
        for (User user : users) {
            UserId userId = user.getUserId();
            if (userId != null && !finalUserStates.containsKey(userId)) {
                finalUserStates.put(userId, GroupUserState.defaultUserState(userId));
            }
        }

        return sdkGroup;
    }

    /**
     * Entries that do not parse are skipped. The result keeps the order in which each user
     * identifier first appears. For example, sessions A1, B1, A2 give [A (A1, A2), B (B1)].
     */
    private List<OnlineUserId> parseOnlineUserIds(List<Map<String, Object>> input) {
        List<OnlineUserId> finalUserIds = new ArrayList<>();
        Map<String, OnlineUserId> finalUserIdMap = new HashMap<>();

        // Sessions of the same user are merged into one OnlineUserId
        for (Map<String, Object> onlineUserCouple : input) {
            OnlineUserSessionInfo parsedOnlineUserSessionInfo = OnlineUserSessionInfo.from(onlineUserCouple);
            if (parsedOnlineUserSessionInfo != null) {
                OnlineUserId onlineUserId = finalUserIdMap.get(parsedOnlineUserSessionInfo.getUserIdentifier());

                if (onlineUserId == null) {
                    onlineUserId = new OnlineUserId(parsedOnlineUserSessionInfo);

                    finalUserIds.add(onlineUserId);
                    finalUserIdMap.put(parsedOnlineUserSessionInfo.getUserIdentifier(), onlineUserId);
                }
                else {
                    onlineUserId.addOnlineSession(parsedOnlineUserSessionInfo);
                }
            }
        }

        return finalUserIds;
    }

    /**
     * Builds the list of users the server refused to add, from either a success body or an error
     * body. Returns an empty list, never null, when nothing is found.
     */
    private List<FailedToAddUserInfo> parseFailedToAddUsersInGroupResponse(Map<String, Object> rawJson, boolean isSuccess) {

        // A success body nests its payload under "response". An error body carries "extra" at the
        // root.
        Map<String, Object> responseDict;
        if (isSuccess)
            responseDict = StructContentUtil.getMap(rawJson, "response");
        else responseDict = rawJson;

        Map<String, Object> extraDict = StructContentUtil.getMap(responseDict, "extra");
        List<FailedToAddUserInfo> failedToAddUserInfos = new ArrayList<>();
        if (extraDict != null && extraDict.size() > 0 && (extraDict.containsKey("failed_to_add_users") || extraDict.containsKey("other_errors"))){

            // On success the per-user errors sit under "failed_to_add_users". On failure only the
            // first entry of "other_errors" is read, and any later entries are ignored.
            if (isSuccess)
               extraDict = StructContentUtil.getMap(extraDict, "failed_to_add_users");
            else {
                List<Map<String, Object>> otherErrors = StructContentUtil.getListOfMaps(extraDict, "other_errors");
                if (otherErrors != null && !otherErrors.isEmpty())
                    extraDict = otherErrors.get(0);
                else extraDict = null;
            }
            if (extraDict != null && extraDict.size() > 0 && extraDict.containsKey("add_users_errors")) {
               Map<String,Object> addUsersErrorsDict = StructContentUtil.getMap(extraDict, "add_users_errors");
                // Each key is the user's email. The value, when it is a map, adds "user_details"
                // and an optional "error".
                for (final Map.Entry<String, Object> entry : addUsersErrorsDict.entrySet()) {
                    String userEmail = entry.getKey();
                    Map<String,Object> userDict = new HashMap<>();
                    userDict.put("email", userEmail);
                    if (entry.getValue() instanceof Map) {
                        Map<String,Object> value = (Map<String,Object>) entry.getValue();
                        // This merge runs after "email" is set, so an "email" inside user_details
                        // replaces the key's email.
                        userDict.putAll(StructContentUtil.getMap(value, "user_details"));
                        String error = StructContentUtil.getString(value, "error");
                        if (error != null)
                            userDict.put("error", error);
                    }
                    if (userDict.size() > 0) {
                        FailedToAddUserInfo failedToAddUserInfo = FailedToAddUserInfo.from(userDict);
                        // Entries that FailedToAddUserInfo.from rejects are dropped rather than
                        // failing the whole list.
                        if (failedToAddUserInfo != null)
                            failedToAddUserInfos.add(failedToAddUserInfo);
                    }

                }
            }
        }
        return failedToAddUserInfos;
    }

    @Override
    public Call listGroups(GroupsListLoadInfo groupsListLoadInfo) {
        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
        int pageSize = configurationsProxy.getGroupListPageSize();
        // The limit covers whole pages. For example, 3 pages with a page size of 20 gives
        // limit=60.
        final int limit = groupsListLoadInfo.getLoadPagesNumber() * pageSize;
        final int skip = groupsListLoadInfo.getSkipGroupsNumber();

        final RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient client = builder.build();

        // Locale.US keeps the numbers as ASCII digits whatever the device locale is. A negative
        // skip is sent as 0.
        HttpUrl.Builder build = baseUrlBuilder()
                .addPathSegment("user")
                .addPathSegment("groups.json")
                .addQueryParameter("limit", String.format(Locale.US, "%d", limit))
                .addQueryParameter("include_states", "1")
                .addQueryParameter("skip", String.format(Locale.US, "%d", (skip >= 0 ? skip : 0)));

        addTokenAndSession(build);

        Request request = new Request.Builder()
                .url(build.build())
                .build();

        logger.d("listGroups started");

        Call call = buildNewCall(client, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.d("listGroups onFailure");

                // Every exit from the callbacks first removes the call from the retry module.
                networkRetryModule.unregisterRetryCall(call);
                sendError("ApiGroupsListResult", e.getMessage(), null, "ApiGroupsListResultRegularErrorInBodyType");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                logger.d("listGroups onResponse");

                networkRetryModule.unregisterRetryCall(call);
                String responseStr;
                // A body that cannot be read is reported the same way as a network failure.
                try {
                    responseStr = response.body().string();
                } catch (Exception e) {
                    logger.e("listGroups error : " + e);
                    sendError("ApiGroupsListResult", e.getMessage(), null, "ApiGroupsListResultRegularErrorInBodyType");
                    return;
                }
                logger.d("listGroups onResponse 1");
                // The error body is parsed too, because the app-update and auth checks below read
                // it.
                final Map<String, Object> baseObject = jsonToMap(responseStr);
                if (response.isSuccessful()) {
                    updateServerTimeAndSession(baseObject);
                    Map<String, Object> responseObject = StructContentUtil.getMap(baseObject, "response");
                    Map<String, Object> rtinfoObject = StructContentUtil.getMap(responseObject, "rt_info");
                    RealTimeChannel gLChannel = RealTimeChannel.from(rtinfoObject);
                    SessionProxy sessionProxy = getSessionProxy();
                    sessionProxy.registerRealTimeUpdateChannel(gLChannel);

                    List<Map<String, Object>> groupListAsList = StructContentUtil.getListOfMaps(responseObject, "groups");
                    final Map<GroupId, SdkGroup> sdkGroupMap = new HashMap<>();
                    // Build every group first, because the sections below only merge into groups
                    // already in this map. Section entries with an empty or unknown group_id are
                    // skipped.
                    for (Map<String, Object> groupAsMap : groupListAsList) {
                        SdkGroup sdkGroup = new SdkGroup();
                        sdkGroup.setGroup(Group.from(groupAsMap));
                        // Starts with an empty list so groups absent from online_users_info still
                        // have a non-null list.
                        sdkGroup.setOnlineUserIds(new ArrayList<>());
                        Map<UserId,GroupUserState> groupUsersStates = new HashMap<>();

                        List<User> users = sdkGroup.getGroup().getUsers();
                        // Each member gets a default state here, which server-sent states may
                        // overwrite later.
                        for (User user : users) {
                            GroupUserState groupUserState = GroupUserState.defaultUserState(user.getUserId());
                            groupUsersStates.put(user.getUserId(), groupUserState);
                        }

                        sdkGroup.setUsersStates(groupUsersStates);

                        sdkGroupMap.put(sdkGroup.getGroup().getGroupId(), sdkGroup);
                    }

                    Map<String, Object> onlineUsersInfo = StructContentUtil.getMap(responseObject, "online_users_info");
                    if (onlineUsersInfo != null && !onlineUsersInfo.isEmpty()) {
                        gLChannel = RealTimeChannel.from(StructContentUtil.getMap(onlineUsersInfo, "rt_info"));
                        sessionProxy.registerRealTimeUpdateChannel(gLChannel);

                        List<Map<String, Object>> groupsAsList = StructContentUtil.getListOfMaps(onlineUsersInfo, "groups");
                        for (Map<String, Object> groupAsMap : groupsAsList) {
                            GroupId groupId = new GroupId(StructContentUtil.getString(groupAsMap, "group_id"));
                            if (!Strings.isNullOrEmpty(groupId.getIdentifier())) {
                                SdkGroup sdkGroup = sdkGroupMap.get(groupId);
                                if (sdkGroup != null) {
                                    List<Map<String, Object>> onlineUsers = StructContentUtil.getListOfMaps(groupAsMap, "online_users");
                                    sdkGroup.setOnlineUserIds(parseOnlineUserIds(onlineUsers));

                                    Map<String, Object> balnancerInfoAsMap = StructContentUtil.getMap(groupAsMap, "group_balancer_info");
                                    if (balnancerInfoAsMap != null && balnancerInfoAsMap.size() > 0) {
                                        BalancerInfo balancerInfo = BalancerInfo.from(balnancerInfoAsMap);
                                        if (balancerInfo != null) {
                                            sdkGroup.setBalancerInfo(balancerInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Map<String, Object> sharedMedia = StructContentUtil.getMap(responseObject, "shared_media_info");
                    if (sharedMedia != null && !sharedMedia.isEmpty()) {
                        gLChannel = RealTimeChannel.from(StructContentUtil.getMap(sharedMedia, "rt_info"));
                        sessionProxy.registerRealTimeUpdateChannel(gLChannel);

                        List<Map<String, Object>> groupsAsList = StructContentUtil.getListOfMaps(sharedMedia, "groups");
                        for (Map<String, Object> groupAsMap : groupsAsList) {
                            GroupId groupId = new GroupId(StructContentUtil.getString(groupAsMap, "group_id"));
                            if (!Strings.isNullOrEmpty(groupId.getIdentifier())) {
                                SdkGroup sdkGroup = sdkGroupMap.get(groupId);
                                if (sdkGroup != null) {
                                    SharedMediaInfo sharedMediaInfo = SharedMediaInfo.from(groupAsMap);
                                    if (sharedMediaInfo != null) {
                                        sdkGroup.setSharedMediaInfo(sharedMediaInfo);
                                    }
                                }
                            }
                        }
                    }

                    Map<String, Object> usersStates = StructContentUtil.getMap(responseObject, "group_users_states_info");
                    if (usersStates != null && !usersStates.isEmpty()) {

                        gLChannel = RealTimeChannel.from(StructContentUtil.getMap(usersStates, "rt_info"));
                        sessionProxy.registerRealTimeUpdateChannel(gLChannel);

                        List<Map<String, Object>> groupsAsList = StructContentUtil.getListOfMaps(usersStates, "groups");
                        for (Map<String, Object> groupAsMap : groupsAsList) {
                            GroupId groupId = new GroupId(StructContentUtil.getString(groupAsMap, "group_id"));
                            if (!Strings.isNullOrEmpty(groupId.getIdentifier())) {
                                SdkGroup sdkGroup = sdkGroupMap.get(groupId);
                                if (sdkGroup != null) {
                                    List<Map<String, Object>> userStates = StructContentUtil.getListOfMaps(groupAsMap, "group_users_states");
                                    // States from the server replace the defaults by user id. A
                                    // state whose user is not in the group's user list is still
                                    // added.
                                    for (Map<String, Object> userMap : userStates) {
                                        GroupUserState groupUserState = GroupUserState.from(userMap);
                                        if (groupUserState != null && groupUserState.getUserId() != null) {
                                            sdkGroup.getUsersStates().put(groupUserState.getUserId(), groupUserState);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    logger.d("listGroups onResponse onParced response");

                    // Delivered on the main thread so listeners can touch UI state.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("ApiGroupsListResult", sdkGroupMap, "ApiGroupsListResultTypeRegularSuccess");
                        }
                    });
                } else {
                    // A mandatory app update ends handling here, and no list error is sent.
                    if (mandatoryAppUpdate(baseObject))
                        return;
                    // An error is sent only if access is still authorized. On unauthorized access
                    // nothing is sent from here.
                    unauthorizedAccess(baseObject, new AuthAccessCheckListener() {
                        @Override
                        public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                            if (accessAuthorized) {
                                sendError("ApiGroupsListResult", response, retryInterceptor, false, "ApiGroupsListResultRegularErrorInBodyType");
                            }
                        }
                    });
                }
            }
        });
        return call;
    }

    @Override
    public void createGroup(Group group, List<String> emails) {

        // The name must be non-null and non-empty, otherwise an IllegalArgumentException with
        // message "group.name" is thrown before any other check.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(group.getName()), "group.name");

        HttpUrl.Builder build = baseUrlBuilder()
                .addPathSegment("group")
                .addPathSegment("create.json");

        // With a null or empty email list no request is built or sent and no notification follows,
        // although the group name check above has already run.
        if (emails != null && emails.size() > 0) {
            String doubleQuotedPhoneNumbers = Joiner.on(',').join(Iterables.transform(emails, SdkUtils.TO_DOUBLE_QUOTES));

            Request.Builder requestBuilder;
            RetryInterceptor retryInterceptor;
            Call call;

            // The multipart branch is taken only when the picture is an UpdateUserPicture with a
            // non-empty url string; every other case, including a plain picture, is posted as a
            // form without the picture.
            if (group.getPicture() != null && group.getPicture() instanceof UpdateUserPicture && !Strings.isNullOrEmpty(group.getPicture().getUrlString())) {

                MultipartBody.Builder multiPartBuilder = baseMultipartBodyWithToken();
                
                group.to(multiPartBuilder);

                // Each email is mapped by SdkUtils.TO_DOUBLE_QUOTES, joined with commas and
                // wrapped in square brackets, so two emails give one field of the form
                // "[first,second]".
                String emailsToAdd = String.format(Locale.US, "[%s]", doubleQuotedPhoneNumbers);
                multiPartBuilder.addFormDataPart("emails_to_add", emailsToAdd);
                
                //TODO: hardcoded strings
                if (group.getSettings() != null && group.getSettings().containsKey(Group.SettingsType.GROUP_WIDE_SETTINGS)) {
                    // An empty settings map and a map that fails to serialize are both sent as
                    // "{}", so the field is present whenever the key exists in the settings.
                    String settingsParameterString = "{}";
                    // The settings value is cast unchecked; a value that is not a Map fails here
                    // with a ClassCastException.
                    Map<String, Object> settingsMap = (Map) group.getSettings().get(Group.SettingsType.GROUP_WIDE_SETTINGS);
                    if (settingsMap.size() > 0) {
                        try {
                            settingsParameterString = MAPPER.writeValueAsString(settingsMap);
                        }
                        catch (Exception re) {
                            System.err.println("can't create string for widesettings Map on create group request");
                            re.printStackTrace();
                        }
                    }
                    multiPartBuilder.addFormDataPart(Group.SettingsType.GROUP_WIDE_SETTINGS.toString(), settingsParameterString);
                }

                //TODO: hardcoded strings
                if (group.getSettings() != null && group.getSettings().containsKey(Group.SettingsType.GROUP_USER_SETTINGS)) {
                    String settingsParameterString = "{}";
                    Map<String, Object> settingsMap = (Map) group.getSettings().get(Group.SettingsType.GROUP_USER_SETTINGS);
                    if (settingsMap.size() > 0) {
                        try {
                            settingsParameterString = MAPPER.writeValueAsString(settingsMap);
                        }
                        catch (Exception re) {
                            System.err.println("can't create string for usersettings Map on create group request");
                            re.printStackTrace();
                        }
                    }
                    multiPartBuilder.addFormDataPart(Group.SettingsType.GROUP_USER_SETTINGS.toString(), settingsParameterString);
                }                
                
                // The cast is covered by the instanceof check that chose this branch.
                UpdateUserPicture picture = (UpdateUserPicture)group.getPicture();
                
                // A crop edge length of -1 means no crop length, and the field is left out.
                if (picture.getPictureCropEdgeLength() != -1) {
                    multiPartBuilder.addFormDataPart("picture_crop_edge_len", String.format(Locale.US, "%d", picture.getPictureCropEdgeLength()));
                }
                
                if (picture.getPictureCropTopLeftPoint() != null) {
                    // Locale.US keeps the output in ASCII digits, and %.0f rounds each coordinate
                    // to a whole number, so a point of (12.6, 40.2) is sent as "[13,40]".
                    multiPartBuilder.addFormDataPart("picture_crop_top_left", String.format(Locale.US, "[%.0f,%.0f]", 
                            picture.getPictureCropTopLeftPoint().x, picture.getPictureCropTopLeftPoint().y));                    
                }

                MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
                // The url string is used as a local file path, and the file is read when the
                // request body is written, so a missing file shows up as a call failure and not
                // here.
                File file = new File(picture.getUrlString());
                // The part is always labelled image/png, whatever the file holds.
                multiPartBuilder.addFormDataPart("picture", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));

                requestBuilder = new Request.Builder().url(build.build()).post(multiPartBuilder.build());
                // The photo upload uses its own retry policy, separate from the form-only create
                // below.
                retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.CreateGroupWithPhoto);
                OkHttpClient.Builder clientBuilder = baseBuilderClient(retryInterceptor);
                OkHttpClient okHttpClient = clientBuilder.build();
                
                Request okRequest = requestBuilder.build();
                call = buildNewCall(okHttpClient, okRequest);
                
            } else {
                FormBody.Builder formBody = baseFormBodyWithToken();
                
                group.to(formBody);

                String emailsToAdd = String.format(Locale.US, "[%s]", doubleQuotedPhoneNumbers);
                formBody.add("emails_to_add", emailsToAdd);
                
                //TODO: hardcoded strings
                if (group.getSettings() != null && group.getSettings().containsKey(Group.SettingsType.GROUP_WIDE_SETTINGS)) {
                    String settingsParameterString = "{}";
                    Map<String, Object> settingsMap = (Map) group.getSettings().get(Group.SettingsType.GROUP_WIDE_SETTINGS);
                    if (settingsMap.size() > 0) {
                        try {
                            settingsParameterString = MAPPER.writeValueAsString(settingsMap);
                        }
                        catch (Exception re) {
                            System.err.println("can't create string for widesettings Map on create group request");
                            re.printStackTrace();
                        }
                    }
                    formBody.add(Group.SettingsType.GROUP_WIDE_SETTINGS.toString(), settingsParameterString);
                }

                //TODO: hardcoded strings
                if (group.getSettings() != null && group.getSettings().containsKey(Group.SettingsType.GROUP_USER_SETTINGS)) {
                    String settingsParameterString = "{}";
                    Map<String, Object> settingsMap = (Map) group.getSettings().get(Group.SettingsType.GROUP_USER_SETTINGS);
                    if (settingsMap.size() > 0) {
                        try {
                            settingsParameterString = MAPPER.writeValueAsString(settingsMap);
                        }
                        catch (Exception re) {
                            System.err.println("can't create string for usersettings Map on create group request");
                            re.printStackTrace();
                        }
                    }
                    formBody.add(Group.SettingsType.GROUP_USER_SETTINGS.toString(), settingsParameterString);
                }                
                
                retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.CreateGroup);
                OkHttpClient.Builder clientBuilder = baseBuilderClient(retryInterceptor);
                OkHttpClient okHttpClient = clientBuilder.build();
                
                Request.Builder baseReqBuilder = new Request.Builder().url(build.build()).post(formBody.build());
                Request okRequest = baseReqBuilder.build();
                call = buildNewCall(okHttpClient, okRequest);
            }

            // Held for the callback so each error report carries the interceptor this call was
            // built with.
            final RetryInterceptor interceptor = retryInterceptor;
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Both callbacks unregister the call from the retry module before anything
                    // else, on success and on failure alike.
                    networkRetryModule.unregisterRetryCall(call);
                    sendError("SdkCreateGroupError", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    networkRetryModule.unregisterRetryCall(call);
                    String jsonData = response.body().string();
                    Map<String, Object> json = jsonToMap(jsonData);
                    if (response.isSuccessful()) {

                        updateServerTimeAndSession(json);

                        Group group = parseGroup(json);
                        SdkGroup sdkGroup = new SdkGroup(group);
                        // Users the server could not add are still reported alongside the created
                        // group on success.
                        List<FailedToAddUserInfo> failedUsers = parseFailedToAddUsersInGroupResponse(json, true);
                        final ImmutableMap<String, Object> body = new ImmutableMap.Builder<String, Object>()
                                .put("failedToAddUsers", failedUsers)
                                .put("groupInfo", sdkGroup)
                                .build();
                        // OkHttp callbacks run on a worker thread, so facade notifications are
                        // posted to the main looper.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                getFacade().sendNotification("ApiGroupCreateResult", body);
                            }
                        });

                    } else {
                        boolean specialErrorSent = false;
                        if (json != null && json.size() > 0) {
                            Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                            String code = StructContentUtil.getString(metaObject, "code");
                            if (code != null) {
                                // Only the codes listed below get a specific error type, and
                                // 400.0013 and 400.0001 only when "extra" is non-empty; any other
                                // case falls through to the generic error below.
                                switch (code) {
                                    case "400.0013": {
                                        Map<String, Object> extra = StructContentUtil.getMap(json, "extra");
                                        if (extra != null && extra.size() > 0) {
                                            Map<String, Object> arguments = StructContentUtil.getMap(extra, "argument_errors");
                                            sendError("SdkCreateGroupError", interceptor, null, arguments, "SdkCreateGroupInvalidPhoneNumbersErrorType");
                                            specialErrorSent = true;
                                        }
                                        break;
                                    }
                                    case "400.0005": {
                                        String message = StructContentUtil.getString(metaObject, "status");
                                        sendError("SdkCreateGroupError", interceptor, message, null, "SdkUserHasTooManyGroupsErrorType");
                                        specialErrorSent = true;
                                        break;
                                    }
                                    case "400.0003": {
                                        String message = StructContentUtil.getString(metaObject, "status");
                                        sendError("SdkCreateGroupError", interceptor, message, null, "SdkUpdateGroupTooManyUsersErrorType");
                                        specialErrorSent = true;
                                        break;
                                    }
                                    // For 400.0001 a name error takes precedence over a picture
                                    // error, and the invalid phone numbers type is used only when
                                    // neither was reported and the failed-users parse still finds
                                    // entries.
                                    case "400.0001": {
                                        Map<String, Object> extra = StructContentUtil.getMap(json, "extra");
                                        if (extra != null && extra.size() > 0) {
                                            Map<String, Object> arguments = StructContentUtil.getMap(extra, "argument_errors");
                                            String name = StructContentUtil.getString(arguments, "name");
                                            String picture = StructContentUtil.getString(arguments, "picture");
                                            if (name != null && name.length() > 0) {
                                                sendError("SdkCreateGroupError", interceptor, null, name, "SdkGroupNameIsNotValidErrorType");
                                                specialErrorSent = true;
                                            } else if (picture != null && picture.length() > 0) {
                                                sendError("SdkCreateGroupError", interceptor, null, picture, "SdkGroupPictureIsTooLargeErrorType");
                                                specialErrorSent = true;
                                            }
                                            if (!specialErrorSent && !parseFailedToAddUsersInGroupResponse(json, false).isEmpty()) {
                                                sendError("SdkCreateGroupError", interceptor, null, arguments, "SdkCreateGroupInvalidPhoneNumbersErrorType");
                                                specialErrorSent = true;
                                            }
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }
                        // The generic error is sent only when no specific error was sent and
                        // mandatoryAppUpdate reports false; the access check then tells the
                        // session proxy only when access is still authorized.
                        if (!specialErrorSent && !mandatoryAppUpdate(json)) {
                            sendError("SdkCreateGroupError", interceptor, response);
                            unauthorizedAccess(json, new AuthAccessCheckListener() {

                                @Override
                                public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                    if (accessAuthorized) {
                                        getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void getGroupByGroupId(GroupId groupId, final ISdkProxy.onGroupDetailsReceivedListener listener) {
        
        // A null group id throws a NullPointerException before any client or URL is built.
        Preconditions.checkNotNull(groupId);
        
        // Group lookups share the retry policy of the initialization module.
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.InitializationModule);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient okHttpClient = builder.build();
        
        HttpUrl.Builder build = baseUrlBuilder()
                .addPathSegment("group")
                .addPathSegment("get.json")
                .addQueryParameter("group_id", groupId.getIdentifier());
      
        // The token goes into the query string because this is a GET without a body.
        addToken(build);
        
        Request okRequest = new Request.Builder().url(build.build())
                .build();
        
        String token = credentials.getXToken();
        // Without a token nothing is sent and the listener is never called, not even with an
        // error.
        if (!Strings.isNullOrEmpty(token)) {
            Call call = buildNewCall(okHttpClient, okRequest);
            
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    networkRetryModule.unregisterRetryCall(call);
                    if (listener != null) {
                        final String message = e.getMessage();
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onGroupDetailsReceived(null, createErrorMessage(message));
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    networkRetryModule.unregisterRetryCall(call);
                    Map<String, Object> json = null;
                    // A body that cannot be read or parsed leaves json null, which sends the
                    // response down the error path even on a 2xx status.
                    try {
                        String jsonData = response.body().string();
                        json = jsonToMap(jsonData);
                    }
                    catch (Exception re) {
                        // an unreadable body is handled as a failed response below
                    }
                    if (response.isSuccessful() && json != null) {
                        
                        updateServerTime(json, false);
                        
                        if (listener != null) {
                            final SdkGroup sdkGroup = parseSdkGroup(json);
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onGroupDetailsReceived(sdkGroup, null);
                                }
                            });
                        }
                    } else {
                        if (listener != null) {
                            final SdkErrorMessage errorMessage = createErrorMessage(response.message());
                            // The group id is attached to the error so the listener can tell which
                            // lookup failed.
                            errorMessage.setBody(groupId);
                            if (json != null && json.size() > 0) {
                                Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                                String code = StructContentUtil.getString(metaObject, "code");
                                if (code != null) {
                                    switch (code) {
                                        // 400.0029 marks the group as private; every other code
                                        // keeps the default error type.
                                        case "400.0029":
                                            errorMessage.setErrorType("SdkGroupIsPrivateErrorType");
                                            break;
                                    }
                                }
                            }
                            mainHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onGroupDetailsReceived(null, errorMessage);
                                }
                            });
                        }
                        
                        // The update check runs after the listener error is posted and does not
                        // change what the listener receives.
                        mandatoryAppUpdate(json);
                    }                    
                }
            });
        }
    }
    
    @Override
    public void joinGroup(GroupId groupId) {
        
        Preconditions.checkNotNull(groupId);
        
        // This client has no retry interceptor.
        OkHttpClient.Builder builder = baseBuilderClient();
        OkHttpClient okHttpClient = builder.build();
        
        HttpUrl.Builder build = baseUrlBuilder()
                .addPathSegment("group")
                .addPathSegment("join.json");
  
        // Joining needs the session id in addition to the token.
        FormBody.Builder formBody = baseFormBodyWithTokenAndSessionId();
        formBody.add("group_id", groupId.getIdentifier());

        Request okRequest = new Request.Builder().url(build.build())
                .post((formBody.build()))
                .build();
        
        String token = credentials.getXToken();
        if (!Strings.isNullOrEmpty(token)) {
            // This call is created with newCall directly, not buildNewCall, and neither callback
            // passes it to unregisterRetryCall.
            Call call = okHttpClient.newCall(okRequest);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, final IOException e) {
                    
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonData = response.body().string();
                    final Map<String, Object> json = jsonToMap(jsonData);
                    if (response.isSuccessful()) {
                        
                        updateServerTimeAndSession(json);
                        
                        final SdkGroup group = parseSdkGroup(json);
                        // The in-memory group list and the database are updated only for a parsed
                        // group, but the joined notification is sent even when parsing gave null.
                        if (group != null) {
                            getSdkProxy().updateCurrentGroupsWithGroup(group);
                            MainDatabaseProxy mainProxy = (MainDatabaseProxy)getFacade().retrieveProxy("MainDatabaseProxy");
                            mainProxy.updateDatabaseWithGroup(group);
                        }
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                sendNotification("SdkUserJoinedGroupNotification", group);
                            }
                        });
                        
                    } else {
                        boolean specialErrorSent = false;
                        if (json != null && json.size() > 0) {
                            Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                            String code = StructContentUtil.getString(metaObject, "code");
                            String message;
                            if (code != null) {
                                message = StructContentUtil.getString(metaObject, "status");
                                switch (code) {
                                    // A private group and a banned user each get their own error
                                    // type with the server status text; other codes fall through
                                    // to the general error.
                                    case "400.0029":
                                        sendError("SdkJoinGroupErrorNotification", message, groupId, "SdkJoinPrivateGroupIsNotAllowedErrorType");
                                        specialErrorSent = true;
                                        break;
                                     case "400.0036":
                                        sendError("SdkJoinGroupErrorNotification", message, groupId, "SdkJoinForBannedUserIsNotAllowedErrorType");
                                        specialErrorSent = true;
                                        break;   
                                }
                               
                            }
                        }
                        // The general error and the access check apply only when no specific error
                        // was sent and no mandatory update was signalled.
                        if (!specialErrorSent) {
                            if (!mandatoryAppUpdate(json)) {
                                sendError("SdkJoinGroupErrorNotification", response, groupId, "SdkGeneralErrorType");
                                unauthorizedAccess(json, new AuthAccessCheckListener() {

                                    @Override
                                    public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                        if (accessAuthorized) {
                                            getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                        }
                                    }
                                });
                            }
                        }                        
                    }                    
                }
            });
        }
    }

    @Override
    public void askToJoinGroup(final GroupId groupId) {
        // Uses the Reinvite retry policy. The same interceptor is passed to sendError so the error
        // can refer to it.
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.Reinvite);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient okHttpClient = builder.build();

        HttpUrl.Builder httpUrl = baseUrlBuilder().addPathSegment("groups").addPathSegment("ask_to_join.json");
        RequestBody formBody = baseFormBodyWithToken().add("group_id", groupId.getIdentifier()).build();
        final Request okRequest = new Request.Builder().url(httpUrl.build()).post(formBody).build();
        final Call call = buildNewCall(okHttpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The call is unregistered on failure as well as on response, so no finished call
                // stays registered with the retry module.
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                // The body is read here on the OkHttp callback thread, because reading it inside
                // the posted Runnable would do network I/O on the main thread. The body can be
                // read only once.
                String jsonData = response.body().string();
                // json may be null, so every later lookup is guarded by a null and size check.
                final Map<String, Object> json = jsonToMap(jsonData);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            updateServerTime(json, true);
                            sendNotification("SdkAskToJoinGroupSucceededNotification", groupId);
                            return;
                        }
                        // Marks that a known meta code produced a specific error, so the general
                        // error below is not sent as well.
                        boolean specialErrorSent = false;
                        // A null or empty body skips the code lookup and goes straight to the
                        // general error path.
                        if (json != null && json.size() > 0) {
                            Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                            String code = StructContentUtil.getString(metaObject, "code");
                            if (code != null) {
                                String message = StructContentUtil.getString(metaObject, "status");
                                switch (code) {
                                    // Each known meta code maps to its own error type, with the
                                    // meta "status" text as the message. Any other code falls
                                    // through to the general error.
                                    case "400.0015":
                                        sendError("SdkAskToJoinGroupErrorNotification", retryInterceptor, message, groupId, "SdkGroupNotFoundErrorType");
                                        specialErrorSent = true;
                                        break;
                                    case "400.0029":
                                        sendError("SdkAskToJoinGroupErrorNotification", retryInterceptor, message, groupId, "SdkJoinPrivateGroupIsNotAllowedErrorType");
                                        specialErrorSent = true;
                                        break;
                                    case "400.0033":
                                        sendError("SdkAskToJoinGroupErrorNotification", retryInterceptor, message, groupId, "SdkGroupPublicTypeIsNotAskToJoinErrorType");
                                        specialErrorSent = true;
                                        break;
                                    case "400.0034":
                                        sendError("SdkAskToJoinGroupErrorNotification", retryInterceptor, message, groupId, "SdkUserIsAlreadyMemberErrorType");
                                        specialErrorSent = true;
                                        break;
                                    case "400.0036":
                                        sendError("SdkAskToJoinGroupErrorNotification", retryInterceptor, message, groupId, "SdkJoinForBannedUserIsNotAllowedErrorType");
                                        specialErrorSent = true;
                                        break;
                                }
                            }
                        }
                        // The general error is sent only when no specific code matched and
                        // mandatoryAppUpdate returned false. No listener is given, so the access
                        // check has no follow-up here.
                        if (!specialErrorSent && !mandatoryAppUpdate(json)) {
                            sendError("SdkAskToJoinGroupErrorNotification", response, retryInterceptor, groupId, "SdkGeneralErrorType");
                            unauthorizedAccess(json, null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void answerJoinGroupRequest(final GroupId groupId, final UserId userId, boolean approveRequest) {
        // Both ids are checked before any request is built, so a null id fails with
        // NullPointerException and nothing is sent.
        Preconditions.checkNotNull(groupId);
        Preconditions.checkNotNull(userId);
        // No retry interceptor is used here, and the call is never registered with
        // networkRetryModule.
        OkHttpClient.Builder builder = baseBuilderClient();
        OkHttpClient okHttpClient = builder.build();

        HttpUrl.Builder httpUrl = baseUrlBuilder().addPathSegment("groups").addPathSegment("answer_join_request.json");
        RequestBody formBody = baseFormBodyWithToken()
                .add("group_id", groupId.getIdentifier())
                .add("user_id", userId.getIdentifier())
                .add("answer", approveRequest ? "approve" : "reject")
                .build();

        final Request okRequest = new Request.Builder().url(httpUrl.build()).post(formBody).build();
        okHttpClient.newCall(okRequest).enqueue(new Callback() {
            // A network failure sends no notification, so observers hear nothing for this request.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                // Parsing, the in-memory update and the database write all run on the OkHttp
                // thread. Only the notification is posted to the main thread.
                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    SdkGroup group = parseSdkGroup(json);
                    // The in-memory groups and the database are updated only when the response
                    // parses into a group.
                    if (group != null) {
                        getSdkProxy().updateCurrentGroupsWithGroup(group);
                        MainDatabaseProxy mainDatabaseProxy = (MainDatabaseProxy) getFacade().retrieveProxy("MainDatabaseProxy");
                        mainDatabaseProxy.updateDatabaseWithGroup(group);
                    }

                    //update main UI:
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendNotification("SdkAnswerToJoinGroupRequestSucceededNotification",
                                    ImmutableMap.builder()
                                            .put("groupParameter", group)
                                            .put("userId", userId)
                                            .build());
                        }
                    });
                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean specialErrorSent = false;
                        if (json != null && json.size() > 0) {
                            Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                            String code = StructContentUtil.getString(metaObject, "code");
                            if (code != null) {
                                String message = StructContentUtil.getString(metaObject, "status");
                                switch (code) {
                                    case "400.0015":
                                        sendError("SdkAnswerToJoinGroupRequestErrorNotification", message, userId, "SdkGroupNotFoundErrorType");
                                        specialErrorSent = true;
                                        break;
                                    case "400.0003":
                                        sendError("SdkAnswerToJoinGroupRequestErrorNotification", message, userId, "SdkUpdateGroupTooManyUsersErrorType");
                                        specialErrorSent = true;
                                        break;
                                    case "400.0029":
                                        sendError("SdkAnswerToJoinGroupRequestErrorNotification", message, userId, "SdkJoinPrivateGroupIsNotAllowedErrorType");
                                        specialErrorSent = true;
                                        break;
                                    case "400.0033":
                                        sendError("SdkAnswerToJoinGroupRequestErrorNotification", message, userId, "SdkGroupPublicTypeIsNotAskToJoinErrorType");
                                        specialErrorSent = true;
                                        break;
                                    case "400.0034":
                                        sendError("SdkAnswerToJoinGroupRequestErrorNotification", message, userId, "SdkUserIsAlreadyMemberErrorType");
                                        specialErrorSent = true;
                                        break;
                                    case "400.0037":
                                        sendError("SdkAnswerToJoinGroupRequestErrorNotification", message, userId, "SdkJoinRequestIsNotFoundErrorType");
                                        specialErrorSent = true;
                                        break;
                                }
                            }
                        }
                        // The general error is sent first. Then, if the access check reports
                        // access as authorized, the session proxy is told to notify that a related
                        // API call failed.
                        if (!specialErrorSent && !mandatoryAppUpdate(json)) {
                            sendError("SdkAnswerToJoinGroupRequestErrorNotification", response, userId, "SdkGeneralErrorType");
                            unauthorizedAccess(json, new AuthAccessCheckListener() {
                                @Override
                                public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                    if (accessAuthorized) {
                                        getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the enqueued call so the caller can cancel it. It uses the FullDump retry policy.
     */
    @Override
    public Call listPendingUsers(final GroupId groupId) {
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient okHttpClient = builder.build();
        HttpUrl.Builder httpUrl = baseUrlBuilder().addPathSegment("groups").addPathSegment("get_pending_group_users.json");
        RequestBody formBody = baseFormBodyWithToken().add("group_id", groupId.getIdentifier()).build();
        final Request okRequest = new Request.Builder().url(httpUrl.build()).post(formBody).build();
        final Call call = buildNewCall(okHttpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);

                    Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                    List<Map<String, Object>> users = StructContentUtil.getListOfMaps(responseObject, "users");
                    // A missing "users" list becomes an empty list, so a successful response
                    // always yields a result, possibly with no items.
                    if (users == null) {
                        users = ImmutableList.of();
                    }
                    // Lists.transform returns a lazy view that reapplies FULL_FROM on every
                    // access. Copying it converts each user exactly once and gives the result an
                    // independent mutable list.
                    List<PendingUser> usersList = new ArrayList<>(Lists.transform(users, PendingUser.FULL_FROM));
                    final ListItemsResult result = new ListItemsResult();
                    result.setItems(usersList);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkPendingUsersListReceived", result);
                        }
                    });
                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean specialErrorSent = false;
                        if (json != null && json.size() > 0) {
                            Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                            String code = StructContentUtil.getString(metaObject, "code");
                            if (code != null) {
                                String message = StructContentUtil.getString(metaObject, "status");
                                switch (code) {
                                    case "400.0015":
                                        sendError("SdkPendingUsersListError", retryInterceptor, message, groupId, "SdkGroupNotFoundErrorType");
                                        specialErrorSent = true;
                                        break;
                                    case "400.0029":
                                        sendError("SdkPendingUsersListError", retryInterceptor, message, groupId, "SdkGroupIsPrivateErrorType");
                                        specialErrorSent = true;
                                        break;
                                    case "400.0033":
                                        sendError("SdkPendingUsersListError", retryInterceptor, message, groupId, "SdkGroupPublicTypeIsNotAskToJoinErrorType");
                                        specialErrorSent = true;
                                        break;
                                }
                            }
                        }
                        // Unlike the other calls, the general error is sent only after the access
                        // check reports access as authorized. Otherwise nothing is sent.
                        if (!specialErrorSent && !mandatoryAppUpdate(json)) {
                            unauthorizedAccess(json, new AuthAccessCheckListener() {
                                @Override
                                public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                    if (accessAuthorized) {
                                        sendError("SdkPendingUsersListError", response, retryInterceptor, groupId, "SdkGeneralErrorType");
                                    }
                                }
                            });
                        }
                    }
                });

            }
        });
        return call;
    }

    @Override
    public void reportUser(final UserId userId, final GroupId groupId, String reportText) {
        // Uses the same Reinvite retry policy as askToJoinGroup.
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.Reinvite);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient okHttpClient = builder.build();

        HttpUrl.Builder httpUrlBuilder = baseUrlBuilder()
                .addPathSegment("groups")
                .addPathSegment("report_group_user.json");

        FormBody.Builder formBodyBuilder = baseFormBodyWithToken()
                .add("group_id", groupId.getIdentifier())
                .add("user_id", userId.getIdentifier());
        // report_text is sent only when it is non-empty, so null and "" both mean no text.
        if (!Strings.isNullOrEmpty(reportText)) {
            formBodyBuilder.add("report_text", reportText);
        }

        Request okRequest = new Request.Builder().url(httpUrlBuilder.build()).post(formBodyBuilder.build()).build();
        final Call call = buildNewCall(okHttpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendNotification("SdkReportUserSent", userId);
                        }
                    });
                    return;
                }

                // Unlike the success path, these errors are sent directly from the OkHttp callback
                // thread, not posted through mainHandler.
                boolean specialErrorSent = false;
                if (json != null && json.size() > 0) {
                    Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                    String code = StructContentUtil.getString(metaObject, "code");
                    if (code != null) {
                        String message = StructContentUtil.getString(metaObject, "status");
                        switch (code) {
                            // Errors here carry the reported userId, not the groupId.
                            case "400.0004":
                                sendError("SdkReportUserError", retryInterceptor, message, userId, "SdkUserNotFoundErrorType");
                                specialErrorSent = true;
                                break;
                            case "400.0015":
                                sendError("SdkReportUserError", retryInterceptor, message, userId, "SdkGroupNotFoundErrorType");
                                specialErrorSent = true;
                                break;
                            case "400.0016":
                                sendError("SdkReportUserError", retryInterceptor, message, userId, "SdkUserRemovedFromThisGroupErrorType");
                                specialErrorSent = true;
                                break;
                            case "400.0035":
                                sendError("SdkReportUserError", retryInterceptor, message, userId, "SdkReportGroupCreatorIsNotAllowedErrorType");
                                specialErrorSent = true;
                                break;
                        }
                    }
                }
                if (!specialErrorSent && !mandatoryAppUpdate(json)) {
                    sendError("SdkReportUserError", response, retryInterceptor, userId, "SdkGeneralErrorType");
                    unauthorizedAccess(json, null);
                }
            }
        });
    }

    @Override
    public void getOrCreateOneOnOneGroup(UserId userId, boolean shouldCreate) {
        Preconditions.checkNotNull(userId);
        OkHttpClient.Builder builder = baseBuilderClient();
        OkHttpClient okHttpClient = builder.build();

        HttpUrl.Builder httpUrl = baseUrlBuilder().addPathSegment("group").addPathSegment("get_or_create_1on1_group.json");
        FormBody.Builder formBodyBuilder = baseFormBodyWithToken().add("other_user_id", userId.getIdentifier());
        // Ask the server not to create the group if it does not exist
        if (!shouldCreate) {
            formBodyBuilder.add("create_group", "0");
        }
        RequestBody formBody = formBodyBuilder.build();
        final Request okRequest = new Request.Builder().url(httpUrl.build()).post(formBody).build();

        okHttpClient.newCall(okRequest).enqueue(new Callback() {
            // A network failure sends no notification.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    // sdkGroup may be null. The notification below is still posted, carrying null.
                    final SdkGroup sdkGroup = parseSdkGroup(json);
                    if (sdkGroup != null) {
                        SdkProxy sdkProxy = getSdkProxy();
                        Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                        Map<String, Object> extra = StructContentUtil.getMap(responseObject, "extra");
                        // The group counts as existing only when response.extra.group_status is
                        // exactly "exists". A missing extra or any other status takes the
                        // temporary path.
                        String existsState = null;
                        if (extra != null && extra.size() > 0) {
                            existsState = StructContentUtil.getString(extra, "group_status");
                        }
                        if (existsState != null && existsState.equals("exists")) {
                            //the group already exists: update the current groups and the database
                            getSdkProxy().updateCurrentGroupsWithGroup(sdkGroup);
                            MainDatabaseProxy mainDatabaseProxy = (MainDatabaseProxy) getFacade().retrieveProxy("MainDatabaseProxy");
                            mainDatabaseProxy.updateDatabaseWithGroup(sdkGroup);
                        } else {
                            //we only need to update the temp info if the group is not in memory
                            if (!sdkProxy.groupInfoExistsWithId(sdkGroup.getGroup().getGroupId())) {
                                sdkProxy.saveTempGroupInfo(sdkGroup);
                            }
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendNotification("SdkOneOnOneGroupInfoReceivedNotification", sdkGroup);
                        }
                    });
                    return;
                }

                boolean specialErrorSent = false;
                if (json != null && json.size() > 0) {
                    Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                    String code = StructContentUtil.getString(metaObject, "code");
                    if (code != null) {
                        String message = StructContentUtil.getString(metaObject, "status");
                        switch (code) {
                            case "400.0015":
                                // No subject is attached to this error, so null is passed.
                                sendError("SdkOneOnOneGroupInfoErrorNotification", message, null, "SdkGroupNotFoundErrorType");
                                specialErrorSent = true;
                                break;
                        }
                    }
                }
                if (!specialErrorSent && !mandatoryAppUpdate(json)) {
                    // An unmatched failure sends only the response, with no id or error type.
                    sendError("SdkOneOnOneGroupInfoErrorNotification", response);
                    unauthorizedAccess(json, null);
                }
            }
        });
    }

    /**
     * Posts the group update and returns the call already enqueued. Results reach the listener on
     * the main thread and also go out as facade notifications or sendError.
     */
    @Override
    public Call updateGroup(final Group group, final IApiProxy.onGroupDetailsUpdatedListener listener) {
        // These checks throw IllegalArgumentException before any request is built; a null group
        // fails with a NullPointerException on the first one.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(group.getName()), "wrong group.name");
        Preconditions.checkArgument(group instanceof EditGroup, "wrong class for group - should be " + EditGroup.class.getName());
        Preconditions.checkArgument(group.getGroupId() != null, "wrong group.id");

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("group")
                .addPathSegment("update.json");

        Call mCall;
        RetryInterceptor interceptor;
        //check if there is a photo to update too
        if (group.getPicture() != null && group.getPicture() instanceof UpdateUserPicture && !Strings.isNullOrEmpty(group.getPicture().getUrlString())) {
            //multipartbuilder
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("x_token", credentials.getXToken());
            // Owner status decides which user parameters are written; a logged-in user must exist.
            group.toParametersWithUsers(group.userIsOwner(getLoggedInUser().getUserId()), multipartBodyBuilder, mGson);

            if (group.getSettings() != null && group.getSettings().containsKey(Group.SettingsType.GROUP_WIDE_SETTINGS)) {
                Map<String, Object> settingsMap = (Map) group.getSettings().get(Group.SettingsType.GROUP_WIDE_SETTINGS);

                if (settingsMap.size() > 0) {
                    //in case there is more values for this, but user is not owner, we use only call_interstitial_enabled
                    if ((!group.userIsOwner(getLoggedInUser().getUserId())) && (settingsMap.containsKey("call_interstitial_enabled"))) {
                        Object callInterstitialEnabled = settingsMap.get("call_interstitial_enabled");
                        // A new map is built instead of removing keys, so the group's own settings
                        // map is left untouched.
                        settingsMap = new HashMap<>();
                        settingsMap.put("call_interstitial_enabled", callInterstitialEnabled);
                    }

                    //we have some attributes to set in here
                    //we need to create a string out of this
                    String settingsParameterString = null;
                    try {
                        settingsParameterString = MAPPER.writeValueAsString(settingsMap);
                    } catch (Exception e) {
                        System.err.println("can't create string for widesettings map on update group request");
                        e.printStackTrace();
                    }

                    // Wide settings are optional: an empty map or a serialization failure sends no
                    // field at all.
                    if (settingsParameterString != null) {
                        multipartBodyBuilder.addFormDataPart(Group.SettingsType.GROUP_WIDE_SETTINGS.toString(), settingsParameterString);
                    }
                }
            }
            if (group.getSettings() != null && group.getSettings().containsKey(Group.SettingsType.GROUP_USER_SETTINGS)) {
                //we have some attributes to set in here
                //we need to create a string out of this
                String settingsParameterString = "{}";
                Map<String, Object> settingsMap = (Map) group.getSettings().get(Group.SettingsType.GROUP_USER_SETTINGS);

                if (settingsMap.size() > 0) {

                    try {
                        settingsParameterString = MAPPER.writeValueAsString(settingsMap);
                    } catch (Exception e) {
                        System.err.println("can't create string for usersettings map on update group request");
                        e.printStackTrace();
                    }
                }
                multipartBodyBuilder.addFormDataPart(Group.SettingsType.GROUP_USER_SETTINGS.toString(), settingsParameterString);
            }

            UpdateUserPicture userPicture = (UpdateUserPicture) group.getPicture();
            // -1 means no crop edge length; Locale.US keeps the digits ASCII whatever the device
            // locale.
            if(userPicture.getPictureCropEdgeLength() != -1){
                multipartBodyBuilder.addFormDataPart("picture_crop_edge_len",String.format(Locale.US,"%d",userPicture.getPictureCropEdgeLength()));
            }
            if(userPicture.getPictureCropTopLeftPoint() != null){
                // %.0f rounds each coordinate to a whole number, e.g. (12.6, 40.2) becomes
                // "[13,40]".
                multipartBodyBuilder.addFormDataPart("picture_crop_top_left",String.format(Locale.US,"[%.0f,%.0f]",userPicture.getPictureCropTopLeftPoint().x,userPicture.getPictureCropTopLeftPoint().y));
            }

            MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
            // The picture's url string is used as a local file path for the upload.
            File file = new File(userPicture.getUrlString());
            // The part is always sent with the image/png content type.
            multipartBodyBuilder.addFormDataPart("picture", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));

            // Photo uploads use their own retry policy, separate from the plain UpdateGroup
            // policy.
            interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UpdateGroupWithPhoto);
            OkHttpClient.Builder builder = baseBuilderClient(interceptor);
            OkHttpClient okHttpClient = builder.build();
            Request request = new Request.Builder()
                    .url(urlBuilder.build())
                    .post(multipartBodyBuilder.build())
                    .build();
            mCall =  buildNewCall(okHttpClient, request);
        }
        else
        {
            FormBody.Builder formBuilder = baseFormBodyWithToken();
            group.toParametersWithUsers(group.userIsOwner(getLoggedInUser().getUserId()), formBuilder, mGson);
            
            if (group.getSettings() != null && group.getSettings().containsKey(Group.SettingsType.GROUP_WIDE_SETTINGS)) {
                Map<String, Object> settingsMap = (Map) group.getSettings().get(Group.SettingsType.GROUP_WIDE_SETTINGS);

                if (settingsMap.size() > 0) {
                    //in case there is more values for this, but user is not owner, we use only call_interstitial_enabled
                    if ((!group.userIsOwner(getLoggedInUser().getUserId())) && (settingsMap.containsKey("call_interstitial_enabled"))) {
                        Object callInterstitialEnabled = settingsMap.get("call_interstitial_enabled");
                        settingsMap = new HashMap<>();
                        settingsMap.put("call_interstitial_enabled", callInterstitialEnabled);
                    }

                    //we have some attributes to set in here
                    //we need to create a string out of this
                    String settingsParameterString = null;
                    try {
                        settingsParameterString = MAPPER.writeValueAsString(settingsMap);
                    } catch (Exception e) {
                        System.err.println("can't create string for widesettings map on update group request");
                        e.printStackTrace();
                    }

                    if (settingsParameterString != null) {
                        formBuilder.add(Group.SettingsType.GROUP_WIDE_SETTINGS.toString(), settingsParameterString);
                    }
                }
            }
            if (group.getSettings() != null && group.getSettings().containsKey(Group.SettingsType.GROUP_USER_SETTINGS)) {
                //we have some attributes to set in here
                //we need to create a string out of this
                String settingsParameterString = "{}";
                Map<String, Object> settingsMap = (Map) group.getSettings().get(Group.SettingsType.GROUP_USER_SETTINGS);

                if (settingsMap.size() > 0) {

                    try {
                        settingsParameterString = MAPPER.writeValueAsString(settingsMap);
                    } catch (Exception e) {
                        System.err.println("can't create string for user settings map on update group request");
                        e.printStackTrace();
                    }
                }
                formBuilder.add(Group.SettingsType.GROUP_USER_SETTINGS.toString(), settingsParameterString);
            }
            interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UpdateGroup);
            OkHttpClient okHttpClient = baseBuilderClient(interceptor).build();
            Request request = new Request.Builder()
                    .url(urlBuilder.build())
                    .post(formBuilder.build())
                    .build();
            mCall =  buildNewCall(okHttpClient, request);
        }

        // Anonymous callbacks can only capture effectively final locals, and interceptor is
        // assigned in both branches, so it is copied here for the error paths.
        final RetryInterceptor finalInterceptor = interceptor;

        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The call is unregistered from the retry module first in both callbacks, so it
                // stops being tracked whatever the outcome.
                networkRetryModule.unregisterRetryCall(call);
                final String errorMessage = e.getMessage();
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGroupDetailsUpdated(null, createErrorMessage(errorMessage));
                        }
                    });
                }
                sendError("SdkUpdateGroupError", errorMessage);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                // An OkHttp response body can be read only once, so the whole string is taken here
                // and parsed into json for every branch below.
                String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);
                if (response.isSuccessful()) {
                    updateServerTimeAndSession(json);
                    // A successful response with no parsable group is reported as group not found.
                    Group group = parseGroup(json);
                    if (group != null) {
                        final SdkGroup sdkGroup = getSdkProxy().updateExistingSdkGroupWithUpdatedGroupInfo(group);
                        List<FailedToAddUserInfo> failedToAddUsers = parseFailedToAddUsersInGroupResponse(json, true);
                        final ImmutableMap.Builder<String, Object> body = new ImmutableMap.Builder<String, Object>().put("failedToAddUsers", failedToAddUsers);
                        if (sdkGroup != null) {

                            body.put("groupInfo", sdkGroup);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onGroupDetailsUpdated(body.build(), null);
                                }
                                // The builder is built twice, once for the listener and once for
                                // the notification, giving two equal maps. ImmutableMap.Builder
                                // rejects null values, so this relies on the parser returning a
                                // list (possibly empty); sdkGroup is null-checked for the same
                                // reason.
                                getFacade().sendNotification("ApiGroupUpdateResult", body.build());
                            }
                        });
                    } else {
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onGroupDetailsUpdated(null, createErrorMessage("group not found"));
                                }
                            });
                        }
                        sendError("SdkUpdateGroupError", "group not found", null, "SdkGroupNotFoundErrorType");
                    }
                } else {
                    // Set when a specific error type has been sent; it suppresses the generic
                    // error and the authorization check further down.
                    boolean specialErrorWasSent = false;
                    if ((json != null) && (json.size() > 0)) {
                        //json parsed ok.
                        Map<String, Object> meta = StructContentUtil.getMap(json, "meta");
                        String code = StructContentUtil.getString(meta, "code");
                        if (code != null) {
                            String status = StructContentUtil.getString(meta, "status");
                            Map<String, Object> extra;
                            switch (code) {
                                // Codes not listed here, or with a null code, fall through to the
                                // generic error handling below.
                                case "400.0015": //group not found
                                    specialErrorWasSent = true;
                                    sendError("SdkUpdateGroupError", finalInterceptor, status, null, "SdkGroupNotFoundErrorType");
                                    break;
                                case "400.0016": //user removed from this group
                                    specialErrorWasSent = true;
                                    sendError("SdkUpdateGroupError", finalInterceptor, status, null, "SdkUserRemovedFromThisGroupErrorType");
                                    break;
                                case "401.0011": //not authorized
                                    specialErrorWasSent = true;
                                    sendError("SdkUpdateGroupError", finalInterceptor, status, null, "SdkUpdateGroupIsUnauthorizedErrorType");
                                    break;
                                case "400.0003": //too many users were sent for update
                                    specialErrorWasSent = true;
                                    sendError("SdkUpdateGroupError", finalInterceptor, status, null, "SdkUpdateGroupTooManyUsersErrorType");
                                    break;
                                // Only the name or picture argument error counts as specific, and
                                // name wins if both are present. With neither, the flag stays
                                // false and the generic error path runs.
                                case "400.0001": //argument errors was sent for update like invalid group name
                                    extra = StructContentUtil.getMap(json, "extra");
                                    if (extra != null && extra.size() > 0) {
                                        Map<String, Object> argumentErrors = StructContentUtil.getMap(extra, "argument_errors");
                                        String groupName = StructContentUtil.getString(argumentErrors, "name");
                                        String groupPicture = StructContentUtil.getString(argumentErrors, "picture");
                                        if (groupName != null && groupName.length() > 0) {
                                            specialErrorWasSent = true;
                                            sendError("SdkUpdateGroupError", finalInterceptor, (String) null, groupName, "SdkGroupNameIsNotValidErrorType");
                                        }
                                        else if(groupPicture != null && groupPicture.length() > 0) {
                                            specialErrorWasSent = true;
                                            sendError("SdkUpdateGroupError", finalInterceptor, (String) null, groupPicture, "SdkGroupPictureIsTooLargeErrorType");
                                        }
                                    }
                                    break;

                                case "400.0014"://cannot remove users from a live group
                                    specialErrorWasSent = true;
                                    sendError("SdkUpdateGroupError", finalInterceptor, status, null, "SdkUpdateGroupLiveRemoveUsersIsForbiddenErrorType");
                                    break;

                                // The argument_errors map is passed through whole, but only when
                                // extra is non-empty; otherwise the generic path runs.
                                case "400.0013": //invalid phone numbers
                                    extra = StructContentUtil.getMap(json, "extra");
                                    if (extra != null && extra.size() > 0) {
                                        Map<String, Object> argumentErrors = StructContentUtil.getMap(extra, "argument_errors");
                                        specialErrorWasSent = true;
                                        sendError("SdkUpdateGroupError", finalInterceptor, (String) null, argumentErrors, "SdkUpdateGroupInvalidPhoneNumbersErrorType");
                                    }
                                    break;
                            }
                        }
                    }

                    // The listener always gets the same generic "error" message here, even when a
                    // specific error type was sent through sendError.
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onGroupDetailsUpdated(null, createErrorMessage("error"));
                            }
                        });
                    }

                    if (!specialErrorWasSent) {
                        // When the server asks for a mandatory app update, no generic error or
                        // session notification is sent.
                        if (!mandatoryAppUpdate(json)) {
                            sendError("SdkUpdateGroupError", finalInterceptor, response);
                            unauthorizedAccess(json, new AuthAccessCheckListener() {
                                @Override
                                public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                    if (accessAuthorized) {
                                        getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        return mCall;
    }

    @Override
    public void leaveGroup(final GroupId groupId) {
        // The identifier must be non-empty; a null groupId fails here with a NullPointerException.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(groupId.getIdentifier()), "group.id");
        leaveOrDeleteGroup(groupId, true);
    }

    @Override
    public void deleteGroup(final GroupId groupId) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(groupId.getIdentifier()), "group.id");
        leaveOrDeleteGroup(groupId, false);
    }

    /**
     * Leave and delete share one request shape and differ only in endpoint, notification name and
     * error name.
     */
    private void leaveOrDeleteGroup(final GroupId groupId, final boolean leave) {

        // Both leave and delete reuse the UpdateGroup retry policy.
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UpdateGroup);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient okHttpClient = builder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("group")
                .addPathSegment(leave ? "leave_group.json" : "delete.json");
        // Unlike update, these endpoints also send the session id with the token.
        RequestBody formBody = baseFormBodyWithTokenAndSessionId()
                .add("group_id", groupId.getIdentifier())
                .build();

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .post(formBody)
                .build();

        Call mCall = buildNewCall(okHttpClient, request);

        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The result notification carries the GroupId that was requested, not
                            // data from the response.
                            getFacade().sendNotification(leave ? "ApiGroupLeaveResult" : "ApiGroupDeleteResult", groupId);
                        }
                    });
                } else {
                    boolean specialErrorSent = false;
                    if ((json != null) && (json.size() > 0)) {
                        //json parsed ok.
                        Map<String, Object> meta = StructContentUtil.getMap(json, "meta");
                        String code = StructContentUtil.getString(meta, "code");
                        if (code != null) {
                            String status = StructContentUtil.getString(meta, "status");
                            switch (code) {
                                // Owner-cannot-leave is specific only when leaving; on delete this
                                // code takes the generic path.
                                case "400.0011": //owner cannot leave
                                    if (leave) {
                                        specialErrorSent = true;
                                        sendError("SdkLeaveGroupError", retryInterceptor, status, null, "SdkOwnerCantLeaveGroupErrorType");
                                    }
                                    break;
                                case "400.0015": //group not found
                                    specialErrorSent = true;
                                    sendError(leave ? "SdkLeaveGroupError" : "SdkDeleteGroupError", retryInterceptor, status, null, "SdkGroupNotFoundErrorType");
                                    break;
                                // Live-group and unauthorized codes are specific only for delete;
                                // on leave they take the generic path.
                                case "400.0014": //live group
                                    if (!leave) {
                                        specialErrorSent = true;
                                        sendError("SdkDeleteGroupError", retryInterceptor, status, null, "SdkUpdateGroupLiveRemoveUsersIsForbiddenErrorType");
                                    }
                                    break;
                                case "401.0011": //not authorized
                                    if (!leave) {
                                        specialErrorSent = true;
                                        sendError("SdkDeleteGroupError", retryInterceptor, status, null, "SdkUpdateGroupIsUnauthorizedErrorType");
                                    }
                                    break;
                            }
                        }
                    }
                    if (!specialErrorSent) {
                        if (!mandatoryAppUpdate(json)) {
                            sendError(leave ? "SdkLeaveGroupError" : "SdkDeleteGroupError", retryInterceptor, response);
                            unauthorizedAccess(json, new AuthAccessCheckListener() {
                                @Override
                                public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                    if (accessAuthorized) {
                                        getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    @Override
    public void updateGroupWithTransientUsers(final GroupId groupId, List<String> emails, final onGroupDetailsUpdatedListener listener) {
        final RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UpdateGroup);

        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient client = builder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("group")
                .addPathSegment("add_transient_users_and_groups.json");

        FormBody.Builder formBuilder = baseFormBodyWithTokenAndSessionId()
                .add("group_id", groupId.getIdentifier());

        // A null or empty list omits emails_to_add entirely. Otherwise each entry is mapped by
        // TO_DOUBLE_QUOTES and joined: mapped values v1 and v2 are sent as "[v1,v2]".
        if (emails != null && emails.size() > 0) {
            String emailsStr = Joiner
                    .on(',')
                    .join(Iterables.transform(emails, SdkUtils.TO_DOUBLE_QUOTES));

            formBuilder.add("emails_to_add", String.format(Locale.US, "[%s]", emailsStr));
        }

        Request request = new Request.Builder()
                .url(urlBuilder.build()).post(formBuilder.build())
                .build();

        final Call call = buildNewCall(client, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The retry module drops the finished call first, on both the failure and the
                // response path.
                networkRetryModule.unregisterRetryCall(call);
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SdkErrorMessage errorMessage = createErrorMessage(e.getMessage());
                            errorMessage.setBody(groupId);
                            listener.onGroupDetailsUpdated(null, errorMessage);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                // The body can be read only once and is read before the status check, so the error
                // branch can still parse the "meta" code from it.
                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);
                if (response.isSuccessful()) {
                    updateServerTimeAndSession(json);
                    final Group group = parseGroup(json);
                    if (group != null) {
                        // update the existing local group with the received info
                        final SdkGroup sdkGroup = getSdkProxy().updateExistingSdkGroupWithUpdatedGroupInfo(group);

                        // When no local group exists for the returned info, the avatar states are
                        // left alone and groupInfo is left out of the result.
                        if (sdkGroup != null) {
                            // update the userStateFSMs according to the users in group
                            sdkGroup.setAvatarStates(getSdkProxy().updateUserStatesFSMsWithTransientUsersInfoInGroup(sdkGroup));
                        }
                        if (listener != null) {
                            // The result map always has failedToAddUsers and has groupInfo only
                            // when a local group was updated.
                            List<FailedToAddUserInfo> failedToAddUserInfos = parseFailedToAddUsersInGroupResponse(json, true);
                            final ImmutableMap.Builder<String, Object> returnObj = new ImmutableMap.Builder<String, Object>()
                                    .put("failedToAddUsers", failedToAddUserInfos);

                            if (sdkGroup != null) {
                                returnObj.put("groupInfo", sdkGroup);
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onGroupDetailsUpdated(returnObj.build(), null);
                                }
                            });
                        }
                    } else {
                        // A successful status whose body does not parse into a group is reported
                        // as group-not-found.
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SdkErrorMessage errorMessage = createErrorMessage("group not found");
                                    errorMessage.setBody(groupId);
                                    errorMessage.setErrorType("SdkGroupNotFoundErrorType");
                                    listener.onGroupDetailsUpdated(null, errorMessage);
                                }
                            });
                        }
                    }

                } else {
                    // When the server demands a mandatory app update, the listener is never called
                    // and no auth check runs. Callers must not wait on a reply in that case.
                    boolean mandatoryAppUpdate = mandatoryAppUpdate(json);
                    if (!mandatoryAppUpdate) {
                        // report unsuccessful request with the server err code, if has one
                        if (listener != null) {
                            // The HTTP reason phrase is the default message. It is replaced by
                            // meta.status when the body has a meta code.
                            SdkErrorMessage errorMessage = createErrorMessage(response.message());
                            errorMessage.setBody(groupId);

                            // The body may be empty or not JSON, and then only the reason phrase
                            // is reported.
                            if (json != null && json.size() > 0) {
                                Map<String, Object> metaData = StructContentUtil.getMap(json, "meta");
                                String code = StructContentUtil.getString(metaData, "code");
                                if (code != null) {
                                    String errorDescription = StructContentUtil.getString(metaData, "status");
                                    errorMessage.setErrorMessage(errorDescription);

                                    // Codes not listed here leave the error type unset. 400.0028
                                    // is mapped only by this method.
                                    switch (code) {
                                        case "401.0011":
                                            errorMessage.setErrorType("SdkUpdateGroupIsUnauthorizedErrorType");
                                            break;
                                        case "400.0015":
                                            errorMessage.setErrorType("SdkGroupNotFoundErrorType");
                                            break;
                                        case "400.0016":
                                            errorMessage.setErrorType("SdkUserRemovedFromThisGroupErrorType");
                                            break;

                                        case "400.0017":
                                            errorMessage.setErrorType("SdkUserIsNotConnectedToGroupErrorType");
                                            break;

                                        case "400.0028":
                                            errorMessage.setErrorType("SdkUserIsNotAllowedToPlusBudInThisGroupErrorType");
                                            break;
                                    }
                                }
                            }
                            listener.onGroupDetailsUpdated(null, errorMessage);
                        }

                        // check for user access (if authorized or not)
                        if (!call.isCanceled()) {
                            unauthorizedAccess(json, new AuthAccessCheckListener() {
                                @Override
                                public void onAuthAccessCheckCompleted(boolean hasAuth) {
                                    if (hasAuth) getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void callGroupUsers(final GroupId groupId, List<User> users, final onGroupDetailsUpdatedListener listener) {

        final RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UpdateGroup);

        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient client = builder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("session")
                .addPathSegment("call_group_users.json");

        FormBody.Builder formBuilder = baseFormBodyWithTokenAndSessionId()
                .add("group_id", groupId.getIdentifier());

        // A null or empty user list omits user_ids.
        if (users != null && !users.isEmpty()) {
            String userIdsStr = Joiner
                    .on(',')
                    .join(Iterables.transform(Lists.transform(users, User.GET_USER_ID), SdkUtils.TO_DOUBLE_QUOTES));

            formBuilder.add("user_ids", String.format(Locale.US, "[%s]", userIdsStr));
        }

        Request request = new Request.Builder()
                .url(urlBuilder.build()).post(formBuilder.build())
                .build();

        final Call call = buildNewCall(client, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                networkRetryModule.unregisterRetryCall(call);
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SdkErrorMessage errorMessage = createErrorMessage(e.getMessage());
                            errorMessage.setBody(groupId);
                            listener.onGroupDetailsUpdated(null, errorMessage);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);
                if (response.isSuccessful()) {
                    updateServerTimeAndSession(json);

                    if (listener != null) {
                        // The success body is used only for server time and session. The group
                        // returned comes from the local cache and may be absent, which is reported
                        // as group-not-found.
                        final SdkGroup sdkGroup = getSdkProxy().currentGroupInfoById(groupId);

                        if (sdkGroup != null) {
                            final ImmutableMap.Builder<String, Object> returnObj = new ImmutableMap.Builder<>();

                            returnObj.put("groupInfo", sdkGroup);

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onGroupDetailsUpdated(returnObj.build(), null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SdkErrorMessage errorMessage = createErrorMessage("group not found");
                                    errorMessage.setBody(groupId);
                                    errorMessage.setErrorType("SdkGroupNotFoundErrorType");
                                    listener.onGroupDetailsUpdated(null, errorMessage);
                                }
                            });
                        }
                    }

                } else {
                    boolean mandatoryAppUpdate = mandatoryAppUpdate(json);
                    if (!mandatoryAppUpdate) {
                        // report unsuccessful request with the server err code, if has one
                        if (listener != null) {
                            SdkErrorMessage errorMessage = createErrorMessage(response.message());
                            errorMessage.setBody(groupId);

                            if (json != null && json.size() > 0) {
                                Map<String, Object> metaData = StructContentUtil.getMap(json, "meta");
                                String code = StructContentUtil.getString(metaData, "code");
                                if (code != null) {
                                    String errorDescription = StructContentUtil.getString(metaData, "status");
                                    errorMessage.setErrorMessage(errorDescription);

                                    // This is the same mapping as updateGroupWithTransientUsers,
                                    // but without 400.0028.
                                    switch (code) {
                                        case "401.0011":
                                            errorMessage.setErrorType("SdkUpdateGroupIsUnauthorizedErrorType");
                                            break;
                                        case "400.0015":
                                            errorMessage.setErrorType("SdkGroupNotFoundErrorType");
                                            break;
                                        case "400.0016":
                                            errorMessage.setErrorType("SdkUserRemovedFromThisGroupErrorType");
                                            break;

                                        case "400.0017":
                                            errorMessage.setErrorType("SdkUserIsNotConnectedToGroupErrorType");
                                            break;
                                    }
                                }
                            }
                            listener.onGroupDetailsUpdated(null, errorMessage);
                        }

                        // check for user access (if authorized or not)
                        if (!call.isCanceled()) {
                            unauthorizedAccess(json, new AuthAccessCheckListener() {
                                @Override
                                public void onAuthAccessCheckCompleted(boolean hasAuth) {
                                    if (hasAuth) getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public Call sipAddressForGroupWithId(final GroupId groupId) {

        final RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.GetSipAddress);

        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient client = builder.build();

        HttpUrl.Builder urlBuilder = baseBalancerUrlBuilder()
                .addPathSegment("groups")
                .addPathSegment(String.format(Locale.US, "%s", groupId.getIdentifier()))
                .addQueryParameter("user_id", credentials.getUser().getUserId().getIdentifier());

        // The token goes into the query string because this is a GET without a form body.
        addToken(urlBuilder);

        Request request = new Request.Builder()
                .url(urlBuilder.build()).build();

        final Call call = buildNewCall(client, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                networkRetryModule.unregisterRetryCall(call);
                final SdkNotificationBody body = new SdkNotificationBody();
                body.setErrorMessage(e.getMessage());
                body.setData(groupId);

                // The failure transition and type come from the interceptor's last recorded error,
                // so the state machine reacts to what the retries actually saw.
                final SdkErrorMessage errorMessage = getSdkProxy().createErrorMessageWithMessage(body.getErrorMessage(), body,
                        retryInterceptor.failureTransitionFromLastErrorMessage(), retryInterceptor.failureTypeFromLastErrorMessage(),
                        "SdkGeneralErrorType");

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getHandleConnectDisconnectProxy().handleStateChange("ApiGroupGetAddressError", errorMessage, "SdkGeneralErrorType");
                    }
                });

                // This session notification is sent directly on the callback thread with false,
                // without any auth check.
                getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);
                if (response.isSuccessful()) {
                    String gId = StructContentUtil.getString(json, "groupId");
                    String sipAddress = StructContentUtil.getString(json, "sipAddress");
                    String wssUri = StructContentUtil.getString(json, "wssUri");
                    String dest = StructContentUtil.getString(json, "destination");

                    // The address is accepted only when the returned groupId matches the requested
                    // one, ignoring case, and at least one of sipAddress or destination is
                    // non-empty. For example, a request for "AB12" accepts "ab12" with only a
                    // destination. Any other shape is reported as ApiGroupGetAddressError.
                    if (gId == null || !gId.equalsIgnoreCase(groupId.getIdentifier())
                            || (Strings.isNullOrEmpty(sipAddress) && Strings.isNullOrEmpty(dest))) {
                        final SdkNotificationBody body = new SdkNotificationBody();
                        body.setData(groupId);
                        body.setErrorMessage("wrong group id or empty sip address");

                        // The transport succeeded here and only the content was unusable, so fixed
                        // NOT_DEFINED and GENERAL values are used instead of the interceptor's.
                        final SdkErrorMessage errorMessage = getSdkProxy().createErrorMessageWithMessage(body.getErrorMessage(), body,
                                ISdkProxy.OnFailureTransitionType.NOT_DEFINED, ISdkProxy.SdkFailureType.GENERAL, "SdkGeneralErrorType");

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getHandleConnectDisconnectProxy().handleStateChange("ApiGroupGetAddressError", errorMessage, "SdkGeneralErrorType");
                            }
                        });
                    } else {
                        final SdkNotificationBody body = new SdkNotificationBody();
                        // The success body is stamped with the current server time.
                        body.setDate(serverTime());

                        // groupId is always in the data map. iceServers is added only for a
                        // non-empty list, and wssAddress and wssDestination only for non-empty
                        // strings, so readers must treat those keys as optional.
                        Map<String, Object> data = new HashMap<>();
                        data.put("groupId", groupId);

                        // This is a null check, not an empty check, so an empty sipAddress is
                        // still forwarded when a destination made the response valid.
                        if (sipAddress != null)
                            data.put("sipAddress", sipAddress);

                        List<Map<String, Object>> serversData = StructContentUtil.getListOfMaps(json, "iceServers");
                        if (serversData != null && serversData.size() > 0) {

                            List<Object> serversInfo = new ArrayList<>();

                            for (Map<String, Object> serverData : serversData) {
                                BudRTCICEServer newIceServerObject = BalancerInfo.serverFromMap(serverData);
                                serversInfo.add(newIceServerObject);
                            }
                            data.put("iceServers", serversInfo);
                        }

                        if (!Strings.isNullOrEmpty(wssUri)) {
                            data.put("wssAddress", wssUri);
                        }

                        if (!Strings.isNullOrEmpty(dest)) {
                            data.put("wssDestination", dest);
                        }

                        body.setData(data);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getHandleConnectDisconnectProxy().handleStateChange("ApiGroupGetAddress", body, null);
                            }
                        });
                    }
                } else {
                    final SdkNotificationBody body = new SdkNotificationBody();
                    // The error message is OkHttp's text form of the response, not the body.
                    body.setErrorMessage(response.toString());
                    body.setData(groupId);

                    final SdkErrorMessage errorMessage = getSdkProxy().createErrorMessageWithMessage(body.getErrorMessage(), body,
                            retryInterceptor.failureTransitionFromLastErrorMessage(), retryInterceptor.failureTypeFromLastErrorMessage(),
                            "SdkGeneralErrorType");

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getHandleConnectDisconnectProxy().handleStateChange("ApiGroupGetAddressError", errorMessage, "SdkGeneralErrorType");
                        }
                    });

                    getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(false);
                }
            }
        });

        return call;
    }

    @Override
    public Session startSession(String oldSessionId, boolean disconnectedFromServerExplicitlyByUser,
                                Map<String, ?> extraDataForTempDisconnectStartSession) throws IOException {
        Preconditions.checkArgument(isLoggedIn(), "startSession can be called only when loggedIn");

        final RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.SessionStart);

        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient client = builder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("session")
                .addPathSegment("start.json");

        // This uses the token-only form because a session is being started and no current session
        // id is sent.
        FormBody.Builder formBuilder = baseFormBodyWithToken();


        //old session id
        if (!Strings.isNullOrEmpty(oldSessionId)) {
            formBuilder.add("old_session_id", oldSessionId);
        }

        // The flag is inverted relative to the parameter: an explicit disconnect by the user sends
        // "0", and any other disconnect sends "1".
        formBuilder.add("back_from_temp_disconnect", disconnectedFromServerExplicitlyByUser ? "0" : "1") ;

        if (extraDataForTempDisconnectStartSession != null) {
            // The extra data is sent as one JSON string field.
            formBuilder.add("extra_disconnect_rtu_data", mGson.toJson(extraDataForTempDisconnectStartSession));
        }

        Request request = new Request.Builder()
                .url(urlBuilder.build()).post(formBuilder.build())
                .build();

        // synchronous call
        Call call = buildNewCall(client, request);

        // The finally block unregisters the call whether execute() throws, returns a session or
        // falls through to null.
        try {
            Response response = call.execute();
            String jsonData = response.body().string();
            final Map<String, Object> json = jsonToMap(jsonData);
            if (response.isSuccessful()) {

                return updateServerTimeAndSession(json);
            } else {
                logger.d("throw exception on start session error");
                boolean mandatoryAppUpdate = mandatoryAppUpdate(json);
                if (!mandatoryAppUpdate) {

                    // check for user session access authorized or not
                    unauthorizedAccess(json, null);
                }
            }
        } finally {
            networkRetryModule.unregisterRetryCall(call);
        }
        return null;
    }

    @Override
    public void endSession(ISessionProxy.SessionEndTransitionReason reason) {

        Preconditions.checkArgument(isLoggedIn(), "endSession can be called only when loggedIn");

        OkHttpClient.Builder builder = baseBuilderClient();
        OkHttpClient client = builder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("session")
                .addPathSegment("end.json");

        FormBody.Builder formBuilder = baseFormBodyWithTokenAndSessionId();

        // When no form body is available, no end request is sent at all.
        if (formBuilder != null) {
            // in_phone_call is "1" only for phone call interruption. is_logout is sent only on
            // logout.
            formBuilder.add("in_phone_call", reason == ISessionProxy.SessionEndTransitionReason.PHONE_CALL_INTERRUPTION ? "1" : "0");

            if (reason == ISessionProxy.SessionEndTransitionReason.LOGOUT) {
                formBuilder.add("is_logout", "1");
            }

            // This serialises to {"reconnect_timeout":0}.
            ImmutableMap<String, Object> extraValue = new ImmutableMap.Builder<String, Object>()
                    .put("reconnect_timeout", 0)
                    .build();

            formBuilder.add("extra_disconnect_rtu_data", mGson.toJson(extraValue));

            Request request = new Request.Builder()
                    .url(urlBuilder.build()).post(formBuilder.build())
                    .build();

            // Fire and forget: failures are ignored
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonData = response.body().string();
                    Map<String, Object> json = jsonToMap(jsonData);
                    if (response.isSuccessful()) {
                        updateServerTime(json, false);
                        // The old session identifier is cleared only after a successful response,
                        // so it is kept when the request fails.
                        getSessionProxy().removeOldSessionIdentifier();
                    }
                }
            });
        }
    }

    @Override
    public Call connectToGroupWithId(GroupId groupId, Map<String, ?> extraDataForRTUFromImpNotification) {
        // Only a connect carries extra RTU data from an impulse notification.
        return connectOrDisconnect(true, groupId, extraDataForRTUFromImpNotification);
    }


    @Override
    public Call disconnectFromGroupWithId(GroupId groupId) {
        // A disconnect never sends extra data.
        return connectOrDisconnect(false, groupId, null);
    }

    /**
     * Sends a connect or disconnect request for the group and reports the outcome through
     * handleStateChange on the main thread. It returns the enqueued call, or null when
     * credentials, the X token or the current session are missing. A null groupId throws here
     * before anything is sent.
     */
    private Call connectOrDisconnect(final boolean connect, final GroupId groupId, Map<String, ?> additionalInfo) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(groupId.getIdentifier()), (connect ? "connect" : "disconnect") + " - " + "groupId is wrong");
        final Session session = getCurrentSession();
        Call call = null;
        if (credentials == null || credentials.getXToken() == null || session == null) {
            final SdkNotificationBody sdkNotificationBody = new SdkNotificationBody();
            sdkNotificationBody.setData(ImmutableMap.builder().put("groupId", groupId).build());
            final SdkErrorMessage sdkErrorMessage = getSdkProxy().createErrorMessageWithMessage("no credentials",
                    sdkNotificationBody,
                    ISdkProxy.OnFailureTransitionType.SHOW_DIALOG,
                    ISdkProxy.SdkFailureType.GENERAL,
                    "SdkGeneralErrorType");
            // The 200 ms delay means the caller gets null back before the state change fires, so
            // it never sees the notification before this method returns.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getHandleConnectDisconnectProxy().handleStateChange(connect ? "ApiGroupConnectError" : "ApiGroupDisconnect", connect ? sdkErrorMessage : sdkNotificationBody, sdkErrorMessage.getErrorType());
                }
            }, 200);
        } else {
            NetworkRetryPolicy.PolicyType connectPolicyType = connect ? NetworkRetryPolicy.PolicyType.ConnectToGroup : NetworkRetryPolicy.PolicyType.DisconnectFromGroup;
            final RetryInterceptor retryInterceptor = buildInterceptor(connectPolicyType);
            Map<String, Object> sessionInfo;
            final List<String> userIdsToCallFinal;
            if (connect) {

                IMediaProxy iMediaProxy = (IMediaProxy) this.getFacade().retrieveProxy("MediaProxy");
                // When no MediaProxy is registered, the user is reported as not muted.
                boolean isMuted = iMediaProxy != null && !iMediaProxy.getIsMicEnabled();

                // when connecting, send the mute state and the list of users to call
                if (additionalInfo != null) {
                    // This copies additionalInfo so that the puts below never change the caller's
                    // map. The is_muted value from the media proxy replaces any value the caller
                    // passed.
                    sessionInfo = new HashMap<String, Object>(additionalInfo);
                } else
                    sessionInfo = new HashMap<String, Object>();
                sessionInfo.put("is_muted",isMuted);
                List<String> userIdsToCall = null;
                if (sessionInfo.containsKey("userIdsToCall")) {
                    userIdsToCall = (List<String>) sessionInfo.get("userIdsToCall");
                }
                if (userIdsToCall == null) {
                    userIdsToCall = new ArrayList<>();
                }
                // This list is never null on the connect path. The response handler relies on that
                // when it falls back to it.
                userIdsToCallFinal = userIdsToCall;
                // The list is sent as a JSON string rather than a list. For example, [a, b]
                // becomes "[\"a\",\"b\"]" and an absent list becomes "[]".
                sessionInfo.put("userIdsToCall", mGson.toJson(userIdsToCallFinal));

            } else {
                userIdsToCallFinal = null;
                sessionInfo = new HashMap<>();
                // This is serialized to the string {"reconnect_timeout":0} under
                // extra_disconnect_rtu_data.
                ImmutableMap<String, Object> extraInfo = new ImmutableMap.Builder<String, Object>()
                        .put("reconnect_timeout", 0)
                        .build();
                sessionInfo.put("extra_disconnect_rtu_data", mGson.toJson(extraInfo));
            }
            if (connect) {
                call = sessionUtil.connectToSessionCall(
                        credentials.getXToken(),
                        session.getIdentifier(),
                        groupId.getIdentifier(),
                        sessionInfo,
                        retryInterceptor);
            } else {
                call = sessionUtil.disconnectFromSessionCall(
                        credentials.getXToken(),
                        session.getIdentifier(),
                        groupId.getIdentifier(),
                        sessionInfo,
                        retryInterceptor);
            }
            // The call is registered before enqueue so the retry module tracks it from the start.
            // Both callbacks unregister it first, whatever the outcome.
            networkRetryModule.registerRetryCall(call, false);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    networkRetryModule.unregisterRetryCall(call);
                    final SdkNotificationBody sdkNotificationBody = new SdkNotificationBody();
                    sdkNotificationBody.setErrorMessage(e.getMessage());
                    sdkNotificationBody.setData(ImmutableMap.builder().put("groupId", groupId).build());
                    final SdkErrorMessage sdkErrorMessage = getSdkProxy().createErrorMessageWithMessage(sdkNotificationBody.getErrorMessage(),
                            sdkNotificationBody,
                            retryInterceptor.failureTransitionFromLastErrorMessage(),
                            retryInterceptor.failureTypeFromLastErrorMessage(),
                            "SdkGeneralErrorType");
                    // OkHttp runs callbacks off the main thread, so state changes are posted to
                    // the main looper.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getHandleConnectDisconnectProxy().handleStateChange(connect ? "ApiGroupConnectError" : "ApiGroupDisconnectError", sdkErrorMessage, "SdkGeneralErrorType");
                        }
                    });
                    if (connect) {
                        // Only connect failures are passed on to the session proxy. A failed
                        // disconnect raises just the error state change.
                        getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(false);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {


                    networkRetryModule.unregisterRetryCall(call);

                    // The body can be read only once, so it is kept as a string and parsed a
                    // single time for both the success and error paths.
                    String responseBody = response.body().string();
                    final Map<String, Object> json = jsonToMap(responseBody);
                    if (response.isSuccessful()) {

                        // Server time and session are updated before the notification is built, so
                        // listeners see the updated values.
                        updateServerTimeAndSession(json);


                        final SdkNotificationBody sdkNotificationBody = new SdkNotificationBody();
                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("groupId", groupId);

                        Map<String, Object> dataResponse = StructContentUtil.getMap(json, "response");
                        if (connect) {
                            Map<String, Object> groupConnectionTimes = StructContentUtil.getMap(dataResponse, "group_connection_times");
                            DateTime groupLineOnlineAt = ApiConfiguration.parseServerSpecifiedDateTimeIso(StructContentUtil.getString(groupConnectionTimes, "group_last_online_at"));
                            if (groupLineOnlineAt != null) {
                                data.put("groupLastOnlineAt", groupLineOnlineAt);
                            }
                            DateTime userLastConnectedAt = ApiConfiguration.parseServerSpecifiedDateTimeIso(StructContentUtil.getString(groupConnectionTimes, "user_last_connected_at"));
                            if (userLastConnectedAt != null) {
                                data.put("userLastConnectedAt", userLastConnectedAt);
                            }
                            Map<String, Object> groupLastInitiatorDetails = StructContentUtil.getMap(groupConnectionTimes, "group_last_initiator_details");
                            if (groupLastInitiatorDetails != null) {
                                OnlineUserSessionInfo onlineUserSessionInfo = OnlineUserSessionInfo.from(groupLastInitiatorDetails);
                                if (onlineUserSessionInfo != null) {
                                    onlineUserSessionInfo.setConnectOnlineDate(ApiConfiguration.parseServerSpecifiedDateTimeIso(StructContentUtil.getString(groupLastInitiatorDetails, "initiated_at")));
                                    data.put("lastInitiatorDetails", onlineUserSessionInfo);
                                }
                            }
                            Long userGroupSortOrder = StructContentUtil.getLong(groupConnectionTimes, "group_user_group_sort_order");
                            if (userGroupSortOrder != null) {
                                data.put("groupSortOrder", userGroupSortOrder);
                            }
                            // The server's list wins. The list sent with the request is used only
                            // when the server gives none and the sent list is non-empty. Otherwise
                            // userIdsToCall is left out of the data.
                            List<String> listUserIdsToCall = StructContentUtil.getListOfStrings(groupConnectionTimes, "group_user_ids_to_call");
                            if (listUserIdsToCall == null) {
                                if (!userIdsToCallFinal.isEmpty()) {
                                    listUserIdsToCall = userIdsToCallFinal;
                                }
                            }
                            if (listUserIdsToCall != null) {
                                data.put("userIdsToCall", listUserIdsToCall);
                            }

                        } else {

                            // On disconnect, the data carries only groupId and whether the group
                            // went offline.
                            data.put("groupWentOffline", StructContentUtil.getBool(dataResponse, "group_went_offline"));
                        }
                        sdkNotificationBody.setData(data);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getHandleConnectDisconnectProxy().handleStateChange(connect ? "ApiGroupConnect" : "ApiGroupDisconnect", sdkNotificationBody, null);
                            }
                        });
                    } else {

                        final SdkNotificationBody sdkNotificationBody = new SdkNotificationBody();
                        sdkNotificationBody.setErrorMessage(response.toString());
                        sdkNotificationBody.setData(ImmutableMap.builder().put("groupId", groupId).build());
                        String errorType = "SdkGeneralErrorType";

                        // Meta codes map to specific error types only when connecting. The match
                        // ignores case, and any other code keeps the general type.
                        if (connect) {
                            if (json != null && json.size() > 0) {
                                Map<String, Object> meta = StructContentUtil.getMap(json, "meta");
                                String code = StructContentUtil.getString(meta, "code");
                                if (code != null && code.equalsIgnoreCase("400.0015")) {
                                    errorType = "SdkGroupNotFoundErrorType";
                                } else if (code != null && code.equalsIgnoreCase("400.0016")) {
                                    errorType = "SdkUserRemovedFromThisGroupErrorType";
                                }
                            }
                        }

                        final SdkErrorMessage sdkErrorMessage = getSdkProxy().createErrorMessageWithMessage(sdkNotificationBody.getErrorMessage(),
                                sdkNotificationBody,
                                retryInterceptor.failureTransitionFromLastErrorMessage(),
                                retryInterceptor.failureTypeFromLastErrorMessage(),
                                errorType);
                        // This is an effectively final copy so the runnable below can capture the
                        // error type chosen above.
                        String errorTypeFinal = errorType;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getHandleConnectDisconnectProxy().handleStateChange(connect ? "ApiGroupConnectError" : "ApiGroupDisconnectError", sdkErrorMessage, errorTypeFinal);
                            }
                        });

                        // When a mandatory app update is signalled, the authorization check is
                        // skipped.
                        if (!mandatoryAppUpdate(json)) {
                            unauthorizedAccess(json, new AuthAccessCheckListener() {
                                @Override
                                public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                    // The session proxy is told about the failure only for an
                                    // authorized connect. Disconnect failures and unauthorized
                                    // responses stop here.
                                    if (!accessAuthorized || !connect)
                                        return;
                                    getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(false);
                                }
                            });
                        }
                    }
                }
            });
        }

        return call;
    }

    @Override
    public void loadImageWithPicture(Picture picture) {
    }


    /**
     * Posts the set of channels to listen on and returns the enqueued call. The response handler
     * registers returned channels, dispatches updates and arranges the next listen.
     */
    @Override
    public Call listenToRealTimeUpdatesOnChannels(Set<RealTimeChannel> channels) {

        // Throws IllegalArgumentException when no user is logged in.
        Preconditions.checkArgument(isLoggedIn(), "listenToRealTimeUpdatesOnChannels can be called only when loggedIn");

        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.Realtime);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        final OkHttpClient okHttpClient = builder
                .build();

        final HttpUrl.Builder build = baseRtuUrlBuilder()
                .addPathSegment("realtime_updates")
                .addPathSegment("listen.json");


        // One map per channel. The set's iteration order becomes the order of the JSON array.
        List<ImmutableMap<String, Object>> channelMaps = new ArrayList<>(channels.size());
        for (RealTimeChannel channel : channels) {
            channelMaps.add(channel.to(new ImmutableMap.Builder<String, Object>()).build());
        }

        // If serialization fails, the channels field is sent as an empty string.
        String channelsParameter = "";
        try {
            channelsParameter = MAPPER.writeValueAsString(channelMaps);
        } catch (Exception e) {
            System.err.println("can't create request string for channel types on listen request");
            e.printStackTrace();
        }

        FormBody.Builder formBody =  baseFormBodyWithTokenAndSessionId();
        formBody.add("channels", channelsParameter);

        Request okRequest = new Request.Builder()
                .url(build.build())
                .post(formBody.build())
                .build();


        final Call call = buildNewCall(okHttpClient, okRequest);

        // Each callback path unregisters the call from the retry module.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(final Call call, IOException e) {
                // Called by OkHttp3 on a background thread
                networkRetryModule.unregisterRetryCall(call);

                // A cancelled listen is neither retried nor marked finished.
                if (call.isCanceled()) {
                    // we don't need to retry listen
                    logger.d("---Listen cancelled on exception: " + e);

                } else {
                    logger.d("---Listen retryEstablishingRealtimeConnection on: " + e);

                    final SessionProxy sessionProxy = getSessionProxy();

                    // The failed call is marked finished before the session proxy retries the
                    // connection.
                    sessionProxy.markListenRealTimeUpdatesCallFinished(call);

                    sessionProxy.retryEstablishingRealtimeConnection();
                }
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {

                // The body is read once, before the call is unregistered, and its JSON is used
                // both for session updates and for error checks.
                final String jsonData = response.body().string();

                final Map<String, Object> json = jsonToMap(jsonData);

                networkRetryModule.unregisterRetryCall(call);

                if (response.isSuccessful()) {
                    logger.d("---Listen updates success response---");

                    final SessionProxy sessionProxy = getSessionProxy();
                    sessionProxy.listeningUpdatesSucceeded();

                    updateServerTimeAndSession(json);

                    // get the new registrations
                    final Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                    final List<Map<String, Object>> dataList = StructContentUtil.getListOfMaps(responseObject, "data");

                    final List<Map<String, Object>> extraDataList = StructContentUtil.getListOfMaps(responseObject, "extra_data");

                    // Channels in extra_data are only registered. Their messages are never read,
                    // and entries without rt_info are skipped.
                    if (extraDataList != null && extraDataList.size() > 0) {
                        for (Map<String, Object> dataMap : extraDataList) {
                            final Map<String, Object> channelInfo = StructContentUtil.getMap(dataMap, "rt_info");
                            if (channelInfo != null) {
                                sessionProxy.registerRealTimeUpdateChannel(RealTimeChannel.from(channelInfo));
                            }
                        }
                    }
                    // An empty or missing data list means no updates for this listen. That case
                    // uses continueListenRealTimeUpdates, while a response with data uses
                    // startListenRealTimeUpdates after dispatching.
                    if (dataList == null || dataList.size() == 0) {
                        sessionProxy.markListenRealTimeUpdatesCallFinished(call);

                        sessionProxy.continueListenRealTimeUpdates();
                    } else {
                        // invitations and removals on the users-groups channel trigger a refresh of the group list
                        for (Map<String, Object> dataMap : dataList) {
                            final Map<String, Object> channelInfo = StructContentUtil.getMap(dataMap, "rt_info");
                            final RealTimeChannel channel = RealTimeChannel.from(channelInfo);
                            sessionProxy.registerRealTimeUpdateChannel(channel);

                            // Only messages on the users-groups channel are checked for refresh
                            // actions. Messages on other channels go only to the per-group
                            // grouping below.
                            if (channel != null && channel.getType() == RealTimeUpdate.ChannelType.CHANNEL_USERS_GROUPS) {
                                List<Map<String, Object>> messages = StructContentUtil.getListOfMaps(dataMap, "messages");
                                Set<String> actionsToTriggerRefresh = new HashSet<>();
                                actionsToTriggerRefresh.add(RealTimeUpdate.ActionType.ACTION_INVITED_TO_GROUP.toString());
                                actionsToTriggerRefresh.add(RealTimeUpdate.ActionType.ACTION_REMOVED_FROM_GROUP.toString());

                                actionsToTriggerRefresh.add(RealTimeUpdate.ActionType.ACTION_INVITED_TO_GROUP_AS_TRANSIENT.toString());
                                actionsToTriggerRefresh.add(RealTimeUpdate.ActionType.ACTION_REMOVED_FROM_GROUP_AS_TRANSIENT.toString());


                                boolean shouldTriggerListRefresh = false;
                                List<GroupId> wentOfflineGroupsIds = new ArrayList<>();

                                for (Map<String, Object> message : messages) {
                                    final String type = StructContentUtil.getString(message, "type");
                                    // Types are matched by the string form of the ActionType
                                    // values. A matching type sets the refresh flag even when
                                    // RealTimeUpdate.from yields null.
                                    if (type != null && actionsToTriggerRefresh.contains(type)) {
                                        shouldTriggerListRefresh = true;
                                        RealTimeUpdate update = RealTimeUpdate.from(message);
                                        if (update != null) {
                                            if (update.getType() == RealTimeUpdate.ActionType.ACTION_INVITED_TO_GROUP_AS_TRANSIENT) {

                                                final String callText = update.getIncomingCallNotificationText();
                                                // An incoming call is only dispatched when there is
                                                // notification text and a group. The group list is
                                                // updated on this thread before the UI call is
                                                // posted.
                                                if (!Strings.isNullOrEmpty(callText) && update.getSdkGroup() != null) {

                                                    final SdkProxy sdkProxy = (SdkProxy)getFacade().retrieveProxy("SdkProxy");
                                                    sdkProxy.updateCurrentGroupsWithGroup(update.getSdkGroup());

                                                    final Group group = update.getSdkGroup().getGroup();
                                                    // there is an incoming call so trigger ui dispatch on the main thread
                                                    Handler mHandler = new Handler(Looper.getMainLooper());
                                                    mHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            sdkProxy.appReceivedBudPlusIncomingCallFromRealtimeForGroup(
                                                                    group,
                                                                    callText);
                                                        }
                                                    });
                                                }
                                            } else if (update.getType() == RealTimeUpdate.ActionType.ACTION_REMOVED_FROM_GROUP_AS_TRANSIENT) {
                                                // Transient removals are collected and sent as one
                                                // notification after all messages of this entry are
                                                // read.
                                                wentOfflineGroupsIds.add(update.getGroupId());
                                            } else if (update.getType() == RealTimeUpdate.ActionType.ACTION_INVITED_TO_GROUP) {
                                                final String callText = update.getIncomingCallNotificationText();
                                                if (!Strings.isNullOrEmpty(callText) && update.getSdkGroup() != null) {

                                                    final SdkProxy sdkProxy = (SdkProxy)getFacade().retrieveProxy("SdkProxy");
                                                    sdkProxy.updateCurrentGroupsWithGroup(update.getSdkGroup());

                                                    final Group group = update.getSdkGroup().getGroup();
                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // there is an incoming call so trigger ui dispatch on the main thread

                                                            sdkProxy.appReceivedIncomingCallFromRealtimeForGroup(group.getGroupId(), group.getNotifyUserOnGroupLiveType(), group.getLastOnlineAt(), callText);
                                                        }
                                                    });
                                                }


                                            }
                                        }
                                    }
                                }

                                if (!wentOfflineGroupsIds.isEmpty()) {
                                    final SdkProxy sdkProxy = (SdkProxy)getFacade().retrieveProxy("SdkProxy");
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The list of group ids is sent as the notification
                                            // body from the main thread.
                                            sdkProxy.sendNotification("SdkGroupsRealTimeWentOffline", wentOfflineGroupsIds);

                                        }
                                    });
                                }

                                if (shouldTriggerListRefresh) {
                                    final SdkProxy sdkProxy = (SdkProxy)getFacade().retrieveProxy("SdkProxy");
                                    // listGroups is started from the OkHttp callback thread.
                                    sdkProxy.listGroups(ISdkProxy.OperationTriggerType.SYSTEM_TRIGGER, false);
                                    // A users-groups refresh returns here, so the per-group
                                    // grouping below never runs for this response. This call is
                                    // also not marked finished and no new listen is started from
                                    // this method; only listGroups runs.
                                    return;
                                }



                            }
                        }


                        // Grouping and sorting run on a new single-thread executor, off the OkHttp
                        // thread. The call is marked finished and the next listen starts right
                        // away, without waiting for handleRealTimeUpdateChanges.
                        final ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {

                                final Map<GroupId, List<RealTimeUpdate>> changes = new HashMap<>();

                                for (Map<String, Object> map : dataList) {

                                    final List<Map<String, Object>> updates = StructContentUtil.getListOfMaps(map, "messages");

                                    for (Map<String, Object> updateMap : updates) {

                                        final RealTimeUpdate update = RealTimeUpdate.from(updateMap);

                                        // Updates of an undefined action type, or without a group
                                        // id, are dropped. Each group id maps to one list that
                                        // collects updates across all data entries.
                                        if (update != null && update.getType() != RealTimeUpdate.ActionType.ACTION_NOT_DEFINED) {
                                            final GroupId groupIdentifier = update.getGroupId();
                                            if (groupIdentifier != null) {
                                                List<RealTimeUpdate> listUpdates = changes.get(groupIdentifier);
                                                if (listUpdates == null) {
                                                    listUpdates = new ArrayList<>();
                                                    changes.put(groupIdentifier, listUpdates);
                                                }

                                                listUpdates.add(update);
                                            }
                                        }
                                    }
                                }



                                for (List<RealTimeUpdate> realTimeUpdates : changes.values() ){
                                    if (realTimeUpdates.size() > 0 ){
                                        Collections.sort(realTimeUpdates, new Comparator<RealTimeUpdate>() {
                                            @Override
                                            public int compare(RealTimeUpdate o1, RealTimeUpdate o2) {
                                                // Updates without an update time sort after timed
                                                // ones, and timed updates sort in ascending time
                                                // order. Each group's list is therefore delivered
                                                // oldest first.
                                                return o1.getUpdateTime() == null ? 1 : (
                                                        o2.getUpdateTime() == null ? -1 : o1.getUpdateTime().compareTo(o2.getUpdateTime())
                                                        );
                                            }
                                        });
                                    }
                                }

                                // now we have in a map with all the updates per group
                                // this map should be sent to the SdkProxy to continue
                                final SdkProxy sdkProxy = (SdkProxy)getFacade().retrieveProxy("SdkProxy");
                                sdkProxy.handleRealTimeUpdateChanges(changes);
                            }
                        });
                        executor.shutdown();
                        // The call is marked finished before the next listen is started.
                        sessionProxy.markListenRealTimeUpdatesCallFinished(call);
                        sessionProxy.startListenRealTimeUpdates();
                    }
                } else {
                    if (call.isCanceled()) {
                        // we don't need to retry listen
                        logger.d("---Listen cancelled---");
                    } else {
                        getSessionProxy().markListenRealTimeUpdatesCallFinished(call);

                        // A client-level failure is not retried. It goes through the app-update
                        // and authorization checks instead, while any other failure re-establishes
                        // the realtime connection.
                        boolean clientError = RetryInterceptor.clientLevelFailureOnErrorMessage(response);
                        if (!clientError) {
                            getSessionProxy().retryEstablishingRealtimeConnection();
                        } else {
                            logger.d("---Listen updates error---" + response);
                            // When a mandatory app update is signalled, no listening failure is
                            // reported.
                            boolean shouldBeNotified = !mandatoryAppUpdate(json);
                            if (shouldBeNotified) {
                                unauthorizedAccess(json, new AuthAccessCheckListener() {

                                    @Override
                                    public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                        if (accessAuthorized) {
                                            getSessionProxy().listeningUpdatesFailed();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        return call;
    }

    /**
     * Returns null when no token and session form can be built. In that case keepAliveFailed is
     * reported on the main thread instead of sending a request.
     */
    @Override
    public Call keepAliveSessionCallWithPolicy(NetworkRetryPolicy.PolicyType policyType) {
        RetryInterceptor retryInterceptor = buildInterceptor(policyType);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        final OkHttpClient okHttpClient = builder
                .build();
        final HttpUrl.Builder build = baseUrlBuilder()
                .addPathSegment("session")
                .addPathSegment("keep_alive.json");

        final FormBody.Builder formBody = baseFormBodyWithTokenAndSessionId();

        final Call call;
        // A null form means there is nothing to authenticate the request with, so no call is made.
        if (formBody == null) {
            getSdkProxy().processAsyncInMainThread(new Runnable() {

                @Override
                public void run() {
                    getSessionProxy().keepAliveFailed();
                }
            });
            call = null;
        } else {


            Request okRequest = new Request.Builder()
                    .url(build.build())
                    .post(formBody.build())
                    .build();

            call = buildNewCall(okHttpClient, okRequest);

            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Called by OkHttp3 on a background thread
                    networkRetryModule.unregisterRetryCall(call);
                    // Only a keep-alive that was not cancelled counts as failed.
                    if (!call.isCanceled()) {
                        getSessionProxy().keepAliveFailed();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Called by OkHttp3 on a background thread
                    networkRetryModule.unregisterRetryCall(call);

                    final String jsonData = response.body().string();

                    final Map<String, Object> json = jsonToMap(jsonData);

                    if (response.isSuccessful()) {

                        // update session
                        updateServerTimeAndSession(json);
                        // The session and server time are updated before keepAliveSucceeded is
                        // reported.
                        getSessionProxy().keepAliveSucceeded();
                    } else {

                        // On a cancelled call an error response is ignored. The app-update check
                        // and then the authorization check decide whether keepAliveFailed is
                        // reported.
                        if (!call.isCanceled()) {
                            boolean shouldBeNotified = !mandatoryAppUpdate(json);
                            if (shouldBeNotified) {
                                unauthorizedAccess(json, new AuthAccessCheckListener() {

                                    @Override
                                    public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                        if (accessAuthorized) {
                                            getSessionProxy().keepAliveFailed();
                                        }
                                    }
                                });
                            }
                        }

                    }
                }
            });
        }

        return call;
    }

    /**
     * Asks the backend to start sharing in the group. Success moves the sharing state machine to
     * started on the main thread, and any error response moves it to startFailed.
     */
    @Override
    public Call startMediaSharingOnGroup(GroupId groupId) {
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.MediaSharingManagement);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        final OkHttpClient okHttpClient = builder
                .build();

        final HttpUrl.Builder build = baseUrlBuilder()
                .addPathSegment("media_sharing")
                .addPathSegment("start_media_sharing.json");
        final FormBody.Builder formBody = baseFormBodyWithTokenAndSessionId()
                .add("group_id", groupId.getIdentifier());

        Request okRequest = new Request.Builder()
                .url(build.build())
                .post(formBody.build())
                .build();


        final Call call = buildNewCall(okHttpClient, okRequest);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Called by OkHttp3 on a background thread
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Called by OkHttp3 on a background thread
                networkRetryModule.unregisterRetryCall(call);

                final String jsonData = response.body().string();

                final Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTimeAndSession(json);

                    //notify that we started the media sharing session -> should be on the main thread
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            SdkProxy sdkProxy = (SdkProxy)getFacade().retrieveProxy("SdkProxy");
                            sdkProxy.getSharingSessionStateMachine().started(groupId);
                        }
                    });
                } else {
                    // when true, the failure is already reported through the state machine and the auth check is skipped
                    boolean shouldBeNotified = false;
                    // Used when there is no meta code or the code is not mapped below.
                    String error = "SdkGeneralErrorType";
                    if (json != null && json.size() > 0) {
                        final String code = StructContentUtil
                                .getString(StructContentUtil.getMap(json,
                                        "meta"), "code");
                        if (code != null) {

                            switch (code) {
                                // These codes keep the general error and still go through the
                                // authorization check.
                                case "400.0015":
                                case "400.0017":
                                    break;
                                // A mapped error is reported through the state machine and skips
                                // the authorization check.
                                case "400.0028":
                                    error = "SdkUserIsNotAuthorizedToShareInThisGroupErrorType";
                                    shouldBeNotified = true;
                                    break;
                                case "400.0018":
                                    error = "SdkAnotherUserIsSharingInThisGroupErrorType";
                                    shouldBeNotified = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    final SdkProxy sdkProxy = (SdkProxy)getFacade().retrieveProxy("SdkProxy");
                    // startFailed is called from the OkHttp thread on every unsuccessful response,
                    // unlike started, which is posted to the main thread.
                    sdkProxy.getSharingSessionStateMachine().startFailed(error);

                    // The authorization check only runs when no specific error was mapped and no
                    // mandatory app update is signalled.
                    if (!shouldBeNotified && !mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, new AuthAccessCheckListener() {

                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                }
                            }
                        });
                    }
                }
            }
        });

        return call;
    }

    /**
     * Asks the backend to end sharing in the group. Returns null without any request for a null or
     * silence group id, so callers must accept a null call.
     */
    @Override
    public Call endMediaSharingOnGroup(GroupId groupId) {
        final Call call;

        if (groupId == null || groupId.isSilenceGroupId()) {
            // no group or a silence group: we don't call any backend
            call = null;

        } else {
            RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.MediaSharingManagement);
            OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
            final OkHttpClient okHttpClient = builder
                    .build();

            final HttpUrl.Builder build = baseUrlBuilder()
                    .addPathSegment("media_sharing")
                    .addPathSegment("end_media_sharing.json");
            final FormBody.Builder formBody = baseFormBodyWithTokenAndSessionId()
                    .add("group_id", groupId.getIdentifier());

            Request okRequest = new Request.Builder()
                    .url(build.build())
                    .post(formBody.build())
                    .build();


            call = buildNewCall(okHttpClient, okRequest);

            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Called by OkHttp3 on a background thread
                    networkRetryModule.unregisterRetryCall(call);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Called by OkHttp3 on a background thread
                    networkRetryModule.unregisterRetryCall(call);

                    final String jsonData = response.body().string();

                    final Map<String, Object> json = jsonToMap(jsonData);

                    if (response.isSuccessful()) {
                        updateServerTimeAndSession(json);

                        // get the group from the local group list
                        final SdkProxy sdkProxy = (SdkProxy)getFacade().retrieveProxy("SdkProxy");
                        final SdkGroup sdkGroup = sdkProxy.currentGroupInfoById(groupId);
                        // Local sharing info is only cleared when the logged-in user id is known.
                        boolean hasLoggedInUserId = getLoggedInUser() != null && getLoggedInUser().getUserId() != null;
                        // clear the local information about the current sharing session for group and notify
                        if (hasLoggedInUserId && sdkGroup != null) {

                            SharedMediaInfo sharedMediaInfo = sdkGroup.getSharedMediaInfo();

                            if (sharedMediaInfo != null) {

                                // Sharing info is cleared when it has no user or belongs to the
                                // logged-in user. Another user's sharing session is left in place.
                                if (sharedMediaInfo.getUserId() == null ||
                                        sharedMediaInfo.getUserId().equals(getLoggedInUser().getUserId())) {

                                    sdkGroup.setSharedMediaInfo(null);
                                    //notify that we stopped the media sharing session
                                    mainHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The notification carries the group whose sharing
                                            // info was just cleared and is sent on the main
                                            // thread.
                                            ApiProxy.this.sendNotification("SdkGroupSharingSessionEnded", sdkGroup);
                                        }
                                    });

                                }
                            }
                        }
                    } else {
                        boolean shouldBeNotified = false;
                        if (json != null && json.size() > 0) {
                            final String code = StructContentUtil
                                    .getString(StructContentUtil.getMap(json,
                                            "meta"), "code");
                            if (code != null) {
                                switch (code) {
                                    // This code skips the authorization check and reports nothing
                                    // further.
                                    case "400.0019":
                                        shouldBeNotified = true;
                                        break;
                                    case "400.0015":
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // As with start, the authorization check runs only for unmapped codes when
                        // no app update is mandatory.
                        if (!shouldBeNotified && !mandatoryAppUpdate(json)) {
                            unauthorizedAccess(json, new AuthAccessCheckListener() {

                                @Override
                                public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                    if (accessAuthorized) {
                                        getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                    }
                                }
                            });
                        }
                    }
                }
            });

        }

        return call;
    }

    /**
     * Runs the upload synchronously with execute(), so it must be called off the main thread. The
     * listener is weakly held and re-read at each use, because it can be cleared between uses.
     */
    @Override
    public void createPhoto(GroupId groupId, GroupPhotoToUpload photo, WeakReference<UploadCallCompletionListener> listener) {
        // A fresh client per request keeps this policy's retry interceptor from applying to other
        // requests.
        RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.CreatePhoto);
        OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);
        OkHttpClient client = clientBuilder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("media_sharing")
                .addPathSegment("create_photo.json");

        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

        // The part is always labelled image/png and named "image.png", whatever getPhotoBytes()
        // holds.
        RequestBody photoRequestBody = RequestBody.create(MEDIA_TYPE_PNG, photo.getPhotoBytes());

        MultipartBody.Builder requestBuilder = baseMultipartBodyWithTokenAndSessionId()
                .addFormDataPart("group_id", groupId.getIdentifier())
                .addFormDataPart(photo.photoNameByType(),"image.png",photoRequestBody);


        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .post(requestBuilder.build())
                .build();

        // The listener receives the Call before it executes so it can cancel the upload. A
        // cancelled call throws from execute() and ends in the catch below as a failed upload.
        Call call = buildNewCall(client, request);
        if (listener.get() != null){
            listener.get().onUploadCallCreated(call);
        }

        IPhotoInfo photoInfo = photo.getPhotoInfo();

        try {
            Response response = call.execute();
            // Unregistered as soon as execute() returns, before the body is read. The catch
            // unregisters too, so a throw from execute() still removes the call.
            networkRetryModule.unregisterRetryCall(call);

            // string() consumes and closes the body, so it can be read only once.
            final String jsonData = response.body().string();
            Map<String, Object> json = jsonToMap(jsonData);

            if (response.isSuccessful()) {
                Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                if (responseObject != null) {
                    Map<String, Object> photoMap = StructContentUtil.getMap(responseObject, "photo");
                    // An absent or empty "photo" map skips the photoCreated notification. The
                    // listener is still told the upload succeeded.
                    if (photoMap != null && photoMap.size() > 0) {
                        SharedPhoto sharedPhoto = SharedPhoto.from(photoMap);
                        ISharePhotosProxy svc = (ISharePhotosProxy) getFacade().retrieveProxy("SharePhotosProxy");
                        svc.photoCreated(sharedPhoto, photoInfo);
                    }
                    if (listener.get() != null) {
                        listener.get().onUploadCallCompleted(call, true, null);
                    }

                }

            } else {
                ISharePhotosProxy svc = (ISharePhotosProxy) getFacade().retrieveProxy("SharePhotosProxy");
                // The failure is recorded for this asset before the app-update check, so it is
                // recorded even when a mandatory update suppresses the rest.
                final boolean shouldNotifySession = svc.photoCreationFailedForAssetWithInfo(photoInfo);
                if (!mandatoryAppUpdate(json)) {
                    if (listener.get() != null) {
                        listener.get().onUploadCallCompleted(call, false, null);
                    }
                    // This method runs on the caller's background thread, so the auth check is
                    // posted to the main thread.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null listener means the auth check runs but never notifies the
                            // session.
                            unauthorizedAccess(json, (!shouldNotifySession ? null :
                                    new AuthAccessCheckListener() {
                                        @Override
                                        public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                            if (accessAuthorized) {
                                                getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                            }
                                        }
                                    }));

                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception counts as a failed upload, including a cancel, a network error or a
            // body/parse error. The SharePhotosProxy is not told of the failure on this path.
            networkRetryModule.unregisterRetryCall(call);
            if (listener.get() != null) {
                listener.get().onUploadCallCompleted(call, false, null);
            }
        }
    }

    // Shares a photo together with its pan/zoom view info, sent as JSON in "view_args".
    @Override
    public Call shareGroupPhotoWithInfo(final SharedMediaInfo sharedMediaInfo, final int photoIndex, GroupId groupId) {
        RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.ShareMedia);
        OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);
        OkHttpClient client = clientBuilder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("media_sharing")
                .addPathSegment("share_photo.json");

        FormBody.Builder requestBuilder = baseFormBodyWithTokenAndSessionId()
                .add("group_id", groupId.getIdentifier())
                .add("photo_id", sharedMediaInfo.getSharedPhoto().getPhotoId().getIdentifier());

        // only non-default pan/zoom values are sent
        Map<String, Object> photoViewArgs = new HashMap<>();

        // A zoom scale of exactly 0 counts as unset and is omitted.
        if (sharedMediaInfo.getPicturePanZoomScale() != 0) {
            // Locale.US keeps '.' as the decimal separator on every device locale. %f gives six
            // decimals, for example 1.5 becomes "1.500000".
            photoViewArgs.put("zoom_scale", String.format(Locale.US,"%f",sharedMediaInfo.getPicturePanZoomScale()));
        }

        // x and y are sent together or not at all. A center equal to POINT_ZERO is omitted.
        if (!sharedMediaInfo.getPicturePanZoomCenter().equals(SharedMediaInfo.POINT_ZERO)) {
            photoViewArgs.put("x_center", String.format(Locale.US,"%f",sharedMediaInfo.getPicturePanZoomCenter().x));
            photoViewArgs.put("y_center", String.format(Locale.US,"%f",sharedMediaInfo.getPicturePanZoomCenter().y));
        }

        // "{}" is sent when nothing was set or serialization failed, so "view_args" is always
        // present in the form.
        String data = "{}";
        if (photoViewArgs.size() > 0) {
            try {
                // Values are strings, so the JSON looks like {"zoom_scale":"1.500000"}. Key order
                // follows the HashMap and is not fixed.
                data = MAPPER.writeValueAsString(photoViewArgs);
            } catch (Exception e) {
                System.err.println("can't create request string for view_args on share photo request");
                e.printStackTrace();
            }
        }

        logger.d("-sharing photo request with photo coords: "+data + " for photoId="+sharedMediaInfo.getSharedPhoto().getPhotoId().getIdentifier());
        requestBuilder.add("view_args",data);

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .post(requestBuilder.build())
                .build();

        Call call = buildNewCall(client, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                final String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);

                if(response.isSuccessful()) {
                    updateServerTime(json, true);
                } else {
                    ISharePhotosProxy svc = (ISharePhotosProxy) getFacade().retrieveProxy("SharePhotosProxy");
                    // Recorded on every unsuccessful response, before the error code is inspected.
                    final boolean shouldNotifySession = svc.photoSharingFailedForPhotoAtIndex(photoIndex);
                    boolean specialError = false;
                    // With a null or empty body map, no code is read and the generic path below
                    // runs.
                    if (json != null && json.size() > 0) {
                        String errorCode = StructContentUtil.getString(StructContentUtil.getMap(json, "meta"), "code");
                        if (errorCode != null) {
                            switch (errorCode) {
                                case "400.0015":
                                    specialError = false;
                                    break;
                                case "400.0019":
                                    specialError = false;
                                    break;
                                case "400.0020":
                                    // Only 400.0020 skips both the app-update check and the auth
                                    // check. Every other code falls through to them.
                                    specialError = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (!specialError && !mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, (!shouldNotifySession ? null :
                                new AuthAccessCheckListener() {
                                    @Override
                                    public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                        if(accessAuthorized) {
                                            getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                        }
                                    }
                                }));
                    }
                }
            }
        });
        return call;
    }

    @Override
    public Call shareGroupLiveVideoWithInfo(final SharedMediaInfo sharedMediaInfo, GroupId groupId) {
        // Throws before any client or request is built when groupId is null.
        Preconditions.checkNotNull(groupId);
        RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.ShareMedia);
        OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);
        OkHttpClient client = clientBuilder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("media_sharing")
                .addPathSegment("share_live_video.json");

        FormBody.Builder requestBuilder = baseFormBodyWithTokenAndSessionId()
                .add("group_id", groupId.getIdentifier());

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .post(requestBuilder.build())
                .build();

        Call call = buildNewCall(client, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                final String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);

                if(response.isSuccessful()) {
                    updateServerTime(json, true);

                } else {
                    // Always true here, so the auth check always carries a listener.
                    boolean shouldNotifySession = true;
                    boolean specialError = false;
                    if (json != null && json.size() > 0) {
                        String errorCode = StructContentUtil.getString(StructContentUtil.getMap(json, "meta"), "code");
                        if (errorCode != null) {
                            switch (errorCode) {
                                case "400.0015":
                                    specialError = false;
                                    break;
                                case "400.0019":
                                    specialError = false;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (!specialError && !mandatoryAppUpdate(json)) {

                        unauthorizedAccess(json, (!shouldNotifySession ? null :
                                new AuthAccessCheckListener() {
                                    @Override
                                    public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                        if (accessAuthorized) {
                                            getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                        }
                                    }
                                }));
                    }
                }
            }
        });
        return call;
    }

    @Override
    public Call pauseMediaSharingOnGroup(GroupId groupId) {

        Preconditions.checkNotNull(groupId);
        RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.MediaSharingManagement);
        OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);
        OkHttpClient client = clientBuilder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("media_sharing")
                .addPathSegment("pause_media_sharing.json");

        FormBody.Builder requestBuilder = baseFormBodyWithTokenAndSessionId()
                .add("group_id", groupId.getIdentifier());

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .post(requestBuilder.build())
                .build();

        Call call = buildNewCall(client, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                final String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);

                if(response.isSuccessful()) {
                    // Pause and resume refresh the session as well as the server time, unlike the
                    // share calls.
                    updateServerTimeAndSession(json);

                } else {
                    boolean specialError = false;
                    if (json != null && json.size() > 0) {
                        String errorCode = StructContentUtil.getString(StructContentUtil.getMap(json, "meta"), "code");
                        if (errorCode != null) {
                            switch (errorCode) {
                                case "400.0015":
                                    specialError = false;
                                    break;
                                case "400.0019":
                                    specialError = false;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    if (!specialError && !mandatoryAppUpdate(json)) {
                        // The listener is always passed here, so an authorized result always
                        // notifies the session.
                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                }
                            }
                        });
                    }
                }
            }
        });
        return call;
    }

    @Override
    public Call resumeMediaSharingOnGroup(GroupId groupId) {
        Preconditions.checkNotNull(groupId);
        RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.MediaSharingManagement);
        OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);
        OkHttpClient client = clientBuilder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("media_sharing")
                .addPathSegment("resume_media_sharing.json");

        FormBody.Builder requestBuilder = baseFormBodyWithTokenAndSessionId()
                .add("group_id", groupId.getIdentifier());

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .post(requestBuilder.build())
                .build();

        Call call = buildNewCall(client, request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                final String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);

                if(response.isSuccessful()) {

                    updateServerTimeAndSession(json);

                    // The sharing state machine hears of the resume only after the server accepted
                    // it.
                    SdkProxy svc = (SdkProxy)getFacade().retrieveProxy("SdkProxy");
                    svc.getSharingSessionStateMachine().mediaSharingResumed();


                } else {
                    boolean specialError = false;
                    if (json != null && json.size() > 0) {
                        String errorCode = StructContentUtil.getString(StructContentUtil.getMap(json, "meta"), "code");
                        if (errorCode != null) {
                            switch (errorCode) {
                                case "400.0015":
                                    specialError = false;
                                    break;
                                case "400.0019":
                                    specialError = false;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (!specialError &&!mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                }
                            }
                        });
                    }
                }
            }
        });
        return call;
    }

    /**
     * Returns nothing and does not expose the Call. Outcomes reach callers only through
     * notifications and sendError.
     */
    @Override
    public void reinvitePendingUserInGroup(UserId userId, final GroupId groupId) {

        RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.Reinvite);
        OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);
        OkHttpClient client = clientBuilder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder()
                .addPathSegment("group")
                .addPathSegment("reinvite_user.json");

        FormBody.Builder requestBuilder = baseFormBodyWithTokenAndSessionId()
                .add("group_id", groupId.getIdentifier())
                .add("photo_id", userId.getIdentifier());

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .post(requestBuilder.build())
                .build();

        Call call = buildNewCall(client, request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                final String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);

                if(response.isSuccessful()) {
                    updateServerTime(json,true);

                    // onResponse runs on OkHttp's thread, so the notification is posted to the
                    // main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendNotification("SdkPendingUserReinvitedNotification");
                        }
                    });

                } else {
                    // Each recognized code sends exactly one specific error type. The flag keeps
                    // the generic error and the auth check below from being sent as well.
                    boolean sentSpecialError = false;

                    if (json != null && json.size() > 0) {
                        Map<String,Object> metaObject = StructContentUtil.getMap(json, "meta");
                        String errorCode = StructContentUtil.getString(metaObject, "code");

                        if (errorCode != null) {
                            // The server's "status" text from meta becomes the error message.
                            String errorMessage = StructContentUtil.getString(metaObject, "status");

                            switch (errorCode) {
                                case "400.0004":
                                    sendError("SdkPendingUserReinvitationError", interceptor, errorMessage, null, "SdkUserNotFoundErrorType");
                                    sentSpecialError = true;
                                    break;

                                case "401.0010":
                                    sendError("SdkPendingUserReinvitationError", interceptor, errorMessage, null, "SdkReinvitedUserIsAlreadyActiveErrorType");
                                    sentSpecialError = true;
                                    break;

                                case "400.0022":
                                    sendError("SdkPendingUserReinvitationError", interceptor, errorMessage, null, "SdkReinvitationLimitExceededErrorType");
                                    sentSpecialError = true;
                                    break;

                                case "400.0015":
                                    sendError("SdkPendingUserReinvitationError", interceptor, errorMessage, null, "SdkGroupNotFoundErrorType");
                                    sentSpecialError = true;
                                    break;

                                case "400.0016":
                                    sendError("SdkPendingUserReinvitationError", interceptor, errorMessage, null, "SdkUserRemovedFromThisGroupErrorType");
                                    sentSpecialError = true;
                                    break;

                                case "401.0011":
                                    sendError("SdkPendingUserReinvitationError", interceptor, errorMessage, null, "SdkReinviteUserIsUnauthorizedErrorType");
                                    sentSpecialError = true;
                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                    if (!sentSpecialError && !mandatoryAppUpdate(json)) {
                        // The generic error carries the raw response. The null listener means the
                        // auth check never notifies the session here.
                        sendError("SdkPendingUserReinvitationError", interceptor, response);
                        unauthorizedAccess(json, null);
                    }
                }
            }
        });
    }

	@Override
	public Call setUserConnectCallState(final GroupUserState.ConnectCallState callState, final GroupId groupId) {
		// Without a token nothing is sent and null is returned, so callers must handle a null
		// Call.
		if(Strings.isNullOrEmpty(credentials.getXToken())) {
			return null;
		}

		RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UserStates);
		OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);

		OkHttpClient httpClient = clientBuilder.build();
		HttpUrl.Builder urlBuilder = baseUrlBuilder()
				.addPathSegment("group_user_state")
				.addPathSegment("set_connect_call_state.json");

		FormBody.Builder builder = baseFormBodyWithToken()
				.add("group_id", groupId.getIdentifier())
				.add("connect_call_state", callState.toString());

		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.post(builder.build())
				.build();

		final Call outgoingCall = buildNewCall(httpClient, request, true);

		outgoingCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Both callbacks unregister the call first, so the retry module stops tracking it
				// whatever the outcome.
				networkRetryModule.unregisterRetryCall(call);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				networkRetryModule.unregisterRetryCall(call);

				// string() reads the whole body and closes it, so the body can be read only once
				// per response.
				String jsonData = response.body().string();
				Map<String, Object> json = ApiProxy.jsonToMap(jsonData);
				if(response.isSuccessful()) {
					updateServerTime(json, true);
				}
				else {
					// some error codes are tolerated and must not fail the session
					boolean shouldNotFailDownTheSystem = false;
					// The server error code is read from meta.code. Only codes set to true here
					// keep the session alive; codes set to false behave the same as unlisted codes
					// and a missing meta.
					if (null != json && json.size() > 0) {
						Map<String, Object> meta = StructContentUtil.getMap(json, "meta");
						String errorCode = StructContentUtil.getString(meta, "code");
						if (null != errorCode) {
							switch (errorCode) {
								case "400.0004":
									shouldNotFailDownTheSystem = false;
									break;

								case "400.0015":
									shouldNotFailDownTheSystem = true;
									break;

								case "400.0016":
									shouldNotFailDownTheSystem = false;
									break;

								case "400.0027":
									shouldNotFailDownTheSystem = true;
									break;
							}
						}
					}

					// Session failure is reported only when the code is not tolerated, no
					// mandatory app update took over, and the auth check still reports access as
					// authorized.
					if(!shouldNotFailDownTheSystem && !mandatoryAppUpdate(json)) {
						//check for authenticated access
						unauthorizedAccess(json, new AuthAccessCheckListener() {
							@Override
							public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
								if (accessAuthorized) {
									//continue with session failure
									final SessionProxy sessionProxy = getSessionProxy();
									sessionProxy.sessionOtherRelatedAPIFailedAndShouldNotify(true);
								}
							}
						});
					}
				}
			}
		});

		return outgoingCall;
	}

	@Override
	public Call setUserMuteState(final boolean isMuted, final GroupId groupId) {
		// A null or silence group id sends nothing and returns null.
		if(null == groupId || groupId.isSilenceGroupId()) {
			return null;
		}

		RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.MuteState);
		OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);

		OkHttpClient httpClient = clientBuilder.build();
		HttpUrl.Builder urlBuilder = baseUrlBuilder()
				.addPathSegment("group_user_state")
				.addPathSegment("set_mute_state.json");

		// Unlike the connect-call request, this form also carries the session id.
		FormBody.Builder builder = baseFormBodyWithTokenAndSessionId()
				.add("group_id", groupId.getIdentifier())
				.add("is_muted", isMuted ? "1" : "0");

		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.post(builder.build())
				.build();

		final Call outgoingCall = buildNewCall(httpClient, request);

		outgoingCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				networkRetryModule.unregisterRetryCall(call);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				networkRetryModule.unregisterRetryCall(call);

				String jsonData = response.body().string();
				Map<String, Object> json = ApiProxy.jsonToMap(jsonData);
				if(response.isSuccessful()) {
					updateServerTime(json, true);
				}
				else {
					// some error codes are tolerated and must not fail the session
					boolean shouldNotFailDownTheSystem = false;

					if (null != json && json.size() > 0) {
						Map<String, Object> meta = StructContentUtil.getMap(json, "meta");
						String errorCode = StructContentUtil.getString(meta, "code");
						if (errorCode != null) {
							switch (errorCode) {
								case "400.0004":
									shouldNotFailDownTheSystem = false;
									break;

								case "400.0015":
								// "400.0017" is tolerated for mute state but not for connect-call
								// state, so the two switches cannot be merged as they stand.
								case "400.0017":
									shouldNotFailDownTheSystem = true;
									break;

							}
						}
					}

					if(!shouldNotFailDownTheSystem && !mandatoryAppUpdate(json)) {
						//check for authenticated access
						unauthorizedAccess(json, new AuthAccessCheckListener() {
							@Override
							public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
								if (accessAuthorized) {
									//continue with session failure
									final SessionProxy sessionProxy = getSessionProxy();
									sessionProxy.sessionOtherRelatedAPIFailedAndShouldNotify(true);
								}
							}
						});
					}

				}
			}
		});

		return outgoingCall;
	}

	@Override
	public Call setUserLastMessageState(final
							   ChatUserReceiptInfo info,
							   final GroupId groupId, String token,
							   final IApiProxy.setUserLastMessageStateListener listener) {
		RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UserStates);
		OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);

		OkHttpClient httpClient = clientBuilder.build();
		HttpUrl.Builder urlBuilder = baseUrlBuilder()
				.addPathSegment("groups")
				.addPathSegment("set_and_get_last_msg_user_state.json");

		// The token comes from the token parameter, not the stored credentials, and the form is
		// built without the base fields.
		FormBody.Builder builder = new FormBody.Builder()
				.add("group_id", groupId.getIdentifier())
				.add("x_token", token)
				.add("last_recv_msg_ts", info.getCustomRecvTimestamp())
				.add("last_recv_msg_id", info.getRecv());

		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.post(builder.build())
				.build();

		final Call outgoingCall = buildNewCall(httpClient, request, true);

		outgoingCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				networkRetryModule.unregisterRetryCall(call);
				// The listener is optional. Every outcome reaches it on the main thread, and a
				// network failure always gives (false, groupId, null, null).
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onCompleted(false, groupId, null, null);
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				networkRetryModule.unregisterRetryCall(call);

				String jsonData = response.body().string();
				Map<String, Object> json = ApiProxy.jsonToMap(jsonData);

				if(response.isSuccessful()) {
					updateServerTime(json, true);

					if (listener != null) {
						Map<String, Object> jsonResponse = StructContentUtil.getMap(json, "response");
						Map<String, Object> stateJson = StructContentUtil.getMap(jsonResponse, "states");
						final ChatUserReceiptInfo resultInfo = ChatUserReceiptInfo.from(stateJson);
						// The user id is copied from the request info onto the parsed info. from()
						// can return null, and the listener then gets null.
						if (resultInfo != null) resultInfo.setUserId(info.getUserId());

						final SdkGroup sdkGroup = parseSdkGroup(json);

						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onCompleted(true, groupId, sdkGroup, resultInfo);
							}
						});
					}
				}
				else {
					if (listener != null) {
						boolean success = false;

						if (null != json && json.size() > 0) {
							Map<String, Object> meta = StructContentUtil.getMap(json, "meta");
							String errorCode = StructContentUtil.getString(meta, "code");
							// "400.0015" is reported to the listener as success, but with no group
							// and no receipt info, so listeners must accept nulls on a successful
							// completion.
							if (errorCode != null && errorCode.equals("400.0015")) {
								success = true;
							}
						}
						final boolean fsuccess = success;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onCompleted(fsuccess, groupId, null, null);
							}
						});
					}
					// The mandatory update check runs whether or not there is a listener. This
					// path never reports a session failure.
					mandatoryAppUpdate(json);
				}
			}
		});

		return outgoingCall;
	}

	@Override
	public Call sendChatMessagesWithBodies(List<List<ChatMessageParsedTextBody>> bodies, List<GroupId> groupIds) {
		// Create request for remote call
		OkHttpClient.Builder clientBuilder = baseBuilderClient();

		OkHttpClient httpClient = clientBuilder.build();

		HttpUrl.Builder urlBuilder = baseUrlBuilder()
				.addPathSegment("groups")
				.addPathSegment("send_message_to_groups_as_user.json");

		FormBody.Builder builder = baseFormBodyWithToken();
		List<ChatMessagesSendRequest> envelops = new ArrayList<>();
		// Bodies and group ids are paired by index, so bodies needs at least groupIds.size()
		// entries or get(i) throws IndexOutOfBoundsException; extra bodies are ignored, and an
		// empty groupIds sends an empty envelope list.
		for (int i = 0; i < groupIds.size(); i++) {
			ChatMessagesSendRequest request = new ChatMessagesSendRequest(groupIds.get(i).getIdentifier(), bodies.get(i));
			envelops.add(request);
		}
		// All envelopes travel as one JSON string in the single form field "envelops".
		builder.add("envelops", mLinksGson.toJson(envelops));

		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.post(builder.build())
				.build();

		Call call = httpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// The failure notification is sent from the OkHttp thread, while the success
				// notification is posted to the main thread.
				sendError("SdkGroupChatSendMessagesRequestFailed", e.getMessage(), null, "SdkGeneralErrorType");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String jsonData = response.body().string();
				Map<String, Object> json = ApiProxy.jsonToMap(jsonData);
				if(response.isSuccessful()) {
					updateServerTime(json, true);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							getFacade().sendNotification("SdkGroupChatSendMessagesRequestSucceeded");
						}
					});
				}
				else {
					// The failure notification goes out before the mandatory-update and auth
					// checks, so it is sent even when one of them takes over.
					sendError("SdkGroupChatSendMessagesRequestFailed", response, null, "SdkGeneralErrorType");
					if(!mandatoryAppUpdate(json)) {
						unauthorizedAccess(json, new AuthAccessCheckListener() {
							@Override
							public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
								if (accessAuthorized) {
									final SessionProxy sessionProxy = getSessionProxy();
									sessionProxy.sessionOtherRelatedAPIFailedAndShouldNotify(true);
								}
							}
						});
					}
				}
			}
		});

		return call;
	}

	@Override
	public Call searchMyGroups(final String queryString, final String cursor) {
		RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
		OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);

		OkHttpClient httpClient = clientBuilder.build();

		HttpUrl.Builder urlBuilder = baseUrlBuilder()
				.addPathSegment("search")
				.addPathSegment("my_groups.json");

		final IConfigurationsProxy configurationsProxy = (IConfigurationsProxy)getFacade().retrieveProxy("ConfigurationsProxy");
		FormBody.Builder builder = baseFormBodyWithToken();
		// A null form builder is reported as a failed search for this query and cursor, and no
		// request is made.
		if(builder == null) {
			SdkProxy sdkProxy = getSdkProxy();
			sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_MY_GROUPS).searchFailedForQuery(queryString, cursor);
			return null;
		}

		// Locale.US keeps the page size in ASCII digits whatever the device locale is.
		builder.add("size", String.format(Locale.US, "%d", configurationsProxy.getGroupSearchPageSize()))
				.add("query", queryString);
		// With no cursor the request has no cursor field at all, which asks for the first page.
		if(!Strings.isNullOrEmpty(cursor)) {
			builder.add("cursor", cursor);
		}

		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.post(builder.build())
				.build();

		final Call outgoingCall = buildNewCall(httpClient, request, true);
		outgoingCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				networkRetryModule.unregisterRetryCall(call);

				SdkProxy sdkProxy = getSdkProxy();
				sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_MY_GROUPS).searchFailedForQuery(queryString, cursor);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				networkRetryModule.unregisterRetryCall(call);

				String jsonData = response.body().string();
				Map<String, Object> json = ApiProxy.jsonToMap(jsonData);
				if(response.isSuccessful()) {
					updateServerTime(json, true);

					Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
					List<Map<String, Object>> groupsArray = StructContentUtil.getListOfMaps(responseObject, "results");
					// Lists.transform returns a lazy view that reruns Group.FROM on every access,
					// so the ArrayList copy converts each result once and gives the search module
					// a list of its own.
					List<Group> groupList = new ArrayList<>(Lists.transform(groupsArray, Group.FROM));
					String nextCursor = null;
					Integer hits = null;


					// nextCursor and hits stay null when extra is missing or empty, and are passed
					// on as null.
					Map<String, Object> extra = StructContentUtil.getMap(responseObject, "extra");
					if(null != extra && extra.size() > 0) {
						nextCursor = StructContentUtil.getString(extra, "cursor");
						hits = StructContentUtil.getInteger(extra, "hits");
					}

					SdkProxy sdkProxy = getSdkProxy();
					// Results are handed over on the OkHttp callback thread, not through
					// mainHandler.
					sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_MY_GROUPS).receivedSearchResults(groupList, queryString, cursor, nextCursor, hits);
				}
				else {
					// On an error response the search module hears of the failure only when no
					// mandatory update took over and access is still authorized. Otherwise the
					// query gets no failure callback.
					if(!mandatoryAppUpdate(json)) {
						unauthorizedAccess(json, new AuthAccessCheckListener() {
							@Override
							public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
								if (accessAuthorized) {
									SdkProxy sdkProxy = getSdkProxy();
									sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_MY_GROUPS).searchFailedForQuery(queryString, cursor);
								}
							}
						});
					}
				}
			}
		});

		return outgoingCall;
	}

	@Override
	public Call searchPublicGroups(final String queryString, final String cursor, final String inOrganizationWithId) {
		RetryInterceptor interceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
		OkHttpClient.Builder clientBuilder = baseBuilderClient(interceptor);

		OkHttpClient httpClient = clientBuilder.build();

		HttpUrl.Builder urlBuilder = baseUrlBuilder()
				.addPathSegment("search")
				.addPathSegment("groups.json");

		IConfigurationsProxy configurationsProxy = (IConfigurationsProxy)getFacade().retrieveProxy("ConfigurationsProxy");
		FormBody.Builder builder = baseFormBodyWithToken()
				.add("size", String.format(Locale.US, "%d", configurationsProxy.getGroupSearchPageSize()))
				.add("query", queryString);
		if(!Strings.isNullOrEmpty(cursor)) {
			builder.add("cursor", cursor);
		}

		// organization_id is sent only when given, which limits the public search to that
		// organization.
		if(!Strings.isNullOrEmpty(inOrganizationWithId)) {
			builder.add("organization_id", inOrganizationWithId);
		}


		Request request = new Request.Builder()
				.url(urlBuilder.build())
				.post(builder.build())
				.build();

		Call createGroupCall = buildNewCall(httpClient, request);

		createGroupCall.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				networkRetryModule.unregisterRetryCall(call);
				// The public search failure is posted to the main thread, while results and
				// auth-checked failures are not.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						SdkProxy sdkProxy = getSdkProxy();
						sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_PUBLIC_GROUPS).searchFailedForQuery(queryString, cursor);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				networkRetryModule.unregisterRetryCall(call);

				String jsonData = response.body().string();
				Map<String, Object> json = ApiProxy.jsonToMap(jsonData);
				if(response.isSuccessful()) {
					updateServerTime(json, true);

					Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
					List<Map<String, Object>> groupsArray = StructContentUtil.getListOfMaps(responseObject, "results");
					List<Group> groupList = new ArrayList<Group>(Lists.transform(groupsArray, Group.FROM));
					String nextCursor = null;
					Integer hits = null;

					Map<String, Object> extra = StructContentUtil.getMap(responseObject, "extra");
					if(null != extra && extra.size() > 0) {
						nextCursor = StructContentUtil.getString(extra, "cursor");
						hits = StructContentUtil.getInteger(extra, "hits");
					}

					SdkProxy sdkProxy = getSdkProxy();
					sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_PUBLIC_GROUPS).receivedSearchResults(groupList, queryString, cursor, nextCursor, hits);
				}
				else {
					if(!mandatoryAppUpdate(json)) {
						unauthorizedAccess(json, new AuthAccessCheckListener() {
							@Override
							public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
								if (accessAuthorized) {
									SdkProxy sdkProxy = getSdkProxy();
									sdkProxy.searchModuleByType(SearchModule.SearchType.SEARCH_IN_PUBLIC_GROUPS).searchFailedForQuery(queryString, cursor);
								}
							}
						});
					}
				}
			}
		});

		return createGroupCall;
	}

    @Override
    public Call searchOrganizationUsers(final String queryString, final String cursor, final String inOrganizationWithId) {
        // Each request builds its own client around a new RetryInterceptor. That same interceptor
        // is later passed to sendError for error responses.
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();
        HttpUrl.Builder urlBuilder = baseUrlBuilder().addPathSegment("search")
                .addPathSegment("users.json");
        Call call;
        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
        FormBody.Builder formBody = baseFormBodyWithToken();
        // A null form builder means there is no token. The failure is posted to the main thread
        // and the method returns a null Call, so callers must handle null.
        if (formBody == null) {
            // No token available: report the search as failed
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATION_USERS)
                            .searchFailedForQuery(queryString, cursor);
                }
            });
            call = null;
        } else {
            // Numbers are formatted with Locale.US so the digits stay ASCII whatever the device's
            // default locale is.
            formBody.add("size", String.format(Locale.US, "%d", configurationsProxy.getGroupSearchPageSize()))
                    .add("query", queryString);
            // An empty or null cursor is left out, and the server gets a first-page request.
            if (!Strings.isNullOrEmpty(cursor)) {
                formBody.add("cursor", cursor);
            }
            // Without an organization id, the search is not restricted to one organization.
            if (!Strings.isNullOrEmpty(inOrganizationWithId)) {
                formBody.add("organization_id", inOrganizationWithId);
            }

            Request okRequest = new Request.Builder()
                    .url(urlBuilder.build())
                    .post(formBody.build())
                    .build();

            call = buildNewCall(httpClient, okRequest);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Every callback first removes the finished call from networkRetryModule. This
                    // happens before the response is read or parsed, so a later exception still
                    // leaves the call unregistered.
                    networkRetryModule.unregisterRetryCall(call);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATION_USERS)
                                    .searchFailedForQuery(queryString, cursor);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    networkRetryModule.unregisterRetryCall(call);

                    // The body is read in full before the status check because the error paths
                    // also need the parsed JSON. An OkHttp body can only be consumed once, so read
                    // it here and nowhere else.
                    String jsonData = response.body().string();
                    final Map<String, Object> json = jsonToMap(jsonData);
                    if (response.isSuccessful()) {

                        updateServerTime(json, true);
                        Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                        List<Map<String, Object>> groups = StructContentUtil.getListOfMaps(responseObject, "results");
                        // Lists.transform returns a lazy view. Copying it into an ArrayList
                        // applies User.FROM once per item and gives the caller a mutable list.
                        List<User> usersList = new ArrayList<>(Lists.transform(groups, User.FROM));
                        String newCursor = null;
                        Integer hits = null;
                        // newCursor and hits stay null when "extra" is missing or empty. That null
                        // cursor is what the search module receives as the next page.
                        Map<String, Object> extra = StructContentUtil.getMap(responseObject, "extra");
                        if ((extra != null) && (extra.size() > 0)) {
                            newCursor = StructContentUtil.getString(extra, "cursor");
                            hits = StructContentUtil.getInteger(extra, "hits");
                        }
                        // This runs directly on the OkHttp callback thread. Only the failure paths
                        // above are posted through mainHandler.
                        getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATION_USERS)
                                .receivedSearchResults(usersList, queryString, cursor, newCursor, hits);
                    } else {
                        // A true result from mandatoryAppUpdate ends handling here. No search
                        // failure is reported in that case.
                        if (!mandatoryAppUpdate(json)) {
                            // Only when the check reports access as still authorized is the
                            // failure passed on. When access is not authorized, nothing more is
                            // reported from this callback.
                            unauthorizedAccess(json, new AuthAccessCheckListener() {
                                @Override
                                public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                    if (accessAuthorized) {
                                        // Access is still authorized, so the search failed for another reason
                                        getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATION_USERS)
                                                .searchFailedForQuery(queryString, cursor);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }

        return call;
    }

    @Override
    public Call searchOrganizations(final String queryString, final String cursor) {
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        // The token goes in the POST form body, together with size and query.
        HttpUrl.Builder urlBuilder = baseUrlBuilder().addPathSegment("search").addPathSegment("organizations.json");

        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");

        FormBody.Builder formBody = baseFormBodyWithToken().add("size", String.format(Locale.US, "%d", configurationsProxy.getGroupSearchPageSize()))
                .add("query", queryString);

        // The cursor is sent only for follow-up pages. An empty or null cursor requests the first
        // page.
        if (!Strings.isNullOrEmpty(cursor)) {
            formBody.add("cursor", cursor);
        }
        Request okRequest = new Request.Builder()
                .url(urlBuilder.build())
                .post(formBody.build())
                .build();

        final Call call = buildNewCall(httpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                networkRetryModule.unregisterRetryCall(call);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATIONS)
                                .searchFailedForQuery(queryString, cursor);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                    // Unlike the list methods below, a missing "results" list is not replaced with
                    // an empty one here.
                    List<Map<String, Object>> results = StructContentUtil.getListOfMaps(responseObject, "results");
                    List<Organization> organizations = new ArrayList<>(Lists.transform(results, Organization.FROM));
                    String newCursor = null;
                    Integer hits = null;
                    Map<String, Object> extra = StructContentUtil.getMap(responseObject, "extra");

                    // Cursor and hits stay null when "extra" is absent or empty.
                    if ((extra != null) && (extra.size() > 0)) {
                        newCursor = StructContentUtil.getString(extra, "cursor");
                        hits = StructContentUtil.getInteger(extra, "hits");
                    }
                    getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATIONS)
                            .receivedSearchResults(organizations, queryString, cursor, newCursor, hits);
                } else {
                    // A true result from mandatoryAppUpdate ends handling without reporting a
                    // search failure.
                    if (!mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    // Access is still authorized, so the search failed for another reason
                                    getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATIONS)
                                            .searchFailedForQuery(queryString, cursor);
                                }
                            }
                        });
                    }
                }
            }
        });

        return call;
    }

    @Override
    public Call listPublicGroups(final boolean includeFixedSizeLists, final boolean loadForMainExploreSection, final GroupsListLoadInfo loadInfo) {
        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
        // The page count is multiplied by the page size picked for the section. For example, 3
        // pages of 20 give a limit of 60. The main explore section uses its own groups limit
        // instead of the list page size.
        int limit = loadInfo.getLoadPagesNumber() *
                (loadForMainExploreSection ? configurationsProxy.getMainExploreSectionGroupsLimit() : configurationsProxy.getGroupListPageSize());
        int skipGroupsCount = loadInfo.getSkipGroupsNumber();

        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder();
        urlBuilder.addPathSegment("groups").addPathSegment("public_lists.json")
                .addQueryParameter("limit", String.format(Locale.US, "%d", limit))
                .addQueryParameter("fetch_fixed_size_lists", (includeFixedSizeLists ? "1" : "0"));

        {
            // A negative skip is sent as 0. For example, -5 becomes skip=0.
            urlBuilder.addQueryParameter("skip", String.format(Locale.US, "%d", skipGroupsCount < 0 ? 0 : skipGroupsCount));
        }
        // The token is added as a query parameter after the other parameters because this request
        // is a GET with no body.
        addToken(urlBuilder);

        Request okRequest = new Request.Builder()
                .url(urlBuilder.build())
                .build();

        final Call call = buildNewCall(httpClient, okRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                networkRetryModule.unregisterRetryCall(call);

                sendError("SdkPublicGroupsSearchError", e.getMessage(), null, "SdkGeneralErrorType");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);

                    Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                    List<Map<String, Object>> generalGroups = StructContentUtil.getListOfMaps(responseObject, "general");
                    // A missing "general" list becomes an empty list, so the transform below never
                    // sees null.
                    if (generalGroups == null) {
                        generalGroups = ImmutableList.of();
                    }
                    List<Group> regularGroups = new ArrayList<>(Lists.transform(generalGroups, Group.FROM));

                    final ExploreGroupsResult result = new ExploreGroupsResult();
                    result.setItems(regularGroups);
                    // Only a positive skip count marks the result as a follow-up page. This reads
                    // the unclamped value, but a negative value still gives false, the same as a
                    // clamped 0.
                    result.setPaginated(loadInfo.getSkipGroupsNumber() > 0);

                    // The three extra lists are keyed by the names listeners read: "promoted"
                    // becomes "promotedGroups", "recently_created" becomes
                    // "recentlyCreatedGroups", and "full" becomes "fullGroups". A missing list is
                    // stored as empty, never left out.
                    if (includeFixedSizeLists) {
                        Map<String, List<Group>> fixedSizeLists = new HashMap<>();

                        generalGroups = StructContentUtil.getListOfMaps(responseObject, "promoted");
                        if (generalGroups == null) {
                            generalGroups = ImmutableList.of();
                        }
                        List<Group> promotedGroups = new ArrayList<>(Lists.transform(generalGroups, Group.FROM));
                        fixedSizeLists.put("promotedGroups", promotedGroups);

                        generalGroups = StructContentUtil.getListOfMaps(responseObject, "recently_created");
                        if (generalGroups == null) {
                            generalGroups = ImmutableList.of();
                        }
                        List<Group> recentlyCreatedGroups = new ArrayList<>(Lists.transform(generalGroups, Group.FROM));
                        fixedSizeLists.put("recentlyCreatedGroups", recentlyCreatedGroups);

                        generalGroups = StructContentUtil.getListOfMaps(responseObject, "full");
                        if (generalGroups == null) {
                            generalGroups = ImmutableList.of();
                        }
                        List<Group> fullGroups = new ArrayList<>(Lists.transform(generalGroups, Group.FROM));
                        fixedSizeLists.put("fullGroups", fullGroups);

                        result.setFixedSizeLists(fixedSizeLists);
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The notification name depends on loadForMainExploreSection.
                            // Listeners of one section never receive the other section's results.
                            getFacade().sendNotification(loadForMainExploreSection ? "ApiExploreSectionGroupsListResult" : "SdkExplorePageGroupListReceived",
                                    result, "ApiGroupsListResultTypeRegularSuccess");
                        }
                    });
                } else {
                    if (!mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    // Access is still authorized, so the request failed for another reason
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The main explore section reports errors under its
                                            // result notification with Boolean.FALSE and a
                                            // body-error type. The explore page uses its own error
                                            // notification.
                                            if (loadForMainExploreSection) {
                                                sendError("ApiExploreSectionGroupsListResult", response, retryInterceptor, Boolean.FALSE,
                                                            "ApiExploreSectionGroupsListResultRegularErrorInBodyType");
                                            } else {
                                                sendError("SdkExplorePageGroupListError",
                                                            response, retryInterceptor, null, "SdkGeneralErrorType");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });

        return call;
    }

    @Override
    public Call listOrganizationUsers(final String organizationId, final GroupsListLoadInfo loadInfo) {
        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
        int limit = loadInfo.getLoadPagesNumber() * configurationsProxy.getUserDirectoryPageSize();
        int skipGroupsCount = loadInfo.getSkipGroupsNumber();

        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder();
        urlBuilder.addPathSegment("users").addPathSegment("org_users_list.json")
                .addQueryParameter("limit", String.format(Locale.US, "%d", limit));
        {
            urlBuilder.addQueryParameter("skip", String.format(Locale.US, "%d", skipGroupsCount < 0 ? 0 : skipGroupsCount));
        }
        // The platform is always sent as the android value of User.PlatformType.
        urlBuilder.addQueryParameter("platform", User.PlatformType.android.toString());

        // The organization filter is only added when an id is given.
        if (!Strings.isNullOrEmpty(organizationId)) {
            urlBuilder.addQueryParameter("organization_id", organizationId);
        }
        addToken(urlBuilder);

        Request okRequest = new Request.Builder()
                .url(urlBuilder.build())
                .build();

        final Call call = buildNewCall(httpClient, okRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                networkRetryModule.unregisterRetryCall(call);

                sendError("SdkOrganizationUsersListError", e.getMessage(), null, "SdkGeneralErrorType");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    // A missing "response" or "results" yields an empty user list rather than an
                    // error.
                    List<Map<String, Object>> companyUsers = StructContentUtil.getListOfMaps(StructContentUtil.getMap(json, "response"), "results");
                    if (companyUsers == null) {
                        companyUsers = ImmutableList.of();
                    }
                    List<User> regularUsers = new ArrayList<>(Lists.transform(companyUsers, User.FROM));

                    final ListItemsPaginatedResult result = new ListItemsPaginatedResult();
                    result.setItems(regularUsers);
                    // As with groups, only a positive skip count marks the result as paginated.
                    result.setPaginated(loadInfo.getSkipGroupsNumber() > 0);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkOrganizationUsersListReceived", result);
                        }
                    });
                } else {
                    if (!mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    // Access is still authorized, so the request failed for another reason
                                    sendError("SdkOrganizationUsersListError", response, retryInterceptor, null, "SdkGeneralErrorType");
                                }
                            }
                        });
                    }
                }
            }
        });

        return call;
    }

    @Override
    public Call listOrganizations(final GroupsListLoadInfo loadInfo) {
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        // This uses the same endpoint as searchOrganizations but sends limit and skip instead of
        // size, query and cursor.
        HttpUrl.Builder urlBuilder = baseUrlBuilder().addPathSegment("search").addPathSegment("organizations.json");

        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");

        // The limit is pages times the explore page size. For example, 2 pages of 25 give 50.
        int limit = loadInfo.getLoadPagesNumber() * configurationsProxy.getExploreGroupsPageSize();
        int skipGroupsCount = loadInfo.getSkipGroupsNumber();

        // The token travels in the form body here, unlike the GET list requests, which carry it in
        // the URL.
        FormBody.Builder formBody = baseFormBodyWithToken().add("limit", String.format(Locale.US, "%d", limit))
                .add("skip", String.format(Locale.US, "%d", skipGroupsCount < 0 ? 0 : skipGroupsCount));

        Request okRequest = new Request.Builder()
                .url(urlBuilder.build())
                .post(formBody.build())
                .build();

        final Call call = buildNewCall(httpClient, okRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    List<Map<String, Object>> allOrganizations = StructContentUtil.getListOfMaps(StructContentUtil.getMap(json, "response"), "results");
                    // A missing results list becomes an empty organization list.
                    if (allOrganizations == null) {
                        allOrganizations = ImmutableList.of();
                    }
                    List<Organization> organizations = new ArrayList<>(Lists.transform(allOrganizations, Organization.FROM));

                    final ListItemsPaginatedResult result = new ListItemsPaginatedResult();
                    result.setItems(organizations);
                    // Only a positive skip count marks the result as paginated.
                    result.setPaginated(loadInfo.getSkipGroupsNumber() > 0);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkOrganizationsListReceived", result);
                        }
                    });
                } else {
                    if (!mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    // Access is still authorized, so the request failed for another reason
                                    sendError("SdkOrganizationsListError", response, retryInterceptor, null, "SdkGeneralErrorType");
                                }
                            }
                        });
                    }
                }
            }
        });

        return call;
    }

    @Override
    public Call saveUserContacts(final List<String> phoneNumbers) {
        return null;
    }

    /**
     * The answer's "invited_contact" carries the state the number had when it was invited, and
     * "contact_invite_points" the user's points after it.
     */
    @Override
    public Call invitePhoneContact(final PhoneNo phoneNo, String organizationId) {
        final RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.Default);
        OkHttpClient okHttpClient = baseBuilderClient(retryInterceptor).build();
        HttpUrl.Builder httpUrl = baseUrlBuilder().addPathSegment("user").addPathSegment("invite_phone.json");
        RequestBody formBody = baseFormBodyWithToken()
                .add("phone_number", phoneNo.getNumber())
                .add("organization_id", organizationId)
                .build();
        Call call = buildNewCall(okHttpClient, new Request.Builder().url(httpUrl.build()).post(formBody).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                final Map<String, Object> json = jsonToMap(response.body().string());
                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                    Integer points = StructContentUtil.getInteger(responseObject, "contact_invite_points");
                    final InvitePhoneResult result = new InvitePhoneResult(
                            InvitePhoneNo.from(StructContentUtil.getMap(responseObject, "invited_contact")),
                            points != null ? points : 0);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendNotification("SdkPhoneContactInvited", result);
                        }
                    });
                } else if (!mandatoryAppUpdate(json)) {
                    sendError("SdkPhoneContactInvitationError", retryInterceptor, response);
                    unauthorizedAccess(json, null);
                }
            }
        });
        return call;
    }

    /**
     * The answer's "statuses" list the numbers with their invite state; they are handed on by
     * number.
     */
    @Override
    public Call listInvitePhoneStatuses(List<String> phoneNumbers) {
        final RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.CheckPhonesInviteStatus);
        OkHttpClient okHttpClient = baseBuilderClient(retryInterceptor).build();
        HttpUrl.Builder httpUrl = baseUrlBuilder().addPathSegment("user").addPathSegment("invite_phone_statuses.json");
        RequestBody formBody = baseFormBodyWithToken()
                .add("phone_numbers", String.format(Locale.US, "[%s]",
                        Joiner.on(',').join(Iterables.transform(phoneNumbers, SdkUtils.TO_DOUBLE_QUOTES))))
                .build();
        Call call = buildNewCall(okHttpClient, new Request.Builder().url(httpUrl.build()).post(formBody).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                final Map<String, Object> json = jsonToMap(response.body().string());
                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    List<Map<String, Object>> statuses =
                            StructContentUtil.getListOfMaps(StructContentUtil.getMap(json, "response"), "statuses");
                    final Map<String, InvitePhoneNo> result = new HashMap<>();
                    for (Map<String, Object> status : statuses != null ? statuses : ImmutableList.<Map<String, Object>>of()) {
                        InvitePhoneNo phoneNo = InvitePhoneNo.from(status);
                        if (phoneNo != null) {
                            result.put(phoneNo.getNumber(), phoneNo);
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendNotification("SdkInvitePhoneStatusesListReceived", result);
                        }
                    });
                } else if (!mandatoryAppUpdate(json)) {
                    sendError("SdkInvitePhoneStatusesError", retryInterceptor, response);
                    unauthorizedAccess(json, null);
                }
            }
        });
        return call;
    }


    /**
     * Registers for messaging in one group, using the MuteState retry policy. The listener may be
     * null, and it hears only about HTTP responses: a transport failure unregisters the call and
     * nothing more.
     */
    @Override
    public Call registerToMessagingInGroup(final GroupId groupId, final RegisterToMessagingListener listener) {
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.MuteState);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        HttpUrl.Builder builderU = baseUrlBuilder()
                .addPathSegment("groups")
                .addPathSegment("register_to_messaging.json");

        FormBody.Builder formBody = baseFormBodyWithToken()
                .add("group_id", groupId.getIdentifier());

        Request okRequest = new Request.Builder()
                .url(builderU.build())
                .post(formBody.build())
                .build();

        Call call = buildNewCall(httpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);

                // The listener is told of the failure before the app-update and authorization
                // checks run.
                if (response.isSuccessful()) {

                    updateServerTime(json, true);

                    if (listener != null) {
                        listener.registeredToMessaging(groupId);
                    }

                } else {
                    if (listener != null) {
                        listener.registrationToMessagingFailed(groupId, new Exception(response.message()));
                    }
                    if (!mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, null);
                    }
                }
            }
        });

        return call;
    }

    /**
     * Sends an email without the token form body and without a retry interceptor. The request must
     * have a non-empty recipient, or checkArgument throws IllegalArgumentException before any
     * request is built.
     */
    @Override
    public void sendEmailTo(SendEmailRequest emailRequest) {
        Preconditions.checkArgument(emailRequest.getTo().length() > 0);

        OkHttpClient.Builder builder = baseBuilderClient();
        OkHttpClient httpClient = builder.build();

        HttpUrl.Builder builderU = baseUrlBuilder()
                .addPathSegment("util")
                .addPathSegment("send_email.json");

        FormBody.Builder formBody = new FormBody.Builder();
        emailRequest.addToRequest(formBody);

        Request okRequest = new Request.Builder()
                .url(builderU.build())
                .post(formBody.build())
                .build();

        httpClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendNotification("SdkSendEmailError");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The success notification is posted to the main thread. The error path calls
                // sendError straight from the OkHttp thread.
                response.close();
                if (response.isSuccessful()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendNotification("SdkEmailSent");
                        }
                    });
                } else {
                    sendError("SdkSendEmailError", response);
                }
            }
        });
    }

    /**
     * Extracts link metadata for a URL, using the Reinvite retry policy. Both completion paths
     * drop the pending call kept for this url in the SDK proxy, so a later extraction of the same
     * URL can start a new call.
     */
    @Override
    public Call extractLink(final String url, final ExtractLinkListener listener) {
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.Reinvite);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        HttpUrl.Builder builderU = baseUrlBuilder()
                .addPathSegment("util")
                .addPathSegment("extract_link.json");

        FormBody.Builder formBody = baseFormBodyWithToken();
        if (formBody != null) {
            formBody.add("url", url);
        }

        Request okRequest = new Request.Builder()
                .url(builderU.build())
                .post(formBody.build())
                .build();

        Call call = buildNewCall(httpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
                getSdkProxy().removeCallForExtractLink(url);

                sendError("SdkExtractLinkError", e.getMessage(), url, "SdkGeneralErrorType");

                if (listener != null) {
                    listener.onLinkExtracted(call, false, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                getSdkProxy().removeCallForExtractLink(url);

                String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                    responseObject = StructContentUtil.getMap(responseObject, "data");

                    final LinkData linkData = responseObject == null ? null : LinkData.from(responseObject);
                    String erroCode = responseObject == null ? null : StructContentUtil.getString(responseObject, "error_code");


                    // An HTTP success can still be a failure: missing response.data, a LinkData of
                    // type ERROR, or any non-empty error_code all count as errors.
                    if (linkData == null || linkData.getType() == LinkData.Type.ERROR || !Strings.isNullOrEmpty(erroCode)) {

                        String type = "SdkGeneralErrorType";
                        String message = StructContentUtil.getString(responseObject, "error_message");

                        // Only error_code "400" is reported as an invalid URL. Any other code is
                        // reported as a general error.
                        if (erroCode != null && erroCode.equals("400")) {
                            type = "SdkExtractLinkInvalidUrlErrorType";
                        }

                        sendError("SdkExtractLinkError", retryInterceptor, message, url, type);

                        if (listener != null) {
                            listener.onLinkExtracted(call, false, null);
                        }
                    } else {
                        // The notification goes out on the main thread, but the listener below is
                        // called directly on the OkHttp thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getFacade().sendNotification("SdkLinkInfoExtracted", linkData);
                            }
                        });
                        if (listener != null) {
                            listener.onLinkExtracted(call, true, linkData);
                        }
                    }
                } else {
                    // The error and listener callback come first. The session is told another API
                    // failed only if the access check then finds access authorized.
                    if (!mandatoryAppUpdate(json)) {
                        sendError("SdkExtractLinkError", response, retryInterceptor, url, "SdkGeneralErrorType");
                        if (listener != null) {
                            listener.onLinkExtracted(call, false, null);
                        }

                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                }
                            }
                        });
                    }
                }
            }
        });

        return call;
    }


    /**
     * Uploads one file and blocks on call.execute(), so it has to run off the main thread. Every
     * listener callback happens on the calling thread. The listener is held weakly, so each
     * callback is skipped if it has been collected.
     */
    @Override
    public void uploadChatFile(final FileToUpload fileToUpload, final WeakReference<UploadCallCompletionListener> listener) {
        final File file = new File(fileToUpload.getFilePath());
        final long totalSize = file.length();
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.UploadFile);

        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        MultipartBody.Builder multipartBuilder = baseMultipartBodyWithToken();

        // groupIds must not be empty. The single-group branch reads element 0.
        final List<String> groupIds = fileToUpload.getGroupIds();
        // More than one group selects the "3" endpoint and sends the ids as a JSON array in
        // group_ids. Exactly one group uses the "2" endpoint with a plain group_id.
        final boolean isMultipleGroupsUpload = groupIds.size() > 1;

        HttpUrl.Builder builderU = baseUrlBuilder()
                .addPathSegment("groups")
                .addPathSegment(isMultipleGroupsUpload ? "upload_file_for_messaging3.json" : "upload_file_for_messaging2.json");

        if (isMultipleGroupsUpload) {
            String groupIdString = mGson.toJson(groupIds);
            multipartBuilder = multipartBuilder.addFormDataPart("group_ids", groupIdString);
        } else {
            multipartBuilder = multipartBuilder.addFormDataPart("group_id", groupIds.get(0));
        }

        // The upload name falls back to the file's own name when no file name is given. Thumbnails
        // get no progress listener.
        multipartBuilder = multipartBuilder.addFormDataPart("is_thumbnail", fileToUpload.isThumbnail() ? "1" : "0")
                .addFormDataPart("file", !Strings.isNullOrEmpty(fileToUpload.getFileName()) ? fileToUpload.getFileName() : file.getName(),
                        new CountingFileRequestBody(file, fileToUpload.getMimeType(),
                                fileToUpload.isThumbnail() ? null : new CountingFileRequestBody.ProgressListener() {

                                    int current = 0;

                                    @Override
                                    public void transferred(long num) {
                                        // Progress is reported in whole percents, only when the
                                        // integer value changes and only above 0. For example,
                                        // with 1000 total bytes, 250 sent gives 25, and 255 sent
                                        // also gives 25, so it is not reported again.
                                        float progress = (float) num / totalSize * 100;
                                        if (progress > 0 && current != (int) progress) {
                                            current = (int) progress;
                                            if (listener.get() != null) {
                                                listener.get().onUploadProgressChanged(current);
                                            }
                                        }
                                    }
                                }
                        ));
        Request request = new Request.Builder()
                .url(builderU.build())
                .post(multipartBuilder.build())
                .build();

        // The call is handed to the listener before it executes, so the listener can cancel it
        // while the upload is in progress.
        Call call = buildNewCall(httpClient, request);
        if (listener.get() != null) {
            listener.get().onUploadCallCreated(call);
        }

        try {

            Response response = call.execute();
            networkRetryModule.unregisterRetryCall(call);

            List<UploadedFile> uploadedFiles = null;
            // A non-success response leaves uploadedFiles null, which the listener receives as a
            // failure.
            if (response.isSuccessful()) {
                if (isMultipleGroupsUpload) {
                    GeneralResponse<UploadFilesResponse> uploadFilesResponse = mLinksGson.fromJson(response.body().string(), new TypeToken<GeneralResponse<UploadFilesResponse>>() {
                    }.getType());
                    uploadedFiles = uploadFilesResponse.getResponse().getFiles();
                } else {
                    GeneralResponse<UploadFileResponse> uploadFileResponse = mLinksGson
                            .fromJson(response.body().string(), new TypeToken<GeneralResponse<UploadFileResponse>>() {
                            }.getType());

                    // The single-group response does not carry the group, so the requested group
                    // id is stamped onto the file. A null file is treated as failure.
                    UploadedFile uploadedFile = uploadFileResponse.getResponse().getFile();
                    if (uploadedFile != null) {
                        uploadedFile.setGroupId(groupIds.get(0));

                        uploadedFiles = new ArrayList<>();
                        uploadedFiles.add(uploadedFile);
                    }
                }
            }

            response.close();

            if (listener.get() != null) {
                listener.get().onUploadCallCompleted(call, uploadedFiles != null, uploadedFiles);
            }
        } catch (Exception e) {
            networkRetryModule.unregisterRetryCall(call);
            if (listener.get() != null) {
                listener.get().onUploadCallCompleted(call, false, null);
            }
        }
    }

    /**
     * Lists content items of one type in a group, using the FullDump retry policy.
     */
    @Override
    public Call listGroupContent(final String groupId, final GroupsListLoadInfo loadInfo, final ContentItem.Type type) {
        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");

        // The limit covers all requested pages. For example, 2 pages with a directory page size of
        // 20 gives limit 40.
        int limit = loadInfo.getLoadPagesNumber() * configurationsProxy.getUserDirectoryPageSize();
        int skipGroupsCount = loadInfo.getSkipGroupsNumber();

        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        HttpUrl.Builder builderU = baseUrlBuilder()
                .addPathSegment("group_content_item")
                .addPathSegment("list.json");


        FormBody.Builder formBody = baseFormBodyWithToken();
        if (formBody != null) {
            // Locale.US keeps the digits ASCII on devices whose default locale formats numbers
            // with other digits. A negative skip is sent as 0.
            formBody.add("limit", String.format(Locale.US, "%d", limit))
                    .add("skip", String.format(Locale.US, "%d", skipGroupsCount < 0 ? 0 : skipGroupsCount))
                    .add("platform", User.PlatformType.android.toString())
                    .add("group_id", groupId)
                    .add("item_type", type.toString());
        }

        // The result is created with null items, so failure notifications carry the group, type
        // and paging flag but no items.
        final GroupContentItemsResult result = new GroupContentItemsResult();
        result.setGroupId(new GroupId(groupId));
        result.setItems(null);
        // The flag uses the raw skip value, so 0 or a negative skip marks a first-page load.
        result.setPaginated(loadInfo.getSkipGroupsNumber() > 0);
        result.setType(type);

        Request okRequest = new Request.Builder()
                .url(builderU.build())
                .post(formBody.build())
                .build();

        Call call = buildNewCall(httpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
                sendError("SdkGroupContentItemsListError", e.getMessage(), result, "SdkGeneralErrorType");
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);

                    // A missing results list becomes an empty list, so observers always get a
                    // non-null item list on success.
                    List<Map<String, Object>> items = StructContentUtil.getListOfMaps(StructContentUtil.getMap(json, "response"), "results");
                    if (items == null) {
                        items = ImmutableList.of();
                    }

                    // Lists.transform returns a lazy view that reruns ContentItem.FROM on every
                    // read. Copying fixes the objects once, so the local paths filled in below
                    // stay on the items that are published.
                    List<ContentItem> itemsList = new ArrayList<>(Lists.transform(items, ContentItem.FROM));

                    ChatMediaProxy chatMediaProxy = (ChatMediaProxy) getFacade().retrieveProxy("ChatMediaProxy");
                    for (ContentItem item : itemsList) {
                        chatMediaProxy.fillLocalPathsForContentItem(item);
                    }

                    result.setItems(itemsList);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkGroupContentItemsListReceived", result);
                        }
                    });


                } else {
                    // The error notification is sent only after the access check confirms
                    // authorization.
                    if (!mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    sendError("SdkGroupContentItemsListError", response, retryInterceptor, result, "SdkGeneralErrorType");
                                }
                            }
                        });
                    }
                }
            }
        });

        return call;
    }

    /**
     * Searches content of one type in a group, using the FullDump retry policy. Results and
     * failures go to the search module for that type, not to facade notifications.
     */
    @Override
    public Call searchGroupContent(final String queryString, final String cursor, final String groupId, final ContentItem.Type type) {
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);

        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        HttpUrl.Builder builderU = baseUrlBuilder()
                .addPathSegment("search")
                .addPathSegment("group_content_items.json");

        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
        FormBody.Builder formBody = baseFormBodyWithToken()
                .add("size", String.format(Locale.US, "%d", configurationsProxy.getGroupSearchPageSize()))
                .add("query", queryString)
                .add("group_id", groupId)
                .add("type", type.toString());

        // A null or empty cursor sends no cursor field, which requests the first page.
        if (!Strings.isNullOrEmpty(cursor)) {
            formBody.add("cursor", cursor);
        }

        final SearchModule.SearchType searchType;
        // FILE maps to the file search module. Every other type goes to the link search module.
        if (type == ContentItem.Type.FILE) {
            searchType = SearchModule.SearchType.SEARCH_GROUP_CONTENT_FILES;
        } else {
            searchType = SearchModule.SearchType.SEARCH_GROUP_CONTENT_LINKS;
        }

        Request okRequest = new Request.Builder()
                .url(builderU.build())
                .post(formBody.build())
                .build();

        Call call = buildNewCall(httpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                networkRetryModule.unregisterRetryCall(call);
                getSdkProxy().searchModuleByType(searchType).searchFailedForQuery(queryString, cursor);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);
                String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);

                    Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                    List<Map<String, Object>> items = StructContentUtil.getListOfMaps(responseObject, "results");

                    if (items == null) {
                        items = ImmutableList.of();
                    }

                    List<ContentItem> itemsList = new ArrayList<>(Lists.transform(items, ContentItem.FROM));

                    ChatMediaProxy chatMediaProxy = (ChatMediaProxy) getFacade().retrieveProxy("ChatMediaProxy");
                    for (ContentItem item : itemsList) {
                        chatMediaProxy.fillLocalPathsForContentItem(item);
                    }

                    // A missing or empty extra map leaves both newCursor and hits null.
                    Map<String, Object> extra = StructContentUtil.getMap(responseObject, "extra");
                    String newCursor = null;
                    Integer hits = null;
                    if (extra != null && extra.size() > 0) {
                        newCursor = StructContentUtil.getString(extra, "cursor");
                        hits = StructContentUtil.getInteger(extra, "hits");
                    }

                    // Both the request cursor and the server's next cursor are passed on, so the
                    // module can match the results to the page it asked for.
                    getSdkProxy().searchModuleByType(searchType).receivedSearchResults(itemsList, queryString, cursor, newCursor, hits);
                } else {
                    if (!mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    getSdkProxy().searchModuleByType(searchType).searchFailedForQuery(queryString, cursor);
                                }
                            }
                        });
                    }
                }
            }
        });

        return call;
    }


    @Override
    public void createGroupTask(final GroupTask task, final GroupId groupId) {
        // Creates a task in a group. The call uses the CreateGroup retry policy and is
        // unregistered from networkRetryModule in both callbacks.
        final HttpUrl.Builder build = baseUrlBuilder()
                .addPathSegment("salesforce")
                .addPathSegment("actions")
                .addPathSegment("create_task.json");

        FormBody.Builder formBody = baseFormBodyWithToken();
        if (formBody != null) {
            // group_id is added before the task writes its own fields into the same form.
            formBody.add("group_id", groupId.getIdentifier());
            task.to(formBody);
        }
        final RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.CreateGroup);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        final OkHttpClient okHttpClient = builder.build();
        Request okRequest = new Request.Builder()
                .url(build.build())
                .post(formBody.build()).build();
        final Call call = buildNewCall(okHttpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError("SdkCreateGroupTaskError", e.getMessage());
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The call is unregistered before the body is read. If string() throws, the call
                // has still been removed from networkRetryModule.
                networkRetryModule.unregisterRetryCall(call);
                // The body can be read only once; the string read here serves both the success
                // branch and the error branch.
                String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);
                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    // OkHttp runs this callback on a worker thread, so the facade notification is
                    // posted to the main looper.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkGroupTaskCreated", groupId);
                        }
                    });

                } else {
                    // Any code matched in the switch sends its own specific error. That skips both
                    // the general error and the auth check below.
                    boolean specialErrorSent = false;
                    String notificationName = "SdkCreateGroupTaskError";
                    if (json != null && json.size() > 0) {
                        Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                        String code = StructContentUtil.getString(metaObject, "code");
                        if (code != null) {
                            String message = StructContentUtil.getString(metaObject, "status");
                            switch (code) {
                                case "400.0015": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupNotFoundErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0016": {
                                    specialErrorSent = true;
                                    String errorId = "SdkUserRemovedFromThisGroupErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0040": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupOrganizationNotFoundErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0055": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupOrganizationNotSFConnectedErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0056": {
                                    specialErrorSent = true;
                                    String errorId = "SdkUserHasNoSFIdErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }

                                case "400.0054": {
                                    specialErrorSent = true;
                                    String errorId = "SdkSFCantCompleteActionErrorType";
                                    // For this code the "extra" field is a list of maps. Only the
                                    // first entry is checked, to pick the more specific permission
                                    // error.
                                    List<Map<String, Object>> extras = StructContentUtil.getListOfMaps(json, "extra");
                                    if (extras != null && !extras.isEmpty()) {
                                        Map<String, Object> extra = extras.get(0);
                                        if (extra != null && extra.containsKey("errorCode") && StructContentUtil.getString(extra, "errorCode").equals("OP_WITH_INVALID_USER_TYPE_EXCEPTION")) {
                                            errorId = "SdkUserHasNoSFPermissionErrorType";
                                        }
                                    }
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }

                            }
                        }
                    }
                    // Unlisted codes, a missing "meta" and a body that failed to parse all end up
                    // here. Nothing further is reported when mandatoryAppUpdate(json) is true.
                    if (!specialErrorSent && !mandatoryAppUpdate(json)) {
                        sendError(notificationName, response, groupId, "SdkGeneralErrorType");
                        unauthorizedAccess(json, new ApiProxy.AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    // Only when the check reports access as still authorized is
                                    // the session told that another API failed.
                                    getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                }
                            }
                        });

                    }

                }
            }
        });
    }


    @Override
    public void postChatterFeedItem(final String string, final GroupId groupId) {
        // Posts text to a group feed. The call is built with newCall and no retry interceptor, and
        // neither callback touches networkRetryModule.
        OkHttpClient.Builder builder = baseBuilderClient();
        final OkHttpClient okHttpClient = builder.build();

        HttpUrl.Builder build = baseUrlBuilder()
                .addPathSegment("salesforce")
                .addPathSegment("actions")
                .addPathSegment("post_feed_item.json");

        FormBody.Builder formBody = baseFormBodyWithToken().add("group_id", groupId.getIdentifier())
                .add("text", string);
        Request okRequest = new Request.Builder()
                .url(build.build())
                .post(formBody.build()).build();
        final Call call = okHttpClient.newCall(okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError("SdkPostChatterFeedItemError", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);
                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkChatterFeedItemPosted", groupId);
                        }
                    });

                } else {
                    boolean specialErrorSent = false;
                    String notificationName = "SdkPostChatterFeedItemError";
                    if (json != null && json.size() > 0) {
                        Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                        String code = StructContentUtil.getString(metaObject, "code");
                        if (code != null) {
                            String message = StructContentUtil.getString(metaObject, "status");
                            // Null here because this request was built without a retry
                            // interceptor.
                            RetryInterceptor retryInterceptor = null;
                            switch (code) {
                                case "400.0015": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupNotFoundErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0016": {
                                    specialErrorSent = true;
                                    String errorId = "SdkUserRemovedFromThisGroupErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0040": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupOrganizationNotFoundErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0055": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupOrganizationNotSFConnectedErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                // Code 400.0056, which task creation handles, is not listed here
                                // and falls through to the general error.
                                case "400.0054": {
                                    specialErrorSent = true;
                                    String errorId = "SdkSFCantCompleteActionErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }

                            }
                        }
                    }
                    if (!specialErrorSent && !mandatoryAppUpdate(json)) {
                        sendError(notificationName, response, groupId, "SdkGeneralErrorType");
                        unauthorizedAccess(json, new ApiProxy.AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                }
                            }
                        });

                    }

                }
            }
        });
    }

    @Override
    public void answerQuestionMessageInGroup(final GroupId groupId, final String messageId, final String questionId, final String questionType, final String answer) {

        OkHttpClient.Builder builder = baseBuilderClient();
        final OkHttpClient okHttpClient = builder.build();

        HttpUrl.Builder build = baseUrlBuilder().addPathSegment("respond_to_question_message_to_chat3.json");
        FormBody.Builder formBody = baseFormBodyWithToken()
                .add("group_id", groupId.getIdentifier())
                .add("question_id", questionId)
                .add("answer", answer);
        if (!Strings.isNullOrEmpty(questionType)) {
            formBody.add("question_type", questionType);
        }

        Request okRequest = new Request.Builder()
                .url(build.build())
                .post(formBody.build()).build();

        // One payload serves every notification this request sends, success and error alike, so
        // listeners always get groupId and questionId back.
        final Map<String, Object> responseBody = new HashMap<>();
        responseBody.put("groupId", groupId);
        responseBody.put("questionId", questionId);
        if (!Strings.isNullOrEmpty(messageId)) {
            responseBody.put("chatMessageId", messageId);
        }
        final Call call = okHttpClient.newCall(okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError("SdkAnswerToQuestionMessageError", e.getMessage(),
                        responseBody, "SdkGeneralErrorType");
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);
                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    // When the group is not cached, the server question is still passed on in the
                    // payload but no local state changes.
                    SdkGroup sdkGroup = getSdkProxy().currentGroupInfoById(groupId);
                    Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                    // Starts as "group is cached". It stays true only if the server also returned
                    // no question, and in that case the cached count is bumped.
                    boolean result = sdkGroup != null;
                    // Use the question returned by the server if any; otherwise bump the cached answer count
                    Map<String, Object> questionObject = StructContentUtil.getMap(responseObject, "question");
                    GroupQuestion question = GroupQuestion.from(questionObject);
                    if (question != null) {
                        responseBody.put("question", question);
                        if (sdkGroup != null) {
                            Map<String, GroupQuestion> groupQuestionMap = sdkGroup.getGroup().getChatMessageQuestions();
                            // Replaces the cached question with the same identifier, so the
                            // server's counts win over local ones.
                            groupQuestionMap.put(question.getIdentifier(), question);
                        }
                        // The server copy already holds the current count; adding one here as well
                        // would count the answer twice.
                        result = false;
                    }
                    if (result) {
                        // Assumes the cached group already holds a question under questionId.
                        GroupQuestion answeredQuestion = sdkGroup.getGroup().getChatMessageQuestions().get(questionId);
                        answeredQuestion.setAnswersNumber(answeredQuestion.getAnswersNumber() + 1);
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkAnswerToQuestionMessageSucceeded", responseBody);
                        }
                    });

                } else {
                    boolean specialErrorSent = false;
                    String notificationName = "SdkAnswerToQuestionMessageError";
                    if (json != null && json.size() > 0) {
                        Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                        String code = StructContentUtil.getString(metaObject, "code");
                        if (code != null) {
                            String message = StructContentUtil.getString(metaObject, "status");
                            RetryInterceptor retryInterceptor = null;
                            switch (code) {
                                case "400.0015": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupNotFoundErrorType";
                                    sendError(notificationName, retryInterceptor, message, responseBody, errorId);
                                    break;
                                }
                                case "400.0016": {
                                    specialErrorSent = true;
                                    String errorId = "SdkUserRemovedFromThisGroupErrorType";
                                    sendError(notificationName, retryInterceptor, message, responseBody, errorId);
                                    break;
                                }
                                case "400.0040": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupOrganizationNotFoundErrorType";
                                    sendError(notificationName, retryInterceptor, message, responseBody, errorId);
                                    break;
                                }
                                case "400.0055": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupOrganizationNotSFConnectedErrorType";
                                    sendError(notificationName, retryInterceptor, message, responseBody, errorId);
                                    break;
                                }
                                case "400.0054": {
                                    specialErrorSent = true;
                                    String errorId = "SdkSFCantCompleteActionErrorType";
                                    // Here "extra" is a single map with a "status" field, not the
                                    // list read by task creation. The status is matched without
                                    // regard to case.
                                    Map<String, Object> extra = StructContentUtil.getMap(json, "extra");
                                    if (extra != null && extra.containsKey("status")) {
                                        String status = StructContentUtil.getString(extra, "status");
                                        if (status.equalsIgnoreCase("QuestionNotFound")) {
                                            errorId = "SdkSFActionQuestionNotFoundErrorType";
                                        } else if (status.equalsIgnoreCase("AnswererNotInTeam")) {
                                            errorId = "SdkSFActionAnswererNotInTeamErrorType";
                                        }
                                    }
                                    sendError(notificationName, retryInterceptor, message, responseBody, errorId);
                                    break;
                                }
                                // This code is only handled for answers; the other requests report
                                // it as a general error.
                                case "400.0062": {
                                    specialErrorSent = true;
                                    String errorId = "SdkSFQuestionAlreadyAnsweredErrorType";
                                    sendError(notificationName, retryInterceptor, message, responseBody, errorId);
                                    break;
                                }
                            }
                        }
                    }
                    if (!specialErrorSent && !mandatoryAppUpdate(json)) {
                        sendError(notificationName, response, responseBody, "SdkGeneralErrorType");
                        unauthorizedAccess(json, new ApiProxy.AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                }
                            }
                        });

                    }

                }
            }
        });
    }

    /**
     * Returns null when the text is not a JSON object: an empty body, an array at the top level or
     * malformed text all throw JSONException here. Callers must therefore accept a null map, and
     * the error paths test for it before reading "meta".
     */
    static Map<String, Object> jsonToMap(String json) {
        if (json != JSONObject.NULL) {
            try {
                return toMap(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Converts nested JSONObject and JSONArray values into plain maps and lists all the way down,
     * so StructContentUtil can read the result without org.json types.
     */
    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            // A JSON null becomes a Java null in the map. A key with a null value is still
            // present, so containsKey returns true for it.
            if (value == JSONObject.NULL) {
                value = null;
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Unlike toMap, this keeps JSON null elements as JSONObject.NULL, so code reading lists has to
     * test for that sentinel rather than for Java null.
     */
    private static List<Object> toList(JSONArray array)
            throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Gson serializer for strings that puts a backslash before each forward slash before the value
     * is wrapped as a JSON primitive.
     */
    private class EscapeStringSerializer implements JsonSerializer<String> {
        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            String s = createEscapedString(src);
            return new JsonPrimitive(s);
        }

        /**
         * Prefixes every '/' with '\' unless a '\' already sits just before it, so running it
         * twice adds nothing. "a/b" becomes "a\/b", "/x" becomes "\/x", "a\/b" stays as it is and
         * "" stays "". src must not be null.
         */
        private String createEscapedString(String src) {
            StringBuilder builder = new StringBuilder();
            int index = src.indexOf('/');
            int lastAdded = 0;
            while (index >= 0) {
                builder.append(src.substring(lastAdded, index));
                // A slash at position 0 has no character before it, so the branch below escapes it
                // instead.
                if (index - 1 >= 0 && !src.substring(index - 1, index).equals("\\")) {
                    builder.append("\\");
                } else if (index == 0) {
                    builder.append("\\");
                }
                // lastAdded points at the slash itself, so the slash is copied at the start of the
                // next chunk, after the backslash just appended.
                lastAdded = index;
                index = src.indexOf('/', index + 1);
            }
            // Copies the tail after the last slash, or the whole string when there is no slash.
            builder.append(src.substring(lastAdded, src.length()));
            return builder.toString();
        }

    }

    //HELPER INTERFACES FOR INTERNAL CALLS
    /**
     * onFailure receives the parsed JSON (possibly empty), the raw response and the interceptor
     * used, so callers can derive error codes and failure transitions. After a network failure the
     * JSON and the response are both null.
     */
    interface LoginCallback {
        void onSuccess(ImmutableMap<String, Object> responseParameters);

        void onFailure(
                Map<String, Object> json,
                Response response,
                RetryInterceptor retryInterceptor);
    }

    //PRIVATE LOGGER
    /**
     * Sends OkHttp logging interceptor output to the SDK logger at info level, tagged with the
     * OkHttpClient class name. Credentials are masked by redactCredentials first.
     */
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
