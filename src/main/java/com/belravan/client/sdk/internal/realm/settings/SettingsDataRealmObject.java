/*
 * Holds one record of client-wide configuration values that Realm can persist: numeric limits,
 * page sizes, timeouts, photo-sharing parameters, text templates and several lists of child Realm
 * objects. Every public getter and setter passes straight to a matching realmGet$ or realmSet$
 * method instead of touching its field, and only those $-prefixed methods read or write the
 * fields. That two-step path lets a Realm-managed proxy subclass replace plain field access with
 * database access, while an unmanaged instance keeps using the fields declared below. No method
 * validates, converts or cross-checks a value, so whatever a caller stores is exactly what a later
 * read returns.
 */
package com.belravan.client.sdk.internal.realm.settings;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject;
import com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject;
import com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.SettingsDataRealmObjectRealmProxyInterface;

/**
 * Extending RealmObject makes this a Realm model class, and implementing the proxy interface
 * requires a realmGet$/realmSet$ pair for each persisted field. Adding, removing or renaming a
 * field therefore means changing its pair of $-prefixed methods and the public getter and setter
 * that wrap them together, or the accessors stop matching the stored data.
 */
public class SettingsDataRealmObject extends RealmObject implements SettingsDataRealmObjectRealmProxyInterface {
    /**
     * Link to another Realm object rather than a primitive, so it stays null on a new instance
     * until setDefaultThemeId is called, and readers must handle a missing theme.
     */
    private ThemeIdRealmObject defaultThemeId;
    /**
     * The int settings that follow all start at 0 on a freshly constructed instance, so a reader
     * cannot tell a stored 0 apart from a value that was never set.
     */
    private int maxUsersInGroup;
    private int maxGroupsForUser;
    private int maxAvatarImageSizeInBytes;
    /**
     * These length limits are not tied to any string field in this class; nothing here truncates
     * text or checks it against them, and negative values are stored unchanged.
     */
    private int userDisplayNameMaxLength;
    private int groupNameMaxLength;
    private int userAndGroupPictureEdgeLength;
    /**
     * The minimum and maximum are stored independently and nothing here compares them, so setting
     * a minimum of 12 and a maximum of 8 keeps both values and any code comparing them must cope
     * with that case.
     */
    private int passwordMinLength;
    private int passwordMaxLength;
    /**
     * Delays and timeouts are bare ints with no unit recorded in this class, so what a value such
     * as 30 means depends entirely on the code that reads it.
     */
    private int groupConnectionDelay;
    private int temporaryDisconnectedTimeout;
    /**
     * The three float settings start at 0.0f; a double such as 0.85 must be narrowed to float by
     * the caller, and a read returns that float approximation rather than the exact decimal.
     */
    private float sharingPhotoMaxWidth;
    private float sharingSmallPhotoQuality;
    private float sharingLargePhotoQuality;
    /**
     * The behind and ahead counts are separate ints with no sign or ordering check, so a negative
     * count is stored and returned as given.
     */
    private int sharingUploadPhotosBehindNumber;
    private int sharingUploadPhotosAheadNumber;
    /**
     * Four independent timeout ints; none is derived from another, so changing one leaves the rest
     * untouched, and this class holds no rule about which applies first.
     */
    private int leftAloneAutoDisconnectTimeout;
    private int leftAloneOnOthersPhoneCallAutoDisconnectTimeout;
    private int leftAloneOnOthersReconnectAutoDisconnectTimeout;
    private int autoDisconnectTimeoutOnNeverLiveGroup;
    /**
     * A primitive boolean, so a new instance reports false until set; there is no third state
     * meaning unknown.
     */
    private boolean mediaSharingEnabled;
    /**
     * The four call-feedback values are separate ints, and this class imposes no relation between
     * them, such as one period being shorter than another.
     */
    private int callFeedbackRingingPeriod;
    private int callFeedbackMissedCallPeriod;
    private int callFeedbackTookActionDelay;
    private int callFeedbackMissedCallNotificationPeriod;
    private int consolidatedNotificationRefreshTime;
    /**
     * Kept verbatim and null until set; no placeholder substitution happens in this class.
     */
    private String missedCallTemplate;
    /**
     * Every page size reads as 0 on an unset instance, so code that loops or divides by one of
     * these values has to guard that case itself.
     */
    private int groupListPageSize;
    private int groupSearchPageSize;
    private int exploreGroupsPageSize;
    /**
     * Stored separately from the explore page size above; nothing here requires the limit to stay
     * at or below that page size.
     */
    private int mainExploreSectionGroupsLimit;
    private int userDirectoryPageSize;
    private int messagingPageSize;
    /**
     * Held as a String rather than a parsed URL, so malformed text is not rejected when stored and
     * surfaces only where some other code parses it.
     */
    private String secureFilesBaseUrlString;
    /**
     * A plain String with no link to the extension list below; this class does not fall back to it
     * when a lookup misses, so any such fallback happens in calling code.
     */
    private String defaultFileIcon;
    /**
     * On an instance built with the no-argument constructor the list fields are null, not empty
     * lists, so code iterating a getter result needs a null check unless a list was set first.
     */
    private RealmList<GroupSettingsTemplateStringValueRealmObject> fileExtensionToIcons;
    /**
     * The list keeps whatever order and entries it is given; this class neither sorts nor removes
     * duplicates, so two entries for the same MIME type both remain.
     */
    private RealmList<MimeTypeFileDescriptionRealmObject> mimeTypeFileDescriptions;
    /**
     * Each of these holds all supported types in one String; any splitting into separate entries
     * happens outside this class.
     */
    private String supportedFileTypes;
    private String supportedMediaTypes;
    /**
     * Stored as the raw String and never converted to a typed value here, so an unrecognized value
     * is kept and returned unchanged.
     */
    private String defaultCreateGroupTypeRaw;
    private int showUserMissedCallInGroupTimeLimit;
    /**
     * Point values are plain ints with no sign check; a negative amount is stored as given.
     */
    private int pointsForInvite;
    private int pointsForInvitedContactJoined;
    private RealmList<InvitePrizeRealmObject> invitePrizes;
    /**
     * Templates are split by value kind into one list for booleans and one for strings; each is
     * set and read on its own, so replacing one list leaves the other unchanged.
     */
    private RealmList<GroupSettingsBoolTemplateRealmObject> groupSettingsBoolTemplates;
    private RealmList<GroupSettingsStringTemplateRealmObject> groupSettingsStringTemplates;

