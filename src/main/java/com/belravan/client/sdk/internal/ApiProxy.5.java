package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.FailedToAddUserInfo;
import com.belravan.client.sdk.dataobjects.user.UpdateUserPicture;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.io.File;
import java.io.IOException;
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

    NetworkRetryModule networkRetryModule;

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
    
    /**
     * Receives the outcome of the access check on a failed response; true means the failure was
     * not an authorization failure.
     */
    interface AuthAccessCheckListener {
        void onAuthAccessCheckCompleted(boolean accessAuthorized);
    }

    /**
     * Bound to the main looper so all listener and notification calls reach the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by every request; an ObjectMapper that is not reconfigured can serialize from several
     * threads at once.
     */
    private static ObjectMapper MAPPER = new ObjectMapper();

    private final CredentialsStore credentials;

}
