/*
 * Holds the client settings the server supplies and carries them between Android components as a
 * Parcelable. The Realm-backed constructor copies scalar limits and timeouts, rebuilds maps and
 * lists, splits semicolon-separated type strings, and orders group settings templates by their
 * position index. writeToParcel and fillFieldsFromParcel must read and write the same fields in
 * the same order, because the parcel stores no field names. CREATOR builds an instance with the
 * no-arg constructor and then fills it from the parcel. The nested enum maps the raw text of the
 * default group type to a constant.
 */
package com.belravan.client.sdk.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplate;
import com.belravan.client.sdk.dataobjects.invite.InvitePrize;
import com.belravan.client.sdk.dataobjects.user.ThemeId;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject;
import com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject;
import com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Getters return the stored maps and lists themselves, not copies, so a caller that changes a
 * returned collection changes this instance. Only some getters log the value they return.
 */
public class SettingsData implements Parcelable {

    /**
     * Shared by every instance and used only for the debug lines in some getters.
     */
    private static Logger LOGGER = new Logger(Logger.getLogTag(SettingsData.class));

    public static final String MUTED_UNTIL_DATE_KEY = "mute_until_dt";

    /**
     * Inserted unescaped into the split regex "\\s*;\\s*". It works because ';' has no special
     * meaning in a regex; changing it to a metacharacter such as '|' or '.' would change how the
     * type strings split.
     */
    public static final String STRING_COMPONENTS_DIVIDER = ";";

    public static final String DEFAULT_SECURE_BASE_URL = "https://secure-files.example";

    /**
     * Keyed by the getText value of each Realm entry and mapped to its getValue; the Realm
     * constructor replaces this initial map with a new one.
     */
    private Map<String, String> fileExtensionToIcons = new HashMap<>();
    /**
     * The initializer matters: the Realm constructor puts entries straight into this map, and a
     * parcel that holds the -1 null marker leaves it as this empty map.
     */
    private Map<String, MimeTypeFileDescription> mimeTypeToFileDescription = new HashMap<>();
    /**
     * These two lists must be non-null before fillFieldsFromParcel runs, because readStringList
     * fills an existing list; the initializers guarantee that for the no-arg constructor.
     */
    private List<String> supportedFileTypes = new ArrayList<>();
    private List<String> supportedMediaTypes = new ArrayList<>();
    private ThemeId defaultThemeId;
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
    private boolean mediaSharingEnabled;
    private float sharingPhotoMaxWidth;
    private float sharingSmallPhotoQuality;
    private float sharingLargePhotoQuality;
    private int sharingUploadPhotosBehindNumber;
    private int sharingUploadPhotosAheadNumber;
    private int leftAloneAutoDisconnectTimeout;
    private int leftAloneOnOthersPhoneCallAutoDisconnectTimeout;
    private int leftAloneOnOthersReconnectAutoDisconnectTimeout;
    private int autoDisconnectTimeoutOnNeverLiveGroup;
    private int callFeedbackRingingPeriod;
    private int callFeedbackMissedCallPeriod;
    private int callFeedbackTookActionDelay;
    private int callFeedbackMissedCallNotificationPeriod;
    private int consolidatedNotificationRefreshTime;
    private String missedCallTemplate;
    private String secureFilesBaseUrlString;
    private String defaultFileIcon;
    /**
     * Null when the raw text is non-empty but matches no constant (see
     * DefaultCreateGroupType.getEnum); writeToParcel encodes that null as ordinal -1.
     */
    private DefaultCreateGroupType defaultCreateGroupType;
    private int groupListPageSize;
    private int groupSearchPageSize;
    private int exploreGroupsPageSize;
    private int mainExploreSectionGroupsLimit;
    private int userDirectoryPageSize;
    private int messagingPageSize;
    private int showUserMissedCallInGroupTimeLimit;
    private int pointsForInvite;
    private int pointsForInvitedContactJoined;
    /**
     * Stays null when the Realm object has no prize list; it is not given a default.
     */
    private List<InvitePrize> invitePrizes;
    /**
     * Ordered by each template's position index, with bool and string templates merged into one
     * list by the Realm constructor.
     */
    private List<GroupSettingsTemplate> groupSettingsTemplates;
    private float messagingImageQuality;