    /**
     * Realm needs a public no-argument constructor to create model instances; this one sets
     * nothing, leaving every field at its Java default of 0, 0.0f, false or null.
     */
    public SettingsDataRealmObject() {
    }

    /**
     * Reads through realmGet$defaultThemeId rather than the field, so a managed proxy's override
     * is used; new accessors reading the field directly would bypass that override.
     */
    public ThemeIdRealmObject getDefaultThemeId() {
        return realmGet$defaultThemeId();
    }

    /**
     * Writes through the realmSet$ method for the same reason; passing null clears the link on an
     * unmanaged instance.
     */
    public void setDefaultThemeId(ThemeIdRealmObject defaultThemeId) {
        realmSet$defaultThemeId(defaultThemeId);
    }

    public int getMaxUsersInGroup() {
        return realmGet$maxUsersInGroup();
    }

    public void setMaxUsersInGroup(int maxUsersInGroup) {
        realmSet$maxUsersInGroup(maxUsersInGroup);
    }

    public int getMaxGroupsForUser() {
        return realmGet$maxGroupsForUser();
    }

    public void setMaxGroupsForUser(int maxGroupsForUser) {
        realmSet$maxGroupsForUser(maxGroupsForUser);
    }

    /**
     * Being an int, the largest size this can hold is 2147483647 bytes; a larger limit cannot be
     * represented and would have to wrap or be clamped by the caller.
     */
    public int getMaxAvatarImageSizeInBytes() {
        return realmGet$maxAvatarImageSizeInBytes();
    }

    public void setMaxAvatarImageSizeInBytes(int maxAvatarImageSizeInBytes) {
        realmSet$maxAvatarImageSizeInBytes(maxAvatarImageSizeInBytes);
    }

    public int getUserDisplayNameMaxLength() {
        return realmGet$userDisplayNameMaxLength();
    }

    public void setUserDisplayNameMaxLength(int userDisplayNameMaxLength) {
        realmSet$userDisplayNameMaxLength(userDisplayNameMaxLength);
    }

    public int getGroupNameMaxLength() {
        return realmGet$groupNameMaxLength();
    }

    public void setGroupNameMaxLength(int groupNameMaxLength) {
        realmSet$groupNameMaxLength(groupNameMaxLength);
    }

    public int getUserAndGroupPictureEdgeLength() {
        return realmGet$userAndGroupPictureEdgeLength();
    }

    public void setUserAndGroupPictureEdgeLength(int userAndGroupPictureEdgeLength) {
        realmSet$userAndGroupPictureEdgeLength(userAndGroupPictureEdgeLength);
    }

    public int getPasswordMinLength() {
        return realmGet$passwordMinLength();
    }

    public void setPasswordMinLength(int passwordMinLength) {
        realmSet$passwordMinLength(passwordMinLength);
    }

    public int getPasswordMaxLength() {
        return realmGet$passwordMaxLength();
    }

    public void setPasswordMaxLength(int passwordMaxLength) {
        realmSet$passwordMaxLength(passwordMaxLength);
    }

    public int getGroupConnectionDelay() {
        return realmGet$groupConnectionDelay();
    }

