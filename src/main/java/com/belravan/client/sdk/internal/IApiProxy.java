/*
 * Declares the PureMVC proxy through which the SDK reaches its backend API. It covers login and
 * credentials, user activation and updates, group lifecycle and membership, call and media-sharing
 * state, chat, search, organizations, uploads and session keep-alive. Results reach callers in
 * three ways: many requests return an OkHttp Call that the caller can keep to cancel or track;
 * some requests take a listener interface declared here; and string constants name the
 * notifications a proxy can send through PureMVC. Only startSession declares a checked
 * IOException, so it is the one request whose failure is thrown back to the caller.
 */
package com.belravan.client.sdk.internal;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatMessageParsedTextBody;
import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.LinkData;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupPhotoToUpload;
import com.belravan.client.sdk.dataobjects.group.GroupTask;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.dataobjects.session.RealTimeChannel;
import com.belravan.client.sdk.dataobjects.session.Session;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.modules.chat.FileToUpload;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.model.SendEmailRequest;
import com.belravan.client.sdk.model.media.UploadedFile;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.joda.time.DateTime;
import org.puremvc.java.multicore.interfaces.IProxy;

/**
 * Proxy that provides access to the API
 */
public interface IApiProxy extends IProxy {

    /**
     * Key under which the proxy is registered with and looked up from the PureMVC model. Like
     * every field in this interface, it is implicitly public static final.
     */
    String NAME = "ApiProxy";

    /**
     * Evaluates to 5000, and LOADING_PICTURE_TIMEOUT evaluates to 6000, so picture loading gets
     * 1000 more than the default.
     */
    int DEFAULT_TIMEOUT = 5 * 1000;
    int LOADING_PICTURE_TIMEOUT = 6 * 1000;

    //Notifications
    String API_ERROR_NOTIFICATION = "ApiError";

    /**
     * Observers match on these string values, not on the constant names. Changing a value silently
     * disconnects every observer of that notification.
     */
    String API_LOG_IN_ERROR_NOTIFICATION = "ApiLogInError";
    String API_ACTIVATION_TOKEN_SENT_NOTIFICATION = "ApiActivationTokenSent";
    String API_USER_ACTIVATE_RESULT_NOTIFICATION = "ApiUserActivateResult";
    String API_USER_UPDATE_RESULT_NOTIFICATION = "ApiUserUpdateResult";

    /**
     * Connect, disconnect and get-address each have a RESULT and an ERROR name, so observers of
     * those flows must register for both to see every outcome. The other group operations have
     * only a RESULT name.
     */
    String API_GROUPS_LIST_RESULT_NOTIFICATION = "ApiGroupsListResult";
    String API_EXPLORE_SECTION_GROUPS_LIST_RESULT_NOTIFICATION = "ApiExploreSectionGroupsListResult";
    String API_GROUP_CONNECT_RESULT_NOTIFICATION = "ApiGroupConnect";
    String API_GROUP_CONNECT_ERROR_NOTIFICATION = "ApiGroupConnectError";
    String API_GROUP_DISCONNECT_RESULT_NOTIFICATION = "ApiGroupDisconnect";
    String API_GROUP_DISCONNECT_ERROR_NOTIFICATION = "ApiGroupDisconnectError";
    String API_GROUP_CREATE_RESULT_NOTIFICATION = "ApiGroupCreateResult";
    String API_GROUP_UPDATE_RESULT_NOTIFICATION = "ApiGroupUpdateResult";
    String API_GROUP_DELETE_RESULT_NOTIFICATION = "ApiGroupDeleteResult";
    String API_GROUP_ADD_USER_RESULT_NOTIFICATION = "ApiGroupAddUserResult";
    String API_GROUP_GET_RESULT_NOTIFICATION = "ApiGroupGetResult";
    String API_GROUP_GET_ADDRESS_RESULT_NOTIFICATION = "ApiGroupGetAddress";
    String API_GROUP_GET_ADDRESS_ERROR_NOTIFICATION = "ApiGroupGetAddressError";
    String API_GROUP_LEAVE_RESULT_NOTIFICATION = "ApiGroupLeaveResult";

    String API_LOGGED_IN_NOTIFICATION = "ApiLoggedIn";

    String API_SERVER_CONFIGURATIONS_LOADED_NOTIFICATION = "ApiServerConfigurationsLoaded";
    String API_SERVER_CONFIGURATIONS_LOADING_ERROR_NOTIFICATION = "ApiServerConfigurationsLoadingError";

    /**
     * Log in request
     * @param login Login name used to log in
     * @param password Password
     * @param saveCredentials Should or not save provided credentials
     */
    void login(String login, String password, boolean saveCredentials);

    /**
     * Clear credentials and token
     */
    void clearCredentials();

