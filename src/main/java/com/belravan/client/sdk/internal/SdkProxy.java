package com.belravan.client.sdk.internal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.MediaChannel;
import com.belravan.client.sdk.dataobjects.SdkConfigurationData;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.SwitchGroupsActionData;
import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ChatTextMention;
import com.belravan.client.sdk.dataobjects.chat.ChatUserReceiptInfo;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.chat.GroupChatRoom;
import com.belravan.client.sdk.dataobjects.chat.GroupMissedMessagesMetadata;
import com.belravan.client.sdk.dataobjects.group.ConnectionAvatarSessionState;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.GroupTask;
import com.belravan.client.sdk.dataobjects.group.GroupUserSessionState;
import com.belravan.client.sdk.dataobjects.group.GroupUserState;
import com.belravan.client.sdk.dataobjects.group.OnlineUserId;
import com.belravan.client.sdk.dataobjects.group.OnlineUserSessionInfo;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.group.SdkGroupsUpdate;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.picture.IPhotoInfo;
import com.belravan.client.sdk.dataobjects.picture.IPictureLoadListener;
import com.belravan.client.sdk.dataobjects.picture.Picture;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.dataobjects.session.RealTimeUpdate;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.groupUserStateFSM.GroupUserStateFSMProxy;
import com.belravan.client.sdk.internal.media.MediaProxy;
import com.belravan.client.sdk.internal.modules.InitialAppDataLoadModule;
import com.belravan.client.sdk.internal.modules.SearchModule;
import com.belravan.client.sdk.internal.modules.chat.ChatDatabaseProxy;
import com.belravan.client.sdk.internal.modules.chat.ChatFileMessageContent;
import com.belravan.client.sdk.internal.modules.chat.ChatMediaProxy;
import com.belravan.client.sdk.internal.modules.chat.ChatMessageContent;
import com.belravan.client.sdk.internal.modules.chat.ChatTextMessageContent;
import com.belravan.client.sdk.internal.modules.chat.ContentDownloader;
import com.belravan.client.sdk.internal.modules.chat.XMPPChatProxy;
import com.belravan.client.sdk.internal.realtimeUpdates.RealTimeUpdatesHandler;
import com.belravan.client.sdk.internal.sdkGroupFSM.SdkGroupFSMProxy;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.internal.sharing.SharePhotosProxy;
import com.belravan.client.sdk.internal.sharing.SharingSessionFSMProxy;
import com.belravan.client.sdk.model.SendEmailRequest;
import com.belravan.client.sdk.rules.CreateGroupRuleSet;
import com.belravan.client.sdk.rules.DeleteGroupRuleSet;
import com.belravan.client.sdk.rules.LeaveGroupRuleSet;
import com.belravan.client.sdk.rules.SendActivationTokenRuleSet;
import com.belravan.client.sdk.rules.UpdateGroupRuleSet;
import com.belravan.client.sdk.rules.UserActivatedRuleSet;
import com.belravan.client.sdk.rules.UserLoggedInRuleSet;
import com.belravan.client.sdk.rules.UserUpdatedRuleSet;
import com.belravan.client.sdk.rules.fulldump.ListGroupsRuleSet;
import com.belravan.client.sdk.rules.fulldump.ListPublicGroupsInExploreSectionRuleSet;
import com.belravan.client.sdk.util.Foreground;
import com.belravan.client.sdk.util.Logger;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import info.quavinia.base.rules.puremvc.RuleSetCommandAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.Executors;

import okhttp3.Call;

import org.jivesoftware.smackx.chatstates.ChatState;
import org.joda.time.DateTime;
import org.puremvc.java.multicore.patterns.facade.Facade;
import org.puremvc.java.multicore.patterns.proxy.Proxy;
import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

/**
 * The SDK's entry proxy. Registering it registers the SDK's proxies, modules and rule sets, and
 * every call is handed on to the proxy or module that does the work. It keeps the current groups,
 * the user-state machines of the connected group and the user events queued while the session is
 * blocked for external events.
 */
public class SdkProxy extends Proxy implements ISdkProxy {

    private static final String DATABASE_NAME = "main";
    private static final String DATABASE_KEY = "sdk_db_k_value";
    private static final String LIST_RECEIVED_TYPE = "SdkGroupListReceivedSdkGroupActionType";