    public void setGroupConnectionDelay(int groupConnectionDelay) {
        realmSet$groupConnectionDelay(groupConnectionDelay);
    }

    public int getTemporaryDisconnectedTimeout() {
        return realmGet$temporaryDisconnectedTimeout();
    }

    public void setTemporaryDisconnectedTimeout(int temporaryDisconnectedTimeout) {
        realmSet$temporaryDisconnectedTimeout(temporaryDisconnectedTimeout);
    }

    /**
     * Returns the stored float as is; a width stored as 1280.0f reads back as 1280.0f, with no
     * rounding or scaling here.
     */
    public float getSharingPhotoMaxWidth() {
        return realmGet$sharingPhotoMaxWidth();
    }

    public void setSharingPhotoMaxWidth(float sharingPhotoMaxWidth) {
        realmSet$sharingPhotoMaxWidth(sharingPhotoMaxWidth);
    }

    public float getSharingSmallPhotoQuality() {
        return realmGet$sharingSmallPhotoQuality();
    }

    public void setSharingSmallPhotoQuality(float sharingSmallPhotoQuality) {
        realmSet$sharingSmallPhotoQuality(sharingSmallPhotoQuality);
    }

    public float getSharingLargePhotoQuality() {
        return realmGet$sharingLargePhotoQuality();
    }

    public void setSharingLargePhotoQuality(float sharingLargePhotoQuality) {
        realmSet$sharingLargePhotoQuality(sharingLargePhotoQuality);
    }

    public int getSharingUploadPhotosBehindNumber() {
        return realmGet$sharingUploadPhotosBehindNumber();
    }

    public void setSharingUploadPhotosBehindNumber(int sharingUploadPhotosBehindNumber) {
        realmSet$sharingUploadPhotosBehindNumber(sharingUploadPhotosBehindNumber);
    }

    public int getSharingUploadPhotosAheadNumber() {
        return realmGet$sharingUploadPhotosAheadNumber();
    }

    public void setSharingUploadPhotosAheadNumber(int sharingUploadPhotosAheadNumber) {
        realmSet$sharingUploadPhotosAheadNumber(sharingUploadPhotosAheadNumber);
    }

    public int getLeftAloneAutoDisconnectTimeout() {
        return realmGet$leftAloneAutoDisconnectTimeout();
    }

    public void setLeftAloneAutoDisconnectTimeout(int leftAloneAutoDisconnectTimeout) {
        realmSet$leftAloneAutoDisconnectTimeout(leftAloneAutoDisconnectTimeout);
    }

    public int getLeftAloneOnOthersPhoneCallAutoDisconnectTimeout() {
        return realmGet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout();
    }

    public void setLeftAloneOnOthersPhoneCallAutoDisconnectTimeout(int leftAloneOnOthersPhoneCallAutoDisconnectTimeout) {
        realmSet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout(leftAloneOnOthersPhoneCallAutoDisconnectTimeout);
    }

    public int getLeftAloneOnOthersReconnectAutoDisconnectTimeout() {
        return realmGet$leftAloneOnOthersReconnectAutoDisconnectTimeout();
    }

    public void setLeftAloneOnOthersReconnectAutoDisconnectTimeout(int leftAloneOnOthersReconnectAutoDisconnectTimeout) {
        realmSet$leftAloneOnOthersReconnectAutoDisconnectTimeout(leftAloneOnOthersReconnectAutoDisconnectTimeout);
    }

    public int getAutoDisconnectTimeoutOnNeverLiveGroup() {
        return realmGet$autoDisconnectTimeoutOnNeverLiveGroup();
    }

    public void setAutoDisconnectTimeoutOnNeverLiveGroup(int autoDisconnectTimeoutOnNeverLiveGroup) {
        realmSet$autoDisconnectTimeoutOnNeverLiveGroup(autoDisconnectTimeoutOnNeverLiveGroup);
    }

    /**
     * Uses the is prefix because the field is a primitive boolean; it returns false on an instance
     * where the setter was never called.
     */
    public boolean isMediaSharingEnabled() {
        return realmGet$mediaSharingEnabled();
    }

    public void setMediaSharingEnabled(boolean mediaSharingEnabled) {
        realmSet$mediaSharingEnabled(mediaSharingEnabled);
    }

    public int getCallFeedbackRingingPeriod() {
        return realmGet$callFeedbackRingingPeriod();
    }

    public void setCallFeedbackRingingPeriod(int callFeedbackRingingPeriod) {
        realmSet$callFeedbackRingingPeriod(callFeedbackRingingPeriod);
    }

    public int getCallFeedbackMissedCallPeriod() {
        return realmGet$callFeedbackMissedCallPeriod();
    }

