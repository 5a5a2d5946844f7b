package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.LinkData;
import com.belravan.client.sdk.dataobjects.group.GroupContentItemsResult;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.internal.modules.SearchModule;
import com.belravan.client.sdk.internal.modules.chat.ChatMediaProxy;
import com.belravan.client.sdk.internal.modules.chat.FileToUpload;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.belravan.client.sdk.model.GeneralResponse;
import com.belravan.client.sdk.model.SendEmailRequest;
import com.belravan.client.sdk.model.media.UploadFileResponse;
import com.belravan.client.sdk.model.media.UploadFilesResponse;
import com.belravan.client.sdk.model.media.UploadedFile;
import com.belravan.client.sdk.network.util.CountingFileRequestBody;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * PureMVC proxy that builds and sends the SDK's HTTP API requests. Enqueued callbacks run on
 * OkHttp worker threads, so facade notifications are posted through mainHandler. Every completion
 * path unregisters its call from networkRetryModule.
 */
public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications {

    /**
     * Passed to unauthorizedAccess so that follow-up work runs only once the access check reports
     * its result.
     */
    interface AuthAccessCheckListener {
        void onAuthAccessCheckCompleted(boolean accessAuthorized);
    }

    /**
     * Bound to the main looper, so posted notifications reach observers on the UI thread whatever
     * thread the response arrived on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    NetworkRetryModule networkRetryModule;
    private Gson mGson;
    private Gson mLinksGson;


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

}
