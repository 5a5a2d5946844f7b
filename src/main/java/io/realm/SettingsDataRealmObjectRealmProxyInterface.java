/*
 * Declares the accessor pairs for a stored settings record: each value has a realmGet$ reader and
 * a realmSet$ writer with matching names and types. The values are ints, floats, Strings, one
 * boolean, RealmLists of related objects and one ThemeIdRealmObject link. An implementing class
 * must supply every pair, and callers go through these methods rather than fields, so adding a
 * stored value means adding both its getter and its setter here.
 */
package io.realm;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject;
import com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject;
import com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject;

/**
 * Each getter returns the type its setter accepts, so a value read through one method can be
 * written back through its partner unchanged.
 */
public interface SettingsDataRealmObjectRealmProxyInterface {
    /**
     * Page sizes, limits and counts from here through the sharing photo numbers are plain ints, so
     * an unset value comes back as the int default rather than null.
     */
    public int realmGet$userDirectoryPageSize();
    public void realmSet$userDirectoryPageSize(int value);
    public int realmGet$groupSearchPageSize();
    public void realmSet$groupSearchPageSize(int value);
    public int realmGet$groupListPageSize();
    public void realmSet$groupListPageSize(int value);
    public int realmGet$exploreGroupsPageSize();
    public void realmSet$exploreGroupsPageSize(int value);
    public int realmGet$consolidatedNotificationRefreshTime();
    public void realmSet$consolidatedNotificationRefreshTime(int value);
    public int realmGet$maxGroupsForUser();
    public void realmSet$maxGroupsForUser(int value);
    public int realmGet$maxUsersInGroup();
    public void realmSet$maxUsersInGroup(int value);
    public int realmGet$maxAvatarImageSizeInBytes();
    public void realmSet$maxAvatarImageSizeInBytes(int value);
    public int realmGet$sharingUploadPhotosAheadNumber();
    public void realmSet$sharingUploadPhotosAheadNumber(int value);
    public int realmGet$sharingUploadPhotosBehindNumber();
    public void realmSet$sharingUploadPhotosBehindNumber(int value);
    /**
     * The photo quality and width settings are floats, the only floating-point values in the
     * record.
     */
    public float realmGet$sharingLargePhotoQuality();
    public void realmSet$sharingLargePhotoQuality(float value);
    public float realmGet$sharingSmallPhotoQuality();
    public void realmSet$sharingSmallPhotoQuality(float value);
    public float realmGet$sharingPhotoMaxWidth();
    public void realmSet$sharingPhotoMaxWidth(float value);
    /**
     * Unlike the primitive getters, these String accessors can in principle return null; nothing
     * in this interface states whether null is permitted.
     */
    public String realmGet$defaultFileIcon();
    public void realmSet$defaultFileIcon(String value);
    public String realmGet$supportedFileTypes();
    public void realmSet$supportedFileTypes(String value);
    public String realmGet$supportedMediaTypes();
    public void realmSet$supportedMediaTypes(String value);
    public String realmGet$secureFilesBaseUrlString();
    public void realmSet$secureFilesBaseUrlString(String value);
    public String realmGet$defaultCreateGroupTypeRaw();
    public void realmSet$defaultCreateGroupTypeRaw(String value);
    /**
     * The only boolean setting in the record.
     */
    public boolean realmGet$mediaSharingEnabled();
    public void realmSet$mediaSharingEnabled(boolean value);
    public int realmGet$messagingPageSize();
    public void realmSet$messagingPageSize(int value);
    public int realmGet$mainExploreSectionGroupsLimit();
    public void realmSet$mainExploreSectionGroupsLimit(int value);
    /**
     * The call feedback, auto-disconnect, timeout and delay values that follow are all plain ints;
     * no unit is stated by the interface itself.
     */
    public int realmGet$callFeedbackRingingPeriod();
    public void realmSet$callFeedbackRingingPeriod(int value);
    public int realmGet$callFeedbackMissedCallPeriod();
    public void realmSet$callFeedbackMissedCallPeriod(int value);
    public int realmGet$callFeedbackTookActionDelay();
    public void realmSet$callFeedbackTookActionDelay(int value);
    public int realmGet$callFeedbackMissedCallNotificationPeriod();
    public void realmSet$callFeedbackMissedCallNotificationPeriod(int value);
    public int realmGet$showUserMissedCallInGroupTimeLimit();
    public void realmSet$showUserMissedCallInGroupTimeLimit(int value);
    public int realmGet$leftAloneAutoDisconnectTimeout();
    public void realmSet$leftAloneAutoDisconnectTimeout(int value);
    public int realmGet$leftAloneOnOthersReconnectAutoDisconnectTimeout();
    public void realmSet$leftAloneOnOthersReconnectAutoDisconnectTimeout(int value);
    public int realmGet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout();
    public void realmSet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout(int value);
    public int realmGet$autoDisconnectTimeoutOnNeverLiveGroup();
    public void realmSet$autoDisconnectTimeoutOnNeverLiveGroup(int value);
    public int realmGet$temporaryDisconnectedTimeout();
    public void realmSet$temporaryDisconnectedTimeout(int value);
    public String realmGet$missedCallTemplate();
    public void realmSet$missedCallTemplate(String value);
    public int realmGet$groupConnectionDelay();
    public void realmSet$groupConnectionDelay(int value);
    /**
     * The RealmList accessors hold to-many links to other stored objects, and a setter here
     * replaces the linked list as a whole rather than adding items one by one.
     */
    public RealmList<GroupSettingsStringTemplateRealmObject> realmGet$groupSettingsStringTemplates();
    public void realmSet$groupSettingsStringTemplates(RealmList<GroupSettingsStringTemplateRealmObject> value);
    public RealmList<MimeTypeFileDescriptionRealmObject> realmGet$mimeTypeFileDescriptions();
    public void realmSet$mimeTypeFileDescriptions(RealmList<MimeTypeFileDescriptionRealmObject> value);
    public RealmList<GroupSettingsTemplateStringValueRealmObject> realmGet$fileExtensionToIcons();
    public void realmSet$fileExtensionToIcons(RealmList<GroupSettingsTemplateStringValueRealmObject> value);
    public RealmList<InvitePrizeRealmObject> realmGet$invitePrizes();
    public void realmSet$invitePrizes(RealmList<InvitePrizeRealmObject> value);
    /**
     * The invite point values are ints, stored separately from the invitePrizes list above.
     */
    public int realmGet$pointsForInvite();
    public void realmSet$pointsForInvite(int value);
    public int realmGet$pointsForInvitedContactJoined();
    public void realmSet$pointsForInvitedContactJoined(int value);
    public RealmList<GroupSettingsBoolTemplateRealmObject> realmGet$groupSettingsBoolTemplates();
    public void realmSet$groupSettingsBoolTemplates(RealmList<GroupSettingsBoolTemplateRealmObject> value);
    /**
     * A single to-one link to a ThemeIdRealmObject, whose stored form is a single String
     * identifier that serves as its primary key.
     */
    public ThemeIdRealmObject realmGet$defaultThemeId();
    public void realmSet$defaultThemeId(ThemeIdRealmObject value);
    public int realmGet$groupNameMaxLength();
    public void realmSet$groupNameMaxLength(int value);
    /**
     * Minimum and maximum password lengths are separate ints; no ordering between them is enforced
     * here.
     */
    public int realmGet$passwordMinLength();
    public void realmSet$passwordMinLength(int value);
    public int realmGet$passwordMaxLength();
    public void realmSet$passwordMaxLength(int value);
    public int realmGet$userDisplayNameMaxLength();
    public void realmSet$userDisplayNameMaxLength(int value);
    public int realmGet$userAndGroupPictureEdgeLength();
    public void realmSet$userAndGroupPictureEdgeLength(int value);
}