    public void setCallFeedbackMissedCallPeriod(int callFeedbackMissedCallPeriod) {
        realmSet$callFeedbackMissedCallPeriod(callFeedbackMissedCallPeriod);
    }

    public int getCallFeedbackTookActionDelay() {
        return realmGet$callFeedbackTookActionDelay();
    }

    public void setCallFeedbackTookActionDelay(int callFeedbackTookActionDelay) {
        realmSet$callFeedbackTookActionDelay(callFeedbackTookActionDelay);
    }

    public int getCallFeedbackMissedCallNotificationPeriod() {
        return realmGet$callFeedbackMissedCallNotificationPeriod();
    }

    public void setCallFeedbackMissedCallNotificationPeriod(int callFeedbackMissedCallNotificationPeriod) {
        realmSet$callFeedbackMissedCallNotificationPeriod(callFeedbackMissedCallNotificationPeriod);
    }

    public int getConsolidatedNotificationRefreshTime() {
        return realmGet$consolidatedNotificationRefreshTime();
    }

    public void setConsolidatedNotificationRefreshTime(int consolidatedNotificationRefreshTime) {
        realmSet$consolidatedNotificationRefreshTime(consolidatedNotificationRefreshTime);
    }

    /**
     * May return null when no template was stored; callers formatting with it need to handle that.
     */
    public String getMissedCallTemplate() {
        return realmGet$missedCallTemplate();
    }

    public void setMissedCallTemplate(String missedCallTemplate) {
        realmSet$missedCallTemplate(missedCallTemplate);
    }

    public int getGroupListPageSize() {
        return realmGet$groupListPageSize();
    }

    public void setGroupListPageSize(int groupListPageSize) {
        realmSet$groupListPageSize(groupListPageSize);
    }

    public int getGroupSearchPageSize() {
        return realmGet$groupSearchPageSize();
    }

    public void setGroupSearchPageSize(int groupSearchPageSize) {
        realmSet$groupSearchPageSize(groupSearchPageSize);
    }

    public int getExploreGroupsPageSize() {
        return realmGet$exploreGroupsPageSize();
    }

    public void setExploreGroupsPageSize(int exploreGroupsPageSize) {
        realmSet$exploreGroupsPageSize(exploreGroupsPageSize);
    }

    public int getMainExploreSectionGroupsLimit() {
        return realmGet$mainExploreSectionGroupsLimit();
    }

    public void setMainExploreSectionGroupsLimit(int mainExploreSectionGroupsLimit) {
        realmSet$mainExploreSectionGroupsLimit(mainExploreSectionGroupsLimit);
    }

    public int getUserDirectoryPageSize() {
        return realmGet$userDirectoryPageSize();
    }

    public void setUserDirectoryPageSize(int userDirectoryPageSize) {
        realmSet$userDirectoryPageSize(userDirectoryPageSize);
    }

    public int getMessagingPageSize() {
        return realmGet$messagingPageSize();
    }

    public void setMessagingPageSize(int messagingPageSize) {
        realmSet$messagingPageSize(messagingPageSize);
    }

    /**
     * Returns the String exactly as stored, with no trailing-slash handling or other normalizing.
     */
    public String getSecureFilesBaseUrlString() {
        return realmGet$secureFilesBaseUrlString();
    }

    public void setSecureFilesBaseUrlString(String secureFilesBaseUrlString) {
        realmSet$secureFilesBaseUrlString(secureFilesBaseUrlString);
    }

    public String getDefaultFileIcon() {
        return realmGet$defaultFileIcon();
    }

    public void setDefaultFileIcon(String defaultFileIcon) {
        realmSet$defaultFileIcon(defaultFileIcon);
    }

    /**
     * Returns the list reference itself, not a copy, so on an unmanaged instance adding to or
     * removing from the returned list changes the list this object holds.
     */
    public RealmList<GroupSettingsTemplateStringValueRealmObject> getFileExtensionToIcons() {
        return realmGet$fileExtensionToIcons();
    }

    /**
     * Replaces the whole list reference rather than merging entries; the previous list is no
     * longer reachable through this object, and passing null clears it.
     */
    public void setFileExtensionToIcons(RealmList<GroupSettingsTemplateStringValueRealmObject> fileExtensionToIcons) {
        realmSet$fileExtensionToIcons(fileExtensionToIcons);
    }

    public RealmList<MimeTypeFileDescriptionRealmObject> getMimeTypeFileDescriptions() {
        return realmGet$mimeTypeFileDescriptions();
    }

    public void setMimeTypeFileDescriptions(RealmList<MimeTypeFileDescriptionRealmObject> mimeTypeFileDescriptions) {
        realmSet$mimeTypeFileDescriptions(mimeTypeFileDescriptions);
    }

    /**
     * The returned String holds every supported file type at once; no parsing happens on the way
     * out.
     */
    public String getSupportedFileTypes() {
        return realmGet$supportedFileTypes();
    }

