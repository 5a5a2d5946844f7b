package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.ListItemsResult;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.PendingUser;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import info.quavinia.base.net.httpclient.StructContentUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * PureMVC proxy that issues the group and user HTTP calls and reports each outcome as a facade
 * notification. OkHttp delivers results on its own threads, so most notifications are posted to
 * the main thread through mainHandler.
 */
public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications {
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread regardless of which
     * OkHttp thread posted it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    NetworkRetryModule networkRetryModule;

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

    //---------------------------------------
    //region Callbacks
    //---------------------------------------

    interface AuthAccessCheckListener {
        /**
         * Passed to unauthorizedAccess to act on the result of the access check. Callers that need
         * no follow-up pass null instead.
         */
        void onAuthAccessCheckCompleted(boolean accessAuthorized);
    }

    //---------------------------------------
    //endregion
    //---------------------------------------
}
