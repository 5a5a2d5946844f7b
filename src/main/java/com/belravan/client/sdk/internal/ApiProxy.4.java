package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.group.BalancerInfo;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.dataobjects.session.RealTimeChannel;
import com.belravan.client.sdk.dataobjects.user.FailedToAddUserInfo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * PureMVC proxy that issues the group API requests over OkHttp and reports results as facade
 * notifications. Successful results are posted on the main thread, because OkHttp runs enqueue
 * callbacks on a background thread.
 */
public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications {
    private Logger logger = new Logger(this);
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    NetworkRetryModule networkRetryModule;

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


    /**
     * Reports the result of the unauthorized-access check on an error response.
     */
    interface AuthAccessCheckListener {
        void onAuthAccessCheckCompleted(boolean accessAuthorized);
    }
}
