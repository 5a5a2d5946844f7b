/*
 * Holds one retry policy read from a raw configuration map: a per-request timeout, a retry count,
 * a total time budget and the transition to use when retries run out. from builds an instance from
 * a non-empty map, reading each numeric key through intValueFrom so that absent keys become 0, and
 * converts the failure_action string with FailureTransition.getEnum. PolicyType maps configuration
 * names to policy kinds. Both string-to-enum lookups fall back to a default constant instead of
 * returning null. from does not set actionOnError, so it stays null unless setActionOnError is
 * called.
 */
package com.belravan.client.sdk.internal.modules.retriesmodule;

import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;

public class NetworkRetryPolicy {

    /**
     * Policy types, keyed by their configuration names.
     */
    public enum PolicyType {
        Default("defaultRetryPolicy"),
        InitializationModule("initializationModulePolicy"),
        SessionStart("sessionStartRetryPolicy"),
        SessionSubscribe("subscribeSessionRetryPolicy"),
        FullDump("fullDumpRetryPolicy"),
        Realtime("realtimeRetryPolicy"),
        RegularKeepAlive("regularKeepAliveRetryPolicy"),
        RTFailureKeepAlive("keepAliveOnListenFailureRetryPolicy"),
        CreateGroup("createGroupRetryPolicy"),
        UpdateGroup("updateGroupRetryPolicy"),
        Reinvite("reinviteRetryPolicy"),
        UpdateUserWithPhoto("updateUserWithPhotoRetryPolicy"),
        UpdateUserNoPhoto("updateUserNoPhotoRetryPolicy"),
        UpdateUserPushes("updateUserPushesRetryPolicy"),
        GetSipAddress("getSipAddressRetryPolicy"),
        ConnectToGroup("connectToGroupRetryPolicy"),
        DisconnectFromGroup("disconnectToGroupRetryPolicy"),
        MuteState("muteStateRetryPolicy"),
        UserStates("userStatesRetryPolicy"),
        MediaSharingManagement("mediaSharingManagementRetryPolicy"),
        ShareMedia("shareMediaRetryPolicy"),
        CreatePhoto("createPhotoRetryPolicy"),
        CreateGroupWithPhoto("createGroupWithPhotoRetryPolicy"),
        UpdateGroupWithPhoto("updateGroupWithPhotoRetryPolicy"),
        UploadPhoto("uploadPhotoRetryPolicy"),

        //IM
        RegisterToMessaging("registerToMessagingRetryPolicy"),

        //Contacts
        SaveContacts("saveContactsRetryPolicy"),
        CheckPhonesInviteStatus("checkPhonesInviteStatusRetryPolicy"),

        //Files
        UploadFile("uploadFileRetryPolicy");


        /**
         * Configuration name returned by toString; getEnum compares against toString, so changing
         * either changes which names resolve.
         */
        private final String text;

        private PolicyType(final String text) {
            this.text = text;
        }


        @Override
        public String toString() {
            return text;
        }

        /**
         * Compares value against each constant's configuration name ignoring case, so
         * "REALTIMERETRYPOLICY" yields Realtime. Null, empty or unknown names all yield Default
         * rather than null, so callers always get a usable type.
         */
        public static PolicyType getEnum(String value) {
            if (!Strings.isNullOrEmpty(value)) {
                for (PolicyType v : values()) {
                    if (v.toString().equalsIgnoreCase(value)) return v;
                }
                return Default;
            }
            else
                return Default;
        }
    }


    /**
     * Has no string form or parser; its value comes only from setActionOnError.
     */
    enum ActionOnError {
        NOT_DEFINED,
        SHOW_DIALOG,
    }

    /**
     * The text values are the strings accepted in the failure_action configuration key.
     */
    enum FailureTransition {
        NOT_DEFINED ("not_defined"),
        SHOW_OVERLAY ("show_overlay"),
        SHOW_DIALOG ("show_dialog");

        private final String text;

        private FailureTransition(final String text) {
            this.text = text;
        }


