package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupPhotoToUpload;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.group.SharedPhoto;
import com.belravan.client.sdk.dataobjects.picture.IPhotoInfo;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.belravan.client.sdk.util.Logger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;

import info.quavinia.base.net.httpclient.StructContentUtil;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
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
 * PureMVC proxy that sends the SDK's HTTP requests. Each request method builds its own
 * OkHttpClient around a RetryInterceptor for that request's policy type, and every completion path
 * unregisters the call from the retry module.
 */
public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications
{
    /**
     * One ObjectMapper is shared by all instances; Jackson mappers can be shared across threads
     * once configured.
     */
    private static ObjectMapper MAPPER = new ObjectMapper();

    private Logger logger = new Logger(this);

    /**
     * Bound to the main looper, so work posted here runs on the UI thread whichever thread posts
     * it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Must be set before any request method runs, because every response and failure path
     * dereferences it.
     */
    NetworkRetryModule networkRetryModule;

    /**
     * Passed to unauthorizedAccess. In every use here, only a true result leads to the session
     * being notified.
     */
    interface AuthAccessCheckListener {
        void onAuthAccessCheckCompleted(boolean accessAuthorized);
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
}
