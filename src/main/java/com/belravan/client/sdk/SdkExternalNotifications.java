/*
 * Holds a flat set of string constants that give names to SDK events, error kinds and map or
 * bundle keys, arranged in blocks by feature such as login, groups, group chat, sharing, search,
 * media state and organizations. Every field is implicitly public, static and final and set from a
 * string literal, so each is a compile-time constant that the compiler copies into any class that
 * reads it. A change to a value therefore reaches only code recompiled against this interface; a
 * class built earlier keeps the old literal. No methods or mutable state are declared, so no call
 * order applies. Anything comparing against these strings sees only the value, so where a
 * constant's name and its value differ, as noted below, the value is what has to match.
 */
package com.belravan.client.sdk;

/**
 * Implementing this interface brings every constant into scope unqualified, while other classes
 * can read them as SdkExternalNotifications.NAME; because they are compile-time constants they may
 * also serve as switch case labels, where two labels with equal values would not compile.
 */
public interface SdkExternalNotifications {
	
	/**
	 * A single broad event name, followed by type strings whose values end in "ErrorType" and are
	 * distinct from it.
	 */
	String SDK_ERROR_NOTIFICATION = "SdkError";
	String SDK_GENERAL_ERROR_TYPE = "SdkGeneralErrorType";
	String SDK_INVALID_CREDENTIALS_ERROR_TYPE = "SdkInvalidCredentialsErrorType";
	String SDK_USER_INVALID_PHONE_NUMBER_ERROR_TYPE = "SdkUserPhoneNumberIsNotValidErrorType";
	String SDK_USER_INVALID_PASSWORD_ERROR_TYPE = "SdkUserPasswordIsNotValidErrorType";
	/**
	 * Despite sitting among the error types, its name and value are notification-style, and it is
	 * a different string from SDK_MANDATORY_UPDATE_ERROR_TYPE below.
	 */
	String SDK_FORCE_AVAILABLE_MANDATORY_UPDATE_NOTIFICATION = "SdkForceAvailableMandatoryUpdate";


	/* SDK server response errors */
	String SDK_MANDATORY_UPDATE_ERROR_TYPE = "SdkMandatoryUpdateErrorType";
	String SDK_USER_INVALID_EMAIL_ERROR_TYPE = "SdkUserEmailIsNotValidErrorType";
	String SDK_USER_NAME_IS_NOT_VALID_ERROR_TYPE = "SdkUserNameIsNotValidErrorType";
	String SDK_USER_PASSWORD_IS_TOO_SHORT = "SdkUserPasswordIsTooShortErrorType";
	String SDK_USER_PASSWORD_IS_TOO_WEAK = "SdkUserPasswordIsTooWeakErrorType";
	String SDK_USER_PASSWORD_WAS_USED = "SdkUserPasswordWasUsedErrorType";
	String SDK_USER_OLD_PASSWORD_DOES_NOT_MATCH_ERROR_TYPE = "SdkUserOldPasswordDoesNotMatchErrorType";
	String SDK_USER_NOT_FOUND_ERROR_TYPE = "SdkUserNotFoundErrorType";
	String SDK_USER_HAS_TOO_MANY_GROUPS_ERROR_TYPE = "SdkUserHasTooManyGroupsErrorType";
	String SDK_USER_IS_NOT_ACTIVE_ERROR_TYPE = "SdkUserIsNotActiveErrorType";
	String SDK_GROUP_NOT_FOUND_ERROR_TYPE = "SdkGroupNotFoundErrorType";
	/**
	 * This value is lower snake case and does not start with "Sdk", so a prefix check for "Sdk"
	 * would not match it, unlike its neighbours.
	 */
	String SDK_UPDATE_GROUP_FAILED_MESSAGE_ERROR_TYPE = "sdk_update_group_failed_message_error_type";
	String SDK_UPDATE_GROUP_UNAUTHORIZED_ERROR_TYPE = "SdkUpdateGroupIsUnauthorizedErrorType";
	String SDK_UPDATE_GROUP_INVALID_PHONE_NUMBERS_ERROR_TYPE = "SdkUpdateGroupInvalidPhoneNumbersErrorType";
	String SDK_CREATE_GROUP_INVALID_PHONE_NUMBERS_ERROR_TYPE = "SdkCreateGroupInvalidPhoneNumbersErrorType";
	/**
	 * The name speaks of a group having too many users, but the value begins "SdkUpdateGroup", so
	 * a search by value will find it under update-group wording.
	 */
	String SDK_GROUP_HAS_TOO_MANY_USERS_ERROR_TYPE = "SdkUpdateGroupTooManyUsersErrorType";
	String SDK_GROUP_OWNER_CANT_LEAVE_GROUP_ERROR_TYPE = "SdkOwnerCantLeaveGroupErrorType";
	String SDK_REINVITATION_LIMIT_EXCEEDED_ERROR_TYPE = "SdkReinvitationLimitExceededErrorType";
	String SDK_SEND_ACTIVATION_CODE_INVALID_PHONE_NUMBER_ERROR_TYPE = "SdkSendActivationCodeInvalidPhoneNumberErrorType";
	String SDK_USER_THEME_IS_NOT_FOUND_TYPE = "SdkUserThemeIsNotFoundType";
	String SDK_USER_PICTURE_IS_TOO_LARGE_ERROR_TYPE = "SdkUserPictureIsTooLargeErrorType";
	String SDK_GROUP_PICTURE_IS_TOO_LARGE_ERROR_TYPE = "SdkGroupPictureIsTooLargeErrorType";
	/**
	 * The value reads "SdkActivateCodeErrorType", not the name's "activation code invalid"
	 * wording; search by the literal when tracing it.
	 */
	String SDK_ACTIVATION_CODE_INVALID_ERROR_TYPE = "SdkActivateCodeErrorType";
	/**
	 * The literal's spelling of "platform" differs from the constant name, so a text search using
	 * the name's spelling will not find the value.
	 */
	String SDK_USER_PLATFORM_IS_UNSUPPORTED_ERROR_TYPE = "SdkUserPlatfromIsUnsupportedErrorType";
	