    /**
     * Used by CREATOR before fillFieldsFromParcel; leaves the collection initializers in place and
     * every other field at its Java default.
     */
    public SettingsData() {
    }

    /**
     * The file-extension list and both group settings template lists are iterated without a null
     * check, so the Realm object must return non-null lists for them. Invite prizes, supported
     * types and MIME descriptions are null-checked and keep their defaults when absent.
     */
    public SettingsData(SettingsDataRealmObject settingsDataRealmObject) {


        this.defaultThemeId = new ThemeId(settingsDataRealmObject.getDefaultThemeId());
        this.maxUsersInGroup = settingsDataRealmObject.getMaxUsersInGroup();
        this.maxGroupsForUser = settingsDataRealmObject.getMaxGroupsForUser();
        this.maxAvatarImageSizeInBytes = settingsDataRealmObject.getMaxAvatarImageSizeInBytes();
        this.userDisplayNameMaxLength = settingsDataRealmObject.getUserDisplayNameMaxLength();
        this.groupNameMaxLength = settingsDataRealmObject.getGroupNameMaxLength();
        this.userAndGroupPictureEdgeLength = settingsDataRealmObject.getUserAndGroupPictureEdgeLength();
        this.passwordMinLength = settingsDataRealmObject.getPasswordMinLength();
        this.passwordMaxLength = settingsDataRealmObject.getPasswordMaxLength();
        this.groupConnectionDelay = settingsDataRealmObject.getGroupConnectionDelay();
        this.temporaryDisconnectedTimeout = settingsDataRealmObject.getTemporaryDisconnectedTimeout();
        this.mediaSharingEnabled = settingsDataRealmObject.isMediaSharingEnabled();
        this.sharingPhotoMaxWidth = settingsDataRealmObject.getSharingPhotoMaxWidth();
        this.sharingSmallPhotoQuality = settingsDataRealmObject.getSharingSmallPhotoQuality();
        this.sharingLargePhotoQuality = settingsDataRealmObject.getSharingLargePhotoQuality();
        this.sharingUploadPhotosBehindNumber = settingsDataRealmObject.getSharingUploadPhotosBehindNumber();
        this.sharingUploadPhotosAheadNumber = settingsDataRealmObject.getSharingUploadPhotosAheadNumber();
        this.leftAloneAutoDisconnectTimeout = settingsDataRealmObject.getLeftAloneAutoDisconnectTimeout();
        this.leftAloneOnOthersPhoneCallAutoDisconnectTimeout = settingsDataRealmObject.getLeftAloneOnOthersPhoneCallAutoDisconnectTimeout();
        this.leftAloneOnOthersReconnectAutoDisconnectTimeout = settingsDataRealmObject.getLeftAloneOnOthersReconnectAutoDisconnectTimeout();
        this.autoDisconnectTimeoutOnNeverLiveGroup = settingsDataRealmObject.getAutoDisconnectTimeoutOnNeverLiveGroup();
        this.callFeedbackRingingPeriod = settingsDataRealmObject.getCallFeedbackRingingPeriod();
        this.callFeedbackMissedCallPeriod = settingsDataRealmObject.getCallFeedbackMissedCallPeriod();
        this.callFeedbackTookActionDelay = settingsDataRealmObject.getCallFeedbackTookActionDelay();
        this.callFeedbackMissedCallNotificationPeriod = settingsDataRealmObject.getCallFeedbackMissedCallNotificationPeriod();
        this.consolidatedNotificationRefreshTime = settingsDataRealmObject.getConsolidatedNotificationRefreshTime();
        this.missedCallTemplate = settingsDataRealmObject.getMissedCallTemplate();
        this.secureFilesBaseUrlString = settingsDataRealmObject.getSecureFilesBaseUrlString();
        this.defaultFileIcon = settingsDataRealmObject.getDefaultFileIcon();

        // A repeated text key keeps the value of its last entry, because put overwrites.
        fileExtensionToIcons = new HashMap<>();

        for (GroupSettingsTemplateStringValueRealmObject stringValueRealmObject : settingsDataRealmObject.getFileExtensionToIcons()) {
            fileExtensionToIcons.put(stringValueRealmObject.getText(), stringValueRealmObject.getValue());
        }

        String typeRaw = settingsDataRealmObject.getDefaultCreateGroupTypeRaw();
        // A null or empty raw value becomes ASK_TO_JOIN, and an unrecognized one becomes null.
        defaultCreateGroupType = DefaultCreateGroupType.getEnum(typeRaw);

        this.groupListPageSize = settingsDataRealmObject.getGroupListPageSize();
        this.groupSearchPageSize = settingsDataRealmObject.getGroupSearchPageSize();
        this.exploreGroupsPageSize = settingsDataRealmObject.getExploreGroupsPageSize();
        this.mainExploreSectionGroupsLimit = settingsDataRealmObject.getMainExploreSectionGroupsLimit();
        this.userDirectoryPageSize = settingsDataRealmObject.getUserDirectoryPageSize();
        this.messagingPageSize = settingsDataRealmObject.getMessagingPageSize();
        this.showUserMissedCallInGroupTimeLimit = settingsDataRealmObject.getShowUserMissedCallInGroupTimeLimit();
        this.pointsForInvite = settingsDataRealmObject.getPointsForInvite();
        this.pointsForInvitedContactJoined = settingsDataRealmObject.getPointsForInvitedContactJoined();
        // When the list is null, invitePrizes stays null rather than becoming an empty list.
        if (settingsDataRealmObject.getInvitePrizes() != null) {
            invitePrizes = new ArrayList<InvitePrize>();
            for (InvitePrizeRealmObject invitePrizeRealmObject : settingsDataRealmObject.getInvitePrizes()) {
                invitePrizes.add(new InvitePrize(invitePrizeRealmObject));
            }
        }

        // One slot per template across both lists, so the loop below tries each position 0 to
        // maxSize-1. For example, bool indexes {0, 2} and string index {1} give maxSize 3 and the
        // order bool0, string1, bool2. With bool {0, 5} and string {1}, maxSize is 3, position 5
        // is never reached and that template is left out.
        int maxSize = settingsDataRealmObject.getGroupSettingsBoolTemplates().size()
                + settingsDataRealmObject.getGroupSettingsStringTemplates().size();

        groupSettingsTemplates = new ArrayList<>(maxSize);
        for (int i = 0; i < maxSize; i++) {

            // Reset on each pass so a position that no template claims adds nothing, rather than
            // repeating the previous template.
            GroupSettingsTemplate groupSettingsTemplate = null;

            for (GroupSettingsBoolTemplateRealmObject groupSettingsBoolTemplateRealmObject : settingsDataRealmObject.getGroupSettingsBoolTemplates()) {
                // Within one list, the first template with a matching index wins because of the
                // break.
                if (groupSettingsBoolTemplateRealmObject.getPositionIndex() == i) {
                    groupSettingsTemplate = new GroupSettingsTemplate(groupSettingsBoolTemplateRealmObject);
                    break;
                }
            }

            // Runs even after a bool match, so a string template sharing a position index with a
            // bool template replaces it.
            for (GroupSettingsStringTemplateRealmObject groupSettingsStringTemplateRealmObject : settingsDataRealmObject.getGroupSettingsStringTemplates()) {
                if (groupSettingsStringTemplateRealmObject.getPositionIndex() == i) {
                    groupSettingsTemplate = new GroupSettingsTemplate(groupSettingsStringTemplateRealmObject);
                    break;
                }
            }

            if (groupSettingsTemplate != null) {
                groupSettingsTemplates.add(groupSettingsTemplate);
            }
        }

        if (settingsDataRealmObject.getSupportedFileTypes() != null) {
            // The regex also removes whitespace around each divider: "pdf ; doc" gives [pdf, doc].
            // String.split drops trailing empty pieces, but a leading divider yields a leading "",
            // as in ";pdf" giving ["", "pdf"].
            supportedFileTypes = new ArrayList<String>(Arrays.asList(settingsDataRealmObject.getSupportedFileTypes().split("\\s*" + STRING_COMPONENTS_DIVIDER + "\\s*")));
            // remove("") drops only the first empty string. That covers a leading divider and an
            // empty input, since "" splits to [""].
            supportedFileTypes.remove("");
        }

        // Parsed the same way as supported file types. A null value keeps the empty list from the
        // field initializer.
        if (settingsDataRealmObject.getSupportedMediaTypes() != null) {
            supportedMediaTypes = new ArrayList<String>(Arrays.asList(settingsDataRealmObject.getSupportedMediaTypes().split("\\s*" + STRING_COMPONENTS_DIVIDER + "\\s*")));
            supportedMediaTypes.remove("");
        }

        if (settingsDataRealmObject.getMimeTypeFileDescriptions() != null) {
            for (MimeTypeFileDescriptionRealmObject mimeTypeFileDescriptionRealmObject : settingsDataRealmObject.getMimeTypeFileDescriptions()) {
                MimeTypeFileDescription description = new MimeTypeFileDescription(mimeTypeFileDescriptionRealmObject);
                // Keyed by the description's own MIME type, so a later description with the same
                // type replaces an earlier one.
                mimeTypeToFileDescription.put(description.getMimeType(), description);
            }
        }
    }