    public void setSupportedFileTypes(String supportedFileTypes) {
        realmSet$supportedFileTypes(supportedFileTypes);
    }

    public String getSupportedMediaTypes() {
        return realmGet$supportedMediaTypes();
    }

    public void setSupportedMediaTypes(String supportedMediaTypes) {
        realmSet$supportedMediaTypes(supportedMediaTypes);
    }

    public String getDefaultCreateGroupTypeRaw() {
        return realmGet$defaultCreateGroupTypeRaw();
    }

    public void setDefaultCreateGroupTypeRaw(String defaultCreateGroupTypeRaw) {
        realmSet$defaultCreateGroupTypeRaw(defaultCreateGroupTypeRaw);
    }

    public int getShowUserMissedCallInGroupTimeLimit() {
        return realmGet$showUserMissedCallInGroupTimeLimit();
    }

    public void setShowUserMissedCallInGroupTimeLimit(int showUserMissedCallInGroupTimeLimit) {
        realmSet$showUserMissedCallInGroupTimeLimit(showUserMissedCallInGroupTimeLimit);
    }

    public int getPointsForInvite() {
        return realmGet$pointsForInvite();
    }

    public void setPointsForInvite(int pointsForInvite) {
        realmSet$pointsForInvite(pointsForInvite);
    }

    public int getPointsForInvitedContactJoined() {
        return realmGet$pointsForInvitedContactJoined();
    }

    public void setPointsForInvitedContactJoined(int pointsForInvitedContactJoined) {
        realmSet$pointsForInvitedContactJoined(pointsForInvitedContactJoined);
    }

    /**
     * Like the other list getters, this returns null until a list has been set and otherwise hands
     * back the held list itself.
     */
    public RealmList<InvitePrizeRealmObject> getInvitePrizes() {
        return realmGet$invitePrizes();
    }

    public void setInvitePrizes(RealmList<InvitePrizeRealmObject> invitePrizes) {
        realmSet$invitePrizes(invitePrizes);
    }

    public RealmList<GroupSettingsBoolTemplateRealmObject> getGroupSettingsBoolTemplates() {
        return realmGet$groupSettingsBoolTemplates();
    }

    public void setGroupSettingsBoolTemplates(RealmList<GroupSettingsBoolTemplateRealmObject> groupSettingsBoolTemplates) {
        realmSet$groupSettingsBoolTemplates(groupSettingsBoolTemplates);
    }

    /**
     * Returns only the string-valued templates; the boolean-valued ones are reached through
     * getGroupSettingsBoolTemplates.
     */
    public RealmList<GroupSettingsStringTemplateRealmObject> getGroupSettingsStringTemplates() {
        return realmGet$groupSettingsStringTemplates();
    }

    public void setGroupSettingsStringTemplates(RealmList<GroupSettingsStringTemplateRealmObject> groupSettingsStringTemplates) {
        realmSet$groupSettingsStringTemplates(groupSettingsStringTemplates);
    }

    /**
     * The $-prefixed methods implement the proxy interface. On a plain instance they read and
     * write the fields directly, and a Realm proxy subclass overrides them so that the public
     * getters and setters reach the database without changing.
     */
    @Override
    public ThemeIdRealmObject realmGet$defaultThemeId() {
        return defaultThemeId;
    }

    /**
     * Stores the given reference as is; nothing here checks whether the theme object belongs to
     * the same Realm or is managed at all.
     */
    @Override
    public void realmSet$defaultThemeId(ThemeIdRealmObject defaultThemeId) {
        this.defaultThemeId = defaultThemeId;
    }

    @Override
    public int realmGet$maxUsersInGroup() {
        return maxUsersInGroup;
    }

    @Override
    public void realmSet$maxUsersInGroup(int maxUsersInGroup) {
        this.maxUsersInGroup = maxUsersInGroup;
    }

    @Override
    public int realmGet$maxGroupsForUser() {
        return maxGroupsForUser;
    }

    @Override
    public void realmSet$maxGroupsForUser(int maxGroupsForUser) {
        this.maxGroupsForUser = maxGroupsForUser;
    }

    /**
     * A direct field read with no bounds check, so any int stored earlier, including 0 or a
     * negative value, comes back unchanged.
     */
    @Override
    public int realmGet$maxAvatarImageSizeInBytes() {
        return maxAvatarImageSizeInBytes;
    }

    @Override
    public void realmSet$maxAvatarImageSizeInBytes(int maxAvatarImageSizeInBytes) {
        this.maxAvatarImageSizeInBytes = maxAvatarImageSizeInBytes;
    }

    @Override
    public int realmGet$userDisplayNameMaxLength() {
        return userDisplayNameMaxLength;
    }

    @Override
    public void realmSet$userDisplayNameMaxLength(int userDisplayNameMaxLength) {
        this.userDisplayNameMaxLength = userDisplayNameMaxLength;
    }