	/**
	 * The value strings here still use the "ErrorType" suffix even though no block comment
	 * separates them from the entries above.
	 */
	String SDK_USER_IS_NOT_CONNECTED_TO_GROUP_ERROR_TYPE = "SdkUserIsNotConnectedToGroupErrorType";
	String SDK_USER_REMOVED_FROM_THIS_GROUP_ERROR_TYPE = "SdkUserRemovedFromThisGroupErrorType";
	String SDK_EXTRACT_LINK_INVALID_URL_ERROR_TYPE = "SdkExtractLinkInvalidUrlErrorType";
	String SDK_USER_IS_ALREADY_MEMBER_ERROR_TYPE = "SdkUserIsAlreadyMemberErrorType"; 
	String SDK_GROUP_IS_PRIVATE_ERROR_TYPE = "SdkGroupIsPrivateErrorType";
	String SDK_GROUP_PUBLIC_TYPE_IS_NOT_ASK_TO_JOIN_ERROR_TYPE = "SdkGroupPublicTypeIsNotAskToJoinErrorType";
	String SDK_JOIN_FOR_BANNED_USER_IS_NOT_ALLOWED_ERROR_TYPE = "SdkJoinForBannedUserIsNotAllowedErrorType";
	String SDK_JOIN_PRIVATE_GROUP_IS_NOT_ALLOWED_ERROR_TYPE = "SdkJoinPrivateGroupIsNotAllowedErrorType";
	String SDK_JOIN_REQUEST_IS_NOT_FOUND_ERROR_TYPE = "SdkJoinRequestIsNotFoundErrorType";
	String SDK_ONGOING_PHONE_CALL_ERROR_TYPE = "SdkOngoingPhoneCallErrorType";
	/**
	 * Both request-failure strings end in "Error" plus a reason word, one for no network and one
	 * for an unreachable service, so the two cases stay separable by value alone.
	 */
	String SDK_INTERNAL_REQUEST_FAILED_WITH_NO_NETWORK_ERROR_NOTIFICATION = "SdkRequestErrorNoNetwork";
	String SDK_INTERNAL_REQUEST_FAILED_WITH_SERVICE_NOT_REACHABLE_ERROR_NOTIFICATION = "SdkRequestErrorServiceUnreachable";
	
	/**
	 * Ask-to-join has both an error and a succeeded string, as does answer-to-join-request below,
	 * while join and group info have only error strings here.
	 */
	String SDK_ASK_TO_JOIN_GROUP_ERROR_NOTIFICATION = "SdkAskToJoinGroupErrorNotification";
	String SDK_ASK_TO_JOIN_GROUP_SUCCEEDED_NOTIFICATION = "SdkAskToJoinGroupSucceededNotification";
	String SDK_JOIN_GROUP_ERROR_NOTIFICATION = "SdkJoinGroupErrorNotification";
	String SDK_GET_GROUP_INFO_ERROR_NOTIFICATION = "SdkGetGroupInfoErrorNotification";
	String SDK_ANSWER_TO_JOIN_GROUP_REQUEST_ERROR_NOTIFICATION = "SdkAnswerToJoinGroupRequestErrorNotification";
	String SDK_ANSWER_TO_JOIN_GROUP_REQUEST_SUCCEEDED_NOTIFICATION = "SdkAnswerToJoinGroupRequestSucceededNotification";
	String SDK_ONE_ON_ONE_GROUP_INFO_ERROR_NOTIFICATION = "SdkOneOnOneGroupInfoErrorNotification";
	