    // region - API
    public ThemeId getDefaultThemeId() {

        // Debug-logs the value on every call; getters for the group-limit, connection, timeout and
        // call-feedback values log in the same way.
        LOGGER.d("getDefaultThemeId " + defaultThemeId);

        return defaultThemeId;
    }

    public int getMaxUsersInGroup() {

        LOGGER.d("getMaxUsersInGroup " + maxUsersInGroup);

        return maxUsersInGroup;
    }

    public int getMaxGroupsForUser() {

        LOGGER.d("getMaxGroupsForUser " + maxGroupsForUser);

        return maxGroupsForUser;
    }

    public int getMaxAvatarImageSizeInBytes() {

        LOGGER.d("getMaxAvatarImageSizeInBytes " + maxAvatarImageSizeInBytes);

        return maxAvatarImageSizeInBytes;
    }

    public int getUserDisplayNameMaxLength() {

        LOGGER.d("getUserDisplayNameMaxLength " + userDisplayNameMaxLength);

        return userDisplayNameMaxLength;
    }

    public int getGroupNameMaxLength() {

        LOGGER.d("getGroupNameMaxLength " + groupNameMaxLength);

        return groupNameMaxLength;
    }

    public int getUserAndGroupPictureEdgeLength() {
        return userAndGroupPictureEdgeLength;
    }

