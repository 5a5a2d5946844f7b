/*
 * Defines the PureMVC proxy contract the client uses to reach its SDK: session and login, groups
 * and group chat, content upload and download, searches, calls and media sharing, and microphone,
 * speaker and sound control. Because it extends IProxy and the two notification interfaces, an
 * implementation is a registrable proxy and also carries the notification names it sends. Most
 * operations return void, and their outcomes arrive later, as the invite methods' comments show
 * with named notifications carrying a payload. A smaller set of methods answer directly, such as
 * loggedInUser, isMicEnabled or progressForContentItem.
 */
package com.belravan.client.sdk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.MediaChannel;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.SwitchGroupsActionData;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatTextMention;
import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.GroupMissedMessagesMetadata;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupTask;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupsUpdate;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.picture.IPhotoInfo;
import com.belravan.client.sdk.dataobjects.picture.IPictureLoadListener;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.IUserNotificationsProxy;
import com.belravan.client.sdk.internal.SdkInternalNotifications;
import com.belravan.client.sdk.internal.modules.chat.ChatFileMessageContent;
import com.belravan.client.sdk.internal.modules.chat.ChatMessageContent;
import com.belravan.client.sdk.internal.modules.chat.ChatTextMessageContent;
import com.belravan.client.sdk.model.SendEmailRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smackx.chatstates.ChatState;
import org.joda.time.DateTime;
import org.puremvc.java.multicore.interfaces.IProxy;
import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

public interface ISdkProxy extends IProxy, SdkInternalNotifications, SdkExternalNotifications {

    /**
     * Key under which the proxy is registered with and retrieved from the PureMVC model, so every
     * caller must use this exact string to find the same instance.
     */
    String NAME = "SdkProxy";
    /**
     * Fields of an interface are implicitly public static final, so these three timings are
     * compile-time constants shared by every implementation and caller, and a change here takes
     * effect only once dependent code is recompiled.
     */
    long VIBRATION_PATTERN_SILENCE_TIME = 1200;
    long VIBRATION_PATTERN_VIBRATE_TIME = 450;
    long VIBRATION_PATTERN_DELAY_BEFORE_START = 50;

    ServiceConnectionState sdkServiceConnectionState();

    int getSdkServiceConnectionFailedStartAttempts();

    void startLoginApplication();

    void forgotPassword(String emailAddress);

    void login(String email, String password);

    void logout();

    User loggedInUser();

    void sendActivationCode(PhoneNo phoneNo);

    void updateDefaultOrganizationForUser(User user);

    void deleteDefaultOrganizationForCurrentUser();

    /**
     * Returns a Fresco request builder that may be null, so callers must check before building or
     * submitting the request.
     */
    @Nullable
    ImageRequestBuilder loadPicture(Picture picture);

    /**
     * The same thumbnail is offered through two image libraries: this variant returns a Picasso
     * RequestCreator, and the FB variant below returns a nullable Fresco builder.
     */
    RequestCreator loadContentThumbnail(ContentItem contentItem);

    @Nullable
    ImageRequestBuilder loadContentThumbnailFB(ContentItem contentItem);

    boolean imageExistsForPicture(Picture picture);

    void updateUser(User user);

    boolean hasCredentials();

    void saveUserContacts(List<String> contacts);

    /**
     * Invites a phone contact to the organization; "SdkPhoneContactInvited" carries an
     * InvitePhoneResult.
     */
    void invitePhoneContact(PhoneNo phoneNo, String organizationId);

    /**
     * "SdkInvitePhoneStatusesListReceived" carries the invite state of each number, by number.
     */
    void listInvitePhoneStatuses(List<String> phoneNumbers);

    void startLoadingApplicationData();

    void listGroups(OperationTriggerType triggerType, boolean shouldPlaySound);

    void listNextGroupsPage(OperationTriggerType triggerType, int pageNumber);

    void activateUser(ActivationData activationData);

    void updateUserFromActivationData(ActivationData activationData);

    void processRemoteIncomingCallNotification(GroupId groupId, IUserNotificationsProxy.OnRemoteNotificationProcessedListener listener);

    void callGroupAndTransientUsers(GroupId groupId, List<User> users);

    void prepareCall(SdkGroup group);