	/**
	 * An event name, not an error type, despite following the error entries.
	 */
	String SDK_USER_LEFT_ALONE_ON_SOMEONE_GOT_PHONE_CALL = "SdkUserLeftAloneOnSomeoneGotPhoneCall";
	
	
	/* SF NC actions receipt errors */
	String SDK_SF_QUESTION_ALREADY_ANSWERED_ERROR_TYPE = "SdkSFQuestionAlreadyAnsweredErrorType";
	String SDK_SF_ACTION_QUESTION_NOT_FOUND_ERROR_TYPE = "SdkSFActionQuestionNotFoundErrorType";
	String SDK_SF_ACTION_ANSWERER_NOT_IN_TEAM_ERROR_TYPE = "SdkSFActionAnswererNotInTeamErrorType";
	String SDK_USER_HAS_NO_SF_ID_ERROR_TYPE = "SdkUserHasNoSFIdErrorType";
	String SDK_USER_HAS_NO_SF_PERMISSION_ERROR_TYPE = "SdkUserHasNoSFPermissionErrorType";
	String SDK_SF_CANT_COMPLETE_ACTION_ERROR_TYPE = "SdkSFCantCompleteActionErrorType";
	/**
	 * The values of this pair omit "Request" and "Notification" from the names, ending in "Error"
	 * and "Succeeded".
	 */
	String SDK_ANSWER_TO_QUESTION_MESSAGE_REQUEST_ERROR_NOTIFICATION = "SdkAnswerToQuestionMessageError";
	String SDK_ANSWER_TO_QUESTION_MESSAGE_SUCCEEDED_NOTIFICATION = "SdkAnswerToQuestionMessageSucceeded";

	
	/* Groups search */
	String SDK_MY_GROUPS_SEARCH_RESULT_LIST_RECEIVED = "SdkMyGroupsSearchResultListReceived";
	String SDK_MY_GROUPS_SEARCH_ERROR_NOTIFICATION = "SdkMyGroupsSearchError";
	String SDK_PUBLIC_GROUPS_SEARCH_RESULT_LIST_RECEIVED = "SdkPublicGroupsSearchResultListReceived";
	String SDK_PUBLIC_GROUPS_SEARCH_ERROR_NOTIFICATION = "SdkPublicGroupsSearchError";
	
	/* Push notifications & login flow */
	String SDK_PUSH_NOTIFICATION_TEXT_RECEIVED = "SdkPushNotificationReceived";
	String SDK_PROXIMITY_SENSOR_STATE_CHANGED = "SdkProximitySensorStateChanged";
	String SDK_PROCEED_APP_START_WITH_ACTIVATION_NOTIFICATION = "SdkProceedAppStartWithActivation";
	/**
	 * Event values such as "SdkTokenSent" are different strings from the matching "...Type" values
	 * below, so comparing one against the other never matches.
	 */
	String SDK_TOKEN_SENT = "SdkTokenSent";
	String SDK_USER_ACTIVATED = "SdkUserActivated";
	String SDK_USER_LOGGED_IN = "SdkUserLoggedIn";	
	String SDK_USER_LOGGED_OUT = "SdkUserLoggedOut";
	String SDK_USER_CREATED = "SdkUserCreated";
	String SDK_TOKEN_SENT_TYPE = "SdkTokenSentType";
	String SDK_USER_ACTIVATED_TYPE = "SdkUserActivatedType";
	/**
	 * SDK_USER_LOGGED_IN has two type strings, regular and activation, while token sent, user
	 * activated and logged out have one type string each; SDK_USER_CREATED has none here.
	 */
	String SDK_USER_LOGGED_IN_TYPE_REGULAR = "SdkUserLoggedInTypeRegular";
	String SDK_USER_LOGGED_IN_TYPE_ACTIVATION = "SdkUserLoggedInTypeActivation";
	String SDK_USER_LOGGED_OUT_TYPE = "SdkUserLoggedOutType";
	
