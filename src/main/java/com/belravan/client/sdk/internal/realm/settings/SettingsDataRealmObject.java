package com.belravan.client.sdk.internal.realm.settings;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject;
import com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject;
import com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Persisted Realm model holding one set of client settings. Every field here is a column of the
 * Realm schema, so adding, removing, renaming or retyping a field changes the schema and needs a
 * schema migration for existing databases. On a managed instance, Realm's generated proxy
 * overrides these accessors to read and write the database instead of the Java fields.
 */
public class SettingsDataRealmObject extends RealmObject {
    /**
     * Link to another Realm object, so it may be null. On a managed instance the linked object is
     * stored as its own row in its own table.
     */
    private ThemeIdRealmObject defaultThemeId;
    /**
     * Primitive columns cannot hold null and default to 0 when never set. Readers cannot tell "not
     * sent" from a real zero for any int or float field below.
     */
    private int maxUsersInGroup;
    private int maxGroupsForUser;
    private int maxAvatarImageSizeInBytes;
    private int userDisplayNameMaxLength;
    private int groupNameMaxLength;
    private int userAndGroupPictureEdgeLength;
    private int passwordMinLength;
    private int passwordMaxLength;
    private int groupConnectionDelay;
    private int temporaryDisconnectedTimeout;
    /**
     * Float columns share the zero-default rule of the int fields. No range is enforced here, so
     * any float value is accepted as given.
     */
    private float sharingPhotoMaxWidth;
    private float sharingSmallPhotoQuality;
    private float sharingLargePhotoQuality;
    private int sharingUploadPhotosBehindNumber;
    private int sharingUploadPhotosAheadNumber;
    private int leftAloneAutoDisconnectTimeout;
    private int leftAloneOnOthersPhoneCallAutoDisconnectTimeout;
    private int leftAloneOnOthersReconnectAutoDisconnectTimeout;
    private int autoDisconnectTimeoutOnNeverLiveGroup;
    /**
     * Defaults to false when never set, so media sharing reads as disabled until a value is
     * stored.
     */
    private boolean mediaSharingEnabled;
    private int callFeedbackRingingPeriod;
    private int callFeedbackMissedCallPeriod;
    private int callFeedbackTookActionDelay;
    private int callFeedbackMissedCallNotificationPeriod;
    private int consolidatedNotificationRefreshTime;
    /**
     * String columns without a required constraint are nullable, so this and the other String
     * fields may return null as well as an empty string.
     */
    private String missedCallTemplate;
    private int groupListPageSize;
    private int groupSearchPageSize;
    private int exploreGroupsPageSize;
    private int mainExploreSectionGroupsLimit;
    private int userDirectoryPageSize;
    private int messagingPageSize;
    private String secureFilesBaseUrlString;
    private String defaultFileIcon;
    /**
     * On a managed instance this getter returns a live list backed by the database and never null.
     * On an unmanaged instance it is null until a list is set.
     */
    private RealmList<GroupSettingsTemplateStringValueRealmObject> fileExtensionToIcons;
    private RealmList<MimeTypeFileDescriptionRealmObject> mimeTypeFileDescriptions;
    private String supportedFileTypes;
    private String supportedMediaTypes;
    private String defaultCreateGroupTypeRaw;
    private int showUserMissedCallInGroupTimeLimit;
    private int pointsForInvite;
    private int pointsForInvitedContactJoined;
    private RealmList<InvitePrizeRealmObject> invitePrizes;
    private RealmList<GroupSettingsBoolTemplateRealmObject> groupSettingsBoolTemplates;
    private RealmList<GroupSettingsStringTemplateRealmObject> groupSettingsStringTemplates;

    /**
     * Realm needs a public no-argument constructor to create instances and proxies, so this must
     * stay even though it does nothing.
     */
    public SettingsDataRealmObject() {
    }

    public ThemeIdRealmObject getDefaultThemeId() {
        return defaultThemeId;
    }

    public void setDefaultThemeId(ThemeIdRealmObject defaultThemeId) {
        this.defaultThemeId = defaultThemeId;
    }

    public int getMaxUsersInGroup() {
        return maxUsersInGroup;
    }

    /**
     * Like every setter here, calling this on a managed instance must happen inside a write
     * transaction on the thread that owns the Realm, or Realm throws. On an unmanaged instance it
     * only sets the field until the object is copied into a Realm.
     */
    public void setMaxUsersInGroup(int maxUsersInGroup) {
        this.maxUsersInGroup = maxUsersInGroup;
    }