    @Override
    public int realmGet$groupNameMaxLength() {
        return groupNameMaxLength;
    }

    @Override
    public void realmSet$groupNameMaxLength(int groupNameMaxLength) {
        this.groupNameMaxLength = groupNameMaxLength;
    }

    @Override
    public int realmGet$userAndGroupPictureEdgeLength() {
        return userAndGroupPictureEdgeLength;
    }

    @Override
    public void realmSet$userAndGroupPictureEdgeLength(int userAndGroupPictureEdgeLength) {
        this.userAndGroupPictureEdgeLength = userAndGroupPictureEdgeLength;
    }

    @Override
    public int realmGet$passwordMinLength() {
        return passwordMinLength;
    }

    @Override
    public void realmSet$passwordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    @Override
    public int realmGet$passwordMaxLength() {
        return passwordMaxLength;
    }

    @Override
    public void realmSet$passwordMaxLength(int passwordMaxLength) {
        this.passwordMaxLength = passwordMaxLength;
    }

    @Override
    public int realmGet$groupConnectionDelay() {
        return groupConnectionDelay;
    }

    @Override
    public void realmSet$groupConnectionDelay(int groupConnectionDelay) {
        this.groupConnectionDelay = groupConnectionDelay;
    }

    @Override
    public int realmGet$temporaryDisconnectedTimeout() {
        return temporaryDisconnectedTimeout;
    }

    @Override
    public void realmSet$temporaryDisconnectedTimeout(int temporaryDisconnectedTimeout) {
        this.temporaryDisconnectedTimeout = temporaryDisconnectedTimeout;
    }

    /**
     * Float fields round-trip exactly through these methods because they only assign and return
     * the stored float.
     */
    @Override
    public float realmGet$sharingPhotoMaxWidth() {
        return sharingPhotoMaxWidth;
    }

    @Override
    public void realmSet$sharingPhotoMaxWidth(float sharingPhotoMaxWidth) {
        this.sharingPhotoMaxWidth = sharingPhotoMaxWidth;
    }

    @Override
    public float realmGet$sharingSmallPhotoQuality() {
        return sharingSmallPhotoQuality;
    }

    @Override
    public void realmSet$sharingSmallPhotoQuality(float sharingSmallPhotoQuality) {
        this.sharingSmallPhotoQuality = sharingSmallPhotoQuality;
    }

    @Override
    public float realmGet$sharingLargePhotoQuality() {
        return sharingLargePhotoQuality;
    }

    @Override
    public void realmSet$sharingLargePhotoQuality(float sharingLargePhotoQuality) {
        this.sharingLargePhotoQuality = sharingLargePhotoQuality;
    }

    @Override
    public int realmGet$sharingUploadPhotosBehindNumber() {
        return sharingUploadPhotosBehindNumber;
    }

    @Override
    public void realmSet$sharingUploadPhotosBehindNumber(int sharingUploadPhotosBehindNumber) {
        this.sharingUploadPhotosBehindNumber = sharingUploadPhotosBehindNumber;
    }

    @Override
    public int realmGet$sharingUploadPhotosAheadNumber() {
        return sharingUploadPhotosAheadNumber;
    }

    @Override
    public void realmSet$sharingUploadPhotosAheadNumber(int sharingUploadPhotosAheadNumber) {
        this.sharingUploadPhotosAheadNumber = sharingUploadPhotosAheadNumber;
    }

    @Override
    public int realmGet$leftAloneAutoDisconnectTimeout() {
        return leftAloneAutoDisconnectTimeout;
    }

    @Override
    public void realmSet$leftAloneAutoDisconnectTimeout(int leftAloneAutoDisconnectTimeout) {
        this.leftAloneAutoDisconnectTimeout = leftAloneAutoDisconnectTimeout;
    }

    @Override
    public int realmGet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout() {
        return leftAloneOnOthersPhoneCallAutoDisconnectTimeout;
    }

    @Override
    public void realmSet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout(int leftAloneOnOthersPhoneCallAutoDisconnectTimeout) {
        this.leftAloneOnOthersPhoneCallAutoDisconnectTimeout = leftAloneOnOthersPhoneCallAutoDisconnectTimeout;
    }

    @Override
    public int realmGet$leftAloneOnOthersReconnectAutoDisconnectTimeout() {
        return leftAloneOnOthersReconnectAutoDisconnectTimeout;
    }

    @Override
    public void realmSet$leftAloneOnOthersReconnectAutoDisconnectTimeout(int leftAloneOnOthersReconnectAutoDisconnectTimeout) {
        this.leftAloneOnOthersReconnectAutoDisconnectTimeout = leftAloneOnOthersReconnectAutoDisconnectTimeout;
    }