    /**
     * Every argument is positional, and fromName, message and tag are all Strings, so the compiler
     * cannot catch a swap among them. messageId is a boxed Long. The listener type is the same one
     * used by processLastReadRecvMessageInfoNotification.
     */
    void processRemoteChatMessageNotification(GroupId groupId,
                                              Long messageId,
                                              String fromName,
                                              String message,
                                              DateTime sentAt,
                                              Bundle data,
                                              int groupSortOrder,
                                              boolean displayNotificationAndPlaySound,
                                              boolean isEncrypted,
                                              String tag,
                                              IUserNotificationsProxy.OnRemoteChatMessageNotificationProcessedListener listener);

    void processLastReadRecvMessageInfoNotification(GroupId groupId,
                                                    Bundle data,
                                                    IUserNotificationsProxy.OnRemoteChatMessageNotificationProcessedListener listener);

    void leaveGroupChat(GroupId groupId);

    void joinGroupChat(GroupId groupId);

    void getGroupDetailsById(GroupId groupId);

    void listPendingUsers(GroupId groupId);

    void createGroup(Group group, List<String> usersInGroup);

    void updateGroup(Group group);

    SdkGroup currentGroupInfoById(GroupId groupId);

    void createGroupTask(GroupTask groupTask, GroupId groupId);

    void leaveGroup(GroupId groupId);

    void joinToGroup(GroupId groupId);

    void deleteGroup(GroupId groupId);

    void sdkGroupsLocalDump(onSdkGroupsDumpReceivedListener listener);

    void askToJoinGroup(GroupId groupId);

    /**
     * Overloaded with the ChatTextMessageContent variant further down. This form takes the group,
     * the raw text and its mentions as separate arguments.
     */
    void sendChatTextMessage(GroupId groupId, String message,
                             List<ChatTextMention> chatTextMentions);

    void sendChatMessagesWithContents(List<ChatMessageContent> chatMessagesContent, List<GroupId> groupIds);

    void reinvitePendingUserInGroup(UserId recvInfo, GroupId groupId);

    void openOneOnOneGroupWithUser(UserId userId);

    void sendChatLinkMessage(ChatTextMessageContent messageContent);

    void sendChatFileMessage(ChatFileMessageContent messageContent);

    void sendChatUserState(GroupId groupId, ChatState chatState);

    void reportUser(UserId userId, GroupId groupId, String reportReason);

    void answerJoinGroupRequest(GroupId groupId,
                                UserId userId, boolean accepted);

    void sendEmail(SendEmailRequest request);

    void postChatterFeedItem(String message, GroupId groupId);

    Bitmap getResizedBitmap(Uri imageUri);

    File getNewVoiceRecordFile();

    void setUseBackCamera(boolean useBackCamera);

    boolean isLoggedIn();

    void answerQuestionMessageInGroup(GroupId groupId,
                                      String messageHash,
                                      String answerKey,
                                      String title,
                                      String text);

    void listOrganizations(int pageNumber);

    void listPublicGroups(boolean isDefaultOrganization, int pageNumber);

    /**
     * The user-search methods order their two String arguments differently. This one takes keyword
     * then organizationId, while loadNextPageForSearchUsers takes organizationId then keyword, so
     * callers must match each signature by hand.
     */
    void startSearchUsers(String keyword, String organizationId);

    void loadNextPageForSearchUsers(String organizationId, String keyword);

    void stopUsersSearch();

    void redownloadChatMessage(GroupId groupId, ChatMessage chatMessage);

    void resendChatMessage(GroupId groupId, ChatMessage chatMessage);

    void startSearchGroupContentFiles(String keyword, GroupId groupId);

    void loadNextPageForSearchGroupContentFiles(String keyword, GroupId groupId);

    void stopGroupContentFilesSearch();

    void startSearchGroupContentLinks(String keyword, GroupId groupId);

    void loadNextPageForSearchGroupContentLinks(String keyword, GroupId groupId);

    void stopGroupContentLinksSearch();

    void startGroupConnectActionAfterFullDump(GroupId groupId);

    void connectToGroup(SwitchGroupsActionData switchGroupsActionData);

    void onGroupWentOffline(GroupId groupId);

    void disconnectFromGroup(SwitchGroupsActionData switchGroupsActionData);

    /**
     * Overloaded by the photo-list variant further down. This one passes a WebRTC renderer
     * callback for video, and the other passes a list of photos and a starting index.
     */
    void startMediaSharingOnGroup(GroupId groupId, VideoRenderer.Callbacks videoRenderer);

    void endMediaSharingOnGroup(GroupId groupId);