	/* Connection failure */
	String SDK_STARTED_INTERNAL_DISCONNECT_EVENT_NOTIFICATION = "SdkStartedInternalDisconnect";
	String SDK_USER_INTERNAL_LOG_IN_ERROR_NOTIFICATION = "SdkUserInternalLogInError";
	String SDK_USER_SESSION_STARTING_NOTIFICATION = "SdkUserSessionStarting";
	String SDK_USER_SESSION_RESTART_FAILED_NOTIFICATION = "SdkUserSessionRestartFailed";
	String SDK_USER_SESSION_FULLY_ESTABLISHED = "SdkUserSessionFullyEstablished";
	
	/* Groups & Group messages */
	String SDK_GROUP_LIST_RECEIVED = "SdkGroupListReceived";
	String SDK_GROUP_LIST_ERROR_NOTIFICATION = "SdkGroupListError";
	String SDK_GROUP_LIST_PAGINATION_ERROR_NOTIFICATION = "SdkGroupListPaginationError";
	
	String SDK_CREATE_GROUP_ERROR_NOTIFICATION = "SdkCreateGroupError";
	String SDK_CREATE_GROUP_TASK_ERROR_NOTIFICATION = "SdkCreateGroupTaskError";
	String SDK_EXTRACT_LINK_ERROR_NOTIFICATION = "SdkExtractLinkError";

	String SDK_INVITE_PHONE_STATUSES_ERROR_NOTIFICATION = "SdkInvitePhoneStatusesError";
	String SDK_INVITE_PHONE_STATUSES_LIST_RECEIVED = "SdkInvitePhoneStatusesListReceived";
	String SDK_PHONE_CONTACT_INVITED_NOTIFICATION = "SdkPhoneContactInvited";
	String SDK_PHONE_CONTACT_INVITATION_ERROR_NOTIFICATION = "SdkPhoneContactInvitationError";
	/**
	 * These three values add "InLoginFlow", which the constant names leave out.
	 */
	String SDK_SEND_ACTIVATION_CODE_ERROR_NOTIFICATION = "SdkSendActivationCodeInLoginFlowError";
	String SDK_ACTIVATE_CODE_ERROR_NOTIFICATION = "SdkActivateCodeInLoginFlowError";
	String SDK_UPDATE_ACTIVATED_USER_ERROR_NOTIFICATION = "SdkUpdateActivatedUserInLoginFlowError";
	String SDK_PENDING_USER_REINVITATION_ERROR_NOTIFICATION = "SdkPendingUserReinvitationError";
	/**
	 * Two error type strings sit inside this notification block; their values end in "ErrorType"
	 * like the server response types above.
	 */
	String SDK_REINVITED_USER_IS_ALREADY_ACTIVE_ERROR_TYPE = "SdkReinvitedUserIsAlreadyActiveErrorType";
	String SDK_REINVITE_USER_IS_UNAUTHORIZED_ERROR_TYPE = "SdkReinviteUserIsUnauthorizedErrorType";
	String SDK_PENDING_USER_REINVITED_NOTIFICATION = "SdkPendingUserReinvitedNotification";
	
	String SDK_PENDING_USERS_LIST_ERROR_NOTIFICATION = "SdkPendingUsersListError";
	String SDK_PENDING_USERS_LIST_RECEIVED = "SdkPendingUsersListReceived";
	
	String SDK_GROUP_CREATED_NOTIFICATION = "SdkGroupCreated";
	String SDK_GROUP_INFO_RECEIVED_NOTIFICATION = "SdkGroupInfoReceivedNotification";
	String SDK_ONE_ON_ONE_GROUP_INFO_RECEIVED_NOTIFICATION = "SdkOneOnOneGroupInfoReceivedNotification";
	String SDK_USER_JOINED_GROUP_NOTIFICATION = "SdkUserJoinedGroupNotification";
	String SDK_USER_LEFT_GROUP_NOTIFICATION = "SdkUserLeftGroup";
	String SDK_GROUP_UPDATED_NOTIFICATION = "SdkGroupUpdated";
	String SDK_GROUP_TASK_CREATED_NOTIFICATION = "SdkGroupTaskCreated";
	String SDK_GROUP_NAME_IS_NOT_VALID_ERROR_TYPE = "SdkGroupNameIsNotValidErrorType";
	String SDK_LINK_DATA_EXTRACTED_NOTIFICATION = "SdkLinkInfoExtracted";
	
