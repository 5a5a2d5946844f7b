package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import co.pridania.budrtcclient.BudRTCICEServer;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.SdkNotificationBody;
import com.belravan.client.sdk.dataobjects.group.BalancerInfo;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.session.Session;
import com.belravan.client.sdk.dataobjects.user.FailedToAddUserInfo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import info.quavinia.base.net.httpclient.StructContentUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * This proxy builds the group and session HTTP requests. Every call made through buildNewCall is
 * unregistered from networkRetryModule as soon as it finishes. Results go to listeners or to the
 * connect/disconnect proxy, mostly posted through mainHandler.
 */
public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications {

    private Logger logger = new Logger(this);

    private final CredentialsStore credentials;

    private Gson mGson;

    /**
     * OkHttp callbacks run on background threads. Listener replies and state changes are posted
     * here so they run on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    NetworkRetryModule networkRetryModule;

    /**
     * This reports whether the user is still authorized after a failed request.
     */
    interface AuthAccessCheckListener {
        void onAuthAccessCheckCompleted(boolean stillAuthorized);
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


}