    public int getPasswordMinLength() {
        return passwordMinLength;
    }

    public int getPasswordMaxLength() {
        return passwordMaxLength;
    }

    public int getGroupConnectionDelay() {

        LOGGER.d("getGroupConnectionDelay " + groupConnectionDelay);

        return groupConnectionDelay;
    }

    public int getTemporaryDisconnectedTimeout() {

        LOGGER.d("getTemporaryDisconnectedTimeout " + temporaryDisconnectedTimeout);

        return temporaryDisconnectedTimeout;
    }

    public boolean isMediaSharingEnabled() {

        return mediaSharingEnabled;
    }

    public float getSharingPhotoMaxWidth() {
        return sharingPhotoMaxWidth;
    }

    public float getSharingSmallPhotoQuality() {
        return sharingSmallPhotoQuality;
    }

    public float getSharingLargePhotoQuality() {
        return sharingLargePhotoQuality;
    }

    public int getSharingUploadPhotosBehindNumber() {

        LOGGER.d("getSharingUploadPhotosBehindNumber " + sharingUploadPhotosBehindNumber);

        return sharingUploadPhotosBehindNumber;
    }

    public int getSharingUploadPhotosAheadNumber() {

        LOGGER.d("getSharingUploadPhotosAheadNumber " + sharingUploadPhotosAheadNumber);

        return sharingUploadPhotosAheadNumber;
    }