	/**
	 * The name says group deleted, while the value is "SdkUserDeletedGroup".
	 */
	String SDK_GROUP_DELETED_NOTIFICATION = "SdkUserDeletedGroup";
	String SDK_LEAVE_GROUP_ERROR_NOTIFICATION = "SdkLeaveGroupError";
	String SDK_UPDATE_GROUP_ERROR_NOTIFICATION = "SdkUpdateGroupError";
	String SDK_DELETE_GROUP_ERROR_NOTIFICATION = "SdkDeleteGroupError";
	/**
	 * Value matches the name's wording, with no "Notification" suffix.
	 */
	String SDK_GROUP_CONNECTION_STATE_UPDATED = "SdkGroupConnectionStateUpdated";
	
	String SDK_USER_EMAIL_ALREADY_EXISTS_ERROR_TYPE = "SdkUserEmailAlreadyExistsErrorType";
	String SDK_USER_EMAIL_ALREADY_REGISTERED_ERROR_TYPE = "SdkUserEmailAlreadyRegisteredErrorType";
	String SDK_USER_LOGIN_LOCKED_OUT_ERROR_TYPE = "SdkUserLoginLockedOutErrorType";
	String SDK_USER_CREATION_ERROR_NOTIFICATION = "SdkUserCreationError";
	String SDK_USER_LOGIN_ERROR_NOTIFICATION = "SdkUserLoginError";
	

	/* SERVICE Connection */
	String SDK_SERVICE_CONNECTION_STATE_CHANGED_NOTIFICATION = "SdkServiceConnectionStateChanged";
	
	
	/* Chatter feed */
	String SDK_POST_CHATTER_FEED_ITEM_ERROR_NOTIFICATION = "SdkPostChatterFeedItemError";
	String SDK_CHATTER_FEED_ITEM_POSTED_NOTIFICATION = "SdkChatterFeedItemPosted";
	
	/* Group sharing & content */
	String SDK_GROUP_SHARING_VIDEO_FAILED  = "SdkGroupSharingVideoFailed";
	String SDK_GROUP_CONTENT_PROGRESS = "SdkGroupContentProgress";
	/**
	 * Unlike the "Sdk..." event names, these two values are lower camel case keys.
	 */
	String EXTRA_SHOULD_FORCE_GROUP_CREATION_PARAMETER_KEY = "shouldForceGroupCreation";
	String EXTRA_PARAMETERS_KEY = "extraParameters";
	String SDK_GROUP_SHARING_PHOTO_CREATED = "SdkGroupSharingPhotoCreated";
	String SDK_GROUP_SHARING_PHOTO_FAILED = "SdkGroupSharingPhotoFailed";
	String SDK_GROUP_SHARING_SESSION_STARTED = "SdkGroupSharingSessionStarted";
	String SDK_GROUP_SHARING_SESSION_START_FAILED = "SdkGroupSharingSessionStartFailed";
	String SDK_GROUP_SHARING_SESSION_ENDED = "SdkGroupSharingSessionEnded";
	String SDK_GROUP_SHARING_SESSION_PAUSED = "SdkGroupSharingSessionPaused";
	String SDK_GROUP_SHARING_SESSION_RESUMED = "SdkGroupSharingSessionResumed";
	String SDK_GROUP_CONTENT_DOWNLOADING_COMPLETED = "SdkGroupContentDownloadingCompleted";
	String SDK_GROUP_CONTENT_DOWNLOADING_ERROR = "SdkGroupContentDownloadingError";
	String SDK_CURRENT_USER_PROFILE_UPDATED = "SdkCurrentUserProfileUpdated";
	String SDK_CURRENT_USER_PROFILE_UPDATE_ERROR_NOTIFICATION = "SdkCurrentUserProfileUpdateError";
	String SDK_GROUP_CONNECT_ERROR_NOTIFICATION = "SdkGroupConnectError";
    /**
     * Connect and disconnect errors are separate values, so a listener for one does not match the
     * other.
     */
    String SDK_GROUP_DISCONNECT_ERROR_NOTIFICATION = "SdkGroupDisconnectError";
    String SDK_GROUP_LINKS_SEARCH_RESULT_LIST_RECEIVED = "SdkGroupLinksSearchResultListReceived";
    String SDK_GROUP_LINKS_SEARCH_ERROR_NOTIFICATION = "SdkGroupLinksSearchError";
    /**
     * Value matches the name, "SdkGroupMissedMessagesMetadataUpdate".
     */
    String SDK_GROUP_MISSED_MESSAGES_METADATA_UPDATE = "SdkGroupMissedMessagesMetadataUpdate";
    String SDK_GROUP_FILES_SEARCH_RESULT_LIST_RECEIVED = "SdkGroupFilesSearchResultListReceived";
    String SDK_GROUP_FILES_SEARCH_ERROR_NOTIFICATION = "SdkGroupFilesSearchError";
    /**
     * The value is "SdkGroupMissedCallUpdated" and leaves out the word "State" found in the name.
     */
    String SDK_GROUP_MISSED_CALL_STATE_UPDATED = "SdkGroupMissedCallUpdated";
    String SDK_GROUP_USERS_AVATARS_STATES_UPDATED = "SdkGroupUsersAvatarsStatesUpdated";