    public int getMaxGroupsForUser() {
        return maxGroupsForUser;
    }

    public void setMaxGroupsForUser(int maxGroupsForUser) {
        this.maxGroupsForUser = maxGroupsForUser;
    }

    public int getMaxAvatarImageSizeInBytes() {
        return maxAvatarImageSizeInBytes;
    }

    public void setMaxAvatarImageSizeInBytes(int maxAvatarImageSizeInBytes) {
        this.maxAvatarImageSizeInBytes = maxAvatarImageSizeInBytes;
    }

    public int getUserDisplayNameMaxLength() {
        return userDisplayNameMaxLength;
    }

    public void setUserDisplayNameMaxLength(int userDisplayNameMaxLength) {
        this.userDisplayNameMaxLength = userDisplayNameMaxLength;
    }

    public int getGroupNameMaxLength() {
        return groupNameMaxLength;
    }

    public void setGroupNameMaxLength(int groupNameMaxLength) {
        this.groupNameMaxLength = groupNameMaxLength;
    }

    public int getUserAndGroupPictureEdgeLength() {
        return userAndGroupPictureEdgeLength;
    }

    public void setUserAndGroupPictureEdgeLength(int userAndGroupPictureEdgeLength) {
        this.userAndGroupPictureEdgeLength = userAndGroupPictureEdgeLength;
    }

    public int getPasswordMinLength() {
        return passwordMinLength;
    }

    public void setPasswordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    public int getPasswordMaxLength() {
        return passwordMaxLength;
    }

    public void setPasswordMaxLength(int passwordMaxLength) {
        this.passwordMaxLength = passwordMaxLength;
    }

    public int getGroupConnectionDelay() {
        return groupConnectionDelay;
    }

    public void setGroupConnectionDelay(int groupConnectionDelay) {
        this.groupConnectionDelay = groupConnectionDelay;
    }

    public int getTemporaryDisconnectedTimeout() {
        return temporaryDisconnectedTimeout;
    }

    public void setTemporaryDisconnectedTimeout(int temporaryDisconnectedTimeout) {
        this.temporaryDisconnectedTimeout = temporaryDisconnectedTimeout;
    }

    public float getSharingPhotoMaxWidth() {
        return sharingPhotoMaxWidth;
    }

    public void setSharingPhotoMaxWidth(float sharingPhotoMaxWidth) {
        this.sharingPhotoMaxWidth = sharingPhotoMaxWidth;
    }

    public float getSharingSmallPhotoQuality() {
        return sharingSmallPhotoQuality;
    }

    public void setSharingSmallPhotoQuality(float sharingSmallPhotoQuality) {
        this.sharingSmallPhotoQuality = sharingSmallPhotoQuality;
    }

    public float getSharingLargePhotoQuality() {
        return sharingLargePhotoQuality;
    }

    public void setSharingLargePhotoQuality(float sharingLargePhotoQuality) {
        this.sharingLargePhotoQuality = sharingLargePhotoQuality;
    }

    public int getSharingUploadPhotosBehindNumber() {
        return sharingUploadPhotosBehindNumber;
    }

    public void setSharingUploadPhotosBehindNumber(int sharingUploadPhotosBehindNumber) {
        this.sharingUploadPhotosBehindNumber = sharingUploadPhotosBehindNumber;
    }

    public int getSharingUploadPhotosAheadNumber() {
        return sharingUploadPhotosAheadNumber;
    }

    public void setSharingUploadPhotosAheadNumber(int sharingUploadPhotosAheadNumber) {
        this.sharingUploadPhotosAheadNumber = sharingUploadPhotosAheadNumber;
    }

    public int getLeftAloneAutoDisconnectTimeout() {
        return leftAloneAutoDisconnectTimeout;
    }

    public void setLeftAloneAutoDisconnectTimeout(int leftAloneAutoDisconnectTimeout) {
        this.leftAloneAutoDisconnectTimeout = leftAloneAutoDisconnectTimeout;
    }

    public int getLeftAloneOnOthersPhoneCallAutoDisconnectTimeout() {
        return leftAloneOnOthersPhoneCallAutoDisconnectTimeout;
    }