    public int getLeftAloneAutoDisconnectTimeout() {

        LOGGER.d("getLeftAloneAutoDisconnectTimeout " + leftAloneAutoDisconnectTimeout);

        return leftAloneAutoDisconnectTimeout;
    }

    public int getLeftAloneOnOthersPhoneCallAutoDisconnectTimeout() {

        LOGGER.d("getLeftAloneOnOthersPhoneCallAutoDisconnectTimeout " + leftAloneOnOthersPhoneCallAutoDisconnectTimeout);

        return leftAloneOnOthersPhoneCallAutoDisconnectTimeout;
    }

    public int getLeftAloneOnOthersReconnectAutoDisconnectTimeout() {

        return leftAloneOnOthersReconnectAutoDisconnectTimeout;
    }

    public int getAutoDisconnectTimeoutOnNeverLiveGroup() {

        LOGGER.d("getAutoDisconnectTimeoutOnNeverLiveGroup " + autoDisconnectTimeoutOnNeverLiveGroup);

        return autoDisconnectTimeoutOnNeverLiveGroup;
    }

    public int getCallFeedbackRingingPeriod() {

        LOGGER.d("getCallFeedbackRingingPeriod " + callFeedbackRingingPeriod);

        return callFeedbackRingingPeriod;
    }

    public int getCallFeedbackMissedCallPeriod() {

        LOGGER.d("getCallFeedbackMissedCallPeriod " + callFeedbackMissedCallPeriod);

        return callFeedbackMissedCallPeriod;
    }

    public int getCallFeedbackTookActionDelay() {

        LOGGER.d("getCallFeedbackTookActionDelay " + callFeedbackTookActionDelay);

        return callFeedbackTookActionDelay;
    }

    public int getCallFeedbackMissedCallNotificationPeriod() {

        LOGGER.d("getCallFeedbackMissedCallNotificationPeriod " + callFeedbackMissedCallNotificationPeriod);

        return callFeedbackMissedCallNotificationPeriod;
    }

    public int getConsolidatedNotificationRefreshTime() {

        return consolidatedNotificationRefreshTime;
    }

    public String getMissedCallTemplate() {

        return missedCallTemplate;
    }

    public String getSecureFilesBaseUrlString() {

        return secureFilesBaseUrlString;
    }

    public String getDefaultFileIcon() {

        return defaultFileIcon;
    }

    /**
     * Returns the live map; changes made by a caller are seen by later reads and by writeToParcel.
     */
    public Map<String, String> getFileExtensionToIcons() {

        return fileExtensionToIcons;
    }

    public Map<String, MimeTypeFileDescription> getMimeTypeToFileDescription() {

        return mimeTypeToFileDescription;
    }

    public List<String> getSupportedFileTypes() {

        return supportedFileTypes;
    }

    public List<String> getSupportedMediaTypes() {

        return supportedMediaTypes;
    }

    public DefaultCreateGroupType getDefaultCreateGroupType() {

        return defaultCreateGroupType;
    }

    /**
     * Already in position-index order when the instance was built from Realm.
     */
    public List<GroupSettingsTemplate> getGroupSettingsTemplates() {

        return groupSettingsTemplates;
    }

    public int getGroupListPageSize() {
        return groupListPageSize;
    }

    public int getGroupSearchPageSize() {
        return groupSearchPageSize;
    }

    public int getExploreGroupsPageSize() {
        return exploreGroupsPageSize;
    }

    public int getMainExploreSectionGroupsLimit() {
        return mainExploreSectionGroupsLimit;
    }

    public int getUserDirectoryPageSize() {
        return userDirectoryPageSize;
    }

    public int getMessagingPageSize() {
        return messagingPageSize;
    }