    void pauseMediaSharingOnGroup(GroupId groupId);

    void resumeMediaSharingOnGroup(GroupId groupId);

    boolean isProximityOn();

    void sendChatTextMessage(ChatTextMessageContent messageContent);

    void setMicEnabled(boolean enabled);

    boolean isMicEnabled();

    GroupId topGroupId();

    boolean systemIsRunning();

    void loadNextPageForSearchInPublicGroups(String category, String keyword);

    void stopPublicGroupsSearch();

    void startSearchInPublicGroups(String category, String keyword);

    void listOrganizationUsers(String organizationId, int totalRequestedCount);

    void loadNextPageForSearchOrganizations(String keyword);

    void stopOrganizationsSearch();

    void startSearchOrganizations(String keyword);

    OperationTriggerType operationTriggerTypeByNotificationType(String notificationType);

    void switchMicEnabledState();

    void listPublicGroupsInExploreSection();

    boolean getIsSpeakerModeEnabled();

    void setSpeakerModeEnabled(boolean speakerModeEnabled);

    boolean systemIsBlockedForExternalEvents();

    void cancelAllContentDownloads(GroupId groupId);

    void cancelUploadingContentItem(ContentItem contentItem);

    void downloadContentItem(ContentItem contentItem);

    void cancelDownloadingContentItem(ContentItem contentItem);

    void listGroupContentItems(GroupId groupId, ContentItem.Type type, int pageNumber);

    String lastChatNotificationMessageId(GroupId groupId);

    /**
     * May return null rather than an empty map, so callers must check before iterating the
     * receipts keyed by UserId.
     */
    @Nullable
    Map<UserId, ChatUserReceiptInfo> receiptInfosForMessage(GroupId groupId, ChatMessage chatMessage);

    boolean hasContentItemStartedDownloading(ContentItem contentItem);

    int progressForContentItem(ContentItem contentItem);

    void playSharedVideo(SharedMediaInfo sharedMediaInfo, GroupId groupId, VideoRenderer.Callbacks renderer, EglBase.Context eglContext);

    boolean isCurrentUserSessionSharingMedia(SharedMediaInfo sharedMediaInfo);

    void cancelPlayingSharedVideo(SharedMediaInfo sharedMediaInfo, GroupId groupId);

    void shareGroupPhoto(SharedMediaInfo sharedMediaInfo, int currentSelectedGroupPhotoIndex, GroupId groupId);

    void onApplicationStartup();

    void startSharingLiveVideoInRenderer(VideoRenderer.Callbacks localRenderer);

    void switchBackFrontCameras();

    void startSearchInMyGroups(String query);

    void loadNextPageForSearchInMyGroups(String query);

    void stopMyGroupsSearch();

    void loadMoreMessagesFromHistory(GroupId groupId, int messagesCount);

    void setUserConnectCallState(GroupUserState.ConnectCallState connectCallState, GroupId groupId);

    /**
     * Both liveness checks require a non-null group. One compares against the current user and the
     * other against the current user session.
     */
    boolean isGroupLiveBeforeCurrentUser(@NonNull SdkGroup group);

    boolean isGroupLiveBeforeCurrentUserSession(@NonNull SdkGroup group);

    GroupMissedMessagesMetadata getMissedMessagesMetadata(GroupId groupId);

    boolean isNetworkReachable();

    void playSoundWithType(MediaSoundType mediaSoundType);

    void cancelExtractLink(String extractedUrl);

    void extractLink(String url);

    void startMediaSharingOnGroup(GroupId groupId, List<IPhotoInfo> photoInfoList, int currentPhotoIndex);

    void retrieveSharedPhoto(SharedMediaInfo sharedMediaInfo, GroupId groupId, IPictureLoadListener pictureLoadListener);

    void cancelSharedPhotoRetrieval(SharedMediaInfo sharedMediaInfo, GroupId groupId);

    void cancelUploadingPhotos();

    void informAboutFailedGroupsListRelatedRequest(SdkErrorMessage sdkErrorMessage);

    void continuePhotoSharingOnGroup(GroupId groupId, List<IPhotoInfo> photoInfoList, int pickedPhotoIndex);

    void photoSharingSessionChangedWithSelectedPhotoAtIndex(int selectedGroupPhotoIndex);

    void sendGroupsDumpNotificationWithConnectedGroup(GroupId connectedGroupId);

    List<MediaChannel> availableMediaChannels();