    @Override
    public int realmGet$autoDisconnectTimeoutOnNeverLiveGroup() {
        return autoDisconnectTimeoutOnNeverLiveGroup;
    }

    @Override
    public void realmSet$autoDisconnectTimeoutOnNeverLiveGroup(int autoDisconnectTimeoutOnNeverLiveGroup) {
        this.autoDisconnectTimeoutOnNeverLiveGroup = autoDisconnectTimeoutOnNeverLiveGroup;
    }

    /**
     * Returns the primitive field, so there is no null case to handle, unlike the String and list
     * fields.
     */
    @Override
    public boolean realmGet$mediaSharingEnabled() {
        return mediaSharingEnabled;
    }

    @Override
    public void realmSet$mediaSharingEnabled(boolean mediaSharingEnabled) {
        this.mediaSharingEnabled = mediaSharingEnabled;
    }

    @Override
    public int realmGet$callFeedbackRingingPeriod() {
        return callFeedbackRingingPeriod;
    }

    @Override
    public void realmSet$callFeedbackRingingPeriod(int callFeedbackRingingPeriod) {
        this.callFeedbackRingingPeriod = callFeedbackRingingPeriod;
    }

    @Override
    public int realmGet$callFeedbackMissedCallPeriod() {
        return callFeedbackMissedCallPeriod;
    }

    @Override
    public void realmSet$callFeedbackMissedCallPeriod(int callFeedbackMissedCallPeriod) {
        this.callFeedbackMissedCallPeriod = callFeedbackMissedCallPeriod;
    }

    @Override
    public int realmGet$callFeedbackTookActionDelay() {
        return callFeedbackTookActionDelay;
    }

    @Override
    public void realmSet$callFeedbackTookActionDelay(int callFeedbackTookActionDelay) {
        this.callFeedbackTookActionDelay = callFeedbackTookActionDelay;
    }

    @Override
    public int realmGet$callFeedbackMissedCallNotificationPeriod() {
        return callFeedbackMissedCallNotificationPeriod;
    }

    @Override
    public void realmSet$callFeedbackMissedCallNotificationPeriod(int callFeedbackMissedCallNotificationPeriod) {
        this.callFeedbackMissedCallNotificationPeriod = callFeedbackMissedCallNotificationPeriod;
    }

    @Override
    public int realmGet$consolidatedNotificationRefreshTime() {
        return consolidatedNotificationRefreshTime;
    }

    @Override
    public void realmSet$consolidatedNotificationRefreshTime(int consolidatedNotificationRefreshTime) {
        this.consolidatedNotificationRefreshTime = consolidatedNotificationRefreshTime;
    }

    /**
     * Strings are immutable, so keeping the caller's reference cannot be changed later by the
     * caller, unlike the list fields further down.
     */
    @Override
    public String realmGet$missedCallTemplate() {
        return missedCallTemplate;
    }

    @Override
    public void realmSet$missedCallTemplate(String missedCallTemplate) {
        this.missedCallTemplate = missedCallTemplate;
    }

    @Override
    public int realmGet$groupListPageSize() {
        return groupListPageSize;
    }

    @Override
    public void realmSet$groupListPageSize(int groupListPageSize) {
        this.groupListPageSize = groupListPageSize;
    }

    @Override
    public int realmGet$groupSearchPageSize() {
        return groupSearchPageSize;
    }

    @Override
    public void realmSet$groupSearchPageSize(int groupSearchPageSize) {
        this.groupSearchPageSize = groupSearchPageSize;
    }

    @Override
    public int realmGet$exploreGroupsPageSize() {
        return exploreGroupsPageSize;
    }

    @Override
    public void realmSet$exploreGroupsPageSize(int exploreGroupsPageSize) {
        this.exploreGroupsPageSize = exploreGroupsPageSize;
    }

    @Override
    public int realmGet$mainExploreSectionGroupsLimit() {
        return mainExploreSectionGroupsLimit;
    }

    @Override
    public void realmSet$mainExploreSectionGroupsLimit(int mainExploreSectionGroupsLimit) {
        this.mainExploreSectionGroupsLimit = mainExploreSectionGroupsLimit;
    }

    @Override
    public int realmGet$userDirectoryPageSize() {
        return userDirectoryPageSize;
    }

    @Override
    public void realmSet$userDirectoryPageSize(int userDirectoryPageSize) {
        this.userDirectoryPageSize = userDirectoryPageSize;
    }

    @Override
    public int realmGet$messagingPageSize() {
        return messagingPageSize;
    }

    @Override
    public void realmSet$messagingPageSize(int messagingPageSize) {
        this.messagingPageSize = messagingPageSize;
    }

    @Override
    public String realmGet$secureFilesBaseUrlString() {
        return secureFilesBaseUrlString;
    }