    private final Logger logger = new Logger(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SdkConfigurationData configurationData;
    private final Context context;

    private SdkGroupFSMProxy groupsStateMachine;
    private SharingSessionFSMProxy sharingSessionStateMachine;
    private RealTimeUpdatesHandler realTimeUpdatesHandler;
    private final MissedCallsModule missedCallsModule = new MissedCallsModule();
    private final Map<SearchModule.SearchType, SearchModule> searchModules = new EnumMap<>(SearchModule.SearchType.class);

    private RuleSetCommandAdapter<SendActivationTokenRuleSet> sendActivationTokenAdapter;
    private RuleSetCommandAdapter<UserActivatedRuleSet> userActivatedAdapter;
    private RuleSetCommandAdapter<UserLoggedInRuleSet> userLoggedInAdapter;
    private RuleSetCommandAdapter<UserUpdatedRuleSet> userUpdatedAdapter;
    private RuleSetCommandAdapter<ListGroupsRuleSet> listGroupsAdapter;
    private RuleSetCommandAdapter<ListPublicGroupsInExploreSectionRuleSet> exploreSectionAdapter;
    private RuleSetCommandAdapter<CreateGroupRuleSet> createGroupAdapter;
    private RuleSetCommandAdapter<UpdateGroupRuleSet> updateGroupAdapter;
    private RuleSetCommandAdapter<DeleteGroupRuleSet> deleteGroupAdapter;
    private RuleSetCommandAdapter<LeaveGroupRuleSet> leaveGroupAdapter;

    /**
     * Groups of the user's list, and groups known only for a while (a one-on-one group not yet in
     * the list). Both are guarded by currentGroups.
     */
    private final Map<GroupId, SdkGroup> currentGroups = new LinkedHashMap<>();
    private final Map<GroupId, SdkGroup> tempGroups = new HashMap<>();
    private final Map<GroupId, GroupMissedMessagesMetadata> missedMessagesMetadata = new HashMap<>();
    private final Map<GroupId, String> lastChatNotificationMessageIds = new HashMap<>();
    private final Map<GroupId, DateTime> lastSeenGroupsCameOnlineDates = new HashMap<>();
    private final Map<String, Call> extractLinkCalls = new HashMap<>();
    /**
     * State machines of the users' sessions in the connected group, by user.
     */
    private final Map<UserId, List<GroupUserStateFSMProxy>> userStatesFSMs = new HashMap<>();
    private final List<UserEvent> userEvents = new ArrayList<>();

    public SdkProxy(Facade facade, SdkConfigurationData configurationData) {
        super(NAME);
        this.configurationData = configurationData;
        this.context = configurationData.getContext();
        facade.registerProxy(this);
    }

    @Override
    public void onRegister() {
        super.onRegister();
        Facade facade = getFacade();
        facade.registerProxy(new ApiProxy(configurationData.getApiConfiguration(), Executors.newSingleThreadExecutor(),
                configurationData.getCredentialsStore(), configurationData));
        String databaseKey = databaseKey();
        facade.registerProxy(new MainDatabaseProxy(context, facade, DATABASE_NAME, databaseKey));
        facade.registerProxy(new ChatDatabaseProxy(context, facade, DATABASE_NAME, databaseKey));
        facade.registerProxy(new MediaProxy(context));
        facade.registerProxy(new UserNotificationsProxy(context));
        facade.registerProxy(new SharePhotosProxy(context));
        facade.registerProxy(new HandleConnectDisconnectProxy());
        facade.registerProxy(new ContentDownloader(context));
        facade.registerProxy(new PicturesCacheProxy());
        facade.registerProxy(new ChatMediaProxy(context));
        facade.registerProxy(new SessionProxy(context, facade, new Timer("SessionProxyTimer")));
        facade.registerMediator(new InitialAppDataLoadModule(facade));
        facade.registerMediator(new ForegroundStateChangeListener(ForegroundStateChangeListener.NAME));

        groupsStateMachine = new SdkGroupFSMProxy(this, facade, GroupId.SILENCE);
        groupsStateMachine.setTemporaryDisconnectRemainingTimeListener(configurationData.getTemporaryDisconnectRemainingTimeListener());
        groupsStateMachine.setConnectionDelayRemainingTimeListener(configurationData.getConnectionDelayRemainingTimeListener());
        groupsStateMachine.setConnectedTimeCounterListener(configurationData.getConnectedTimeCounterListener());
        sharingSessionStateMachine = new SharingSessionFSMProxy(this, facade, null);
        realTimeUpdatesHandler = new RealTimeUpdatesHandler(facade);
        for (SearchModule.SearchType searchType : SearchModule.SearchType.values()) {
            if (searchType != SearchModule.SearchType.NOT_DEFINED) {
                searchModules.put(searchType, new SearchModule(facade, searchType));
            }
        }

        // Each rule set is created right before the API call that feeds it. Inputs whose rule set
        // can be cleared by a cancel are dropped when they arrive late.
        sendActivationTokenAdapter = RuleSetCommandAdapter.builder()
                .build(new SendActivationTokenRuleSet.Factory(facade), facade);
        userActivatedAdapter = RuleSetCommandAdapter.builder()
                .build(new UserActivatedRuleSet.Factory(facade), facade);
        userLoggedInAdapter = RuleSetCommandAdapter.builder()
                .build(new UserLoggedInRuleSet.Factory(facade), facade);
        userUpdatedAdapter = RuleSetCommandAdapter.builder()
                .build(new UserUpdatedRuleSet.Factory(facade), facade);
        listGroupsAdapter = RuleSetCommandAdapter.builder()
                .ignoreWhenNoRuleSet(GET_LIST_GROUPS_PARAM)
                .build(new ListGroupsRuleSet.Factory(facade), facade);
        exploreSectionAdapter = RuleSetCommandAdapter.builder()
                .build(new ListPublicGroupsInExploreSectionRuleSet.Factory(facade), facade);
        createGroupAdapter = RuleSetCommandAdapter.builder()
                .build(new CreateGroupRuleSet.Factory(facade), facade);
        updateGroupAdapter = RuleSetCommandAdapter.builder()
                .ignoreWhenNoRuleSet(API_GROUP_UPDATED_PARAM)
                .build(new UpdateGroupRuleSet.Factory(facade), facade);
        deleteGroupAdapter = RuleSetCommandAdapter.builder()
                .build(new DeleteGroupRuleSet.Factory(facade), facade);
        leaveGroupAdapter = RuleSetCommandAdapter.builder()
                .build(new LeaveGroupRuleSet.Factory(facade), facade);
    }

    /**
     * 64 hex characters, made once and kept in the preferences, as Realm needs a 64-byte key.
     */
    private String databaseKey() {
        SharedPreferences preferences = getSharedPreferences();
        String key = preferences.getString(DATABASE_KEY, null);
        if (Strings.isNullOrEmpty(key)) {
            key = SdkUtils.generateUUIDWithDefaultFormat() + SdkUtils.generateUUIDWithDefaultFormat();
            preferences.edit().putString(DATABASE_KEY, key).commit();
        }
        return key;
    }

    // ---------------------------------------------
    // Access to the other parts
    // ---------------------------------------------

    private IApiProxy getApiProxy() {
        return (IApiProxy) getFacade().retrieveProxy("ApiProxy");
    }

    private SessionProxy getSessionProxy() {
        return (SessionProxy) getFacade().retrieveProxy("SessionProxy");
    }

    private IMediaProxy getMediaProxy() {
        return (IMediaProxy) getFacade().retrieveProxy("MediaProxy");
    }

    private IConfigurationsProxy getConfigurationsProxy() {
        return (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
    }

    private MainDatabaseProxy getDatabaseProxy() {
        return (MainDatabaseProxy) getFacade().retrieveProxy("MainDatabaseProxy");
    }

    private UserNotificationsProxy getUserNotificationsProxy() {
        return (UserNotificationsProxy) getFacade().retrieveProxy("UserNotificationsProxy");
    }

    private ISharePhotosProxy getSharePhotosProxy() {
        return (ISharePhotosProxy) getFacade().retrieveProxy("SharePhotosProxy");
    }

    private ContentDownloader getContentDownloader() {
        return (ContentDownloader) getFacade().retrieveProxy(ContentDownloader.NAME);
    }

    private InitialAppDataLoadModule getInitialAppDataLoadModule() {
        return (InitialAppDataLoadModule) getFacade().retrieveMediator(InitialAppDataLoadModule.NAME);
    }

    /**
     * Null until the chat connection has been started for the logged-in user.
     */
    private XMPPChatProxy getChatProxy() {
        return (XMPPChatProxy) getFacade().retrieveProxy(XMPPChatProxy.NAME);
    }

    public SdkGroupFSMProxy getGroupsStateMachine() {
        return groupsStateMachine;
    }

    public SharingSessionFSMProxy getSharingSessionStateMachine() {
        return sharingSessionStateMachine;
    }

    public SearchModule searchModuleByType(SearchModule.SearchType searchType) {
        return searchModules.get(searchType);
    }

    public MissedCallsModule getMissedCallsModule() {
        return missedCallsModule;
    }

    public SharedPreferences getSharedPreferences() {
        return configurationData.getCredentialsStore().getSharedPreferences();
    }

    public void processAsyncInMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    // ---------------------------------------------
    // Start-up, login, logout
    // ---------------------------------------------

    @Override
    public void onApplicationStartup() {
        Map<MediaSoundType, Integer> mediaSounds = configurationData.getMediaSounds();
        if (mediaSounds != null) {
            for (Map.Entry<MediaSoundType, Integer> sound : mediaSounds.entrySet()) {
                getMediaProxy().registerMediaSound(sound.getValue(), sound.getKey());
            }
        }
        Foreground.init((Application) context.getApplicationContext()).addListener(new Foreground.Listener() {
            @Override
            public void onBecameForeground() {
                onAppForegroundStateChanged(true);
            }

            @Override
            public void onBecameBackground() {
                onAppForegroundStateChanged(false);
            }
        });
    }

    private void onAppForegroundStateChanged(boolean isForeground) {
        sendNotification("AppForegroundStateChanged", isForeground);
        XMPPChatProxy chatProxy = getChatProxy();
        if (chatProxy != null) {
            chatProxy.onAppForegroundStateChanged(isForeground);
        }
    }

    @Override
    public void startLoadingApplicationData() {
        getInitialAppDataLoadModule().startLoading();
    }

    @Override
    public void startLoginApplication() {
        getInitialAppDataLoadModule().startLogin();
    }

    @Override
    public boolean hasCredentials() {
        Optional<User> profile = getConfigurationsProxy().getUserProfile();
        return profile.isPresent() && !Strings.isNullOrEmpty(profile.get().getEmail())
                && !Strings.isNullOrEmpty(profile.get().getPassword());
    }

    @Override
    public boolean isLoggedIn() {
        return getApiProxy().isLoggedIn();
    }

    @Override
    public User loggedInUser() {
        return getApiProxy().getLoggedInUser();
    }

    @Override
    public void login(String email, String password) {
        userLoggedInAdapter.createNewRuleSet();
        getApiProxy().login(email, password, false);
    }

    /**
     * Logs in again with the stored profile, as at app start.
     */
    public void login() {
        Optional<User> profile = getConfigurationsProxy().getUserProfile();
        if (profile.isPresent()) {
            userLoggedInAdapter.createNewRuleSet();
            getApiProxy().login(profile.get().getEmail(), profile.get().getPassword(), true);
        }
    }

    @Override
    public void logout() {
        getSessionProxy().stopOnLogout();
        XMPPChatProxy chatProxy = getChatProxy();
        if (chatProxy != null) {
            chatProxy.disconnectAndReset();
            getFacade().removeProxy(XMPPChatProxy.NAME);
        }
        getInitialAppDataLoadModule().logout();
        getUserNotificationsProxy().unregisterForPushNotifications();
        getApiProxy().cancelRetriableCalls();
        getApiProxy().clearCredentials();
        getConfigurationsProxy().clearUserProfile();
        getDatabaseProxy().clear(true);
        ((ChatDatabaseProxy) getFacade().retrieveProxy(ChatDatabaseProxy.NAME)).clear(true);
        resetUserStatesFSMs();
        synchronized (currentGroups) {
            currentGroups.clear();
            tempGroups.clear();
            missedMessagesMetadata.clear();
            lastChatNotificationMessageIds.clear();
        }
        synchronized (userEvents) {
            userEvents.clear();
        }
    }

    @Override
    public void forgotPassword(String emailAddress) {
        getApiProxy().forgotPassword(emailAddress);
    }

    @Override
    public void sendActivationCode(PhoneNo phoneNo) {
        sendActivationTokenAdapter.createNewRuleSet();
        getApiProxy().sendActivationCode(phoneNo);
    }

    @Override
    public void activateUser(ActivationData activationData) {
        userActivatedAdapter.createNewRuleSet();
        getApiProxy().activateUser(activationData);
    }

    @Override
    public void updateUserFromActivationData(ActivationData activationData) {
        userUpdatedAdapter.createNewRuleSet();
        getApiProxy().updateUserFromActivationData(activationData);
    }

    @Override
    public void updateUser(User user) {
        userUpdatedAdapter.createNewRuleSet();
        getApiProxy().updateUser(user);
    }

    @Override
    public void updateDefaultOrganizationForUser(User user) {
        getApiProxy().updateUserDefaultOrganization(user.getDefaultOrganizationId());
    }

    @Override
    public void deleteDefaultOrganizationForCurrentUser() {
        getApiProxy().updateUserDefaultOrganization(null);
    }

    @Override
    public void saveUserContacts(List<String> contacts) {
        getApiProxy().saveUserContacts(contacts);
    }

    @Override
    public void invitePhoneContact(PhoneNo phoneNo, String organizationId) {
        getApiProxy().invitePhoneContact(phoneNo, organizationId);
    }

    @Override
    public void listInvitePhoneStatuses(List<String> phoneNumbers) {
        getApiProxy().listInvitePhoneStatuses(phoneNumbers);
    }

    @Override
    public void sendEmail(SendEmailRequest request) {
        getApiProxy().sendEmailTo(request);
    }

    // ---------------------------------------------
    // Session
    // ---------------------------------------------

    @Override
    public ServiceConnectionState sdkServiceConnectionState() {
        return getSessionProxy().serviceConnectionStateInSyncForClient();
    }

    @Override
    public int getSdkServiceConnectionFailedStartAttempts() {
        return getSessionProxy().getNumberOfServiceConnectionFailedStartAttempts();
    }

    @Override
    public boolean systemIsRunning() {
        return getSessionProxy().systemIsRunning();
    }

    @Override
    public boolean systemIsBlockedForExternalEvents() {
        return getSessionProxy().isBlockedForExternalEvents();
    }

    @Override
    public boolean isNetworkReachable() {
        return getSessionProxy().isNetworkReachable();
    }

    public void notifyClientOnSessionFullyEstablished() {
        sendNotification("SdkUserSessionFullyEstablished");
        startChatConnection();
    }

    public void updateCurrentlyConnectedGroupOnSessionEstablished() {
        getGroupsStateMachine().reconnect();
    }

    public void updateCurrentlyConnectedGroupOnSessionRunStopped(ISessionProxy.SessionEndTransitionReason reason) {
        if (reason == ISessionProxy.SessionEndTransitionReason.LOGOUT) {
            getGroupsStateMachine().fullyDisconnectWithNoAction();
        } else {
            getGroupsStateMachine().sessionTemporaryDisconnected(
                    reason == ISessionProxy.SessionEndTransitionReason.PHONE_CALL_INTERRUPTION
                            ? Group.ConnectionStateTransitionReason.PHONE_CALL_INTERRUPTION
                            : Group.ConnectionStateTransitionReason.UNKNOWN);
        }
    }

    public void handleRealTimeUpdateChanges(Map<GroupId, List<RealTimeUpdate>> changes) {
        realTimeUpdatesHandler.handleRealTimeUpdateChanges(changes);
    }

    public void updateLastSeenGroupsCameOnlineDates() {
        synchronized (currentGroups) {
            for (SdkGroup group : currentGroups.values()) {
                if (group.getOnlineUserIds() != null && !group.getOnlineUserIds().isEmpty()) {
                    lastSeenGroupsCameOnlineDates.put(group.getGroup().getGroupId(), group.getGroup().getLastOnlineAt());
                }
            }
        }
    }

    public void clearChatNotificationsInfo() {
        getDatabaseProxy().clearChatNotificationsInfo();
    }

    // ---------------------------------------------
    // Errors
    // ---------------------------------------------

    public SdkErrorMessage createErrorMessageWithMessage(String message, Object body, OnFailureTransitionType transitionType,
                                                         SdkFailureType failureType, String errorType) {
        return new SdkErrorMessage(message, body, transitionType, failureType, errorType);
    }

    /**
     * The error type is also the notification type, which is what listeners switch on.
     */
    public void sendErrorMessage(String notificationName, String message, Object body, OnFailureTransitionType transitionType,
                                 SdkFailureType failureType, String errorType) {
        sendNotification(notificationName, createErrorMessageWithMessage(message, body, transitionType, failureType, errorType), errorType);
    }

    public void sendErrorMessage(String notificationName, String message, Object body, String errorType) {
        sendErrorMessage(notificationName, message, body, OnFailureTransitionType.NOT_DEFINED, SdkFailureType.GENERAL, errorType);
    }

    public void sendErrorMessage(String notificationName, Object body, SdkErrorMessage errorMessage) {
        if (errorMessage == null) {
            sendErrorMessage(notificationName, null, body, "SdkGeneralErrorType");
        } else {
            sendNotification(notificationName, errorMessage, errorMessage.getErrorType());
        }
    }

    /**
     * Called by the client once it has shown a failed groups list; the SDK only logs it.
     */
    @Override
    public void informAboutFailedGroupsListRelatedRequest(SdkErrorMessage sdkErrorMessage) {
        logger.d("groups list related request failed: " + sdkErrorMessage);
    }

    /**
     * Only lists the user asked for are answered with SdkGroupListError, also when cancelled.
     */
    public void proceedManualUserTriggerOnGroupsListRelatedRequestFailWithIsCancelled(boolean isCancelled, SdkErrorMessage errorMessage) {
        SdkErrorMessage error = errorMessage != null ? errorMessage : createErrorMessageWithMessage(isCancelled ? "cancelled" : null,
                null, OnFailureTransitionType.NOT_DEFINED, SdkFailureType.GENERAL, "SdkGeneralErrorType");
        sendNotification("SdkGroupListError", error, error.getErrorType());
    }

    // ---------------------------------------------
    // Groups list
    // ---------------------------------------------

    @Override
    public OperationTriggerType operationTriggerTypeByNotificationType(String notificationType) {
        if (notificationType == null) {
            return OperationTriggerType.NOT_DEFINED;
        }
        switch (notificationType) {
            case "GroupListRequestTypeSystem":
                return OperationTriggerType.SYSTEM_TRIGGER;
            case "GroupListRequestTypeManual":
                return OperationTriggerType.MANUAL_USER_TRIGGER;
            default:
                OperationTriggerType triggerType = OperationTriggerType.getTriggerTypeByName(notificationType);
                return triggerType != null ? triggerType : OperationTriggerType.NOT_DEFINED;
        }
    }

    private static GroupsListLoadInfo loadInfo(OperationTriggerType triggerType, int skip) {
        GroupsListLoadInfo loadInfo = new GroupsListLoadInfo();
        loadInfo.setTriggerType(triggerType);
        loadInfo.setShowsProgressIndicator(triggerType == OperationTriggerType.MANUAL_USER_TRIGGER);
        loadInfo.setSkipGroupsNumber(skip);
        return loadInfo;
    }

    @Override
    public void listGroups(OperationTriggerType triggerType, boolean shouldPlaySound) {
        requestGroupsList(loadInfo(triggerType, 0));
    }

    @Override
    public void listNextGroupsPage(OperationTriggerType triggerType, int pageNumber) {
        requestGroupsList(loadInfo(triggerType, pageNumber));
    }

    private void requestGroupsList(GroupsListLoadInfo loadInfo) {
        if (getSessionProxy().isBlockedForExternalEvents()) {
            queueUserEvent(new UserEvent(UserEventType.REFRESH_LIST, null, loadInfo));
        } else {
            listGroupsWithLoadInfo(loadInfo, false);
        }
    }

    /**
     * With sendRequest the request goes out at once (the session asks for it); otherwise the
     * rule set lets the session start the listing.
     */
    public void listGroupsWithLoadInfo(GroupsListLoadInfo loadInfo, boolean sendRequest) {
        ListGroupsRuleSet ruleSet = listGroupsAdapter.createNewRuleSet();
        if (sendRequest) {
            ruleSet.sendRequestForListWithLoadInfo(loadInfo);
        } else {
            ruleSet.retrieveListOfGroupsWithLoadInfo(loadInfo);
        }
    }

    public void cancelCurrentListingGroups() {
        listGroupsAdapter.clearCurrentRuleSet();
    }

    @Override
    public void listPublicGroupsInExploreSection() {
        exploreSectionAdapter.createNewRuleSet().retrievePublicGroupsForExploreSection();
    }

    @Override
    public void listPublicGroups(boolean isDefaultOrganization, int pageNumber) {
        getApiProxy().listPublicGroups(isDefaultOrganization, false, loadInfo(OperationTriggerType.MANUAL_USER_TRIGGER, pageNumber));
    }

    @Override
    public void listOrganizations(int pageNumber) {
        getApiProxy().listOrganizations(loadInfo(OperationTriggerType.MANUAL_USER_TRIGGER, pageNumber));
    }

    @Override
    public void listOrganizationUsers(String organizationId, int totalRequestedCount) {
        getApiProxy().listOrganizationUsers(organizationId, loadInfo(OperationTriggerType.MANUAL_USER_TRIGGER, totalRequestedCount));
    }

    @Override
    public void listGroupContentItems(GroupId groupId, ContentItem.Type type, int pageNumber) {
        getApiProxy().listGroupContent(groupId.getIdentifier(), loadInfo(OperationTriggerType.MANUAL_USER_TRIGGER, pageNumber), type);
    }

    @Override
    public void listPendingUsers(GroupId groupId) {
        getApiProxy().listPendingUsers(groupId);
    }

    // ---------------------------------------------
    // Current groups
    // ---------------------------------------------

    @Override
    public SdkGroup currentGroupInfoById(GroupId groupId) {
        return currentGroupInfoById(groupId, true);
    }

    public SdkGroup currentGroupInfoById(GroupId groupId, boolean searchInTempGroups) {
        synchronized (currentGroups) {
            SdkGroup group = currentGroups.get(groupId);
            return group == null && searchInTempGroups ? tempGroups.get(groupId) : group;
        }
    }

    public boolean groupInfoExistsWithId(GroupId groupId) {
        synchronized (currentGroups) {
            return currentGroups.containsKey(groupId);
        }
    }

    public void saveTempGroupInfo(SdkGroup group) {
        synchronized (currentGroups) {
            tempGroups.put(group.getGroup().getGroupId(), group);
        }
    }

    /**
     * A first page replaces the current groups, a later page adds to them. Returns the given
     * groups, sorted if asked.
     */
    public List<SdkGroup> updateCurrentGroups(List<SdkGroup> groups, boolean isPaginated, boolean sort) {
        synchronized (currentGroups) {
            if (!isPaginated) {
                currentGroups.clear();
            }
            for (SdkGroup group : groups) {
                currentGroups.put(group.getGroup().getGroupId(), group);
                tempGroups.remove(group.getGroup().getGroupId());
            }
        }
        return sort ? SdkGroup.sortedGroups(groups) : groups;
    }

    public void updateCurrentGroupsWithGroup(SdkGroup group) {
        synchronized (currentGroups) {
            currentGroups.put(group.getGroup().getGroupId(), group);
            tempGroups.remove(group.getGroup().getGroupId());
        }
    }

    public void updateCurrentGroupsByRemovingGroup(GroupId groupId) {
        synchronized (currentGroups) {
            currentGroups.remove(groupId);
            tempGroups.remove(groupId);
            missedMessagesMetadata.remove(groupId);
        }
    }

    public SdkGroup updateExistingSdkGroupWithUpdatedGroupInfo(Group group) {
        SdkGroup sdkGroup = currentGroupInfoById(group.getGroupId());
        if (sdkGroup != null) {
            sdkGroup.setGroup(group);
        }
        return sdkGroup;
    }

    /**
     * Puts the fetched group in place of the current one with the given order and last message
     * date. Returns false when the group is not in the current groups.
     */
    public boolean updateGroupDetails(SdkGroup group, Long groupSortOrder, DateTime lastMessageAt) {
        if (group == null) {
            return false;
        }
        if (groupSortOrder != null) {
            group.getGroup().setSortOrder(groupSortOrder);
        }
        if (lastMessageAt != null) {
            group.getGroup().setLastMessageAt(lastMessageAt);
        }
        SdkGroup current = currentGroupInfoById(group.getGroup().getGroupId(), false);
        if (current == null) {
            return false;
        }
        group.setAvatarStates(current.getAvatarStates());
        updateCurrentGroupsWithGroup(group);
        return true;
    }

    /**
     * Takes the group out of the list; a group not in the list comes from the current groups.
     */
    public SdkGroup findAndRemoveSdkGroup(GroupId groupId, List<SdkGroup> groups) {
        for (Iterator<SdkGroup> iterator = groups.iterator(); iterator.hasNext(); ) {
            SdkGroup group = iterator.next();
            if (group.getGroup().getGroupId().equals(groupId)) {
                iterator.remove();
                return group;
            }
        }
        return currentGroupInfoById(groupId);
    }

    public void updateConnectedGroup(GroupId groupId, Map<String, Object> connectionInfo) {
        SdkGroup sdkGroup = currentGroupInfoById(groupId);
        if (sdkGroup == null || connectionInfo == null) {
            return;
        }
        Group group = sdkGroup.getGroup();
        if (connectionInfo.get(GROUP_LAST_ONLINE_AT_KEY) != null) {
            group.setLastOnlineAt((DateTime) connectionInfo.get(GROUP_LAST_ONLINE_AT_KEY));
        }
        if (connectionInfo.get(GROUP_LAST_INITIATOR_DETAILS_KEY) != null) {
            group.setLastInitiatorDetails((OnlineUserSessionInfo) connectionInfo.get(GROUP_LAST_INITIATOR_DETAILS_KEY));
        }
        if (connectionInfo.get(GROUP_SORT_ORDER_KEY) != null) {
            group.setSortOrder((Long) connectionInfo.get(GROUP_SORT_ORDER_KEY));
        }
        if (connectionInfo.get("userIdsToCall") != null) {
            group.setUserIdsToCall((List<String>) connectionInfo.get("userIdsToCall"));
        }
        getDatabaseProxy().updateDatabaseWithGroup(sdkGroup);
    }

    /**
     * The state machine reports no DISCONNECTED state of its own; it is sent from here.
     */
    public void updateDisconnectedGroup(GroupId groupId) {
        SdkGroup sdkGroup = currentGroupInfoById(groupId);
        if (sdkGroup == null) {
            return;
        }
        sdkGroup.setAvatarStates(null);
        SdkGroupUpdate groupUpdate = new SdkGroupUpdate();
        groupUpdate.setSdkGroup(sdkGroup);
        groupUpdate.setConnectionState(Group.ConnectionState.DISCONNECTED);
        groupUpdate.setStateTransitionReason(Group.ConnectionStateTransitionReason.UNKNOWN);
        sendNotification("SdkGroupConnectionStateUpdated", groupUpdate);
    }

    @Override
    public void onGroupWentOffline(GroupId groupId) {
        SdkGroup sdkGroup = currentGroupInfoById(groupId);
        if (sdkGroup != null) {
            sdkGroup.setOffline();
            getDatabaseProxy().updateDatabaseWithGroup(sdkGroup);
            sendNotification("SdkGroupsRealTimeWentOffline", ImmutableList.of(groupId));
        }
    }

    @Override
    public GroupId topGroupId() {
        return getGroupsStateMachine().getGroupId();
    }

    @Override
    public void sdkGroupsLocalDump(onSdkGroupsDumpReceivedListener listener) {
        buildGroupsUpdate(getGroupsStateMachine().getGroupId(), null, listener);
    }

    public void sendGroupsLocalDump() {
        buildGroupsUpdate(getGroupsStateMachine().getGroupId(), null, groupsListReceivedSender());
    }

    @Override
    public void sendGroupsDumpNotificationWithConnectedGroup(GroupId connectedGroupId) {
        buildGroupsUpdate(connectedGroupId, Group.ConnectionState.SERVER_CONNECTING, groupsListReceivedSender());
    }

    /**
     * Shows the groups stored from the last run until the server list arrives.
     */
    public void sdkGroupsDatabaseDumpOnInit() {
        List<SdkGroup> storedGroups = getDatabaseProxy().getAllGroupsList(true);
        synchronized (currentGroups) {
            if (currentGroups.isEmpty() && storedGroups != null) {
                updateCurrentGroups(storedGroups, false, false);
            }
        }
        sendGroupsLocalDump();
    }

    private onSdkGroupsDumpReceivedListener groupsListReceivedSender() {
        return new onSdkGroupsDumpReceivedListener() {
            @Override
            public void onGroupsDumpReceived(SdkGroupsUpdate groupsUpdate) {
                sendNotification("SdkGroupListReceived", groupsUpdate, LIST_RECEIVED_TYPE);
            }
        };
    }

    private void buildGroupsUpdate(GroupId topGroupId, final Group.ConnectionState connectionState,
                                   final onSdkGroupsDumpReceivedListener listener) {
        final List<SdkGroup> groups;
        synchronized (currentGroups) {
            groups = SdkGroup.sortedGroups(new ArrayList<>(currentGroups.values()));
        }
        groups.remove(SdkGroup.SILENCE);
        SdkGroup topGroup = findAndRemoveSdkGroup(topGroupId, groups);
        final SdkGroupsUpdate groupsUpdate = new SdkGroupsUpdate();
        groupsUpdate.setGroups(groups);
        groupsUpdate.setTopGroup(topGroup != null ? topGroup : SdkGroup.SILENCE);
        groupsUpdate.setIsMicEnabled(isMicEnabled());
        final SdkGroupFSMProxy stateMachine = getGroupsStateMachine();
        stateMachine.getCurrentConnectionState(new SdkGroupFSMProxy.ConnectionStateListener() {
            @Override
            public void onConnectionStateReceived(Group.ConnectionState state, Group.ConnectionStateTransitionReason reason) {
                groupsUpdate.setConnectionState(connectionState != null ? connectionState : state);
                groupsUpdate.setStateTransitionReason(reason);
                groupsUpdate.setTemporaryDisconnectRemainingTime(stateMachine.getTemporaryDisconnectRemainingTime());
                groupsUpdate.setDelayedConnectionRemainingTime(stateMachine.getDelayedConnectionRemainingTime());
                groupsUpdate.setConnectedTimeInSeconds(stateMachine.getConnectedTimeInSeconds());
                listener.onGroupsDumpReceived(groupsUpdate);
            }
        }, mainHandler);
    }

    @Override
    public GroupMissedMessagesMetadata getMissedMessagesMetadata(GroupId groupId) {
        synchronized (currentGroups) {
            GroupMissedMessagesMetadata metadata = missedMessagesMetadata.get(groupId);
            return metadata != null ? metadata : new GroupMissedMessagesMetadata((String) null, null);
        }
    }

    public void updateMissedMessagesMetadataForGroup(GroupId groupId, GroupMissedMessagesMetadata metadata) {
        synchronized (currentGroups) {
            missedMessagesMetadata.put(groupId, metadata);
        }
        SdkGroup group = currentGroupInfoById(groupId);
        if (group != null) {
            sendNotification("SdkGroupMissedMessagesMetadataUpdate", group.getGroup());
        }
    }

    @Override
    public String lastChatNotificationMessageId(GroupId groupId) {
        synchronized (currentGroups) {
            return lastChatNotificationMessageIds.get(groupId);
        }
    }

    // ---------------------------------------------
    // Group operations
    // ---------------------------------------------

    @Override
    public void getGroupDetailsById(final GroupId groupId) {
        getGroupDetailsById(groupId, new onGroupDetailsReceivedListener() {
            @Override
            public void onGroupDetailsReceived(SdkGroup sdkGroup, SdkErrorMessage sdkErrorMessage) {
                if (sdkGroup != null) {
                    sendNotification("SdkGroupInfoReceivedNotification", sdkGroup);
                } else {
                    sendErrorMessage("SdkGetGroupInfoErrorNotification", groupId, sdkErrorMessage);
                }
            }
        });
    }

    public void getGroupDetailsById(GroupId groupId, onGroupDetailsReceivedListener listener) {
        getApiProxy().getGroupByGroupId(groupId, listener);
    }

    @Override
    public void createGroup(Group group, List<String> usersInGroup) {
        createGroupAdapter.createNewRuleSet();
        getApiProxy().createGroup(group, usersInGroup);
    }

    @Override
    public void updateGroup(Group group) {
        updateGroup(group, null);
    }

    public Call updateGroup(Group group, IApiProxy.onGroupDetailsUpdatedListener listener) {
        updateGroupAdapter.createNewRuleSet();
        return getApiProxy().updateGroup(group, listener);
    }

    public void cancelCurrentUpdateGroup() {
        updateGroupAdapter.clearCurrentRuleSet();
    }

    @Override
    public void leaveGroup(GroupId groupId) {
        leaveGroupAdapter.createNewRuleSet();
        getApiProxy().leaveGroup(groupId);
    }

    @Override
    public void deleteGroup(GroupId groupId) {
        deleteGroupAdapter.createNewRuleSet();
        getApiProxy().deleteGroup(groupId);
    }

    @Override
    public void joinToGroup(GroupId groupId) {
        getApiProxy().joinGroup(groupId);
    }

    @Override
    public void askToJoinGroup(GroupId groupId) {
        getApiProxy().askToJoinGroup(groupId);
    }

    @Override
    public void answerJoinGroupRequest(GroupId groupId, UserId userId, boolean accepted) {
        getApiProxy().answerJoinGroupRequest(groupId, userId, accepted);
    }

    @Override
    public void reinvitePendingUserInGroup(UserId recvInfo, GroupId groupId) {
        getApiProxy().reinvitePendingUserInGroup(recvInfo, groupId);
    }

    @Override
    public void openOneOnOneGroupWithUser(UserId userId) {
        getApiProxy().getOrCreateOneOnOneGroup(userId, true);
    }

    @Override
    public void createGroupTask(GroupTask groupTask, GroupId groupId) {
        getApiProxy().createGroupTask(groupTask, groupId);
    }

    @Override
    public void postChatterFeedItem(String message, GroupId groupId) {
        getApiProxy().postChatterFeedItem(message, groupId);
    }

    @Override
    public void reportUser(UserId userId, GroupId groupId, String reportReason) {
        getApiProxy().reportUser(userId, groupId, reportReason);
    }

    @Override
    public void answerQuestionMessageInGroup(GroupId groupId, String messageHash, String answerKey, String title, String text) {
        getApiProxy().answerQuestionMessageInGroup(groupId, messageHash, answerKey, title, text);
    }

    /**
     * Members of the group are called; everyone else is added to it as a transient user by
     * e-mail. The result reaches the UI as SdkGroupUpdated or SdkUpdateGroupError.
     */
    @Override
    public void callGroupAndTransientUsers(GroupId groupId, List<User> users) {
        SdkGroup sdkGroup = currentGroupInfoById(groupId);
        List<User> members = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        for (User user : users) {
            if (sdkGroup != null && sdkGroup.getGroup().userInGroupById(user.getUserId()) != null) {
                members.add(user);
            } else if (!Strings.isNullOrEmpty(user.getEmail())) {
                emails.add(user.getEmail());
            }
        }
        IApiProxy.onGroupDetailsUpdatedListener listener = new IApiProxy.onGroupDetailsUpdatedListener() {
            @Override
            public void onGroupDetailsUpdated(Map<String, ?> groupDetails, SdkErrorMessage error) {
                if (error != null) {
                    sendNotification("SdkUpdateGroupError", error, error.getErrorType());
                } else {
                    sendNotification("SdkGroupUpdated", groupDetails.get(GROUP_INFO_KEY));
                }
            }
        };
        if (!members.isEmpty()) {
            getApiProxy().callGroupUsers(groupId, members, listener);
        }
        if (!emails.isEmpty()) {
            getApiProxy().updateGroupWithTransientUsers(groupId, emails, listener);
        }
    }

    @Override
    public void setUserConnectCallState(GroupUserState.ConnectCallState connectCallState, GroupId groupId) {
        getApiProxy().setUserConnectCallState(connectCallState, groupId);
    }

    // ---------------------------------------------
    // Connecting to groups and the queue of user events
    // ---------------------------------------------

    private enum UserEventType {
        CONNECT, DISCONNECT, REFRESH_LIST
    }

    private static class UserEvent {
        final UserEventType type;
        final SwitchGroupsActionData actionData;
        final GroupsListLoadInfo loadInfo;

        UserEvent(UserEventType type, SwitchGroupsActionData actionData, GroupsListLoadInfo loadInfo) {
            this.type = type;
            this.actionData = actionData;
            this.loadInfo = loadInfo;
        }
    }

    private void queueUserEvent(UserEvent event) {
        synchronized (userEvents) {
            userEvents.add(event);
        }
    }

    private List<UserEvent> takeUserEvents() {
        synchronized (userEvents) {
            List<UserEvent> events = new ArrayList<>(userEvents);
            userEvents.clear();
            return events;
        }
    }

    public boolean isRefreshListEventInQueue() {
        synchronized (userEvents) {
            for (UserEvent event : userEvents) {
                if (event.type == UserEventType.REFRESH_LIST) {
                    return true;
                }
            }
            return false;
        }
    }

    public void unqueueRefreshListEvent() {
        synchronized (userEvents) {
            for (Iterator<UserEvent> iterator = userEvents.iterator(); iterator.hasNext(); ) {
                if (iterator.next().type == UserEventType.REFRESH_LIST) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The group of the last queued connect, or null.
     */
    public GroupId connectUserEventGroupIdInQueue() {
        GroupId groupId = null;
        synchronized (userEvents) {
            for (UserEvent event : userEvents) {
                if (event.type == UserEventType.CONNECT) {
                    groupId = event.actionData.getConnectGroupId();
                }
            }
        }
        return groupId;
    }

    public void processUserEvents() {
        for (UserEvent event : takeUserEvents()) {
            switch (event.type) {
                case CONNECT:
                    connectToGroup(event.actionData);
                    break;
                case DISCONNECT:
                    disconnectFromGroup(event.actionData);
                    break;
                case REFRESH_LIST:
                    requestGroupsList(event.loadInfo);
                    break;
            }
        }
    }

    public void rejectUserEvents(SdkErrorMessage error) {
        SdkErrorMessage errorMessage = error != null ? error : createErrorMessageWithMessage(null, null,
                OnFailureTransitionType.NOT_DEFINED, SdkFailureType.GENERAL, "SdkGeneralErrorType");
        for (UserEvent event : takeUserEvents()) {
            if (event.type == UserEventType.REFRESH_LIST
                    && event.loadInfo.getTriggerType() == OperationTriggerType.MANUAL_USER_TRIGGER) {
                proceedManualUserTriggerOnGroupsListRelatedRequestFailWithIsCancelled(true, errorMessage);
            } else if (event.type == UserEventType.CONNECT) {
                sendErrorMessage("SdkGroupConnectError", errorMessage.getErrorMessage(), event.actionData.getConnectGroupId(),
                        errorMessage.getOnFailureTransition(), errorMessage.getFailureType(), errorMessage.getErrorType());
            }
        }
    }

    @Override
    public void connectToGroup(SwitchGroupsActionData switchGroupsActionData) {
        if (getSessionProxy().isBlockedForExternalEvents()) {
            queueUserEvent(new UserEvent(UserEventType.CONNECT, switchGroupsActionData, null));
        } else if (switchGroupsActionData.getConnectGroupId() != null
                && !switchGroupsActionData.getConnectGroupId().equals(getGroupsStateMachine().getGroupId())) {
            getGroupsStateMachine().connectToGroup(switchGroupsActionData.getConnectGroupId(), switchGroupsActionData.getAdditionalInfo());
        }
    }

    @Override
    public void disconnectFromGroup(SwitchGroupsActionData switchGroupsActionData) {
        if (getSessionProxy().isBlockedForExternalEvents()) {
            queueUserEvent(new UserEvent(UserEventType.DISCONNECT, switchGroupsActionData, null));
        } else {
            GroupId nextGroupId = switchGroupsActionData.getConnectGroupId();
            getGroupsStateMachine().disconnectWithNextGroupId(nextGroupId != null ? nextGroupId : GroupId.SILENCE);
        }
    }

    /**
     * Queues the connect for after the next full list of groups, and asks for that list unless
     * one is already on its way.
     */
    @Override
    public void startGroupConnectActionAfterFullDump(GroupId groupId) {
        queueUserEvent(new UserEvent(UserEventType.CONNECT,
                new SwitchGroupsActionData(getGroupsStateMachine().getGroupId(), groupId), null));
        if (!getSessionProxy().isBlockedForExternalEvents()) {
            listGroups(OperationTriggerType.SYSTEM_TRIGGER, false);
        }
    }

    public void onSecondUserEventUpdateConnectionToGroupWithId(GroupId groupId, boolean secondUserJoined) {
        SdkGroupFSMProxy stateMachine = getGroupsStateMachine();
        if (groupId.equals(stateMachine.getGroupId())) {
            if (secondUserJoined) {
                stateMachine.establishConnectionToRealChannel(true);
            } else {
                stateMachine.disconnectRealChannel(true);
            }
        }
    }

    @Override
    public void prepareCall(SdkGroup group) {
        getGroupsStateMachine().prepareCallForGroup(group);
    }

    public boolean phoneCallIsOngoing() {
        return getMediaProxy().isPhoneCallOnGoing();
    }

    @Override
    public boolean isGroupLiveBeforeCurrentUser(SdkGroup group) {
        return isGroupLiveBefore(group, null);
    }

    @Override
    public boolean isGroupLiveBeforeCurrentUserSession(SdkGroup group) {
        return isGroupLiveBefore(group, getSessionProxy().getActiveSessionIdentifier());
    }

    /**
     * A group is live before the user when it has online users and its live session was started
     * by someone else (or, with a session id, from another session).
     */
    private boolean isGroupLiveBefore(SdkGroup group, String sessionId) {
        OnlineUserSessionInfo initiator = group.getGroup().getLastInitiatorDetails();
        if (initiator == null || group.getOnlineUserIds() == null || group.getOnlineUserIds().isEmpty()) {
            return false;
        }
        User user = loggedInUser();
        boolean startedByUser = user != null && user.getUserId().getIdentifier().equals(initiator.getUserIdentifier())
                && (sessionId == null || sessionId.equals(initiator.getSessionIdentifier()));
        return !startedByUser;
    }

    @Override
    public boolean isCurrentUserSessionOnlineInGroup(SdkGroup group) {
        return group.isUserSessionOnline(getSessionProxy().getActiveSessionIdentifier(), loggedInUser().getUserId());
    }

    // ---------------------------------------------
    // Incoming calls and pushes
    // ---------------------------------------------

    @Override
    public void processRemoteIncomingCallNotification(GroupId groupId, IUserNotificationsProxy.OnRemoteNotificationProcessedListener listener) {
        getUserNotificationsProxy().processRemoteNotification(groupId, listener);
    }

    /**
     * The arguments are named as the push service passes them.
     */
    @Override
    public void processRemoteChatMessageNotification(GroupId groupId, Long groupSortOrder, String serverMessageId,
                                                     String message, DateTime lastMessageAt, Bundle data,
                                                     int consolidatedNotificationId, boolean isInForeground,
                                                     boolean isSameUserNotification, String token,
                                                     IUserNotificationsProxy.OnRemoteChatMessageNotificationProcessedListener listener) {
        synchronized (currentGroups) {
            lastChatNotificationMessageIds.put(groupId, serverMessageId);
        }
        getUserNotificationsProxy().queueChatMessageNotifications(groupId, loggedInUser(), consolidatedNotificationId,
                isRefreshListEventInQueue(), isInForeground, isSameUserNotification, groupSortOrder, serverMessageId,
                message, lastMessageAt, data, token, listener);
    }

    @Override
    public void processLastReadRecvMessageInfoNotification(GroupId groupId, Bundle data,
                                                           IUserNotificationsProxy.OnRemoteChatMessageNotificationProcessedListener listener) {
        getUserNotificationsProxy().queueReadRecvMessageInfoNotification(groupId, data, loggedInUser(),
                isRefreshListEventInQueue(), listener);
    }

    /**
     * Tells the app of a group that went live, through the broadcast that the incoming-call
     * receiver handles. A group is announced once per time it came online.
     */
    public void appReceivedIncomingCallFromRealtimeForGroup(GroupId groupId, Group.NotifyUserOnGroupLiveType notifyType,
                                                            DateTime lastOnlineAt, String callText) {
        if (notifyType == Group.NotifyUserOnGroupLiveType.DONT_NOTIFY) {
            return;
        }
        synchronized (currentGroups) {
            if (lastOnlineAt != null && lastOnlineAt.equals(lastSeenGroupsCameOnlineDates.get(groupId))) {
                return;
            }
            lastSeenGroupsCameOnlineDates.put(groupId, lastOnlineAt);
        }
        sendIncomingCallBroadcast(notifyType == Group.NotifyUserOnGroupLiveType.RING
                ? IUserNotificationsProxy.PushNotificationType.INCOMING_CALL
                : IUserNotificationsProxy.PushNotificationType.GETTING_TOGETHER, groupId, callText);
    }

    public void appReceivedBudPlusIncomingCallFromRealtimeForGroup(Group group, String callText) {
        sendIncomingCallBroadcast(IUserNotificationsProxy.PushNotificationType.PLUS_BUD_INCOMING_CALL, group.getGroupId(), callText);
    }

    private void sendIncomingCallBroadcast(IUserNotificationsProxy.PushNotificationType type, GroupId groupId, String callText) {
        Intent intent = new Intent(context.getPackageName() + "." + REALTIME_INCOMING_CALL_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushKeys.TYPE, type.toString());
        intent.putExtra(PushKeys.GROUP_ID, groupId.getIdentifier());
        intent.putExtra(PushKeys.MESSAGE, callText);
        context.sendBroadcast(intent);
    }

    // ---------------------------------------------
    // User states of the connected group
    // ---------------------------------------------

    public void createUserStatesFSMForGroup(GroupId groupId) {
        resetUserStatesFSMs();
        SdkGroup group = currentGroupInfoById(groupId);
        if (group == null || group.isSilenceGroup()) {
            return;
        }
        synchronized (userStatesFSMs) {
            for (User user : group.getGroup().getUsers()) {
                addUserStatesFSMs(groupId, user.getUserId(), userState(group.getUsersStates(), user.getUserId()), false);
            }
        }
    }

    public void resetUserStatesFSMs() {
        synchronized (userStatesFSMs) {
            for (List<GroupUserStateFSMProxy> fsms : userStatesFSMs.values()) {
                for (GroupUserStateFSMProxy fsm : fsms) {
                    fsm.invalidate();
                }
            }
            userStatesFSMs.clear();
        }
    }

    private static GroupUserState userState(Map<UserId, GroupUserState> usersStates, UserId userId) {
        return usersStates != null ? usersStates.get(userId) : null;
    }

    /**
     * One machine per known session of the user; the current session of the logged-in user always
     * has one, and a user with no session gets one that stands for the whole user.
     */
    private void addUserStatesFSMs(GroupId groupId, UserId userId, GroupUserState userState, boolean isConnected) {
        GroupUserState.ConnectCallState callState = userState != null ? userState.getCallState() : GroupUserState.ConnectCallState.IDLE;
        String currentSessionId = getSessionProxy().getActiveSessionIdentifier();
        boolean isCurrentUser = userId.equals(loggedInUser().getUserId());
        boolean hasCurrentSession = false;
        List<GroupUserStateFSMProxy> fsms = new ArrayList<>();
        if (userState != null && userState.getSessionStates() != null) {
            for (GroupUserSessionState sessionState : userState.getSessionStates()) {
                boolean isCurrentSession = isCurrentUser && sessionState.getSessionId().equals(currentSessionId);
                hasCurrentSession |= isCurrentSession;
                fsms.add(new GroupUserStateFSMProxy(userId, groupId, sessionState, callState, isCurrentSession, isConnected, getFacade()));
            }
        }
        if (isCurrentUser && !hasCurrentSession && currentSessionId != null) {
            fsms.add(new GroupUserStateFSMProxy(userId, groupId, GroupUserSessionState.defaultUserSessionState(currentSessionId),
                    callState, true, isConnected, getFacade()));
        }
        if (fsms.isEmpty()) {
            fsms.add(new GroupUserStateFSMProxy(userId, groupId, GroupUserSessionState.defaultUserSessionState(
                    GroupUserStateFSMProxy.EMPTY_SESSION_ID), callState, false, isConnected, getFacade()));
        }
        userStatesFSMs.put(userId, fsms);
    }

    public Map<UserId, List<ConnectionAvatarSessionState>> translateUserStatesFSMsToAvatarStates() {
        Map<UserId, List<ConnectionAvatarSessionState>> avatarStates = new HashMap<>();
        synchronized (userStatesFSMs) {
            for (Map.Entry<UserId, List<GroupUserStateFSMProxy>> entry : userStatesFSMs.entrySet()) {
                avatarStates.put(entry.getKey(), avatarStatesOf(entry.getValue()));
            }
        }
        return avatarStates;
    }

    /**
     * Sessions that are not offline each get an avatar state; a user with none gets one combined
     * offline state.
     */
    private static List<ConnectionAvatarSessionState> avatarStatesOf(List<GroupUserStateFSMProxy> fsms) {
        List<ConnectionAvatarSessionState> states = new ArrayList<>();
        for (GroupUserStateFSMProxy fsm : fsms) {
            GroupUserState.AvatarState avatarState = fsm.getUserAvatarState();
            if (avatarState != GroupUserState.AvatarState.OFFLINE) {
                ConnectionAvatarSessionState state = new ConnectionAvatarSessionState(fsm.getSessionId());
                state.setState(avatarState);
                state.setForCurrentUserSession(fsm.isForCurrentSession());
                states.add(state);
            }
        }
        if (states.isEmpty() && !fsms.isEmpty()) {
            ConnectionAvatarSessionState state = new ConnectionAvatarSessionState(fsms.get(0).getSessionId());
            state.setCombined(true);
            states.add(state);
        }
        return states;
    }

    public void translateAndUpdateAvatarStatesForUser(UserId userId, SdkGroup group) {
        synchronized (userStatesFSMs) {
            List<GroupUserStateFSMProxy> fsms = userStatesFSMs.get(userId);
            if (fsms != null && group.getAvatarStates() != null) {
                group.getAvatarStates().put(userId, avatarStatesOf(fsms));
            }
        }
    }

    public void updateCurrentUserStateInConnectedGroupWithState(GroupUserSessionState sessionState, boolean isOnline) {
        synchronized (userStatesFSMs) {
            List<GroupUserStateFSMProxy> fsms = userStatesFSMs.get(loggedInUser().getUserId());
            if (fsms != null) {
                for (GroupUserStateFSMProxy fsm : fsms) {
                    if (fsm.isForCurrentSession()) {
                        fsm.updateCurrentUserStateMachineWithState(sessionState, isOnline);
                    }
                }
            }
        }
    }

    /**
     * Brings the machines of the changed users up to date: machines of users gone from the group
     * are dropped, new users and new sessions get machines, and known sessions get their state.
     */
    public Map<UserId, List<ConnectionAvatarSessionState>> refreshUserStatesFromRealtimeForGroup(
            GroupId groupId, Set<UserId> changedUserIds, List<User> groupUsers, List<OnlineUserId> onlineUserIds,
            Map<UserId, GroupUserState> usersStates) {
        boolean isConnected = getGroupsStateMachine().isInConnectedState();
        synchronized (userStatesFSMs) {
            List<UserId> userIds = new ArrayList<>();
            for (User user : groupUsers) {
                userIds.add(user.getUserId());
            }
            for (Iterator<Map.Entry<UserId, List<GroupUserStateFSMProxy>>> iterator = userStatesFSMs.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<UserId, List<GroupUserStateFSMProxy>> entry = iterator.next();
                if (!userIds.contains(entry.getKey())) {
                    for (GroupUserStateFSMProxy fsm : entry.getValue()) {
                        fsm.invalidate();
                    }
                    iterator.remove();
                }
            }
            for (UserId userId : userIds) {
                GroupUserState userState = userState(usersStates, userId);
                List<GroupUserStateFSMProxy> fsms = userStatesFSMs.get(userId);
                if (fsms == null) {
                    addUserStatesFSMs(groupId, userId, userState, isConnected);
                } else if (changedUserIds.contains(userId)) {
                    updateUserStatesFSMs(groupId, userId, fsms, userState, onlineUserIds, isConnected);
                }
            }
        }
        return translateUserStatesFSMsToAvatarStates();
    }

    private void updateUserStatesFSMs(GroupId groupId, UserId userId, List<GroupUserStateFSMProxy> fsms, GroupUserState userState,
                                      List<OnlineUserId> onlineUserIds, boolean isConnected) {
        GroupUserState.ConnectCallState callState = userState != null ? userState.getCallState() : GroupUserState.ConnectCallState.IDLE;
        List<GroupUserSessionState> sessionStates = userState != null && userState.getSessionStates() != null
                ? userState.getSessionStates() : new ArrayList<GroupUserSessionState>();
        List<GroupUserStateFSMProxy> updated = new ArrayList<>();
        for (GroupUserSessionState sessionState : sessionStates) {
            GroupUserStateFSMProxy sessionFsm = null;
            for (GroupUserStateFSMProxy fsm : fsms) {
                if (fsm.getSessionId().equals(sessionState.getSessionId()) || (sessionFsm == null && fsm.isNoSession())) {
                    sessionFsm = fsm;
                }
            }
            boolean isOnline = SdkGroup.isUserSessionOnline(sessionState.getSessionId(), userId, onlineUserIds);
            if (sessionFsm == null) {
                sessionFsm = new GroupUserStateFSMProxy(userId, groupId, sessionState, callState, false, isConnected, getFacade());
                fsms.add(sessionFsm);
            } else {
                if (sessionFsm.isNoSession()) {
                    sessionFsm.updateCurrentSessionId(sessionState.getSessionId());
                }
                sessionFsm.updateStateMachineWithLatestState(sessionState, isOnline, callState);
            }
            updated.add(sessionFsm);
        }
        for (GroupUserStateFSMProxy fsm : fsms) {
            if (!updated.contains(fsm) && !fsm.isNoSession()) {
                fsm.updateStateMachineWithLatestState(GroupUserSessionState.defaultUserSessionState(fsm.getSessionId()), false, callState);
            }
        }
    }

    public Map<UserId, List<ConnectionAvatarSessionState>> updateUserStatesFSMsWithTransientUsersInfoInGroup(SdkGroup group) {
        if (!group.getGroup().getGroupId().equals(getGroupsStateMachine().getGroupId())) {
            return null;
        }
        synchronized (userStatesFSMs) {
            for (User user : group.getGroup().getUsers()) {
                if (!userStatesFSMs.containsKey(user.getUserId())) {
                    addUserStatesFSMs(group.getGroup().getGroupId(), user.getUserId(),
                            userState(group.getUsersStates(), user.getUserId()), getGroupsStateMachine().isInConnectedState());
                }
            }
        }
        return translateUserStatesFSMsToAvatarStates();
    }

    public Map<UserId, List<ConnectionAvatarSessionState>> updateUserStatesFSMsWithNewTopGroupInfo(SdkGroup topGroup) {
        GroupId groupId = topGroup.getGroup().getGroupId();
        if (!groupId.equals(getGroupsStateMachine().getGroupId())) {
            return null;
        }
        Set<UserId> userIds = new HashSet<>();
        for (User user : topGroup.getGroup().getUsers()) {
            userIds.add(user.getUserId());
        }
        return refreshUserStatesFromRealtimeForGroup(groupId, userIds, topGroup.getGroup().getUsers(),
                topGroup.getOnlineUserIds(), topGroup.getUsersStates());
    }

    /**
     * Marks the groups where the logged-in user was rung and the call ended without him, for as
     * long as the settings show a missed call.
     */
    public class MissedCallsModule {
        public void configureMissedCallStateInGroups(List<SdkGroup> groups) {
            User user = loggedInUser();
            if (user == null) {
                return;
            }
            DateTime shownFrom = getApiProxy().serverTime().minusSeconds(getConfigurationsProxy().getShowUserMissedCallInGroupTimeLimit());
            for (SdkGroup group : groups) {
                GroupUserState userState = userState(group.getUsersStates(), user.getUserId());
                DateTime lastOnlineAt = group.getGroup().getLastOnlineAt();
                group.getGroup().setCurrentUserMissedCall(userState != null
                        && userState.getCallState() == GroupUserState.ConnectCallState.RECEIVED
                        && (group.getOnlineUserIds() == null || group.getOnlineUserIds().isEmpty())
                        && lastOnlineAt != null && lastOnlineAt.isAfter(shownFrom));
            }
        }
    }

    // ---------------------------------------------
    // Chat
    // ---------------------------------------------

    /**
     * Opens the XMPP stream of the logged-in user, once.
     */
    public void startChatConnection() {
        XMPPChatProxy chatProxy = getChatProxy();
        User user = loggedInUser();
        if (chatProxy == null && user != null && !Strings.isNullOrEmpty(user.getJabberId())) {
            chatProxy = new XMPPChatProxy(getFacade(), user.getJabberId(), user.getJabberPassword(),
                    configurationData.getApiConfiguration().getXmppStreamHostName());
            getFacade().registerProxy(chatProxy);
        }
        if (chatProxy != null) {
            chatProxy.connect();
        }
    }

    public List<GroupChatRoom> chatRoomsForAllGroups() {
        User user = loggedInUser();
        List<GroupChatRoom> rooms = new ArrayList<>();
        synchronized (currentGroups) {
            for (SdkGroup group : currentGroups.values()) {
                if (user != null && !group.isSilenceGroup() && !Strings.isNullOrEmpty(group.getGroup().getJabberRoom())) {
                    rooms.add(new GroupChatRoom(group.getGroup(), user.getUserId()));
                }
            }
        }
        return rooms;
    }

    /**
     * Loads the history of the groups' rooms in the background, starting the chat connection
     * first if asked.
     */
    public void syncGroupsChatHistoryForGroups(List<SdkGroup> groups, boolean startChatConnection) {
        if (startChatConnection) {
            startChatConnection();
        }
        XMPPChatProxy chatProxy = getChatProxy();
        User user = loggedInUser();
        if (chatProxy == null || user == null) {
            return;
        }
        List<GroupChatRoom> rooms = new ArrayList<>();
        for (SdkGroup group : groups) {
            if (!group.isSilenceGroup() && !Strings.isNullOrEmpty(group.getGroup().getJabberRoom())) {
                rooms.add(new GroupChatRoom(group.getGroup(), user.getUserId()));
            }
        }
        chatProxy.loadOOBHistoryForRooms(rooms);
    }

    @Override
    public void joinGroupChat(GroupId groupId) {
        XMPPChatProxy chatProxy = getChatProxy();
        SdkGroup group = currentGroupInfoById(groupId);
        if (chatProxy != null && group != null) {
            chatProxy.joinRoom(new GroupChatRoom(group.getGroup(), loggedInUser().getUserId()), true);
        }
    }

    @Override
    public void leaveGroupChat(GroupId groupId) {
        leaveGroupChat(groupId, false);
    }

    public void leaveGroupChat(GroupId groupId, boolean force) {
        XMPPChatProxy chatProxy = getChatProxy();
        if (chatProxy != null) {
            chatProxy.leaveRoom(groupId, force);
        }
    }

    @Override
    public void loadMoreMessagesFromHistory(GroupId groupId, int messagesCount) {
        XMPPChatProxy chatProxy = getChatProxy();
        if (chatProxy != null) {
            chatProxy.loadHistory(groupId, messagesCount, null);
        }
    }

    @Override
    public void sendChatTextMessage(GroupId groupId, String message, List<ChatTextMention> chatTextMentions) {
        ChatTextMessageContent messageContent = new ChatTextMessageContent(groupId, message);
        messageContent.setTextMentions(chatTextMentions);
        sendChatTextMessage(messageContent);
    }

    @Override
    public void sendChatTextMessage(ChatTextMessageContent messageContent) {
        XMPPChatProxy chatProxy = getChatProxy();
        // A text with a web address goes out as a link message, with its preview.
        if (chatProxy != null && !Strings.isNullOrEmpty(messageContent.getLink())) {
            chatProxy.sendLinkMessage(messageContent);
        } else if (chatProxy != null) {
            chatProxy.sendTextMessage(messageContent);
        }
    }

    @Override
    public void sendChatLinkMessage(ChatTextMessageContent messageContent) {
        XMPPChatProxy chatProxy = getChatProxy();
        if (chatProxy != null) {
            chatProxy.sendLinkMessage(messageContent);
        }
    }

    @Override
    public void sendChatFileMessage(ChatFileMessageContent messageContent) {
        XMPPChatProxy chatProxy = getChatProxy();
        if (chatProxy != null) {
            chatProxy.sendFileMessage(messageContent);
        }
    }

    @Override
    public void sendChatMessagesWithContents(List<ChatMessageContent> chatMessagesContent, List<GroupId> groupIds) {
        XMPPChatProxy chatProxy = getChatProxy();
        if (chatProxy != null) {
            chatProxy.sendChatMessagesWithContents(chatMessagesContent, groupIds);
        }
    }

    @Override
    public void sendChatUserState(GroupId groupId, ChatState chatState) {
        XMPPChatProxy chatProxy = getChatProxy();
        if (chatProxy != null) {
            chatProxy.sendChatState(groupId, chatState);
        }
    }

    @Override
    public void redownloadChatMessage(GroupId groupId, ChatMessage chatMessage) {
        XMPPChatProxy chatProxy = getChatProxy();
        if (chatProxy != null) {
            chatProxy.redownloadChatMessage(groupId, chatMessage);
        }
    }

    @Override
    public void resendChatMessage(GroupId groupId, ChatMessage chatMessage) {
        XMPPChatProxy chatProxy = getChatProxy();
        if (chatProxy != null) {
            chatProxy.resendChatMessage(groupId, chatMessage);
        }
    }

    @Override
    public Map<UserId, ChatUserReceiptInfo> receiptInfosForMessage(GroupId groupId, ChatMessage chatMessage) {
        XMPPChatProxy chatProxy = getChatProxy();
        return chatProxy != null ? chatProxy.receiptInfosForMessage(groupId, chatMessage) : null;
    }

    @Override
    public void extractLink(String url) {
        Call call = getApiProxy().extractLink(url, null);
        synchronized (extractLinkCalls) {
            extractLinkCalls.put(url, call);
        }
    }

    @Override
    public void cancelExtractLink(String extractedUrl) {
        Call call;
        synchronized (extractLinkCalls) {
            call = extractLinkCalls.remove(extractedUrl);
        }
        if (call != null) {
            call.cancel();
        }
    }

    public void removeCallForExtractLink(String url) {
        synchronized (extractLinkCalls) {
            extractLinkCalls.remove(url);
        }
    }

    @Override
    public File getNewVoiceRecordFile() {
        return new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
    }

    // ---------------------------------------------
    // Content and pictures
    // ---------------------------------------------

    @Override
    public void downloadContentItem(ContentItem contentItem) {
        XMPPChatProxy chatProxy = getChatProxy();
        if (chatProxy != null) {
            chatProxy.downloadContentItem(contentItem);
        }
    }

    @Override
    public void cancelUploadingContentItem(ContentItem contentItem) {
        XMPPChatProxy chatProxy = getChatProxy();
        if (chatProxy != null) {
            chatProxy.cancelUploadingContentItem(contentItem);
        }
    }

    @Override
    public void cancelDownloadingContentItem(ContentItem contentItem) {
        getContentDownloader().cancelDownloadingContentItem(contentItem);
    }

    @Override
    public void cancelAllContentDownloads(GroupId groupId) {
        getContentDownloader().cancelAllDownloads(groupId);
    }

    @Override
    public boolean hasContentItemStartedDownloading(ContentItem contentItem) {
        return getContentDownloader().hasContentItemStartedDownloading(contentItem);
    }

    @Override
    public int progressForContentItem(ContentItem contentItem) {
        return (int) getContentDownloader().progressForContentItem(contentItem);
    }

    @Override
    public ImageRequestBuilder loadPicture(Picture picture) {
        return picture == null || Strings.isNullOrEmpty(picture.getUrlString()) ? null
                : ImageRequestBuilder.newBuilderWithSource(Uri.parse(picture.getUrlString()));
    }

    @Override
    public ImageRequestBuilder loadContentThumbnailFB(ContentItem contentItem) {
        return contentItem == null || Strings.isNullOrEmpty(contentItem.getThumbnailUrl()) ? null
                : ImageRequestBuilder.newBuilderWithSource(Uri.parse(contentItem.getThumbnailUrl()));
    }

    @Override
    public RequestCreator loadContentThumbnail(ContentItem contentItem) {
        return Picasso.with(context).load(contentItem.getThumbnailUrl());
    }

    @Override
    public boolean imageExistsForPicture(Picture picture) {
        return ((IPicturesCacheProxy) getFacade().retrieveProxy("PicturesCacheProxy")).imageExistsForPicture(picture);
    }

    @Override
    public Bitmap getResizedBitmap(Uri imageUri) {
        return PhotoUploadTask.getResizedBitmap(imageUri, context, (int) getConfigurationsProxy().getSharingPhotoMaxWidth(), null, logger);
    }

    // ---------------------------------------------
    // Media
    // ---------------------------------------------

    @Override
    public boolean isMicEnabled() {
        return getMediaProxy().getIsMicEnabled();
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        getMediaProxy().setMicEnabled(enabled);
        onMicStateChanged(enabled);
    }

    @Override
    public void switchMicEnabledState() {
        onMicStateChanged(getMediaProxy().switchMicEnabledState());
    }

    private void onMicStateChanged(boolean enabled) {
        getGroupsStateMachine().sendUserMutedOnServerConnectedWithMutedState(!enabled);
        sendNotification("SdkMediaMicStateChanged", enabled);
    }

    @Override
    public boolean getIsSpeakerModeEnabled() {
        return getMediaProxy().getIsSpeakerModeEnabled();
    }

    @Override
    public void setSpeakerModeEnabled(boolean speakerModeEnabled) {
        getMediaProxy().setSpeakerModeEnabled(speakerModeEnabled);
    }

    @Override
    public List<MediaChannel> availableMediaChannels() {
        return getMediaProxy().availableMediaChannelsForClient();
    }

    @Override
    public MediaChannel activeMediaChannel() {
        return getMediaProxy().activeMediaChannel();
    }

    @Override
    public void selectMediaChannel(MediaChannel mediaChannel) {
        getMediaProxy().selectMediaChannel(mediaChannel);
    }

    @Override
    public boolean isProximityOn() {
        return getMediaProxy().isProximityOn();
    }

    @Override
    public void playSoundWithType(MediaSoundType mediaSoundType) {
        getMediaProxy().playMediaSound(mediaSoundType, false);
    }

    @Override
    public void setUseBackCamera(boolean useBackCamera) {
        getMediaProxy().setUseBackCamera(useBackCamera);
    }

    @Override
    public void switchBackFrontCameras() {
        getMediaProxy().switchBackFrontCameras();
    }

    // ---------------------------------------------
    // Media sharing
    // ---------------------------------------------

    @Override
    public void startMediaSharingOnGroup(GroupId groupId, VideoRenderer.Callbacks videoRenderer) {
        getMediaProxy().setupCurrentLocalVideoInRender(videoRenderer);
        getSharingSessionStateMachine().startWithVideoSharingOnGroup(groupId);
    }

    @Override
    public void startMediaSharingOnGroup(GroupId groupId, List<IPhotoInfo> photoInfoList, int currentPhotoIndex) {
        getSharingSessionStateMachine().startOnGroup(groupId, photoInfoList, currentPhotoIndex);
    }

    @Override
    public void startSharingLiveVideoInRenderer(VideoRenderer.Callbacks localRenderer) {
        getMediaProxy().setupCurrentLocalVideoInRender(localRenderer);
        getSharingSessionStateMachine().shareLiveVideo();
    }

    @Override
    public void continuePhotoSharingOnGroup(GroupId groupId, List<IPhotoInfo> photoInfoList, int pickedPhotoIndex) {
        getSharingSessionStateMachine().continueSharingOnGroup(groupId, photoInfoList, pickedPhotoIndex);
    }

    @Override
    public void photoSharingSessionChangedWithSelectedPhotoAtIndex(int selectedGroupPhotoIndex) {
        getSharingSessionStateMachine().photoToShareSelectedAtIndex(selectedGroupPhotoIndex);
    }

    @Override
    public void shareGroupPhoto(SharedMediaInfo sharedMediaInfo, int currentSelectedGroupPhotoIndex, GroupId groupId) {
        getSharingSessionStateMachine().shareCreatedPhotoWithInfo(sharedMediaInfo, groupId, currentSelectedGroupPhotoIndex);
    }

    @Override
    public void endMediaSharingOnGroup(GroupId groupId) {
        getSharingSessionStateMachine().endSessionWithGroupId(groupId);
    }

    @Override
    public void pauseMediaSharingOnGroup(GroupId groupId) {
        getSharingSessionStateMachine().pauseMediaSharing();
    }

    @Override
    public void resumeMediaSharingOnGroup(GroupId groupId) {
        getSharingSessionStateMachine().resumeMediaSharing();
    }

    @Override
    public void cancelUploadingPhotos() {
        getSharingSessionStateMachine().cancelUploadingPhotosAndClearCache(false);
    }

    @Override
    public boolean isCurrentUserSessionSharingMedia(SharedMediaInfo sharedMediaInfo) {
        String sessionId = getSessionProxy().getActiveSessionIdentifier();
        return sessionId != null && sessionId.equals(sharedMediaInfo.getSessionId());
    }

    @Override
    public void retrieveSharedPhoto(SharedMediaInfo sharedMediaInfo, GroupId groupId, IPictureLoadListener pictureLoadListener) {
        getSharePhotosProxy().getSharedPhotoForPicture(sharedMediaInfo.getSharedPhoto().getLargePicture(), pictureLoadListener);
    }

    @Override
    public void cancelSharedPhotoRetrieval(SharedMediaInfo sharedMediaInfo, GroupId groupId) {
        getSharePhotosProxy().cancelDownloadingSharedPhotoForPicture(sharedMediaInfo.getSharedPhoto().getLargePicture());
    }

    @Override
    public void playSharedVideo(SharedMediaInfo sharedMediaInfo, GroupId groupId, VideoRenderer.Callbacks renderer, EglBase.Context eglContext) {
        getMediaProxy().setupCurrentRemoteVideoInRender(renderer, eglContext);
    }

    @Override
    public void cancelPlayingSharedVideo(SharedMediaInfo sharedMediaInfo, GroupId groupId) {
        getMediaProxy().setupCurrentRemoteVideoInRender(null, null);
    }

    // ---------------------------------------------
    // Search
    // ---------------------------------------------

    @Override
    public void startSearchInMyGroups(String query) {
        searchModuleByType(SearchModule.SearchType.SEARCH_IN_MY_GROUPS).startSearch(query, null);
    }

    @Override
    public void loadNextPageForSearchInMyGroups(String query) {
        searchModuleByType(SearchModule.SearchType.SEARCH_IN_MY_GROUPS).loadNextPageForSearch(query, null);
    }

    @Override
    public void stopMyGroupsSearch() {
        searchModuleByType(SearchModule.SearchType.SEARCH_IN_MY_GROUPS).stopSearch();
    }

    /**
     * Callers pass the keyword first and the organization second.
     */
    @Override
    public void startSearchInPublicGroups(String keyword, String organizationId) {
        searchModuleByType(SearchModule.SearchType.SEARCH_IN_PUBLIC_GROUPS).startSearch(keyword, organizationId);
    }

    @Override
    public void loadNextPageForSearchInPublicGroups(String keyword, String organizationId) {
        searchModuleByType(SearchModule.SearchType.SEARCH_IN_PUBLIC_GROUPS).loadNextPageForSearch(keyword, organizationId);
    }

    @Override
    public void stopPublicGroupsSearch() {
        searchModuleByType(SearchModule.SearchType.SEARCH_IN_PUBLIC_GROUPS).stopSearch();
    }

    @Override
    public void startSearchUsers(String keyword, String organizationId) {
        searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATION_USERS).startSearch(keyword, organizationId);
    }

    /**
     * Callers pass the keyword first, as to startSearchUsers.
     */
    @Override
    public void loadNextPageForSearchUsers(String keyword, String organizationId) {
        searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATION_USERS).loadNextPageForSearch(keyword, organizationId);
    }

    @Override
    public void stopUsersSearch() {
        searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATION_USERS).stopSearch();
    }

    @Override
    public void startSearchOrganizations(String keyword) {
        searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATIONS).startSearch(keyword, null);
    }

    @Override
    public void loadNextPageForSearchOrganizations(String keyword) {
        searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATIONS).loadNextPageForSearch(keyword, null);
    }