	String SDK_EMAIL_SENT = "SdkEmailSent";
	String SDK_FORGOT_PASSWORD_ERROR_NOTIFICATION = "SdkForgotPasswordError";
	String SDK_FORGOT_PASSWORD_SENT = "SdkForgotPasswordSent";
	/**
	 * Key constants: their values are short lower camel words, not "Sdk" event names.
	 */
	String CHAT_MESSAGE_ID_KEY = "chatMessageId";
	String CHAT_MESSAGE_KEY = "chatMessage";
	String CHAT_MESSAGE_QUESTION_ID_KEY = "questionId";
	String CHAT_MESSAGE_QUESTION_KEY = "question";
	String SDK_SEND_EMAIL_ERROR_NOTIFICATION = "SdkSendEmailError";
	
	String GROUP_ID_KEY = "groupId";
	String USER_ID_KEY = "userId";
	/**
	 * The value "from_internal" uses an underscore and differs from the name's plain "from"; for
	 * example, a class compiled with this literal keeps "from_internal" even if the value here is
	 * later edited and that class is not rebuilt.
	 */
	String FROM_KEY = "from_internal";
	/**
	 * Unlike most constants here, this value is in upper snake case and equals the name minus the
	 * "_ACTION" suffix.
	 */
	String REALTIME_INCOMING_CALL_ACTION = "REALTIME_INCOMING_CALL";
    /**
     * Both photo keys are lower camel and differ from their names in word order for the second
     * one.
     */
    String SHARED_PHOTO_INDEX_PARAMETER_KEY = "sharedPhotoIndex";
    String GROUP_SHARED_PHOTO_PARAMETER_KEY = "groupSharedPhoto";

	/**
	 * The app and client app strings differ only by the "Client" prefix, so they are two separate
	 * values.
	 */
	String APP_FOREGROUND_STATE_CHANGED = "AppForegroundStateChanged";
	String CLIENT_APP_FOREGROUND_STATE_CHANGED = "ClientAppForegroundStateChanged";


	/* Real-time group updates */
	String SDK_GROUPS_REAL_TIME_UPDATED = "SdkGroupsRealTimeUpdated";
	/**
	 * Real-time updated and went-offline are distinct event values.
	 */
	String SDK_GROUPS_REAL_TIME_WENT_OFFLINE = "SdkGroupsRealTimeWentOffline";

	String SDK_GROUPS_REAL_TIME_NEW_CONNECTIONS_TYPE = "SdkGroupsRealTimeNewConnectionsType";
	/**
	 * The value joins "SdkGroupListReceived" with "SdkGroupActionType", so it is a different
	 * string from SDK_GROUP_LIST_RECEIVED above.
	 */
	String SDK_GROUP_LIST_RECEIVED_TYPE = "SdkGroupListReceivedSdkGroupActionType";
	String SDK_RECEIVED_GROUPS_REAL_TIME_MESSAGES = "SdkReceivedGroupsRealTimeMessages";
	String SDK_GROUP_CURRENT_USER_STATE_UPDATED = "SdkGroupCurrentUserStateUpdated";

	//chat
	String GROUP_PARAMETER_KEY = "groupParameter";
	String USER_PARAMETER_KEY = "userParameter";
	String NOTIFICATION_ACTION = "NOTIFICATION_ACTION";
	String GROUP_WENT_OFFLINE_KEY = "groupWentOffline";

