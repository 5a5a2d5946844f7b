/*
 * Declares the PureMVC proxy contract through which the app reads configuration values:
 * call-feedback periods, disconnect timeouts, length and size limits, page sizes, photo-sharing
 * figures, file-type maps, templates and the user profile. It has no state or logic of its own,
 * and implementations decide where the values come from. Besides setupSettingsData, the user
 * profile is the only value that can be set or cleared through it, and it is returned as a Guava
 * Optional.
 */
package com.belravan.client.sdk;

import android.net.Uri;

import com.belravan.client.sdk.dataobjects.MimeTypeFileDescription;
import com.belravan.client.sdk.dataobjects.SettingsData;
import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplate;
import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplateValue;
import com.belravan.client.sdk.dataobjects.invite.InvitePrize;
import com.belravan.client.sdk.dataobjects.user.ThemeId;
import com.belravan.client.sdk.dataobjects.user.User;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;

import org.puremvc.java.multicore.interfaces.IProxy;

/**
 * Proxy which handles all the configurations, including sdk related settings.
 */
public interface IConfigurationsProxy extends IProxy {
    /**
     * Registration name; a PureMVC facade returns the implementation when retrieveProxy is called
     * with this string.
     */
    String NAME = "ConfigurationsProxy";

    String getAppVersion();

    /**
     * These periods are plain ints with no unit stated in this interface; check the implementation
     * before comparing them with millisecond timers.
     */
    int getCallFeedbackMissedCallPeriod();
    int getCallFeedbackMissedCallNotificationPeriod();
    int getCallFeedbackRingingPeriod();

    float getSharingPhotoMaxWidth();

    int getSharingUploadPhotosAheadNumber();
    int getSharingUploadPhotosBehindNumber();

    float getSharingSmallPhotoQuality();

    float getSharingLargePhotoQuality();

    /**
     * The Optional return means callers should test for presence instead of checking for null.
     */
    Optional<User> getUserProfile();

    void setUserProfile(User userProfile);

    void clearUserProfile();

    Uri connectedMessageFileURL();

    Uri disconnectToSilenceMessageFileURL();

    Uri lastInGroupMessageFileURL();

    int getTemporaryDisconnectedTimeout();

    int getLeftAloneAutoDisconnectTimeout();

    int getLeftAloneOnOthersPhoneCallAutoDisconnectTimeout();

    int getLeftAloneOnOthersReconnectAutoDisconnectTimeout();

    int getAutoDisconnectTimeoutOnNeverLiveGroup();

    int getUserAndGroupPictureEdgeLength();

    int getShowUserMissedCallInGroupTimeLimit();

    /**
     * Returns the user display name maximum length.
     */
    int getUserDisplayNameMaxLength();

    /**
     * Returns the consolidated notification refresh time.
     */
    int getConsolidatedNotificationRefreshTime();

    String getMissedCallTemplate();

    int getCallFeedbackTookActionDelay();

    /**
     * Returns the group name maximum length.
     */
    int getGroupNameMaxLength();

    int getMaxUsersInGroup();

    int getMaxGroupsForUser();

    /**
     * The interface does not enforce any order between this call and the getters that read
     * settings; hasValidSettings lets callers check first.
     */
    void setupSettingsData(final SettingsData settingsData);

    boolean hasValidSettings();

    SettingsData.DefaultCreateGroupType getDefaultCreateGroupType();

    ThemeId getDefaultThemeId();

    /**
     * Each list type has its own page size, so each can be tuned without changing the others.
     */
    int getMessagingPageSize();

    int getGroupListPageSize();

    int getUserDirectoryPageSize();

    int getMainExploreSectionGroupsLimit();

    int getExploreGroupsPageSize();

    int getGroupSearchPageSize();

    SettingsData getSettingsData();

    /**
     * Password length constraints
     */
    int getPasswordMinLength();
    /**
     * Nothing in the interface requires the minimum not to exceed this maximum.
     */
    int getPasswordMaxLength();

    int getPointsForInvitedContactJoined();

    int getPointsForInvite();

    int getGroupConnectionDelay();

    String getSecureFilesBaseUrlString();

    boolean isMediaSharingEnabled();

    int getMaxAvatarImageSizeInBytes();

    Map<String, MimeTypeFileDescription> getMimeTypeToFileDescription();

    Map<String, String> getFileExtensionToIcons();

    List<String> getSupportedFileTypes();

    /**
     * Takes a file extension; getDefaultFileIcon is a separate accessor with no argument.
     */
    String getFileIconUrlString(String fileExtension);

    List<String> getSupportedMediaTypes();

    String getDefaultFileIcon();

    List<GroupSettingsTemplateValue> getOptionsForMutedUntilDate();

    List<GroupSettingsTemplate> getGroupSettingsTemplates();

    List<InvitePrize> getInvitePrizes();

}