    @Override
    public void stopOrganizationsSearch() {
        searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATIONS).stopSearch();
    }

    /**
     * The group content searches carry the group id where the others carry the organization.
     */
    @Override
    public void startSearchGroupContentFiles(String keyword, GroupId groupId) {
        searchModuleByType(SearchModule.SearchType.SEARCH_GROUP_CONTENT_FILES).startSearch(keyword, groupId.getIdentifier());
    }

    @Override
    public void loadNextPageForSearchGroupContentFiles(String keyword, GroupId groupId) {
        searchModuleByType(SearchModule.SearchType.SEARCH_GROUP_CONTENT_FILES).loadNextPageForSearch(keyword, groupId.getIdentifier());
    }

    @Override
    public void stopGroupContentFilesSearch() {
        searchModuleByType(SearchModule.SearchType.SEARCH_GROUP_CONTENT_FILES).stopSearch();
    }

    @Override
    public void startSearchGroupContentLinks(String keyword, GroupId groupId) {
        searchModuleByType(SearchModule.SearchType.SEARCH_GROUP_CONTENT_LINKS).startSearch(keyword, groupId.getIdentifier());
    }

    @Override
    public void loadNextPageForSearchGroupContentLinks(String keyword, GroupId groupId) {
        searchModuleByType(SearchModule.SearchType.SEARCH_GROUP_CONTENT_LINKS).loadNextPageForSearch(keyword, groupId.getIdentifier());
    }

    @Override
    public void stopGroupContentLinksSearch() {
        searchModuleByType(SearchModule.SearchType.SEARCH_GROUP_CONTENT_LINKS).stopSearch();
    }
}