    @Override
    public void realmSet$secureFilesBaseUrlString(String secureFilesBaseUrlString) {
        this.secureFilesBaseUrlString = secureFilesBaseUrlString;
    }

    @Override
    public String realmGet$defaultFileIcon() {
        return defaultFileIcon;
    }

    @Override
    public void realmSet$defaultFileIcon(String defaultFileIcon) {
        this.defaultFileIcon = defaultFileIcon;
    }

    /**
     * Hands out the field reference itself; the public getter adds nothing on top, so both expose
     * the same list object.
     */
    @Override
    public RealmList<GroupSettingsTemplateStringValueRealmObject> realmGet$fileExtensionToIcons() {
        return fileExtensionToIcons;
    }

    /**
     * Assigns the caller's list object, not a copy, so in this implementation later changes the
     * caller makes to that list show up through the getter.
     */
    @Override
    public void realmSet$fileExtensionToIcons(RealmList<GroupSettingsTemplateStringValueRealmObject> fileExtensionToIcons) {
        this.fileExtensionToIcons = fileExtensionToIcons;
    }

    @Override
    public RealmList<MimeTypeFileDescriptionRealmObject> realmGet$mimeTypeFileDescriptions() {
        return mimeTypeFileDescriptions;
    }

    @Override
    public void realmSet$mimeTypeFileDescriptions(RealmList<MimeTypeFileDescriptionRealmObject> mimeTypeFileDescriptions) {
        this.mimeTypeFileDescriptions = mimeTypeFileDescriptions;
    }

    @Override
    public String realmGet$supportedFileTypes() {
        return supportedFileTypes;
    }

    @Override
    public void realmSet$supportedFileTypes(String supportedFileTypes) {
        this.supportedFileTypes = supportedFileTypes;
    }

    @Override
    public String realmGet$supportedMediaTypes() {
        return supportedMediaTypes;
    }

    @Override
    public void realmSet$supportedMediaTypes(String supportedMediaTypes) {
        this.supportedMediaTypes = supportedMediaTypes;
    }

    @Override
    public String realmGet$defaultCreateGroupTypeRaw() {
        return defaultCreateGroupTypeRaw;
    }

    @Override
    public void realmSet$defaultCreateGroupTypeRaw(String defaultCreateGroupTypeRaw) {
        this.defaultCreateGroupTypeRaw = defaultCreateGroupTypeRaw;
    }

    @Override
    public int realmGet$showUserMissedCallInGroupTimeLimit() {
        return showUserMissedCallInGroupTimeLimit;
    }

    @Override
    public void realmSet$showUserMissedCallInGroupTimeLimit(int showUserMissedCallInGroupTimeLimit) {
        this.showUserMissedCallInGroupTimeLimit = showUserMissedCallInGroupTimeLimit;
    }

    @Override
    public int realmGet$pointsForInvite() {
        return pointsForInvite;
    }

    @Override
    public void realmSet$pointsForInvite(int pointsForInvite) {
        this.pointsForInvite = pointsForInvite;
    }

    @Override
    public int realmGet$pointsForInvitedContactJoined() {
        return pointsForInvitedContactJoined;
    }

    @Override
    public void realmSet$pointsForInvitedContactJoined(int pointsForInvitedContactJoined) {
        this.pointsForInvitedContactJoined = pointsForInvitedContactJoined;
    }

    /**
     * Returns null until realmSet$invitePrizes or setInvitePrizes has stored a list.
     */
    @Override
    public RealmList<InvitePrizeRealmObject> realmGet$invitePrizes() {
        return invitePrizes;
    }

    @Override
    public void realmSet$invitePrizes(RealmList<InvitePrizeRealmObject> invitePrizes) {
        this.invitePrizes = invitePrizes;
    }

    @Override
    public RealmList<GroupSettingsBoolTemplateRealmObject> realmGet$groupSettingsBoolTemplates() {
        return groupSettingsBoolTemplates;
    }

    /**
     * Replacing this list has no effect on the string-template list, which keeps its own
     * reference.
     */
    @Override
    public void realmSet$groupSettingsBoolTemplates(RealmList<GroupSettingsBoolTemplateRealmObject> groupSettingsBoolTemplates) {
        this.groupSettingsBoolTemplates = groupSettingsBoolTemplates;
    }

    @Override
    public RealmList<GroupSettingsStringTemplateRealmObject> realmGet$groupSettingsStringTemplates() {
        return groupSettingsStringTemplates;
    }

    /**
     * Last of the proxy accessors; a new persisted field needs its own pair of $-prefixed methods
     * like this one, plus the public getter and setter that wrap them.
     */
    @Override
    public void realmSet$groupSettingsStringTemplates(RealmList<GroupSettingsStringTemplateRealmObject> groupSettingsStringTemplates) {
        this.groupSettingsStringTemplates = groupSettingsStringTemplates;
    }
}