    MediaChannel activeMediaChannel();

    void selectMediaChannel(MediaChannel mediaChannel);

    boolean isCurrentUserSessionOnlineInGroup(SdkGroup group);


    /**
     * Callback passed to sdkGroupsLocalDump, which itself returns void. The dump is delivered here
     * as an SdkGroupsUpdate.
     */
    interface onSdkGroupsDumpReceivedListener {
        void onGroupsDumpReceived(SdkGroupsUpdate sdkGroupUpdate);
    }

    interface onGroupDetailsReceivedListener {
        void onGroupDetailsReceived(SdkGroup sdkGroup, SdkErrorMessage sdkErrorMessage);
    }

    /**
     * Values describe what started an operation; listGroups and listNextGroupsPage take one as
     * their first argument.
     */
    enum OperationTriggerType {
        NOT_DEFINED, SYSTEM_TRIGGER, MANUAL_USER_TRIGGER, SESSION_TRIGGER, INTERNAL_INFO_TRIGGER;

        /**
         * The map is built in a double-brace initializer, which is an anonymous HashMap subclass
         * whose instance block runs when the field is initialised. Enum constants are created
         * before static fields, so values() already returns all five constants here. Each constant
         * is stored under the exact string from name().
         */
        private static final Map<String, OperationTriggerType> OPERATION_TRIGGER_TYPE_MAP = new HashMap<String, OperationTriggerType>() {{
            for (OperationTriggerType triggerTypes : OperationTriggerType.values()) {
                put(triggerTypes.name(), triggerTypes);
            }
        }};

        /**
         * Lookup is exact and case-sensitive against name(). For example, "SYSTEM_TRIGGER" returns
         * SYSTEM_TRIGGER, but "system_trigger" and any unknown string return null because
         * HashMap.get finds no entry. A null name also returns null. Callers must handle null
         * instead of assuming NOT_DEFINED.
         */
        public static OperationTriggerType getTriggerTypeByName(String name) {
            return OPERATION_TRIGGER_TYPE_MAP.get(name);
        }

    }

    /**
     * Three states reported by sdkServiceConnectionState for the link to the SDK service.
     */
    enum ServiceConnectionState {
        NO_CONNECTION, RESTARTING_CONNECTION, CONNECTION_ESTABLISHED;
    }

    enum SdkFailureType {
        GENERAL, WEAK_NETWORK, SPECIAL_ERROR
    }

    enum OnFailureTransitionType {
        NOT_DEFINED, SHOW_OVERLAY, SHOW_DIALOG
    }

    /**
     * String keys collected in one holder. A class nested in an interface is implicitly public and
     * static, so it is reached as ISdkProxy.PushKeys without an enclosing instance.
     */
    class PushKeys {

        public static final String TYPE = "type";
        public static final String GROUP_ID = "group_id";
        /**
         * Distinct from GROUP_ID only by its value "group_id2"; lookups must use the exact string.
         */
        public static final String GROUP_ID2 = "group_id2";
        public static final String GROUP_READ_RECV_INFO_COUNT_TYPE = "count_type";
        public static final String GROUP_SORT_ORDER = "group_user_group_sort_order";
        public static final String EXPLICIT_INCOMING_CALL = "explicit_incoming_call";
        /**
         * The constant name and its value differ; the key actually looked up is "message_id", not
         * anything derived from the constant's name.
         */
        public static final String GROUP_LAST_MESSAGE_ID = "message_id";
        public static final String GROUP_LAST_MESSAGE_AT = "group_last_message_at";
        public static final String GROUP_LAST_ONLINE_AT = "group_last_online_at";
        public static final String MESSAGE = "message";

        /**
         * Unlike the lowercase keys above, this value is uppercase, and string keys match only
         * with exact case.
         */
        public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
        public static final String FROM = "from";
        public static final String SOUND = "sound";
        public static final String TAG = "tag";

        /**
         * A private constructor stops anyone from instantiating this constants-only holder.
         */
        private PushKeys() {
        }
    }

    /**
     * Passed to playSoundWithType. The first constant is a NOT_DEFINED value, then three vibration
     * variants followed by sound types.
     */
    enum MediaSoundType {
        NOT_DEFINED, VIBRATION, DOUBLE_VIBRATION, TRIPLE_VIBRATION, DOORBELL, INCOMING_CALL, PUSH_MESSAGE, PHONE_DIAL, WAITING_CALL
    }
}
