package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.group.EditGroup;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.FailedToAddUserInfo;
import com.belravan.client.sdk.dataobjects.user.UpdateUserPicture;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.io.File;
import java.io.IOException;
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

public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications {

    /**
     * One mapper is shared by all instances; it is only used for writing values here.
     */
    private static ObjectMapper MAPPER = new ObjectMapper();

    /**
     * All listener and facade calls are posted here, because OkHttp runs its callbacks on
     * background threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    NetworkRetryModule networkRetryModule;

    private final CredentialsStore credentials;

    private Gson mGson;

    /**
     * Reports whether access is still authorized after a failed call; used to decide whether to
     * notify the session proxy.
     */
    interface AuthAccessCheckListener {
        void onAuthAccessCheckCompleted(boolean accessAuthorized);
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
                                    extra = (Map<String, Object>) StructContentUtil.getMap(json, "extra");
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
                                    extra = (Map<String, Object>) StructContentUtil.getMap(json, "extra");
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

}