    public void setLeftAloneOnOthersPhoneCallAutoDisconnectTimeout(int leftAloneOnOthersPhoneCallAutoDisconnectTimeout) {
        this.leftAloneOnOthersPhoneCallAutoDisconnectTimeout = leftAloneOnOthersPhoneCallAutoDisconnectTimeout;
    }

    public int getLeftAloneOnOthersReconnectAutoDisconnectTimeout() {
        return leftAloneOnOthersReconnectAutoDisconnectTimeout;
    }

    public void setLeftAloneOnOthersReconnectAutoDisconnectTimeout(int leftAloneOnOthersReconnectAutoDisconnectTimeout) {
        this.leftAloneOnOthersReconnectAutoDisconnectTimeout = leftAloneOnOthersReconnectAutoDisconnectTimeout;
    }

    public int getAutoDisconnectTimeoutOnNeverLiveGroup() {
        return autoDisconnectTimeoutOnNeverLiveGroup;
    }

    public void setAutoDisconnectTimeoutOnNeverLiveGroup(int autoDisconnectTimeoutOnNeverLiveGroup) {
        this.autoDisconnectTimeoutOnNeverLiveGroup = autoDisconnectTimeoutOnNeverLiveGroup;
    }

    public boolean isMediaSharingEnabled() {
        return mediaSharingEnabled;
    }

    public void setMediaSharingEnabled(boolean mediaSharingEnabled) {
        this.mediaSharingEnabled = mediaSharingEnabled;
    }

    public int getCallFeedbackRingingPeriod() {
        return callFeedbackRingingPeriod;
    }

    public void setCallFeedbackRingingPeriod(int callFeedbackRingingPeriod) {
        this.callFeedbackRingingPeriod = callFeedbackRingingPeriod;
    }

    public int getCallFeedbackMissedCallPeriod() {
        return callFeedbackMissedCallPeriod;
    }

    public void setCallFeedbackMissedCallPeriod(int callFeedbackMissedCallPeriod) {
        this.callFeedbackMissedCallPeriod = callFeedbackMissedCallPeriod;
    }

    public int getCallFeedbackTookActionDelay() {
        return callFeedbackTookActionDelay;
    }

    public void setCallFeedbackTookActionDelay(int callFeedbackTookActionDelay) {
        this.callFeedbackTookActionDelay = callFeedbackTookActionDelay;
    }

    public int getCallFeedbackMissedCallNotificationPeriod() {
        return callFeedbackMissedCallNotificationPeriod;
    }

    public void setCallFeedbackMissedCallNotificationPeriod(int callFeedbackMissedCallNotificationPeriod) {
        this.callFeedbackMissedCallNotificationPeriod = callFeedbackMissedCallNotificationPeriod;
    }

    public int getConsolidatedNotificationRefreshTime() {
        return consolidatedNotificationRefreshTime;
    }

    public void setConsolidatedNotificationRefreshTime(int consolidatedNotificationRefreshTime) {
        this.consolidatedNotificationRefreshTime = consolidatedNotificationRefreshTime;
    }

    public String getMissedCallTemplate() {
        return missedCallTemplate;
    }

    public void setMissedCallTemplate(String missedCallTemplate) {
        this.missedCallTemplate = missedCallTemplate;
    }

    public int getGroupListPageSize() {
        return groupListPageSize;
    }

    public void setGroupListPageSize(int groupListPageSize) {
        this.groupListPageSize = groupListPageSize;
    }

    public int getGroupSearchPageSize() {
        return groupSearchPageSize;
    }

    public void setGroupSearchPageSize(int groupSearchPageSize) {
        this.groupSearchPageSize = groupSearchPageSize;
    }

    public int getExploreGroupsPageSize() {
        return exploreGroupsPageSize;
    }

    public void setExploreGroupsPageSize(int exploreGroupsPageSize) {
        this.exploreGroupsPageSize = exploreGroupsPageSize;
    }

    public int getMainExploreSectionGroupsLimit() {
        return mainExploreSectionGroupsLimit;
    }

    public void setMainExploreSectionGroupsLimit(int mainExploreSectionGroupsLimit) {
        this.mainExploreSectionGroupsLimit = mainExploreSectionGroupsLimit;
    }

    public int getUserDirectoryPageSize() {
        return userDirectoryPageSize;
    }

    public void setUserDirectoryPageSize(int userDirectoryPageSize) {
        this.userDirectoryPageSize = userDirectoryPageSize;
    }

    public int getMessagingPageSize() {
        return messagingPageSize;
    }