	String SDK_GROUP_CHAT_MESSAGE_RECEIVED = "SdkGroupChatMessageReceived";
	String SDK_GROUP_CHAT_MESSAGE_FAILED_TO_SEND = "SdkGroupChatMessageFailedToSend";
	String SDK_GROUP_CHAT_MESSAGE_SENT = "SdkGroupChatMessageSent";
	String SDK_GROUP_CHAT_MESSAGE_DELIVERED = "SdkGroupChatMessageDelivered";
	String SDK_GROUP_CHAT_MESSAGE_STATE_UPDATED = "SdkGroupChatMessageStateUpdated";
	/**
	 * The name uses plural "MESSAGES" but the value uses singular "Message".
	 */
	String SDK_GROUP_CHAT_MESSAGES_RECEIPTS_UPDATED = "SdkGroupChatMessageReceiptsUpdated";
	String SDK_GROUP_CHAT_MESSAGES_STATES_UPDATED = "SdkGroupChatMessagesStatesUpdated";
	String SDK_GROUP_CHAT_SEND_MESSAGES_REQUEST_FAILED = "SdkGroupChatSendMessagesRequestFailed";
	String SDK_GROUP_CHAT_SEND_MESSAGES_REQUEST_SUCCEEDED = "SdkGroupChatSendMessagesRequestSucceeded";
	String SDK_GROUP_CHAT_JOINED = "SdkGroupChatJoined";
	String SDK_GROUP_CHAT_JOIN_FAILED = "SdkGroupChatJoinFailed";
	String SDK_GROUP_CHAT_USER_REMOVED = "SdkGroupChatUserRemoved";
	String SDK_GROUP_CHAT_USER_STATE = "SdkGroupChatUserState";
	String SDK_GROUP_CHAT_OCCUPANTS_STATE_CHANGED = "SdkGroupChatOccupantsStateChanged";
	String SDK_GROUP_CHAT_RECEIVED_HISTORY_MESSAGES = "SdkGroupChatReceivedHistoryMessages";
	String SDK_GROUP_CHAT_NOT_CONNECTED = "SdkGroupChatNotConnected";
	String SDK_GROUP_CHAT_HISTORY_LOADING_FAILED = "SdkGroupChatHistoryLoadingFailed";
	/**
	 * The three history page type values end in "PageType" and differ only in "Cached", "Room" and
	 * "More".
	 */
	String SDK_GROUP_CHAT_HISTORY_CACHED_MESSAGES_PAGE_TYPE = "SdkGroupChatHistoryCachedPageType";
	String SDK_GROUP_CHAT_HISTORY_FROM_ROOM_PAGE_TYPE = "SdkGroupChatHistoryRoomPageType";
	String SDK_GROUP_CHAT_HISTORY_MORE_PAGE_TYPE = "SdkGroupChatHistoryMorePageType";
	/**
	 * Value matches the name's wording, "SdkGroupChatMessageResendSucceeded".
	 */
	String SDK_GROUP_CHAT_MESSAGE_RESEND_SUCCEEDED = "SdkGroupChatMessageResendSucceeded";

	//Notifications
	String SDK_MEDIA_ACTIVE_CHANNELS_LIST_CHANGED_NOTIFICATION = "SdkMediaActiveChannelsListChanged";
	String SDK_MEDIA_ACTIVE_CHANNEL_CHANGED_NOTIFICATION = "SdkMediaActiveChannelChanged";
	/**
	 * The value repeats "State" as "StateState", so it must be matched exactly as written.
	 */
	String SDK_SPEAKER_MODE_STATE_CHANGED_NOTIFICATION = "SdkSpeakerModeStateStateChanged";
	/**
	 * The value adds "Media" before "Mic", which the name leaves out.
	 */
	String SDK_MIC_STATE_CHANGED_NOTIFICATION = "SdkMediaMicStateChanged";

	String SDK_SHARING_PHOTO_NOT_FOUND_ERROR_TYPE = "SdkSharingPhotoNotFoundErrorType";
	/**
	 * The values say "InThisGroup" where the names say "IN_GROUP", and the authorization value
	 * drops "Sharing" from the start.
	 */
	String SDK_USER_IS_NOT_SHARING_IN_GROUP_ERROR_TYPE = "SdkUserIsNotSharingInThisGroupErrorType";
	String SDK_ANOTHER_USER_IS_SHARING_IN_GROUP_ERROR_TYPE = "SdkAnotherUserIsSharingInThisGroupErrorType";
	String SDK_SHARING_USER_IS_NOT_AUTHORIZED_TO_SHARE_ERROR_TYPE = "SdkUserIsNotAuthorizedToShareInThisGroupErrorType";
	String SDK_USER_IS_NOT_ALLOWED_TO_PLUS_BUD_IN_GROUP_ERROR_TYPE = "SdkUserIsNotAllowedToPlusBudInThisGroupErrorType";
	/**
	 * Timeouts and the second-user-joined event are event values without an "ErrorType" suffix.
	 */
	String SDK_MEDIA_CONNECTION_TIMED_OUT = "SdkMediaConnectionTimedOut";
	String SDK_GROUP_TEMPORARY_DISCONNECT_TIMED_OUT = "SdkGroupTemporaryDisconnectTimedOut";
	String SDK_SECOND_USER_JOINED_GROUP_CALL = "SdkSecondUserJoinedGroupCall";