    /**
     * Load server settings for the version of the app
     * @param appVersion Current app version
     */
    void loadSettingsForAppVersion(String appVersion);

    /**
     * Sends activation code to a new user
     * @param phoneNo User phone no
     */
    void sendActivationCode(PhoneNo phoneNo);

    /**
     * Activates user with activation data
     */
    void activateUser(ActivationData activationData);

    /**
     * Sends request to move a group from its current state to a "connected" state from a group calls
     * perspective
     * @param groupId The id of the group
     */
    void joinGroup(GroupId groupId);

    /**
     * Sends request to move a group from its current state to a "disconnected" state from a group calls
     * perspective
     * @param groupId The id of the group
     */
    void leaveGroup(GroupId groupId);

    /**
     * Updates group with provided id with updates only from provided group
     * @param group Group with only updated fields
     * @param listener Listener for completion
     */
    Call updateGroup(Group group, onGroupDetailsUpdatedListener listener);

    /**
     * Updates user's pushes info for provided user
     * @param user User with only updated pushes info field
     */
    void updatePushesInfoForUser(User user);

    void deleteGroup(GroupId groupId);

    /**
     * Both return the Call, so a pending connect or disconnect can be cancelled. Connect also
     * passes extra request headers, given as a map with any value type.
     */
    Call disconnectFromGroupWithId(GroupId groupId);

    Call connectToGroupWithId(GroupId groupId, Map<String, ?> headers);

    void createGroup(Group group, List<String> transientUsers);

    void getOrCreateOneOnOneGroup(UserId userId, boolean true_call);

    void askToJoinGroup(GroupId groupId);

    /**
     * The accepted flag selects between approving and refusing the request from userId to join
     * groupId.
     */
    void answerJoinGroupRequest(GroupId groupId, UserId userId, boolean accepted);

    /**
     * The outcome arrives through the two RegisterToMessagingListener callbacks. The returned Call
     * lets the caller cancel the registration.
     */
    Call registerToMessagingInGroup(GroupId groupId,
                                    RegisterToMessagingListener registerToMessagingListener);

    void reportUser(UserId userId, GroupId groupId, String text);

    void updateUserDefaultOrganization(String orgId);

    /**
     * The list holds full User objects even though the parameter is named userIds. The listener
     * receives the resulting group details or an error.
     */
    void callGroupUsers(GroupId groupWithId,
                        List<User> userIds,
                        onGroupDetailsUpdatedListener listener);

    void updateGroupWithTransientUsers(GroupId groupId,
                                       List<String> transientUsers,
                                       onGroupDetailsUpdatedListener listener);

    /**
     * The listener is held only through a WeakReference. The caller must keep its own strong
     * reference for as long as it wants progress and completion callbacks, or the listener may be
     * collected and the callbacks lost.
     */
    void createPhoto(GroupId groupId, GroupPhotoToUpload photo, WeakReference<UploadCallCompletionListener> completionListener);

    void getGroupByGroupId(GroupId groupId, ISdkProxy.onGroupDetailsReceivedListener onGroupDetailsReceivedListener);

    void answerQuestionMessageInGroup(GroupId groupId, String questionMessageId, String answerId, String authorId, String answerType);

    void reinvitePendingUserInGroup(UserId userId, GroupId groupId);

    User getLoggedInUser();

    void sendEmailTo(SendEmailRequest sendEmailRequest);

    /**
     * Success and failure share this one method, with the details map and the SdkErrorMessage
     * passed as separate arguments.
     */
    interface onGroupDetailsUpdatedListener {
        void onGroupDetailsUpdated(Map<String, ?> groupDetails, SdkErrorMessage error);
    }

    boolean isLoggedIn();

    boolean hasShortTermCredentials();

    void createGroupTask(GroupTask groupTask, GroupId groupId);

    String getLoggedInUsersToken();

    /**
     * Both callbacks carry the GroupId, so one listener can serve registrations for several groups
     * at once.
     */
    interface RegisterToMessagingListener {
        void registrationToMessagingFailed(GroupId groupId, Exception ex);

        void registeredToMessaging(GroupId groupId);
    }

    void updateUserFromActivationData(ActivationData activatedUser);

    void updateUser(User user);

    void updateCredentialsFromLocalLoginInfo(User user, String loginName, String password);

    /**
     * Takes a Set, so each channel appears once in the request.
     */
    Call listenToRealTimeUpdatesOnChannels(Set<RealTimeChannel> channels);

    /**
     * Returns the Session itself rather than a Call. The result is ready when the method returns,
     * and failure comes back as a checked IOException the caller must handle.
     */
    Session startSession(String loggedInUsersToken, boolean createKeepAliveToken, Map<String, ?> headersMap) throws IOException;
    /**
     * The parameter's type is ISessionProxy.SessionEndTransitionReason, and that value is what the
     * implementation receives.
     */
    void endSession(ISessionProxy.SessionEndTransitionReason updateStatusInDatabase);