        @Override
        public String toString() {
            return text;
        }

        /**
         * Same lookup as PolicyType.getEnum: "Show_Overlay" yields SHOW_OVERLAY, while null, empty
         * or unrecognised text yields NOT_DEFINED.
         */
        public static FailureTransition getEnum(String value) {
            if (!Strings.isNullOrEmpty(value)) {
                for (FailureTransition v : values()) {
                    if (v.toString().equalsIgnoreCase(value)) return v;
                }
                return NOT_DEFINED;
            }
            else
                return NOT_DEFINED;
        }
    }


    /**
     * Read from request_timeout, 0 when the key is absent.
     */
    private int requestTimeoutMs;
    /**
     * Read from retries_before_client_failure, 0 when absent.
     */
    private int retriesBeforeClientFailureAction;
    /**
     * Budget in milliseconds that RetryInterceptor compares with elapsed time: a positive value
     * limits retrying, -1 means no limit, and 0 or any other negative stops after the first
     * failure.
     */
    private long totalTimeUntilCompletion;
    /**
     * Stays null when failure_action is missing or empty, because from only sets it for a
     * non-empty string.
     */
    private FailureTransition failureTransition;
    private ActionOnError actionOnError;

    public int getRequestTimeoutMs() {
        return requestTimeoutMs;
    }

    public void setRequestTimeoutMs(int requestTimeoutMs) {
        this.requestTimeoutMs = requestTimeoutMs;
    }

    public int getRetriesBeforeClientFailureAction() {
        return retriesBeforeClientFailureAction;
    }

    public void setRetriesBeforeClientFailureAction(int retriesBeforeClientFailureAction) {
        this.retriesBeforeClientFailureAction = retriesBeforeClientFailureAction;
    }

    public long getTotalTimeUntilCompletion() {
        return totalTimeUntilCompletion;
    }

    public void setTotalTimeUntilCompletion(long totalTimeUntilCompletion) {
        this.totalTimeUntilCompletion = totalTimeUntilCompletion;
    }

    public FailureTransition getFailureTransition() {
        return failureTransition;
    }

    public void setFailureTransition(FailureTransition failureTransition) {
        this.failureTransition = failureTransition;
    }

    public ActionOnError getActionOnError() {
        return actionOnError;
    }

    public void setActionOnError(ActionOnError actionOnError) {
        this.actionOnError = actionOnError;
    }





    /**
     * Returns null for an empty map rather than a policy with zeroed fields, so callers must check
     * the result; a null map fails on size(). total_time is read as an int and widened, so it
     * cannot exceed Integer.MAX_VALUE.
     */
    public static NetworkRetryPolicy from(Map<String, Object> retryRawData)
    {
        NetworkRetryPolicy model = null;
        if (retryRawData.size() > 0) {
            model = new NetworkRetryPolicy();
            model.setRequestTimeoutMs(intValueFrom(retryRawData, "request_timeout"));
            model.setRetriesBeforeClientFailureAction(intValueFrom(retryRawData,"retries_before_client_failure"));
            model.setTotalTimeUntilCompletion(intValueFrom(retryRawData,"total_time"));
            String failureTransitionRaw = StructContentUtil.getString(retryRawData, "failure_action");
            // An empty value leaves failureTransition null, while a non-empty unknown string
            // becomes NOT_DEFINED.
            if (!Strings.isNullOrEmpty(failureTransitionRaw)) {
                model.setFailureTransition(FailureTransition.getEnum(failureTransitionRaw));
            }
        }
        return model;
    }

    /**
     * Maps a null result from StructContentUtil.getInteger to 0 so the unboxing cannot throw.
     */
    private static int intValueFrom(Map<String, Object> retryRawData, String key)
    {
        int defaultReturnValue = 0;
        Integer tempValue = StructContentUtil.getInteger(retryRawData, key);
        if ( tempValue != null)
            defaultReturnValue = tempValue;

        return defaultReturnValue;
    }

}
