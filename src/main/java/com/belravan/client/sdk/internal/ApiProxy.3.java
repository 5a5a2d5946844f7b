package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.group.BalancerInfo;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.OnlineUserId;
import com.belravan.client.sdk.dataobjects.group.OnlineUserSessionInfo;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.user.UpdateUserPicture;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.io.File;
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
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * Proxy that sends user update requests over OkHttp and reports their results as facade
 * notifications.
 */
public class ApiProxy extends Proxy
        implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications {

    interface AuthAccessCheckListener {
        void onAuthAccessCheckCompleted(boolean accessAuthorized);
    }

    /**
     * Callbacks arrive on OkHttp threads. Response handling is posted here so that notifications
     * and credential updates run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    NetworkRetryModule networkRetryModule;
    private Gson mGson;
    private final CredentialsStore credentials;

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
                formBuilder.addEncoded("user_settings", settingsParameterString);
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
}