    void cancelRetriableCalls();

    void loadImageWithPicture(Picture picture);

    Call saveUserContacts(List<String> contacts);

    Call invitePhoneContact(PhoneNo phoneNo, String organizationId);

    Call listInvitePhoneStatuses(List<String> phoneNumbers);

    /**
     * The list methods page through results with GroupsListLoadInfo, while the search methods
     * below take a query and a sort order string. The content variants also take a
     * ContentItem.Type filter.
     */
    Call listGroups(GroupsListLoadInfo loadInfo);

    Call listPendingUsers(GroupId groupId);

    Call listPublicGroups(boolean includePublicGroups,
                          boolean includePrivateGroups,
                          GroupsListLoadInfo groupsListLoadInfo);

    Call listGroupContent(String sectionId,
                          GroupsListLoadInfo groupsListLoadInfo,
                          ContentItem.Type contentTypeFilter);

    Call searchMyGroups(String query, String sortOrder);

    Call searchPublicGroups(String query, String sortOrder, String sectionId);

    Call searchGroupContent(String sectionId, String query, String sortOrder, ContentItem.Type contentTypeFilter);


    Call setUserConnectCallState(GroupUserState.ConnectCallState connectCallState, GroupId groupId);

    Call setUserMuteState(boolean muted, GroupId groupId);

    /**
     * The photo count is passed separately from the SharedMediaInfo.
     */
    Call shareGroupPhotoWithInfo(SharedMediaInfo info, int photoCount, GroupId groupId);

    Call shareGroupLiveVideoWithInfo(SharedMediaInfo info, GroupId groupId);

    /**
     * Start, pause, resume and end cover the sharing lifecycle in one group. Each is its own
     * request with its own Call.
     */
    Call startMediaSharingOnGroup(GroupId groupId);

    Call pauseMediaSharingOnGroup(GroupId groupId);

    Call resumeMediaSharingOnGroup(GroupId groupId);

    Call endMediaSharingOnGroup(GroupId groupId);

    Call sipAddressForGroupWithId(GroupId groupId);

    void postChatterFeedItem(String message, GroupId groupId);

    void forgotPassword(String email);

    /**
     * Completion is reported to the listener with a success flag, the group id, an SdkGroup and
     * the receipt info. The returned Call allows cancelling.
     */
    Call setUserLastMessageState(ChatUserReceiptInfo receiptInfo,
                                                GroupId groupId,
                                                String lastMessageId,
                                                setUserLastMessageStateListener listener);

    interface setUserLastMessageStateListener {
        void onCompleted(boolean success,
                         GroupId groupId,
                         SdkGroup group,
                         ChatUserReceiptInfo receiptInfo);
    }

    /**
     * A single Call covers all the message bodies and all the listed group ids.
     */
    Call sendChatMessagesWithBodies(List<List<ChatMessageParsedTextBody>> bodies,
                                                   List<GroupId> groupIds);

    Call extractLink(String urlString, ExtractLinkListener listener);

    void uploadChatFile(final FileToUpload fileToUpload, WeakReference<UploadCallCompletionListener> listener);

    interface ExtractLinkListener {
        /**
         * The listener receives the Call that produced the result, so one listener shared by
         * several extractLink requests can tell which one finished.
         */
        void onLinkExtracted(Call originalCall, boolean success, LinkData data);
    }

    Call listOrganizations(GroupsListLoadInfo loadInfo);

    Call searchOrganizations(String s, String cursor);

    Call listOrganizationUsers(String organizationId, GroupsListLoadInfo loadInfo);

    Call searchOrganizationUsers(String organizationId, String query, String order);

    /**
     * onUploadCallCreated hands over the Call as soon as it exists, which lets the caller keep it
     * for cancelling. Progress is then reported as a float, and completion reports success and the
     * uploaded files.
     */
    interface UploadCallCompletionListener {
        void onUploadCallCreated(Call call);
        void onUploadProgressChanged(float progress);
        void onUploadCallCompleted(Call call, boolean success, List<UploadedFile> uploadedFiles);
    }

    /**
     * Both converters take a joda DateTime from the server and return an int. serverTime returns a
     * DateTime.
     */
    int intervalFixedForLocalTimeWithServerDate(DateTime serverTime);

    int secondsUntilExpirationForOnServerExpirationDate(DateTime serverTime);

    DateTime serverTime();

    /**
     * The retries of this keep-alive request follow the given NetworkRetryPolicy type. The Call is
     * returned so it can be cancelled.
     */
    Call keepAliveSessionCallWithPolicy(NetworkRetryPolicy.PolicyType retryPolicy);
}