	/**
	 * Organization error types use "SF" in upper case, as in the SF block above.
	 */
	String SDK_GROUP_ORGANIZATION_NOT_FOUND_ERROR_TYPE = "SdkGroupOrganizationNotFoundErrorType";
	String SDK_GROUP_ORGANIZATION_NOT_SF_CONNECTED_ERROR_TYPE = "SdkGroupOrganizationNotSFConnectedErrorType";

	String SDK_REPORT_USER_SENT_NOTIFICATION = "SdkReportUserSent";
	String SDK_REPORT_USER_ERROR_NOTIFICATION = "SdkReportUserError";
	/**
	 * An error type placed among report notifications; its value ends in "ErrorType".
	 */
	String SDK_REPORT_GROUP_CREATOR_IS_NOT_ALLOWED_ERROR_TYPE = "SdkReportGroupCreatorIsNotAllowedErrorType";
	
	String SDK_APP_DATA_INITIALIZATION_ERROR_NOTIFICATION = "SdkAppDataInitializationError";
	/**
	 * Two type values that share the prefix of SDK_APP_DATA_INITIALIZATION_ERROR_NOTIFICATION and
	 * add "Type" plus the case, first login or configurations.
	 */
	String SDK_APP_DATA_INITIALIZATION_ERROR_TYPE_FIRST_LOG_IN = "SdkAppDataInitializationErrorTypeFirstLogin";
	String SDK_APP_DATA_INITIALIZATION_ERROR_TYPE_CONFIGURATIONS = "SdkAppDataInitializationErrorTypeConfigurations";

	/**
	 * The value reorders the name's words, starting with "SdkUpdateGroupLive", so search by the
	 * literal.
	 */
	String SDK_REMOVE_USERS_FORBIDDEN_WHILE_GROUP_IS_LIVE_ERROR_TYPE = "SdkUpdateGroupLiveRemoveUsersIsForbiddenErrorType";

	String SDK_EXPLORE_SECTION_GROUP_LIST_ERROR_NOTIFICATION = "SdkExploreSectionGroupListError";
	String SDK_EXPLORE_SECTION_GROUP_LIST_RECEIVED = "SdkExploreSectionGroupListReceived";
	String SDK_EXPLORE_PAGE_GROUP_LIST_ERROR_NOTIFICATION = "SdkExplorePageGroupListError";
	String SDK_EXPLORE_PAGE_GROUP_LIST_RECEIVED = "SdkExplorePageGroupListReceived";
	/**
	 * Explore keys are lower camel strings for promoted, recently created and full groups.
	 */
	String EXPLORE_PROMOTED_GROUPS_KEY = "promotedGroups";
	String EXPLORE_RECENTLY_CREATED_GROUPS_KEY = "recentlyCreatedGroups";
	String EXPLORE_FULL_GROUPS_KEY = "fullGroups";
	/**
	 * Content items list has one error value and one received value.
	 */
	String SDK_GROUP_CONTENT_ITEMS_LIST_ERROR_NOTIFICATION = "SdkGroupContentItemsListError";
	String SDK_GROUP_CONTENT_ITEMS_LIST_RECEIVED = "SdkGroupContentItemsListReceived";
	
	/**
	 * Organizations and organization users each have search and list pairs, giving eight distinct
	 * strings across these lines.
	 */
	String SDK_ORGANIZATIONS_SEARCH_ERROR_NOTIFICATION = "SdkOrganizationsSearchError";
	String SDK_ORGANIZATIONS_SEARCH_RESULT_LIST_RECEIVED = "SdkOrganizationsSearchResultListReceived";
	String SDK_ORGANIZATIONS_LIST_ERROR_NOTIFICATION = "SdkOrganizationsListError";
	String SDK_ORGANIZATIONS_LIST_RECEIVED = "SdkOrganizationsListReceived";
	String SDK_ORGANIZATION_USERS_SEARCH_ERROR_NOTIFICATION = "SdkOrganizationUsersSearchError";
	String SDK_ORGANIZATION_USERS_SEARCH_RESULT_LIST_RECEIVED = "SdkOrganizationUsersSearchResultListReceived";
	String SDK_ORGANIZATION_USERS_LIST_ERROR_NOTIFICATION = "SdkOrganizationUsersListError";
	String SDK_ORGANIZATION_USERS_LIST_RECEIVED = "SdkOrganizationUsersListReceived";
}