    public int getShowUserMissedCallInGroupTimeLimit() {
        return showUserMissedCallInGroupTimeLimit;
    }

    public int getPointsForInvite() {
        return pointsForInvite;
    }

    public int getPointsForInvitedContactJoined() {
        return pointsForInvitedContactJoined;
    }

    public List<InvitePrize> getInvitePrizes() {
        return invitePrizes;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Each value's place in this sequence is its only identity in the parcel. Any field added,
        // removed or moved here must change at the same place in fillFieldsFromParcel, or every
        // later read picks up the wrong value.
        dest.writeParcelable(this.defaultThemeId, flags);
        dest.writeInt(this.maxUsersInGroup);
        dest.writeInt(this.maxGroupsForUser);
        dest.writeInt(this.maxAvatarImageSizeInBytes);
        dest.writeInt(this.userDisplayNameMaxLength);
        dest.writeInt(this.groupNameMaxLength);
        dest.writeInt(this.userAndGroupPictureEdgeLength);
        dest.writeInt(this.passwordMinLength);
        dest.writeInt(this.passwordMaxLength);
        dest.writeInt(this.groupConnectionDelay);
        dest.writeInt(this.temporaryDisconnectedTimeout);
        // writeValue writes a type tag before the boxed Boolean, which is why the reader uses
        // readValue and a cast instead of a plain int.
        dest.writeValue(this.mediaSharingEnabled);
        dest.writeFloat(this.sharingPhotoMaxWidth);
        dest.writeFloat(this.sharingSmallPhotoQuality);
        dest.writeFloat(this.sharingLargePhotoQuality);
        dest.writeInt(this.sharingUploadPhotosBehindNumber);
        dest.writeInt(this.sharingUploadPhotosAheadNumber);
        dest.writeInt(this.leftAloneAutoDisconnectTimeout);
        dest.writeInt(this.leftAloneOnOthersPhoneCallAutoDisconnectTimeout);
        dest.writeInt(this.leftAloneOnOthersReconnectAutoDisconnectTimeout);
        dest.writeInt(this.autoDisconnectTimeoutOnNeverLiveGroup);
        dest.writeInt(this.callFeedbackRingingPeriod);
        dest.writeInt(this.callFeedbackMissedCallPeriod);
        dest.writeInt(this.callFeedbackTookActionDelay);
        dest.writeInt(this.callFeedbackMissedCallNotificationPeriod);
        dest.writeInt(this.consolidatedNotificationRefreshTime);
        dest.writeString(this.missedCallTemplate);
        dest.writeString(this.secureFilesBaseUrlString);
        dest.writeString(this.defaultFileIcon);
        // Written as the enum ordinal, with -1 for null; PRIVATE, for example, is written as 2.
        // Reordering or inserting enum constants changes what each stored ordinal means.
        dest.writeInt(this.defaultCreateGroupType == null ? -1 : this.defaultCreateGroupType.ordinal());

        // -1 marks a null map so it is not confused with an empty map of size 0; each entry is
        // then written as a key string followed by a value string.
        if (this.fileExtensionToIcons == null) {

            dest.writeInt(-1);
        } else {

            dest.writeInt(this.fileExtensionToIcons.size());

            for (Map.Entry<String, String> entry : this.fileExtensionToIcons.entrySet()) {

                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

        // The template list and invite prize list depend on GroupSettingsTemplate and InvitePrize
        // being Parcelable and being read with their CREATORs in fillFieldsFromParcel.
        dest.writeTypedList(this.groupSettingsTemplates);

        dest.writeInt(this.groupListPageSize);
        dest.writeInt(this.groupSearchPageSize);
        dest.writeInt(this.exploreGroupsPageSize);
        dest.writeInt(this.mainExploreSectionGroupsLimit);
        dest.writeInt(this.userDirectoryPageSize);
        dest.writeInt(this.messagingPageSize);
        dest.writeInt(this.showUserMissedCallInGroupTimeLimit);
        dest.writeInt(this.pointsForInvite);
        dest.writeInt(this.pointsForInvitedContactJoined);
        dest.writeTypedList(this.invitePrizes);
        // Written as two length-prefixed string lists, read back in the same order into the
        // instance's existing lists.
        dest.writeStringList(this.supportedFileTypes);
        dest.writeStringList(this.supportedMediaTypes);

        // Same -1 or size scheme as the extension map; here each value is a nested Parcelable
        // written after its key.
        if (this.mimeTypeToFileDescription == null) {

            dest.writeInt(-1);
        } else {

            dest.writeInt(this.mimeTypeToFileDescription.size());

            for (Map.Entry<String, MimeTypeFileDescription> entry : this.mimeTypeToFileDescription.entrySet()) {

                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
    }


    /**
     * Reads fields in exactly the order writeToParcel wrote them. The target must already have
     * non-null supportedFileTypes and supportedMediaTypes lists, because readStringList fills them
     * in place.
     */
    public static void fillFieldsFromParcel(SettingsData settingsData, Parcel source) {

        settingsData.defaultThemeId = source.readParcelable(ThemeId.class.getClassLoader());
        settingsData.maxUsersInGroup = source.readInt();
        settingsData.maxGroupsForUser = source.readInt();
        settingsData.maxAvatarImageSizeInBytes = source.readInt();
        settingsData.userDisplayNameMaxLength = source.readInt();
        settingsData.groupNameMaxLength = source.readInt();
        settingsData.userAndGroupPictureEdgeLength = source.readInt();
        settingsData.passwordMinLength = source.readInt();
        settingsData.passwordMaxLength = source.readInt();
        settingsData.groupConnectionDelay = source.readInt();
        settingsData.temporaryDisconnectedTimeout = source.readInt();
        // Unboxes the Boolean that writeValue stored; because it was written from a primitive, a
        // parcel in the matching layout never holds null here.
        settingsData.mediaSharingEnabled = (Boolean) source.readValue(Boolean.class.getClassLoader());
        settingsData.sharingPhotoMaxWidth = source.readFloat();
        settingsData.sharingSmallPhotoQuality = source.readFloat();
        settingsData.sharingLargePhotoQuality = source.readFloat();
        settingsData.sharingUploadPhotosBehindNumber = source.readInt();
        settingsData.sharingUploadPhotosAheadNumber = source.readInt();
        settingsData.leftAloneAutoDisconnectTimeout = source.readInt();
        settingsData.leftAloneOnOthersPhoneCallAutoDisconnectTimeout = source.readInt();
        settingsData.leftAloneOnOthersReconnectAutoDisconnectTimeout = source.readInt();
        settingsData.autoDisconnectTimeoutOnNeverLiveGroup = source.readInt();
        settingsData.callFeedbackRingingPeriod = source.readInt();
        settingsData.callFeedbackMissedCallPeriod = source.readInt();
        settingsData.callFeedbackTookActionDelay = source.readInt();
        settingsData.callFeedbackMissedCallNotificationPeriod = source.readInt();
        settingsData.consolidatedNotificationRefreshTime = source.readInt();
        settingsData.missedCallTemplate = source.readString();
        settingsData.secureFilesBaseUrlString = source.readString();
        settingsData.defaultFileIcon = source.readString();
        int typeOrdinal = source.readInt();
        // Maps the ordinal back through values(), so it depends on the constant order being the
        // same on both sides; -1 restores null.
        settingsData.defaultCreateGroupType = typeOrdinal == -1 ? null : DefaultCreateGroupType.values()[typeOrdinal];

        int size;

        size = source.readInt();
        // On the -1 marker the map is left as it is, which for a CREATOR-built instance is the
        // empty initializer map, so a null map comes back as an empty one.
        if (size != -1) {

            Map<String, String> fileExtensionToIcons = new HashMap<>();

            for (int i = 0; i < size; ++i) {

                String key = source.readString();
                String value = source.readString();

                fileExtensionToIcons.put(key, value);
            }

            settingsData.fileExtensionToIcons = fileExtensionToIcons;
        }

        // Read into a fresh list; that list replaces whatever the field held before.
        List<GroupSettingsTemplate> groupSettingsTemplates = new ArrayList<>();
        source.readTypedList(groupSettingsTemplates, GroupSettingsTemplate.CREATOR);
        settingsData.groupSettingsTemplates = groupSettingsTemplates;

        settingsData.groupListPageSize = source.readInt();
        settingsData.groupSearchPageSize = source.readInt();
        settingsData.exploreGroupsPageSize = source.readInt();
        settingsData.mainExploreSectionGroupsLimit = source.readInt();
        settingsData.userDirectoryPageSize = source.readInt();
        settingsData.messagingPageSize = source.readInt();
        settingsData.showUserMissedCallInGroupTimeLimit = source.readInt();
        settingsData.pointsForInvite = source.readInt();
        settingsData.pointsForInvitedContactJoined = source.readInt();

        List<InvitePrize> invitePrizes = new ArrayList<>();
        source.readTypedList(invitePrizes, InvitePrize.CREATOR);
        settingsData.invitePrizes = invitePrizes;

        // Fills the lists created by the field initializers instead of assigning new ones.
        source.readStringList(settingsData.supportedFileTypes);
        source.readStringList(settingsData.supportedMediaTypes);

        size = source.readInt();
        // Mirrors the -1 or size layout of the MIME description map; each key is read before its
        // value, as it was written.
        if (size != -1) {

            Map<String, MimeTypeFileDescription> mimeTypeToFileDescriptionMap = new HashMap<>();

            for (int i = 0; i < size; ++i) {

                String key = source.readString();
                MimeTypeFileDescription value = source.readParcelable(MimeTypeFileDescription.class.getClassLoader());

                mimeTypeToFileDescriptionMap.put(key, value);
            }

            settingsData.mimeTypeToFileDescription = mimeTypeToFileDescriptionMap;
        }
    }

    /**
     * Standard Parcelable factory: it creates an empty instance and fills it through
     * fillFieldsFromParcel, so the parcel layout is defined in one place.
     */
    public static final Parcelable.Creator<SettingsData> CREATOR = new Parcelable.Creator<SettingsData>() {

        @Override
        public SettingsData createFromParcel(final Parcel source) {

            SettingsData settingsData = new SettingsData();

            fillFieldsFromParcel(settingsData, source);

            return settingsData;
        }

        @Override
        public SettingsData[] newArray(final int size) {
            return new SettingsData[size];
        }
    };

    // endregion

    public enum DefaultCreateGroupType {

        /**
         * Each constant carries the raw text used in the Realm settings; getEnum matches it
         * exactly and case-sensitively.
         */
        ASK_TO_JOIN("ask_to_join"),
        ANYONE_CAN_JOIN("anyone_can_join"),
        PRIVATE("private"),
        SECRET("secret");

        /**
         * Built by an instance initializer of an anonymous HashMap subclass. As a static field
         * declared after the constants, it runs once all constants exist, so values() returns all
         * four.
         */
        private static final Map<String, DefaultCreateGroupType> GROUP_SETTINGS_TYPES = new HashMap<String, DefaultCreateGroupType>() {
            {
                for (DefaultCreateGroupType settingsType : DefaultCreateGroupType.values()) {
                    this.put(settingsType.text, settingsType);
                }
            }
        };

        private final String text;

        private DefaultCreateGroupType(String text) {

            this.text = text;
        }

        /**
         * Returns the raw text, such as "anyone_can_join", not the constant's name.
         */
        @Override
        public String toString() {
            return text;
        }

        public static DefaultCreateGroupType getEnum(String text) {

            // Examples: "secret" gives SECRET; null or "" gives ASK_TO_JOIN; "SECRET" or any other
            // unknown text gives null, because the map holds only the lowercase texts.
            return Strings.isNullOrEmpty(text) ? ASK_TO_JOIN : GROUP_SETTINGS_TYPES.get(text);
        }
    }
}