    public void setMessagingPageSize(int messagingPageSize) {
        this.messagingPageSize = messagingPageSize;
    }

    public String getSecureFilesBaseUrlString() {
        return secureFilesBaseUrlString;
    }

    public void setSecureFilesBaseUrlString(String secureFilesBaseUrlString) {
        this.secureFilesBaseUrlString = secureFilesBaseUrlString;
    }

    public String getDefaultFileIcon() {
        return defaultFileIcon;
    }

    public void setDefaultFileIcon(String defaultFileIcon) {
        this.defaultFileIcon = defaultFileIcon;
    }

    /**
     * The returned list from a managed instance reflects later database writes and may only be
     * used on the thread of its Realm.
     */
    public RealmList<GroupSettingsTemplateStringValueRealmObject> getFileExtensionToIcons() {
        return fileExtensionToIcons;
    }

    /**
     * On a managed instance, setting a list replaces the stored list contents rather than keeping
     * the passed reference, and must run inside a write transaction.
     */
    public void setFileExtensionToIcons(RealmList<GroupSettingsTemplateStringValueRealmObject> fileExtensionToIcons) {
        this.fileExtensionToIcons = fileExtensionToIcons;
    }

    public RealmList<MimeTypeFileDescriptionRealmObject> getMimeTypeFileDescriptions() {
        return mimeTypeFileDescriptions;
    }

    public void setMimeTypeFileDescriptions(RealmList<MimeTypeFileDescriptionRealmObject> mimeTypeFileDescriptions) {
        this.mimeTypeFileDescriptions = mimeTypeFileDescriptions;
    }

    public String getSupportedFileTypes() {
        return supportedFileTypes;
    }

    public void setSupportedFileTypes(String supportedFileTypes) {
        this.supportedFileTypes = supportedFileTypes;
    }

    public String getSupportedMediaTypes() {
        return supportedMediaTypes;
    }

    public void setSupportedMediaTypes(String supportedMediaTypes) {
        this.supportedMediaTypes = supportedMediaTypes;
    }

    public String getDefaultCreateGroupTypeRaw() {
        return defaultCreateGroupTypeRaw;
    }

    public void setDefaultCreateGroupTypeRaw(String defaultCreateGroupTypeRaw) {
        this.defaultCreateGroupTypeRaw = defaultCreateGroupTypeRaw;
    }

    public int getShowUserMissedCallInGroupTimeLimit() {
        return showUserMissedCallInGroupTimeLimit;
    }

    public void setShowUserMissedCallInGroupTimeLimit(int showUserMissedCallInGroupTimeLimit) {
        this.showUserMissedCallInGroupTimeLimit = showUserMissedCallInGroupTimeLimit;
    }

    public int getPointsForInvite() {
        return pointsForInvite;
    }

    public void setPointsForInvite(int pointsForInvite) {
        this.pointsForInvite = pointsForInvite;
    }

    public int getPointsForInvitedContactJoined() {
        return pointsForInvitedContactJoined;
    }

    public void setPointsForInvitedContactJoined(int pointsForInvitedContactJoined) {
        this.pointsForInvitedContactJoined = pointsForInvitedContactJoined;
    }

    /**
     * Same managed-list rules as the file icon list: live, never null when managed, and modified
     * only inside a write transaction.
     */
    public RealmList<InvitePrizeRealmObject> getInvitePrizes() {
        return invitePrizes;
    }

    public void setInvitePrizes(RealmList<InvitePrizeRealmObject> invitePrizes) {
        this.invitePrizes = invitePrizes;
    }

    /**
     * Same managed-list rules apply here and to the string template list below.
     */
    public RealmList<GroupSettingsBoolTemplateRealmObject> getGroupSettingsBoolTemplates() {
        return groupSettingsBoolTemplates;
    }

    public void setGroupSettingsBoolTemplates(RealmList<GroupSettingsBoolTemplateRealmObject> groupSettingsBoolTemplates) {
        this.groupSettingsBoolTemplates = groupSettingsBoolTemplates;
    }

    public RealmList<GroupSettingsStringTemplateRealmObject> getGroupSettingsStringTemplates() {
        return groupSettingsStringTemplates;
    }

    public void setGroupSettingsStringTemplates(RealmList<GroupSettingsStringTemplateRealmObject> groupSettingsStringTemplates) {
        this.groupSettingsStringTemplates = groupSettingsStringTemplates;
    }
}
