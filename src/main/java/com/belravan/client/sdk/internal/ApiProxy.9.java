package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.SdkNotificationBody;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.OnlineUserSessionInfo;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.session.Session;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;

import info.quavinia.base.net.httpclient.StructContentUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

public class ApiProxy extends Proxy implements
        IApiProxy,
        SdkInternalNotifications,
        SdkExternalNotifications {
    /**
     * Shared by the network callbacks to hand results back to the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CredentialsStore credentials;
    NetworkRetryModule networkRetryModule;
    private Gson mGson;
    private ApiUtil sessionUtil;

    interface AuthAccessCheckListener {
        void onAuthAccessCheckCompleted(boolean accessAuthorized);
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
}
