package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.session.RealTimeChannel;
import com.belravan.client.sdk.dataobjects.session.RealTimeUpdate;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.util.Logger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import info.quavinia.base.net.httpclient.StructContentUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * PureMVC proxy that issues the SDK's HTTP API calls through OkHttp. Callbacks arrive on OkHttp
 * background threads, and UI-facing work is posted to the main looper.
 */
public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications {

    /**
     * A single shared mapper serves every instance.
     */
    private static ObjectMapper MAPPER = new ObjectMapper();
    private Logger logger = new Logger(this);

    /**
     * Result of unauthorizedAccess. The callers here only report their own failure when access is
     * authorized.
     */
    interface AuthAccessCheckListener {
        void onAuthAccessCheckCompleted(boolean accessAuthorized);
    }

    NetworkRetryModule networkRetryModule;

    /**
     * Work posted here runs on the Android main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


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
                        final Executor executor = Executors.newSingleThreadExecutor();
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
                                        if (update.getType() != RealTimeUpdate.ActionType.ACTION_NOT_DEFINED) {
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
                        if (hasLoggedInUserId) {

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

}
