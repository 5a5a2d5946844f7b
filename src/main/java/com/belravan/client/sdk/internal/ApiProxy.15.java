package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupQuestion;
import com.belravan.client.sdk.dataobjects.group.GroupTask;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import info.quavinia.base.net.httpclient.StructContentUtil;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications {

    /**
     * Bound to the main looper explicitly, so it can be created on any thread and still deliver
     * notifications on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    NetworkRetryModule networkRetryModule;


    @Override
    public void createGroupTask(final GroupTask task, final GroupId groupId) {
        // Creates a task in a group. The call uses the CreateGroup retry policy and is
        // unregistered from networkRetryModule in both callbacks.
        final HttpUrl.Builder build = baseUrlBuilder()
                .addPathSegment("salesforce")
                .addPathSegment("actions")
                .addPathSegment("create_task.json");

        FormBody.Builder formBody = baseFormBodyWithToken();
        if (formBody != null) {
            // group_id is added before the task writes its own fields into the same form.
            formBody.add("group_id", groupId.getIdentifier());
            task.to(formBody);
        }
        final RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.CreateGroup);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        final OkHttpClient okHttpClient = builder.build();
        Request okRequest = new Request.Builder()
                .url(build.build())
                .post(formBody.build()).build();
        final Call call = buildNewCall(okHttpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError("SdkCreateGroupTaskError", e.getMessage());
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The call is unregistered before the body is read. If string() throws, the call
                // has still been removed from networkRetryModule.
                networkRetryModule.unregisterRetryCall(call);
                // The body can be read only once; the string read here serves both the success
                // branch and the error branch.
                String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);
                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    // OkHttp runs this callback on a worker thread, so the facade notification is
                    // posted to the main looper.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkGroupTaskCreated", groupId);
                        }
                    });

                } else {
                    // Any code matched in the switch sends its own specific error. That skips both
                    // the general error and the auth check below.
                    boolean specialErrorSent = false;
                    String notificationName = "SdkCreateGroupTaskError";
                    if (json != null && json.size() > 0) {
                        Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                        String code = StructContentUtil.getString(metaObject, "code");
                        if (code != null) {
                            String message = StructContentUtil.getString(metaObject, "status");
                            switch (code) {
                                case "400.0015": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupNotFoundErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0016": {
                                    specialErrorSent = true;
                                    String errorId = "SdkUserRemovedFromThisGroupErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0040": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupOrganizationNotFoundErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0055": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupOrganizationNotSFConnectedErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0056": {
                                    specialErrorSent = true;
                                    String errorId = "SdkUserHasNoSFIdErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }

                                case "400.0054": {
                                    specialErrorSent = true;
                                    String errorId = "SdkSFCantCompleteActionErrorType";
                                    // For this code the "extra" field is a list of maps. Only the
                                    // first entry is checked, to pick the more specific permission
                                    // error.
                                    List<Map<String, Object>> extras = StructContentUtil.getListOfMaps(json, "extra");
                                    if (extras != null && !extras.isEmpty()) {
                                        Map<String, Object> extra = extras.get(0);
                                        if (extra != null && extra.containsKey("errorCode") && StructContentUtil.getString(extra, "errorCode").equals("OP_WITH_INVALID_USER_TYPE_EXCEPTION")) {
                                            errorId = "SdkUserHasNoSFPermissionErrorType";
                                        }
                                    }
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }

                            }
                        }
                    }
                    // Unlisted codes, a missing "meta" and a body that failed to parse all end up
                    // here. Nothing further is reported when mandatoryAppUpdate(json) is true.
                    if (!specialErrorSent && !mandatoryAppUpdate(json)) {
                        sendError(notificationName, response, groupId, "SdkGeneralErrorType");
                        unauthorizedAccess(json, new ApiProxy.AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    // Only when the check reports access as still authorized is
                                    // the session told that another API failed.
                                    getSessionProxy().sessionOtherRelatedAPIFailedAndShouldNotify(true);
                                }
                            }
                        });

                    }

                }
            }
        });
    }


    @Override
    public void postChatterFeedItem(final String string, final GroupId groupId) {
        // Posts text to a group feed. The call is built with newCall and no retry interceptor, and
        // neither callback touches networkRetryModule.
        OkHttpClient.Builder builder = baseBuilderClient();
        final OkHttpClient okHttpClient = builder.build();

        HttpUrl.Builder build = baseUrlBuilder()
                .addPathSegment("salesforce")
                .addPathSegment("actions")
                .addPathSegment("post_feed_item.json");

        FormBody.Builder formBody = baseFormBodyWithToken().add("group_id", groupId.getIdentifier())
                .add("text", string);
        Request okRequest = new Request.Builder()
                .url(build.build())
                .post(formBody.build()).build();
        final Call call = okHttpClient.newCall(okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError("SdkPostChatterFeedItemError", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);
                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkChatterFeedItemPosted", groupId);
                        }
                    });

                } else {
                    boolean specialErrorSent = false;
                    String notificationName = "SdkPostChatterFeedItemError";
                    if (json != null && json.size() > 0) {
                        Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                        String code = StructContentUtil.getString(metaObject, "code");
                        if (code != null) {
                            String message = StructContentUtil.getString(metaObject, "status");
                            // Null here because this request was built without a retry
                            // interceptor.
                            RetryInterceptor retryInterceptor = null;
                            switch (code) {
                                case "400.0015": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupNotFoundErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0016": {
                                    specialErrorSent = true;
                                    String errorId = "SdkUserRemovedFromThisGroupErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0040": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupOrganizationNotFoundErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                case "400.0055": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupOrganizationNotSFConnectedErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }
                                // Code 400.0056, which task creation handles, is not listed here
                                // and falls through to the general error.
                                case "400.0054": {
                                    specialErrorSent = true;
                                    String errorId = "SdkSFCantCompleteActionErrorType";
                                    sendError(notificationName, retryInterceptor, message, groupId, errorId);
                                    break;
                                }

                            }
                        }
                    }
                    if (!specialErrorSent && !mandatoryAppUpdate(json)) {
                        sendError(notificationName, response, groupId, "SdkGeneralErrorType");
                        unauthorizedAccess(json, new ApiProxy.AuthAccessCheckListener() {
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

    @Override
    public void answerQuestionMessageInGroup(final GroupId groupId, final String messageId, final String questionId, final String questionType, final String answer) {

        OkHttpClient.Builder builder = baseBuilderClient();
        final OkHttpClient okHttpClient = builder.build();

        HttpUrl.Builder build = baseUrlBuilder().addPathSegment("respond_to_question_message_to_chat3.json");
        FormBody.Builder formBody = baseFormBodyWithToken()
                .add("group_id", groupId.getIdentifier())
                .add("question_id", questionId)
                .add("answer", answer);
        if (!Strings.isNullOrEmpty(questionType)) {
            formBody.add("question_type", questionType);
        }

        Request okRequest = new Request.Builder()
                .url(build.build())
                .post(formBody.build()).build();

        // One payload serves every notification this request sends, success and error alike, so
        // listeners always get groupId and questionId back.
        final Map<String, Object> responseBody = new HashMap<>();
        responseBody.put("groupId", groupId);
        responseBody.put("questionId", questionId);
        if (!Strings.isNullOrEmpty(messageId)) {
            responseBody.put("chatMessageId", messageId);
        }
        final Call call = okHttpClient.newCall(okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError("SdkAnswerToQuestionMessageError", e.getMessage(),
                        responseBody, "SdkGeneralErrorType");
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string();
                Map<String, Object> json = jsonToMap(jsonData);
                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    // When the group is not cached, the server question is still passed on in the
                    // payload but no local state changes.
                    SdkGroup sdkGroup = getSdkProxy().currentGroupInfoById(groupId);
                    Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                    // Starts as "group is cached". It stays true only if the server also returned
                    // no question, and in that case the cached count is bumped.
                    boolean result = sdkGroup != null;
                    // Use the question returned by the server if any; otherwise bump the cached answer count
                    Map<String, Object> questionObject = StructContentUtil.getMap(responseObject, "question");
                    GroupQuestion question = GroupQuestion.from(questionObject);
                    if (question != null) {
                        responseBody.put("question", question);
                        if (sdkGroup != null) {
                            Map<String, GroupQuestion> groupQuestionMap = sdkGroup.getGroup().getChatMessageQuestions();
                            // Replaces the cached question with the same identifier, so the
                            // server's counts win over local ones.
                            groupQuestionMap.put(question.getIdentifier(), question);
                        }
                        // The server copy already holds the current count; adding one here as well
                        // would count the answer twice.
                        result = false;
                    }
                    if (result) {
                        // Assumes the cached group already holds a question under questionId.
                        GroupQuestion answeredQuestion = (GroupQuestion) sdkGroup.getGroup().getChatMessageQuestions().get(questionId);
                        answeredQuestion.setAnswersNumber(answeredQuestion.getAnswersNumber() + 1);
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkAnswerToQuestionMessageSucceeded", responseBody);
                        }
                    });

                } else {
                    boolean specialErrorSent = false;
                    String notificationName = "SdkAnswerToQuestionMessageError";
                    if (json != null && json.size() > 0) {
                        Map<String, Object> metaObject = StructContentUtil.getMap(json, "meta");
                        String code = StructContentUtil.getString(metaObject, "code");
                        if (code != null) {
                            String message = StructContentUtil.getString(metaObject, "status");
                            RetryInterceptor retryInterceptor = null;
                            switch (code) {
                                case "400.0015": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupNotFoundErrorType";
                                    sendError(notificationName, retryInterceptor, message, responseBody, errorId);
                                    break;
                                }
                                case "400.0016": {
                                    specialErrorSent = true;
                                    String errorId = "SdkUserRemovedFromThisGroupErrorType";
                                    sendError(notificationName, retryInterceptor, message, responseBody, errorId);
                                    break;
                                }
                                case "400.0040": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupOrganizationNotFoundErrorType";
                                    sendError(notificationName, retryInterceptor, message, responseBody, errorId);
                                    break;
                                }
                                case "400.0055": {
                                    specialErrorSent = true;
                                    String errorId = "SdkGroupOrganizationNotSFConnectedErrorType";
                                    sendError(notificationName, retryInterceptor, message, responseBody, errorId);
                                    break;
                                }
                                case "400.0054": {
                                    specialErrorSent = true;
                                    String errorId = "SdkSFCantCompleteActionErrorType";
                                    // Here "extra" is a single map with a "status" field, not the
                                    // list read by task creation. The status is matched without
                                    // regard to case.
                                    Map<String, Object> extra = StructContentUtil.getMap(json, "extra");
                                    if (extra != null && extra.containsKey("status")) {
                                        String status = StructContentUtil.getString(extra, "status");
                                        if (status.equalsIgnoreCase("QuestionNotFound")) {
                                            errorId = "SdkSFActionQuestionNotFoundErrorType";
                                        } else if (status.equalsIgnoreCase("AnswererNotInTeam")) {
                                            errorId = "SdkSFActionAnswererNotInTeamErrorType";
                                        }
                                    }
                                    sendError(notificationName, retryInterceptor, message, responseBody, errorId);
                                    break;
                                }
                                // This code is only handled for answers; the other requests report
                                // it as a general error.
                                case "400.0062": {
                                    specialErrorSent = true;
                                    String errorId = "SdkSFQuestionAlreadyAnsweredErrorType";
                                    sendError(notificationName, retryInterceptor, message, responseBody, errorId);
                                    break;
                                }
                            }
                        }
                    }
                    if (!specialErrorSent && !mandatoryAppUpdate(json)) {
                        sendError(notificationName, response, responseBody, "SdkGeneralErrorType");
                        unauthorizedAccess(json, new ApiProxy.AuthAccessCheckListener() {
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

    /**
     * Returns null when the text is not a JSON object: an empty body, an array at the top level or
     * malformed text all throw JSONException here. Callers must therefore accept a null map, and
     * the error paths test for it before reading "meta".
     */
    static Map<String, Object> jsonToMap(String json) {
        if (json != JSONObject.NULL) {
            try {
                return toMap(new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Converts nested JSONObject and JSONArray values into plain maps and lists all the way down,
     * so StructContentUtil can read the result without org.json types.
     */
    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            // A JSON null becomes a Java null in the map. A key with a null value is still
            // present, so containsKey returns true for it.
            if (value == JSONObject.NULL) {
                value = null;
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Unlike toMap, this keeps JSON null elements as JSONObject.NULL, so code reading lists has to
     * test for that sentinel rather than for Java null.
     */
    private static List<Object> toList(JSONArray array)
            throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }


    /**
     * Sends OkHttp logging interceptor output to the SDK logger at info level, tagged with the
     * OkHttpClient class name.
     */
    private class ApiLogger implements HttpLoggingInterceptor.Logger {
        private Logger logger = new Logger(OkHttpClient.class.getSimpleName());

        @Override
        public void log(@NonNull String message) {
            logger.i(message);
        }
    }

    /**
     * Result of a login request. A failure hands back the parsed message, the raw response and the
     * retry interceptor, any of which may be null depending on the caller.
     */
    interface LoginCallback {
        void onSuccess(ImmutableMap<String, Object> responseObject);

        void onFailure(Map<String, Object> message, Response response, RetryInterceptor retryInterceptor);
    }

    /**
     * Reports whether the session is still authorized after a failed request has been checked.
     */
    interface AuthAccessCheckListener {
        void onAuthAccessCheckCompleted(boolean accessAuthorized);
    }

    /**
     * Gson serializer for strings that puts a backslash before each forward slash before the value
     * is wrapped as a JSON primitive.
     */
    private class EscapeStringSerializer implements JsonSerializer<String> {
        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            String s = createEscapedString(src);
            return new JsonPrimitive(s);
        }

        /**
         * Prefixes every '/' with '\' unless a '\' already sits just before it, so running it
         * twice adds nothing. "a/b" becomes "a\/b", "/x" becomes "\/x", "a\/b" stays as it is and
         * "" stays "". src must not be null.
         */
        private String createEscapedString(String src) {
            StringBuilder builder = new StringBuilder();
            int index = src.indexOf('/');
            int lastAdded = 0;
            while (index >= 0) {
                builder.append(src.substring(lastAdded, index));
                // A slash at position 0 has no character before it, so the branch below escapes it
                // instead.
                if (index - 1 >= 0 && !src.substring(index - 1, index).equals("\\")) {
                    builder.append("\\");
                } else if (index == 0) {
                    builder.append("\\");
                }
                // lastAdded points at the slash itself, so the slash is copied at the start of the
                // next chunk, after the backslash just appended.
                lastAdded = index;
                index = src.indexOf('/', index + 1);
            }
            // Copies the tail after the last slash, or the whole string when there is no slash.
            builder.append(src.substring(lastAdded, src.length()));
            return builder.toString();
        }

    }
}
