/*
 * Maps the SettingsDataRealmObject model onto the table class_SettingsDataRealmObject. Its 46
 * columns are integers, floats, one boolean, nullable strings, one object link to
 * ThemeIdRealmObject and five link lists into other model tables. initTable creates the table,
 * creating any missing linked table first, and validateTable checks an existing table column by
 * column and returns the ColumnInfo whose indices every accessor uses, so a proxy must be built
 * with it before any access. The static helpers fill a new managed row from a JSONObject or a
 * JsonReader, copy an unmanaged object graph into a Realm, or copy a managed graph out to plain
 * objects down to a depth limit. They hand each linked object to that object's own proxy class and
 * pass one cache map through the recursion. equals and hashCode compare Realm path, table name and
 * row index, not field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsBoolTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsStringTemplateRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.GroupSettingsTemplateStringValueRealmObject;
import com.belravan.client.sdk.internal.realm.group.settings.MimeTypeFileDescriptionRealmObject;
import com.belravan.client.sdk.internal.realm.invite.InvitePrizeRealmObject;
import com.belravan.client.sdk.internal.realm.settings.SettingsDataRealmObject;
import com.belravan.client.sdk.internal.realm.user.ThemeIdRealmObject;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance stands for one stored row. Scalar and single-link accessors go to the row on every
 * call, while the five list getters build a RealmList wrapper once and keep it in the fields
 * below.
 */
public class SettingsDataRealmObjectRealmProxy extends SettingsDataRealmObject
    implements RealmObjectProxy, SettingsDataRealmObjectRealmProxyInterface {

    /**
     * Holds the column index of every field, looked up by name in the opened table, so accessors
     * work whatever order the columns have in the file.
     */
    static final class SettingsDataRealmObjectColumnInfo extends ColumnInfo {

        /**
         * Column of the single link to a ThemeIdRealmObject row. A null link reads back as a null
         * theme.
         */
        public final long defaultThemeIdIndex;
        /**
         * The integer indices from here on refer to non-nullable INTEGER columns that back int
         * accessors, apart from the float, boolean, string and link indices marked below.
         */
        public final long maxUsersInGroupIndex;
        public final long maxGroupsForUserIndex;
        public final long maxAvatarImageSizeInBytesIndex;
        public final long userDisplayNameMaxLengthIndex;
        public final long groupNameMaxLengthIndex;
        public final long userAndGroupPictureEdgeLengthIndex;
        public final long passwordMinLengthIndex;
        public final long passwordMaxLengthIndex;
        public final long groupConnectionDelayIndex;
        public final long temporaryDisconnectedTimeoutIndex;
        /**
         * This index and the next two refer to FLOAT columns that are read and written as 32-bit
         * floats.
         */
        public final long sharingPhotoMaxWidthIndex;
        public final long sharingSmallPhotoQualityIndex;
        public final long sharingLargePhotoQualityIndex;
        public final long sharingUploadPhotosBehindNumberIndex;
        public final long sharingUploadPhotosAheadNumberIndex;
        public final long leftAloneAutoDisconnectTimeoutIndex;
        public final long leftAloneOnOthersPhoneCallAutoDisconnectTimeoutIndex;
        public final long leftAloneOnOthersReconnectAutoDisconnectTimeoutIndex;
        public final long autoDisconnectTimeoutOnNeverLiveGroupIndex;
        /**
         * Refers to the only BOOLEAN column of the table.
         */
        public final long mediaSharingEnabledIndex;
        public final long callFeedbackRingingPeriodIndex;
        public final long callFeedbackMissedCallPeriodIndex;
        public final long callFeedbackTookActionDelayIndex;
        public final long callFeedbackMissedCallNotificationPeriodIndex;
        public final long consolidatedNotificationRefreshTimeIndex;
        /**
         * Refers to a nullable STRING column; a null template is stored as the column's null.
         */
        public final long missedCallTemplateIndex;
        public final long groupListPageSizeIndex;
        public final long groupSearchPageSizeIndex;
        public final long exploreGroupsPageSizeIndex;
        public final long mainExploreSectionGroupsLimitIndex;
        public final long userDirectoryPageSizeIndex;
        public final long messagingPageSizeIndex;
        /**
         * This index and the next refer to nullable STRING columns.
         */
        public final long secureFilesBaseUrlStringIndex;
        public final long defaultFileIconIndex;
        /**
         * This index and the next refer to LIST columns, which hold ordered links to rows of
         * GroupSettingsTemplateStringValueRealmObject and MimeTypeFileDescriptionRealmObject.
         */
        public final long fileExtensionToIconsIndex;
        public final long mimeTypeFileDescriptionsIndex;
        /**
         * These three indices refer to nullable STRING columns. The values are kept as plain text
         * and are not parsed by this class.
         */
        public final long supportedFileTypesIndex;
        public final long supportedMediaTypesIndex;
        public final long defaultCreateGroupTypeRawIndex;
        public final long showUserMissedCallInGroupTimeLimitIndex;
        /**
         * This index and the next refer to non-nullable INTEGER columns.
         */
        public final long pointsForInviteIndex;
        public final long pointsForInvitedContactJoinedIndex;
        /**
         * The last three indices refer to LIST columns linking to rows of InvitePrizeRealmObject,
         * GroupSettingsBoolTemplateRealmObject and GroupSettingsStringTemplateRealmObject.
         */
        public final long invitePrizesIndex;
        public final long groupSettingsBoolTemplatesIndex;
        public final long groupSettingsStringTemplatesIndex;

        /**
         * Resolves each of the 46 columns through getValidColumnIndex, using the file path, the
         * table and the class name. Each result fills the matching final field and is recorded
         * under the field name. The lookups follow FIELD_NAMES order, but every result depends
         * only on the column's name.
         */
        SettingsDataRealmObjectColumnInfo(String path, Table table) {
            // Capacity 46 is the number of persisted fields, which is also the column count
            // validateTable requires.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(46);
            this.defaultThemeIdIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "defaultThemeId");
            indicesMap.put("defaultThemeId", this.defaultThemeIdIndex);

            this.maxUsersInGroupIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "maxUsersInGroup");
            indicesMap.put("maxUsersInGroup", this.maxUsersInGroupIndex);

            this.maxGroupsForUserIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "maxGroupsForUser");
            indicesMap.put("maxGroupsForUser", this.maxGroupsForUserIndex);

            this.maxAvatarImageSizeInBytesIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "maxAvatarImageSizeInBytes");
            indicesMap.put("maxAvatarImageSizeInBytes", this.maxAvatarImageSizeInBytesIndex);

            this.userDisplayNameMaxLengthIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "userDisplayNameMaxLength");
            indicesMap.put("userDisplayNameMaxLength", this.userDisplayNameMaxLengthIndex);

            this.groupNameMaxLengthIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "groupNameMaxLength");
            indicesMap.put("groupNameMaxLength", this.groupNameMaxLengthIndex);

            this.userAndGroupPictureEdgeLengthIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "userAndGroupPictureEdgeLength");
            indicesMap.put("userAndGroupPictureEdgeLength", this.userAndGroupPictureEdgeLengthIndex);

            this.passwordMinLengthIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "passwordMinLength");
            indicesMap.put("passwordMinLength", this.passwordMinLengthIndex);

            this.passwordMaxLengthIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "passwordMaxLength");
            indicesMap.put("passwordMaxLength", this.passwordMaxLengthIndex);

            this.groupConnectionDelayIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "groupConnectionDelay");
            indicesMap.put("groupConnectionDelay", this.groupConnectionDelayIndex);

            this.temporaryDisconnectedTimeoutIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "temporaryDisconnectedTimeout");
            indicesMap.put("temporaryDisconnectedTimeout", this.temporaryDisconnectedTimeoutIndex);

            this.sharingPhotoMaxWidthIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "sharingPhotoMaxWidth");
            indicesMap.put("sharingPhotoMaxWidth", this.sharingPhotoMaxWidthIndex);

            this.sharingSmallPhotoQualityIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "sharingSmallPhotoQuality");
            indicesMap.put("sharingSmallPhotoQuality", this.sharingSmallPhotoQualityIndex);

            this.sharingLargePhotoQualityIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "sharingLargePhotoQuality");
            indicesMap.put("sharingLargePhotoQuality", this.sharingLargePhotoQualityIndex);

            this.sharingUploadPhotosBehindNumberIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "sharingUploadPhotosBehindNumber");
            indicesMap.put("sharingUploadPhotosBehindNumber", this.sharingUploadPhotosBehindNumberIndex);

            this.sharingUploadPhotosAheadNumberIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "sharingUploadPhotosAheadNumber");
            indicesMap.put("sharingUploadPhotosAheadNumber", this.sharingUploadPhotosAheadNumberIndex);

            this.leftAloneAutoDisconnectTimeoutIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "leftAloneAutoDisconnectTimeout");
            indicesMap.put("leftAloneAutoDisconnectTimeout", this.leftAloneAutoDisconnectTimeoutIndex);

            this.leftAloneOnOthersPhoneCallAutoDisconnectTimeoutIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "leftAloneOnOthersPhoneCallAutoDisconnectTimeout");
            indicesMap.put("leftAloneOnOthersPhoneCallAutoDisconnectTimeout", this.leftAloneOnOthersPhoneCallAutoDisconnectTimeoutIndex);

            this.leftAloneOnOthersReconnectAutoDisconnectTimeoutIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "leftAloneOnOthersReconnectAutoDisconnectTimeout");
            indicesMap.put("leftAloneOnOthersReconnectAutoDisconnectTimeout", this.leftAloneOnOthersReconnectAutoDisconnectTimeoutIndex);

            this.autoDisconnectTimeoutOnNeverLiveGroupIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "autoDisconnectTimeoutOnNeverLiveGroup");
            indicesMap.put("autoDisconnectTimeoutOnNeverLiveGroup", this.autoDisconnectTimeoutOnNeverLiveGroupIndex);

            // The boolean column is resolved like any other; its type is checked later in
            // validateTable, not here.
            this.mediaSharingEnabledIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "mediaSharingEnabled");
            indicesMap.put("mediaSharingEnabled", this.mediaSharingEnabledIndex);

            this.callFeedbackRingingPeriodIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "callFeedbackRingingPeriod");
            indicesMap.put("callFeedbackRingingPeriod", this.callFeedbackRingingPeriodIndex);

            this.callFeedbackMissedCallPeriodIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "callFeedbackMissedCallPeriod");
            indicesMap.put("callFeedbackMissedCallPeriod", this.callFeedbackMissedCallPeriodIndex);

            this.callFeedbackTookActionDelayIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "callFeedbackTookActionDelay");
            indicesMap.put("callFeedbackTookActionDelay", this.callFeedbackTookActionDelayIndex);

            this.callFeedbackMissedCallNotificationPeriodIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "callFeedbackMissedCallNotificationPeriod");
            indicesMap.put("callFeedbackMissedCallNotificationPeriod", this.callFeedbackMissedCallNotificationPeriodIndex);

            this.consolidatedNotificationRefreshTimeIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "consolidatedNotificationRefreshTime");
            indicesMap.put("consolidatedNotificationRefreshTime", this.consolidatedNotificationRefreshTimeIndex);

            // String columns are looked up the same way; their nullability is only checked in
            // validateTable.
            this.missedCallTemplateIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "missedCallTemplate");
            indicesMap.put("missedCallTemplate", this.missedCallTemplateIndex);

            this.groupListPageSizeIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "groupListPageSize");
            indicesMap.put("groupListPageSize", this.groupListPageSizeIndex);

            this.groupSearchPageSizeIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "groupSearchPageSize");
            indicesMap.put("groupSearchPageSize", this.groupSearchPageSizeIndex);

            this.exploreGroupsPageSizeIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "exploreGroupsPageSize");
            indicesMap.put("exploreGroupsPageSize", this.exploreGroupsPageSizeIndex);

            this.mainExploreSectionGroupsLimitIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "mainExploreSectionGroupsLimit");
            indicesMap.put("mainExploreSectionGroupsLimit", this.mainExploreSectionGroupsLimitIndex);

            this.userDirectoryPageSizeIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "userDirectoryPageSize");
            indicesMap.put("userDirectoryPageSize", this.userDirectoryPageSizeIndex);

            this.messagingPageSizeIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "messagingPageSize");
            indicesMap.put("messagingPageSize", this.messagingPageSizeIndex);

            this.secureFilesBaseUrlStringIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "secureFilesBaseUrlString");
            indicesMap.put("secureFilesBaseUrlString", this.secureFilesBaseUrlStringIndex);

            this.defaultFileIconIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "defaultFileIcon");
            indicesMap.put("defaultFileIcon", this.defaultFileIconIndex);

            // List columns get a plain index as well. The list getters later pass this index to
            // getLinkList.
            this.fileExtensionToIconsIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "fileExtensionToIcons");
            indicesMap.put("fileExtensionToIcons", this.fileExtensionToIconsIndex);

            this.mimeTypeFileDescriptionsIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "mimeTypeFileDescriptions");
            indicesMap.put("mimeTypeFileDescriptions", this.mimeTypeFileDescriptionsIndex);

            this.supportedFileTypesIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "supportedFileTypes");
            indicesMap.put("supportedFileTypes", this.supportedFileTypesIndex);

            this.supportedMediaTypesIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "supportedMediaTypes");
            indicesMap.put("supportedMediaTypes", this.supportedMediaTypesIndex);

            this.defaultCreateGroupTypeRawIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "defaultCreateGroupTypeRaw");
            indicesMap.put("defaultCreateGroupTypeRaw", this.defaultCreateGroupTypeRawIndex);

            this.showUserMissedCallInGroupTimeLimitIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "showUserMissedCallInGroupTimeLimit");
            indicesMap.put("showUserMissedCallInGroupTimeLimit", this.showUserMissedCallInGroupTimeLimitIndex);

            this.pointsForInviteIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "pointsForInvite");
            indicesMap.put("pointsForInvite", this.pointsForInviteIndex);

            this.pointsForInvitedContactJoinedIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "pointsForInvitedContactJoined");
            indicesMap.put("pointsForInvitedContactJoined", this.pointsForInvitedContactJoinedIndex);

            // The invitePrizes index later lets the invitePrizes list getter reach rows of the
            // table that InvitePrizeRealmObjectRealmProxy creates.
            this.invitePrizesIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "invitePrizes");
            indicesMap.put("invitePrizes", this.invitePrizesIndex);

            this.groupSettingsBoolTemplatesIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "groupSettingsBoolTemplates");
            indicesMap.put("groupSettingsBoolTemplates", this.groupSettingsBoolTemplatesIndex);

            this.groupSettingsStringTemplatesIndex = getValidColumnIndex(path, table, "SettingsDataRealmObject", "groupSettingsStringTemplates");
            indicesMap.put("groupSettingsStringTemplates", this.groupSettingsStringTemplatesIndex);

            // Called last so that the map handed over already holds all 46 entries.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Holds the indices that validateTable checked. It is set once in the constructor and shared
     * by every accessor of this proxy.
     */
    private final SettingsDataRealmObjectColumnInfo columnInfo;
    /**
     * Cached wrapper for the fileExtensionToIcons link list. It is null until the first get, then
     * returned on every later get; the four list fields below behave the same way.
     */
    private RealmList<GroupSettingsTemplateStringValueRealmObject> fileExtensionToIconsRealmList;
    private RealmList<MimeTypeFileDescriptionRealmObject> mimeTypeFileDescriptionsRealmList;
    /**
     * Cached wrapper for invitePrizes. Its elements are proxies of the
     * InvitePrizeRealmObjectRealmProxy class defined in the first file.
     */
    private RealmList<InvitePrizeRealmObject> invitePrizesRealmList;
    private RealmList<GroupSettingsBoolTemplateRealmObject> groupSettingsBoolTemplatesRealmList;
    private RealmList<GroupSettingsStringTemplateRealmObject> groupSettingsStringTemplatesRealmList;
    private static final List<String> FIELD_NAMES;
    static {
        // Field names are listed in declaration order, which is also the column order that
        // initTable adds.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("defaultThemeId");
        fieldNames.add("maxUsersInGroup");
        fieldNames.add("maxGroupsForUser");
        fieldNames.add("maxAvatarImageSizeInBytes");
        fieldNames.add("userDisplayNameMaxLength");
        fieldNames.add("groupNameMaxLength");
        fieldNames.add("userAndGroupPictureEdgeLength");
        fieldNames.add("passwordMinLength");
        fieldNames.add("passwordMaxLength");
        fieldNames.add("groupConnectionDelay");
        fieldNames.add("temporaryDisconnectedTimeout");
        fieldNames.add("sharingPhotoMaxWidth");
        fieldNames.add("sharingSmallPhotoQuality");
        fieldNames.add("sharingLargePhotoQuality");
        fieldNames.add("sharingUploadPhotosBehindNumber");
        fieldNames.add("sharingUploadPhotosAheadNumber");
        fieldNames.add("leftAloneAutoDisconnectTimeout");
        fieldNames.add("leftAloneOnOthersPhoneCallAutoDisconnectTimeout");
        fieldNames.add("leftAloneOnOthersReconnectAutoDisconnectTimeout");
        fieldNames.add("autoDisconnectTimeoutOnNeverLiveGroup");
        fieldNames.add("mediaSharingEnabled");
        fieldNames.add("callFeedbackRingingPeriod");
        fieldNames.add("callFeedbackMissedCallPeriod");
        fieldNames.add("callFeedbackTookActionDelay");
        fieldNames.add("callFeedbackMissedCallNotificationPeriod");
        fieldNames.add("consolidatedNotificationRefreshTime");
        fieldNames.add("missedCallTemplate");
        fieldNames.add("groupListPageSize");
        fieldNames.add("groupSearchPageSize");
        fieldNames.add("exploreGroupsPageSize");
        fieldNames.add("mainExploreSectionGroupsLimit");
        fieldNames.add("userDirectoryPageSize");
        fieldNames.add("messagingPageSize");
        fieldNames.add("secureFilesBaseUrlString");
        fieldNames.add("defaultFileIcon");
        fieldNames.add("fileExtensionToIcons");
        fieldNames.add("mimeTypeFileDescriptions");
        fieldNames.add("supportedFileTypes");
        fieldNames.add("supportedMediaTypes");
        fieldNames.add("defaultCreateGroupTypeRaw");
        fieldNames.add("showUserMissedCallInGroupTimeLimit");
        fieldNames.add("pointsForInvite");
        fieldNames.add("pointsForInvitedContactJoined");
        fieldNames.add("invitePrizes");
        fieldNames.add("groupSettingsBoolTemplates");
        fieldNames.add("groupSettingsStringTemplates");
        // The list is wrapped read-only, so getFieldNames can return the same instance every time
        // without a caller changing it.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    SettingsDataRealmObjectRealmProxy(ColumnInfo columnInfo) {
        // Passing a ColumnInfo built for another model throws ClassCastException here.
        this.columnInfo = (SettingsDataRealmObjectColumnInfo) columnInfo;
    }

    public ThemeIdRealmObject realmGet$defaultThemeId() {
        // checkIfValid precedes every row access in this class, so a Realm instance that can no
        // longer be used stops the call before the row is read or written.
        realm.checkIfValid();
        // An unset link reads as null without the target table being touched.
        if (row.isNullLink(columnInfo.defaultThemeIdIndex)) {
            return null;
        }
        // The stored link is a row index in the ThemeIdRealmObject table, which is resolved
        // through the same Realm instance.
        return realm.get(ThemeIdRealmObject.class, row.getLink(columnInfo.defaultThemeIdIndex));
    }

    public void realmSet$defaultThemeId(ThemeIdRealmObject value) {
        realm.checkIfValid();
        // null clears the link; the linked theme row itself is left in its table.
        if (value == null) {
            row.nullifyLink(columnInfo.defaultThemeIdIndex);
            return;
        }
        // Only the row index of value is stored, so an unmanaged or deleted object cannot be
        // linked and throws.
        if (!value.isValid()) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        // The check compares Realm instances by reference, so a managed object from another
        // instance of the same file is still refused.
        if (value.realm != this.realm) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        // Stores the target's row index, so the link points at the row itself rather than at a
        // copy of its data.
        row.setLink(columnInfo.defaultThemeIdIndex, value.row.getIndex());
    }

    @SuppressWarnings("cast")
    public int realmGet$maxUsersInGroup() {
        realm.checkIfValid();
        // Reads a 64-bit column and narrows it to int, keeping the low 32 bits; a stored
        // 2147483648 reads back as -2147483648. Values written by the int setter always fit, so
        // this only matters for rows written another way.
        return (int) row.getLong(columnInfo.maxUsersInGroupIndex);
    }

    public void realmSet$maxUsersInGroup(int value) {
        realm.checkIfValid();
        // Widening an int to long is exact, so every int value survives a round trip through the
        // column.
        row.setLong(columnInfo.maxUsersInGroupIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$maxGroupsForUser() {
        realm.checkIfValid();
        // Same narrowing as the other int getters; the column holds a long, but this accessor
        // exposes an int.
        return (int) row.getLong(columnInfo.maxGroupsForUserIndex);
    }

    public void realmSet$maxGroupsForUser(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.maxGroupsForUserIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$maxAvatarImageSizeInBytes() {
        realm.checkIfValid();
        // A size in bytes larger than 2147483647 cannot pass through this int accessor unchanged.
        return (int) row.getLong(columnInfo.maxAvatarImageSizeInBytesIndex);
    }

    public void realmSet$maxAvatarImageSizeInBytes(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.maxAvatarImageSizeInBytesIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$userDisplayNameMaxLength() {
        realm.checkIfValid();
        // Plain int read of a non-nullable column; the getter never sees null, because
        // validateTable refuses a nullable column here.
        return (int) row.getLong(columnInfo.userDisplayNameMaxLengthIndex);
    }

    public void realmSet$userDisplayNameMaxLength(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.userDisplayNameMaxLengthIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$groupNameMaxLength() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.groupNameMaxLengthIndex);
    }

    public void realmSet$groupNameMaxLength(int value) {
        realm.checkIfValid();
        // Every int setter widens its argument to long before storing it, with no range check.
        row.setLong(columnInfo.groupNameMaxLengthIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$userAndGroupPictureEdgeLength() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.userAndGroupPictureEdgeLengthIndex);
    }

    public void realmSet$userAndGroupPictureEdgeLength(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.userAndGroupPictureEdgeLengthIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$passwordMinLength() {
        realm.checkIfValid();
        // passwordMinLength and passwordMaxLength are stored independently, and nothing in this
        // class checks that the minimum is not above the maximum.
        return (int) row.getLong(columnInfo.passwordMinLengthIndex);
    }

    public void realmSet$passwordMinLength(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.passwordMinLengthIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$passwordMaxLength() {
        realm.checkIfValid();
        return (int) row.getLong(columnInfo.passwordMaxLengthIndex);
    }

    public void realmSet$passwordMaxLength(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.passwordMaxLengthIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$groupConnectionDelay() {
        realm.checkIfValid();
        // Like the other int columns, this one has no unit stored with it; the row holds only the
        // bare number.
        return (int) row.getLong(columnInfo.groupConnectionDelayIndex);
    }

    public void realmSet$groupConnectionDelay(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.groupConnectionDelayIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$temporaryDisconnectedTimeout() {
        realm.checkIfValid();
        // Negative values are stored and returned unchanged; nothing in the accessor limits the
        // range.
        return (int) row.getLong(columnInfo.temporaryDisconnectedTimeoutIndex);
    }

    public void realmSet$temporaryDisconnectedTimeout(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.temporaryDisconnectedTimeoutIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public float realmGet$sharingPhotoMaxWidth() {
        realm.checkIfValid();
        // Reads the FLOAT column directly, so nothing is widened or narrowed.
        return row.getFloat(columnInfo.sharingPhotoMaxWidthIndex);
    }

    public void realmSet$sharingPhotoMaxWidth(float value) {
        realm.checkIfValid();
        // Stores the float as given, and non-finite values such as NaN are not filtered here.
        row.setFloat(columnInfo.sharingPhotoMaxWidthIndex, value);
    }

    @SuppressWarnings("cast")
    public float realmGet$sharingSmallPhotoQuality() {
        realm.checkIfValid();
        // Quality values are floats with no range enforced by this accessor.
        return row.getFloat(columnInfo.sharingSmallPhotoQualityIndex);
    }

    public void realmSet$sharingSmallPhotoQuality(float value) {
        realm.checkIfValid();
        row.setFloat(columnInfo.sharingSmallPhotoQualityIndex, value);
    }

    @SuppressWarnings("cast")
    public float realmGet$sharingLargePhotoQuality() {
        realm.checkIfValid();
        // Same float read as the other photo settings.
        return row.getFloat(columnInfo.sharingLargePhotoQualityIndex);
    }

    public void realmSet$sharingLargePhotoQuality(float value) {
        realm.checkIfValid();
        row.setFloat(columnInfo.sharingLargePhotoQualityIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$sharingUploadPhotosBehindNumber() {
        realm.checkIfValid();
        // Integer count column read through the shared narrowing pattern.
        return (int) row.getLong(columnInfo.sharingUploadPhotosBehindNumberIndex);
    }

    public void realmSet$sharingUploadPhotosBehindNumber(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sharingUploadPhotosBehindNumberIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$sharingUploadPhotosAheadNumber() {
        realm.checkIfValid();
        // Paired with the behind-number column above; the two are independent columns.
        return (int) row.getLong(columnInfo.sharingUploadPhotosAheadNumberIndex);
    }

    public void realmSet$sharingUploadPhotosAheadNumber(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.sharingUploadPhotosAheadNumberIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$leftAloneAutoDisconnectTimeout() {
        realm.checkIfValid();
        // One of four disconnect timeout columns, each read with the same int narrowing.
        return (int) row.getLong(columnInfo.leftAloneAutoDisconnectTimeoutIndex);
    }

    public void realmSet$leftAloneAutoDisconnectTimeout(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.leftAloneAutoDisconnectTimeoutIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout() {
        realm.checkIfValid();
        // Independent of leftAloneAutoDisconnectTimeout; each timeout has its own column.
        return (int) row.getLong(columnInfo.leftAloneOnOthersPhoneCallAutoDisconnectTimeoutIndex);
    }

    public void realmSet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.leftAloneOnOthersPhoneCallAutoDisconnectTimeoutIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$leftAloneOnOthersReconnectAutoDisconnectTimeout() {
        realm.checkIfValid();
        // Same int read as the other timeouts.
        return (int) row.getLong(columnInfo.leftAloneOnOthersReconnectAutoDisconnectTimeoutIndex);
    }

    public void realmSet$leftAloneOnOthersReconnectAutoDisconnectTimeout(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.leftAloneOnOthersReconnectAutoDisconnectTimeoutIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$autoDisconnectTimeoutOnNeverLiveGroup() {
        realm.checkIfValid();
        // Last of the timeout columns, read the same way.
        return (int) row.getLong(columnInfo.autoDisconnectTimeoutOnNeverLiveGroupIndex);
    }

    public void realmSet$autoDisconnectTimeoutOnNeverLiveGroup(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.autoDisconnectTimeoutOnNeverLiveGroupIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mediaSharingEnabled() {
        realm.checkIfValid();
        // Reads the non-nullable BOOLEAN column, so the result is never null.
        return row.getBoolean(columnInfo.mediaSharingEnabledIndex);
    }

    public void realmSet$mediaSharingEnabled(boolean value) {
        realm.checkIfValid();
        // Writes the boolean without conversion.
        row.setBoolean(columnInfo.mediaSharingEnabledIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$callFeedbackRingingPeriod() {
        realm.checkIfValid();
        // The callFeedback* columns are ordinary int columns and are not linked to each other
        // here.
        return (int) row.getLong(columnInfo.callFeedbackRingingPeriodIndex);
    }

    public void realmSet$callFeedbackRingingPeriod(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.callFeedbackRingingPeriodIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$callFeedbackMissedCallPeriod() {
        realm.checkIfValid();
        // Int read of the missed-call period column.
        return (int) row.getLong(columnInfo.callFeedbackMissedCallPeriodIndex);
    }

    public void realmSet$callFeedbackMissedCallPeriod(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.callFeedbackMissedCallPeriodIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$callFeedbackTookActionDelay() {
        realm.checkIfValid();
        // Int read of the action-delay column.
        return (int) row.getLong(columnInfo.callFeedbackTookActionDelayIndex);
    }

    public void realmSet$callFeedbackTookActionDelay(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.callFeedbackTookActionDelayIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$callFeedbackMissedCallNotificationPeriod() {
        realm.checkIfValid();
        // Int read of the notification period column.
        return (int) row.getLong(columnInfo.callFeedbackMissedCallNotificationPeriodIndex);
    }

    public void realmSet$callFeedbackMissedCallNotificationPeriod(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.callFeedbackMissedCallNotificationPeriodIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$consolidatedNotificationRefreshTime() {
        realm.checkIfValid();
        // Int read of the refresh-time column.
        return (int) row.getLong(columnInfo.consolidatedNotificationRefreshTimeIndex);
    }

    public void realmSet$consolidatedNotificationRefreshTime(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.consolidatedNotificationRefreshTimeIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$missedCallTemplate() {
        realm.checkIfValid();
        // Returns null when the column holds null, which is allowed because the column is
        // nullable.
        return row.getString(columnInfo.missedCallTemplateIndex);
    }

    public void realmSet$missedCallTemplate(String value) {
        realm.checkIfValid();
        // A null template is written as the column's null instead of going to setString, which
        // requires a nullable column.
        if (value == null) {
            row.setNull(columnInfo.missedCallTemplateIndex);
            return;
        }
        row.setString(columnInfo.missedCallTemplateIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$groupListPageSize() {
        realm.checkIfValid();
        // Page-size columns from here on are plain int columns; a zero or negative size is stored
        // as is.
        return (int) row.getLong(columnInfo.groupListPageSizeIndex);
    }

    public void realmSet$groupListPageSize(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.groupListPageSizeIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$groupSearchPageSize() {
        realm.checkIfValid();
        // Int read of the group search page size.
        return (int) row.getLong(columnInfo.groupSearchPageSizeIndex);
    }

    public void realmSet$groupSearchPageSize(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.groupSearchPageSizeIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$exploreGroupsPageSize() {
        realm.checkIfValid();
        // Int read of the explore page size.
        return (int) row.getLong(columnInfo.exploreGroupsPageSizeIndex);
    }

    public void realmSet$exploreGroupsPageSize(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.exploreGroupsPageSizeIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$mainExploreSectionGroupsLimit() {
        realm.checkIfValid();
        // Int read of the explore section limit.
        return (int) row.getLong(columnInfo.mainExploreSectionGroupsLimitIndex);
    }

    public void realmSet$mainExploreSectionGroupsLimit(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.mainExploreSectionGroupsLimitIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$userDirectoryPageSize() {
        realm.checkIfValid();
        // Int read of the user directory page size.
        return (int) row.getLong(columnInfo.userDirectoryPageSizeIndex);
    }

    public void realmSet$userDirectoryPageSize(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.userDirectoryPageSizeIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$messagingPageSize() {
        realm.checkIfValid();
        // Int read of the messaging page size.
        return (int) row.getLong(columnInfo.messagingPageSizeIndex);
    }

    public void realmSet$messagingPageSize(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.messagingPageSizeIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public String realmGet$secureFilesBaseUrlString() {
        realm.checkIfValid();
        // The base URL is stored as a plain string and is not validated or parsed here.
        return row.getString(columnInfo.secureFilesBaseUrlStringIndex);
    }

    public void realmSet$secureFilesBaseUrlString(String value) {
        realm.checkIfValid();
        // null clears the URL column.
        if (value == null) {
            row.setNull(columnInfo.secureFilesBaseUrlStringIndex);
            return;
        }
        row.setString(columnInfo.secureFilesBaseUrlStringIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$defaultFileIcon() {
        realm.checkIfValid();
        // Nullable string, read as stored.
        return row.getString(columnInfo.defaultFileIconIndex);
    }

    public void realmSet$defaultFileIcon(String value) {
        realm.checkIfValid();
        // null is stored as the column's null.
        if (value == null) {
            row.setNull(columnInfo.defaultFileIconIndex);
            return;
        }
        row.setString(columnInfo.defaultFileIconIndex, value);
    }

    public RealmList<GroupSettingsTemplateStringValueRealmObject> realmGet$fileExtensionToIcons() {
        realm.checkIfValid();
        // use the cached value if available
        if (fileExtensionToIconsRealmList != null) {
            return fileExtensionToIconsRealmList;
        }
        // The LinkView gives access to the row's list column, and the RealmList wraps it together
        // with the element class and this Realm.
        LinkView linkView = row.getLinkList(columnInfo.fileExtensionToIconsIndex);
        fileExtensionToIconsRealmList = new RealmList<GroupSettingsTemplateStringValueRealmObject>(GroupSettingsTemplateStringValueRealmObject.class, linkView, realm);
        return fileExtensionToIconsRealmList;
    }

    public void realmSet$fileExtensionToIcons(RealmList<GroupSettingsTemplateStringValueRealmObject> value) {
        realm.checkIfValid();
        // The row's current link list is fetched afresh and is not taken from the cached field.
        LinkView links = row.getLinkList(columnInfo.fileExtensionToIconsIndex);
        // Existing links are dropped first, so the list ends up holding only value's elements; a
        // null value leaves it empty.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            // Each element must be managed and valid, because only its row index is stored; an
            // unmanaged element throws.
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // The element's Realm is compared by reference with this proxy's Realm, as in
            // realmSet$defaultThemeId.
            if (linkedObject.realm != realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Appends by row index in value's order, and nothing here filters duplicates. If a
            // later element fails a check, the cleared list keeps only the elements added before
            // it.
            links.add(linkedObject.row.getIndex());
        }
    }

    public RealmList<MimeTypeFileDescriptionRealmObject> realmGet$mimeTypeFileDescriptions() {
        realm.checkIfValid();
        // use the cached value if available
        if (mimeTypeFileDescriptionsRealmList != null) {
            // Same lazy caching as fileExtensionToIcons: built once, then reused.
            return mimeTypeFileDescriptionsRealmList;
        }
        LinkView linkView = row.getLinkList(columnInfo.mimeTypeFileDescriptionsIndex);
        // The wrapper is typed to MimeTypeFileDescriptionRealmObject, matching the LIST column's
        // target table.
        mimeTypeFileDescriptionsRealmList = new RealmList<MimeTypeFileDescriptionRealmObject>(MimeTypeFileDescriptionRealmObject.class, linkView, realm);
        return mimeTypeFileDescriptionsRealmList;
    }

    public void realmSet$mimeTypeFileDescriptions(RealmList<MimeTypeFileDescriptionRealmObject> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.mimeTypeFileDescriptionsIndex);
        // Cleared before refilling, so the list is replaced rather than added to.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Appends each valid, same-Realm element by row index.
            links.add(linkedObject.row.getIndex());
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$supportedFileTypes() {
        realm.checkIfValid();
        // Returned as stored; any separators inside the string are not interpreted by this class.
        return row.getString(columnInfo.supportedFileTypesIndex);
    }

    public void realmSet$supportedFileTypes(String value) {
        realm.checkIfValid();
        // null clears the column.
        if (value == null) {
            row.setNull(columnInfo.supportedFileTypesIndex);
            return;
        }
        row.setString(columnInfo.supportedFileTypesIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$supportedMediaTypes() {
        realm.checkIfValid();
        // Nullable string read.
        return row.getString(columnInfo.supportedMediaTypesIndex);
    }

    public void realmSet$supportedMediaTypes(String value) {
        realm.checkIfValid();
        // null clears the column.
        if (value == null) {
            row.setNull(columnInfo.supportedMediaTypesIndex);
            return;
        }
        row.setString(columnInfo.supportedMediaTypesIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$defaultCreateGroupTypeRaw() {
        realm.checkIfValid();
        // The raw type string is returned without conversion.
        return row.getString(columnInfo.defaultCreateGroupTypeRawIndex);
    }

    public void realmSet$defaultCreateGroupTypeRaw(String value) {
        realm.checkIfValid();
        // null clears the column.
        if (value == null) {
            row.setNull(columnInfo.defaultCreateGroupTypeRawIndex);
            return;
        }
        row.setString(columnInfo.defaultCreateGroupTypeRawIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$showUserMissedCallInGroupTimeLimit() {
        realm.checkIfValid();
        // Int read with the same narrowing as the other integer columns.
        return (int) row.getLong(columnInfo.showUserMissedCallInGroupTimeLimitIndex);
    }

    public void realmSet$showUserMissedCallInGroupTimeLimit(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.showUserMissedCallInGroupTimeLimitIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$pointsForInvite() {
        realm.checkIfValid();
        // Int read of the points awarded per invite.
        return (int) row.getLong(columnInfo.pointsForInviteIndex);
    }

    public void realmSet$pointsForInvite(int value) {
        realm.checkIfValid();
        // Written as a long, exact for every int.
        row.setLong(columnInfo.pointsForInviteIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$pointsForInvitedContactJoined() {
        realm.checkIfValid();
        // Int read of the points for a joined contact.
        return (int) row.getLong(columnInfo.pointsForInvitedContactJoinedIndex);
    }

    public void realmSet$pointsForInvitedContactJoined(int value) {
        realm.checkIfValid();
        row.setLong(columnInfo.pointsForInvitedContactJoinedIndex, (long) value);
    }

    public RealmList<InvitePrizeRealmObject> realmGet$invitePrizes() {
        realm.checkIfValid();
        // use the cached value if available
        if (invitePrizesRealmList != null) {
            // Lazy cache of the invitePrizes wrapper.
            return invitePrizesRealmList;
        }
        LinkView linkView = row.getLinkList(columnInfo.invitePrizesIndex);
        // The elements are InvitePrizeRealmObject rows, and each reads its own name and points
        // through its own proxy.
        invitePrizesRealmList = new RealmList<InvitePrizeRealmObject>(InvitePrizeRealmObject.class, linkView, realm);
        return invitePrizesRealmList;
    }

    public void realmSet$invitePrizes(RealmList<InvitePrizeRealmObject> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.invitePrizesIndex);
        // Replaces the prize list: existing links go first, and null leaves it empty.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Links the prize rows by index; the prize rows themselves are neither copied nor
            // created.
            links.add(linkedObject.row.getIndex());
        }
    }

    public RealmList<GroupSettingsBoolTemplateRealmObject> realmGet$groupSettingsBoolTemplates() {
        realm.checkIfValid();
        // use the cached value if available
        if (groupSettingsBoolTemplatesRealmList != null) {
            // Lazy cache of the bool-template wrapper.
            return groupSettingsBoolTemplatesRealmList;
        }
        LinkView linkView = row.getLinkList(columnInfo.groupSettingsBoolTemplatesIndex);
        // Typed to GroupSettingsBoolTemplateRealmObject.
        groupSettingsBoolTemplatesRealmList = new RealmList<GroupSettingsBoolTemplateRealmObject>(GroupSettingsBoolTemplateRealmObject.class, linkView, realm);
        return groupSettingsBoolTemplatesRealmList;
    }

    public void realmSet$groupSettingsBoolTemplates(RealmList<GroupSettingsBoolTemplateRealmObject> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.groupSettingsBoolTemplatesIndex);
        // Replaces rather than appends, the same as the other list setters.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Appends each checked element by row index.
            links.add(linkedObject.row.getIndex());
        }
    }

    public RealmList<GroupSettingsStringTemplateRealmObject> realmGet$groupSettingsStringTemplates() {
        realm.checkIfValid();
        // use the cached value if available
        if (groupSettingsStringTemplatesRealmList != null) {
            // Lazy cache of the string-template wrapper.
            return groupSettingsStringTemplatesRealmList;
        }
        LinkView linkView = row.getLinkList(columnInfo.groupSettingsStringTemplatesIndex);
        // Typed to GroupSettingsStringTemplateRealmObject.
        groupSettingsStringTemplatesRealmList = new RealmList<GroupSettingsStringTemplateRealmObject>(GroupSettingsStringTemplateRealmObject.class, linkView, realm);
        return groupSettingsStringTemplatesRealmList;
    }

    public void realmSet$groupSettingsStringTemplates(RealmList<GroupSettingsStringTemplateRealmObject> value) {
        realm.checkIfValid();
        LinkView links = row.getLinkList(columnInfo.groupSettingsStringTemplatesIndex);
        // Existing links are cleared before the new ones are added.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmObject linkedObject : value) {
            if (!linkedObject.isValid()) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (linkedObject.realm != realm) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Appends by row index; if a check fails partway, the elements added so far remain.
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Creates the table and all 46 columns in the file only when it is missing; an existing table
     * is returned unchecked. The order of the addColumn calls sets the column positions, and
     * validateTable matches columns by name instead.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_SettingsDataRealmObject")) {
            Table table = transaction.getTable("class_SettingsDataRealmObject");
            // A link column needs its target table to exist, so the ThemeIdRealmObject table is
            // created first when it is missing.
            if (!transaction.hasTable("class_ThemeIdRealmObject")) {
                ThemeIdRealmObjectRealmProxy.initTable(transaction);
            }
            // OBJECT makes a single link to one row of the theme table.
            table.addColumnLink(RealmFieldType.OBJECT, "defaultThemeId", transaction.getTable("class_ThemeIdRealmObject"));
            // false makes the integer columns non-nullable, matching int accessors that cannot
            // return null.
            table.addColumn(RealmFieldType.INTEGER, "maxUsersInGroup", false);
            table.addColumn(RealmFieldType.INTEGER, "maxGroupsForUser", false);
            table.addColumn(RealmFieldType.INTEGER, "maxAvatarImageSizeInBytes", false);
            table.addColumn(RealmFieldType.INTEGER, "userDisplayNameMaxLength", false);
            table.addColumn(RealmFieldType.INTEGER, "groupNameMaxLength", false);
            table.addColumn(RealmFieldType.INTEGER, "userAndGroupPictureEdgeLength", false);
            table.addColumn(RealmFieldType.INTEGER, "passwordMinLength", false);
            table.addColumn(RealmFieldType.INTEGER, "passwordMaxLength", false);
            table.addColumn(RealmFieldType.INTEGER, "groupConnectionDelay", false);
            table.addColumn(RealmFieldType.INTEGER, "temporaryDisconnectedTimeout", false);
            // The three FLOAT columns are non-nullable, matching the float accessors.
            table.addColumn(RealmFieldType.FLOAT, "sharingPhotoMaxWidth", false);
            table.addColumn(RealmFieldType.FLOAT, "sharingSmallPhotoQuality", false);
            table.addColumn(RealmFieldType.FLOAT, "sharingLargePhotoQuality", false);
            table.addColumn(RealmFieldType.INTEGER, "sharingUploadPhotosBehindNumber", false);
            table.addColumn(RealmFieldType.INTEGER, "sharingUploadPhotosAheadNumber", false);
            table.addColumn(RealmFieldType.INTEGER, "leftAloneAutoDisconnectTimeout", false);
            table.addColumn(RealmFieldType.INTEGER, "leftAloneOnOthersPhoneCallAutoDisconnectTimeout", false);
            table.addColumn(RealmFieldType.INTEGER, "leftAloneOnOthersReconnectAutoDisconnectTimeout", false);
            table.addColumn(RealmFieldType.INTEGER, "autoDisconnectTimeoutOnNeverLiveGroup", false);
            // The boolean column is non-nullable.
            table.addColumn(RealmFieldType.BOOLEAN, "mediaSharingEnabled", false);
            table.addColumn(RealmFieldType.INTEGER, "callFeedbackRingingPeriod", false);
            table.addColumn(RealmFieldType.INTEGER, "callFeedbackMissedCallPeriod", false);
            table.addColumn(RealmFieldType.INTEGER, "callFeedbackTookActionDelay", false);
            table.addColumn(RealmFieldType.INTEGER, "callFeedbackMissedCallNotificationPeriod", false);
            table.addColumn(RealmFieldType.INTEGER, "consolidatedNotificationRefreshTime", false);
            // true makes each STRING column nullable, because the string setters write null.
            table.addColumn(RealmFieldType.STRING, "missedCallTemplate", true);
            table.addColumn(RealmFieldType.INTEGER, "groupListPageSize", false);
            table.addColumn(RealmFieldType.INTEGER, "groupSearchPageSize", false);
            table.addColumn(RealmFieldType.INTEGER, "exploreGroupsPageSize", false);
            table.addColumn(RealmFieldType.INTEGER, "mainExploreSectionGroupsLimit", false);
            table.addColumn(RealmFieldType.INTEGER, "userDirectoryPageSize", false);
            table.addColumn(RealmFieldType.INTEGER, "messagingPageSize", false);
            table.addColumn(RealmFieldType.STRING, "secureFilesBaseUrlString", true);
            table.addColumn(RealmFieldType.STRING, "defaultFileIcon", true);
            // Each list target table is created before its LIST column, for the same reason as the
            // theme link.
            if (!transaction.hasTable("class_GroupSettingsTemplateStringValueRealmObject")) {
                GroupSettingsTemplateStringValueRealmObjectRealmProxy.initTable(transaction);
            }
            // LIST makes an ordered list of links into the target table.
            table.addColumnLink(RealmFieldType.LIST, "fileExtensionToIcons", transaction.getTable("class_GroupSettingsTemplateStringValueRealmObject"));
            if (!transaction.hasTable("class_MimeTypeFileDescriptionRealmObject")) {
                MimeTypeFileDescriptionRealmObjectRealmProxy.initTable(transaction);
            }
            // List of links to rows of the mime-type description table.
            table.addColumnLink(RealmFieldType.LIST, "mimeTypeFileDescriptions", transaction.getTable("class_MimeTypeFileDescriptionRealmObject"));
            table.addColumn(RealmFieldType.STRING, "supportedFileTypes", true);
            table.addColumn(RealmFieldType.STRING, "supportedMediaTypes", true);
            table.addColumn(RealmFieldType.STRING, "defaultCreateGroupTypeRaw", true);
            table.addColumn(RealmFieldType.INTEGER, "showUserMissedCallInGroupTimeLimit", false);
            table.addColumn(RealmFieldType.INTEGER, "pointsForInvite", false);
            table.addColumn(RealmFieldType.INTEGER, "pointsForInvitedContactJoined", false);
            // InvitePrizeRealmObjectRealmProxy.initTable creates the prize table with its name and
            // points columns when it is missing.
            if (!transaction.hasTable("class_InvitePrizeRealmObject")) {
                InvitePrizeRealmObjectRealmProxy.initTable(transaction);
            }
            // List of links to rows of the prize table.
            table.addColumnLink(RealmFieldType.LIST, "invitePrizes", transaction.getTable("class_InvitePrizeRealmObject"));
            if (!transaction.hasTable("class_GroupSettingsBoolTemplateRealmObject")) {
                GroupSettingsBoolTemplateRealmObjectRealmProxy.initTable(transaction);
            }
            // List of links to rows of the bool-template table.
            table.addColumnLink(RealmFieldType.LIST, "groupSettingsBoolTemplates", transaction.getTable("class_GroupSettingsBoolTemplateRealmObject"));
            if (!transaction.hasTable("class_GroupSettingsStringTemplateRealmObject")) {
                GroupSettingsStringTemplateRealmObjectRealmProxy.initTable(transaction);
            }
            // List of links to rows of the string-template table.
            table.addColumnLink(RealmFieldType.LIST, "groupSettingsStringTemplates", transaction.getTable("class_GroupSettingsStringTemplateRealmObject"));
            table.setPrimaryKey("");
            return table;
        }
        // An existing table is returned without its columns being checked.
        return transaction.getTable("class_SettingsDataRealmObject");
    }

    /**
     * Compares the stored table with this model and returns its ColumnInfo. The first mismatch
     * found throws RealmMigrationNeededException with the file path, and the checks run field by
     * field in FIELD_NAMES order.
     */
    public static SettingsDataRealmObjectColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_SettingsDataRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The SettingsDataRealmObject class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_SettingsDataRealmObject");
        // An exact count of 46 is required, so an extra column fails just as a missing one does.
        if (table.getColumnCount() != 46) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 46 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Reads exactly 46 column positions, which is safe because the count check above has
        // passed.
        for (long i = 0; i < 46; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The indices are resolved here, before the per-field checks, because the nullability and
        // link-target checks below need them.
        final SettingsDataRealmObjectColumnInfo columnInfo = new SettingsDataRealmObjectColumnInfo(transaction.getPath(), table);

        // The link check has three steps: the column is of type OBJECT, the theme table exists,
        // and the column's link target has the same schema as that table.
        if (!columnTypes.containsKey("defaultThemeId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'defaultThemeId'");
        }
        if (columnTypes.get("defaultThemeId") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'ThemeIdRealmObject' for field 'defaultThemeId'");
        }
        if (!transaction.hasTable("class_ThemeIdRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_ThemeIdRealmObject' for field 'defaultThemeId'");
        }
        Table table_1 = transaction.getTable("class_ThemeIdRealmObject");
        // hasSameSchema compares the table the column really links to with the ThemeIdRealmObject
        // table, so a link into any other table fails.
        if (!table.getLinkTarget(columnInfo.defaultThemeIdIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'defaultThemeId': '" + table.getLinkTarget(columnInfo.defaultThemeIdIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        // Each integer field passes three checks in turn: the column exists, its type is INTEGER,
        // and it is not nullable. The checks for the following int fields repeat this pattern.
        if (!columnTypes.containsKey("maxUsersInGroup")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'maxUsersInGroup' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("maxUsersInGroup") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'maxUsersInGroup' in existing Realm file.");
        }
        // A nullable integer column is refused because the int accessors cannot represent null.
        if (table.isColumnNullable(columnInfo.maxUsersInGroupIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'maxUsersInGroup' does support null values in the existing Realm file. Use corresponding boxed type for field 'maxUsersInGroup' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for maxGroupsForUser.
        if (!columnTypes.containsKey("maxGroupsForUser")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'maxGroupsForUser' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("maxGroupsForUser") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'maxGroupsForUser' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.maxGroupsForUserIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'maxGroupsForUser' does support null values in the existing Realm file. Use corresponding boxed type for field 'maxGroupsForUser' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for maxAvatarImageSizeInBytes.
        if (!columnTypes.containsKey("maxAvatarImageSizeInBytes")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'maxAvatarImageSizeInBytes' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("maxAvatarImageSizeInBytes") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'maxAvatarImageSizeInBytes' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.maxAvatarImageSizeInBytesIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'maxAvatarImageSizeInBytes' does support null values in the existing Realm file. Use corresponding boxed type for field 'maxAvatarImageSizeInBytes' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for userDisplayNameMaxLength.
        if (!columnTypes.containsKey("userDisplayNameMaxLength")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userDisplayNameMaxLength' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userDisplayNameMaxLength") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'userDisplayNameMaxLength' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.userDisplayNameMaxLengthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'userDisplayNameMaxLength' does support null values in the existing Realm file. Use corresponding boxed type for field 'userDisplayNameMaxLength' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for groupNameMaxLength.
        if (!columnTypes.containsKey("groupNameMaxLength")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'groupNameMaxLength' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupNameMaxLength") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'groupNameMaxLength' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.groupNameMaxLengthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'groupNameMaxLength' does support null values in the existing Realm file. Use corresponding boxed type for field 'groupNameMaxLength' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for userAndGroupPictureEdgeLength.
        if (!columnTypes.containsKey("userAndGroupPictureEdgeLength")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userAndGroupPictureEdgeLength' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userAndGroupPictureEdgeLength") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'userAndGroupPictureEdgeLength' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.userAndGroupPictureEdgeLengthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'userAndGroupPictureEdgeLength' does support null values in the existing Realm file. Use corresponding boxed type for field 'userAndGroupPictureEdgeLength' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for passwordMinLength.
        if (!columnTypes.containsKey("passwordMinLength")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'passwordMinLength' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("passwordMinLength") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'passwordMinLength' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.passwordMinLengthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'passwordMinLength' does support null values in the existing Realm file. Use corresponding boxed type for field 'passwordMinLength' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for passwordMaxLength.
        if (!columnTypes.containsKey("passwordMaxLength")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'passwordMaxLength' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("passwordMaxLength") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'passwordMaxLength' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.passwordMaxLengthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'passwordMaxLength' does support null values in the existing Realm file. Use corresponding boxed type for field 'passwordMaxLength' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for groupConnectionDelay.
        if (!columnTypes.containsKey("groupConnectionDelay")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'groupConnectionDelay' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupConnectionDelay") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'groupConnectionDelay' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.groupConnectionDelayIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'groupConnectionDelay' does support null values in the existing Realm file. Use corresponding boxed type for field 'groupConnectionDelay' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for temporaryDisconnectedTimeout.
        if (!columnTypes.containsKey("temporaryDisconnectedTimeout")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'temporaryDisconnectedTimeout' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("temporaryDisconnectedTimeout") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'temporaryDisconnectedTimeout' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.temporaryDisconnectedTimeoutIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'temporaryDisconnectedTimeout' does support null values in the existing Realm file. Use corresponding boxed type for field 'temporaryDisconnectedTimeout' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Float fields follow the same three checks with FLOAT as the expected type.
        if (!columnTypes.containsKey("sharingPhotoMaxWidth")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sharingPhotoMaxWidth' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sharingPhotoMaxWidth") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'float' for field 'sharingPhotoMaxWidth' in existing Realm file.");
        }
        // A nullable FLOAT column is refused, since the float getter cannot return null.
        if (table.isColumnNullable(columnInfo.sharingPhotoMaxWidthIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sharingPhotoMaxWidth' does support null values in the existing Realm file. Use corresponding boxed type for field 'sharingPhotoMaxWidth' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same float checks for sharingSmallPhotoQuality.
        if (!columnTypes.containsKey("sharingSmallPhotoQuality")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sharingSmallPhotoQuality' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sharingSmallPhotoQuality") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'float' for field 'sharingSmallPhotoQuality' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sharingSmallPhotoQualityIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sharingSmallPhotoQuality' does support null values in the existing Realm file. Use corresponding boxed type for field 'sharingSmallPhotoQuality' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same float checks for sharingLargePhotoQuality.
        if (!columnTypes.containsKey("sharingLargePhotoQuality")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sharingLargePhotoQuality' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sharingLargePhotoQuality") != RealmFieldType.FLOAT) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'float' for field 'sharingLargePhotoQuality' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sharingLargePhotoQualityIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sharingLargePhotoQuality' does support null values in the existing Realm file. Use corresponding boxed type for field 'sharingLargePhotoQuality' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Integer checks resume with sharingUploadPhotosBehindNumber.
        if (!columnTypes.containsKey("sharingUploadPhotosBehindNumber")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sharingUploadPhotosBehindNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sharingUploadPhotosBehindNumber") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sharingUploadPhotosBehindNumber' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sharingUploadPhotosBehindNumberIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sharingUploadPhotosBehindNumber' does support null values in the existing Realm file. Use corresponding boxed type for field 'sharingUploadPhotosBehindNumber' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for sharingUploadPhotosAheadNumber.
        if (!columnTypes.containsKey("sharingUploadPhotosAheadNumber")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'sharingUploadPhotosAheadNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sharingUploadPhotosAheadNumber") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'sharingUploadPhotosAheadNumber' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sharingUploadPhotosAheadNumberIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'sharingUploadPhotosAheadNumber' does support null values in the existing Realm file. Use corresponding boxed type for field 'sharingUploadPhotosAheadNumber' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for leftAloneAutoDisconnectTimeout.
        if (!columnTypes.containsKey("leftAloneAutoDisconnectTimeout")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'leftAloneAutoDisconnectTimeout' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("leftAloneAutoDisconnectTimeout") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'leftAloneAutoDisconnectTimeout' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.leftAloneAutoDisconnectTimeoutIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'leftAloneAutoDisconnectTimeout' does support null values in the existing Realm file. Use corresponding boxed type for field 'leftAloneAutoDisconnectTimeout' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for the phone-call timeout.
        if (!columnTypes.containsKey("leftAloneOnOthersPhoneCallAutoDisconnectTimeout")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'leftAloneOnOthersPhoneCallAutoDisconnectTimeout' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("leftAloneOnOthersPhoneCallAutoDisconnectTimeout") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'leftAloneOnOthersPhoneCallAutoDisconnectTimeout' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.leftAloneOnOthersPhoneCallAutoDisconnectTimeoutIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'leftAloneOnOthersPhoneCallAutoDisconnectTimeout' does support null values in the existing Realm file. Use corresponding boxed type for field 'leftAloneOnOthersPhoneCallAutoDisconnectTimeout' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for the reconnect timeout.
        if (!columnTypes.containsKey("leftAloneOnOthersReconnectAutoDisconnectTimeout")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'leftAloneOnOthersReconnectAutoDisconnectTimeout' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("leftAloneOnOthersReconnectAutoDisconnectTimeout") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'leftAloneOnOthersReconnectAutoDisconnectTimeout' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.leftAloneOnOthersReconnectAutoDisconnectTimeoutIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'leftAloneOnOthersReconnectAutoDisconnectTimeout' does support null values in the existing Realm file. Use corresponding boxed type for field 'leftAloneOnOthersReconnectAutoDisconnectTimeout' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for autoDisconnectTimeoutOnNeverLiveGroup.
        if (!columnTypes.containsKey("autoDisconnectTimeoutOnNeverLiveGroup")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'autoDisconnectTimeoutOnNeverLiveGroup' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("autoDisconnectTimeoutOnNeverLiveGroup") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'autoDisconnectTimeoutOnNeverLiveGroup' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.autoDisconnectTimeoutOnNeverLiveGroupIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'autoDisconnectTimeoutOnNeverLiveGroup' does support null values in the existing Realm file. Use corresponding boxed type for field 'autoDisconnectTimeoutOnNeverLiveGroup' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The boolean field must be a non-nullable BOOLEAN column.
        if (!columnTypes.containsKey("mediaSharingEnabled")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mediaSharingEnabled' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mediaSharingEnabled") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'mediaSharingEnabled' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.mediaSharingEnabledIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mediaSharingEnabled' does support null values in the existing Realm file. Use corresponding boxed type for field 'mediaSharingEnabled' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for callFeedbackRingingPeriod.
        if (!columnTypes.containsKey("callFeedbackRingingPeriod")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'callFeedbackRingingPeriod' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("callFeedbackRingingPeriod") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'callFeedbackRingingPeriod' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.callFeedbackRingingPeriodIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'callFeedbackRingingPeriod' does support null values in the existing Realm file. Use corresponding boxed type for field 'callFeedbackRingingPeriod' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for callFeedbackMissedCallPeriod.
        if (!columnTypes.containsKey("callFeedbackMissedCallPeriod")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'callFeedbackMissedCallPeriod' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("callFeedbackMissedCallPeriod") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'callFeedbackMissedCallPeriod' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.callFeedbackMissedCallPeriodIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'callFeedbackMissedCallPeriod' does support null values in the existing Realm file. Use corresponding boxed type for field 'callFeedbackMissedCallPeriod' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for callFeedbackTookActionDelay.
        if (!columnTypes.containsKey("callFeedbackTookActionDelay")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'callFeedbackTookActionDelay' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("callFeedbackTookActionDelay") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'callFeedbackTookActionDelay' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.callFeedbackTookActionDelayIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'callFeedbackTookActionDelay' does support null values in the existing Realm file. Use corresponding boxed type for field 'callFeedbackTookActionDelay' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for callFeedbackMissedCallNotificationPeriod.
        if (!columnTypes.containsKey("callFeedbackMissedCallNotificationPeriod")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'callFeedbackMissedCallNotificationPeriod' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("callFeedbackMissedCallNotificationPeriod") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'callFeedbackMissedCallNotificationPeriod' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.callFeedbackMissedCallNotificationPeriodIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'callFeedbackMissedCallNotificationPeriod' does support null values in the existing Realm file. Use corresponding boxed type for field 'callFeedbackMissedCallNotificationPeriod' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for consolidatedNotificationRefreshTime.
        if (!columnTypes.containsKey("consolidatedNotificationRefreshTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'consolidatedNotificationRefreshTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("consolidatedNotificationRefreshTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'consolidatedNotificationRefreshTime' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.consolidatedNotificationRefreshTimeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'consolidatedNotificationRefreshTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'consolidatedNotificationRefreshTime' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // String fields are checked in reverse: the column must be STRING and must be nullable.
        if (!columnTypes.containsKey("missedCallTemplate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'missedCallTemplate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("missedCallTemplate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'missedCallTemplate' in existing Realm file.");
        }
        // A non-nullable string column is refused, because the string setters write null into it.
        if (!table.isColumnNullable(columnInfo.missedCallTemplateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'missedCallTemplate' is required. Either set @Required to field 'missedCallTemplate' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Same integer checks for groupListPageSize.
        if (!columnTypes.containsKey("groupListPageSize")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'groupListPageSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupListPageSize") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'groupListPageSize' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.groupListPageSizeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'groupListPageSize' does support null values in the existing Realm file. Use corresponding boxed type for field 'groupListPageSize' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for groupSearchPageSize.
        if (!columnTypes.containsKey("groupSearchPageSize")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'groupSearchPageSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupSearchPageSize") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'groupSearchPageSize' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.groupSearchPageSizeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'groupSearchPageSize' does support null values in the existing Realm file. Use corresponding boxed type for field 'groupSearchPageSize' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for exploreGroupsPageSize.
        if (!columnTypes.containsKey("exploreGroupsPageSize")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'exploreGroupsPageSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("exploreGroupsPageSize") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'exploreGroupsPageSize' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.exploreGroupsPageSizeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'exploreGroupsPageSize' does support null values in the existing Realm file. Use corresponding boxed type for field 'exploreGroupsPageSize' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for mainExploreSectionGroupsLimit.
        if (!columnTypes.containsKey("mainExploreSectionGroupsLimit")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mainExploreSectionGroupsLimit' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mainExploreSectionGroupsLimit") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'mainExploreSectionGroupsLimit' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.mainExploreSectionGroupsLimitIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mainExploreSectionGroupsLimit' does support null values in the existing Realm file. Use corresponding boxed type for field 'mainExploreSectionGroupsLimit' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for userDirectoryPageSize.
        if (!columnTypes.containsKey("userDirectoryPageSize")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'userDirectoryPageSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userDirectoryPageSize") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'userDirectoryPageSize' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.userDirectoryPageSizeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'userDirectoryPageSize' does support null values in the existing Realm file. Use corresponding boxed type for field 'userDirectoryPageSize' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for messagingPageSize.
        if (!columnTypes.containsKey("messagingPageSize")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'messagingPageSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messagingPageSize") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'messagingPageSize' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.messagingPageSizeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'messagingPageSize' does support null values in the existing Realm file. Use corresponding boxed type for field 'messagingPageSize' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same nullable-string checks for secureFilesBaseUrlString.
        if (!columnTypes.containsKey("secureFilesBaseUrlString")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'secureFilesBaseUrlString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("secureFilesBaseUrlString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'secureFilesBaseUrlString' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.secureFilesBaseUrlStringIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'secureFilesBaseUrlString' is required. Either set @Required to field 'secureFilesBaseUrlString' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Same nullable-string checks for defaultFileIcon.
        if (!columnTypes.containsKey("defaultFileIcon")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'defaultFileIcon' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("defaultFileIcon") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'defaultFileIcon' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.defaultFileIconIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'defaultFileIcon' is required. Either set @Required to field 'defaultFileIcon' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // List fields are checked in three steps: the column type is LIST, the target table
        // exists, and the column's link target has the same schema as that table.
        if (!columnTypes.containsKey("fileExtensionToIcons")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fileExtensionToIcons'");
        }
        if (columnTypes.get("fileExtensionToIcons") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GroupSettingsTemplateStringValueRealmObject' for field 'fileExtensionToIcons'");
        }
        if (!transaction.hasTable("class_GroupSettingsTemplateStringValueRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GroupSettingsTemplateStringValueRealmObject' for field 'fileExtensionToIcons'");
        }
        Table table_2 = transaction.getTable("class_GroupSettingsTemplateStringValueRealmObject");
        // Compares the list column's real target with the expected table, so a list into another
        // table fails.
        if (!table.getLinkTarget(columnInfo.fileExtensionToIconsIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'fileExtensionToIcons': '" + table.getLinkTarget(columnInfo.fileExtensionToIconsIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        // Same list checks for mimeTypeFileDescriptions.
        if (!columnTypes.containsKey("mimeTypeFileDescriptions")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mimeTypeFileDescriptions'");
        }
        if (columnTypes.get("mimeTypeFileDescriptions") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'MimeTypeFileDescriptionRealmObject' for field 'mimeTypeFileDescriptions'");
        }
        if (!transaction.hasTable("class_MimeTypeFileDescriptionRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_MimeTypeFileDescriptionRealmObject' for field 'mimeTypeFileDescriptions'");
        }
        Table table_3 = transaction.getTable("class_MimeTypeFileDescriptionRealmObject");
        // Target schema check for the mime-type list.
        if (!table.getLinkTarget(columnInfo.mimeTypeFileDescriptionsIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'mimeTypeFileDescriptions': '" + table.getLinkTarget(columnInfo.mimeTypeFileDescriptionsIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        // Same nullable-string checks for supportedFileTypes.
        if (!columnTypes.containsKey("supportedFileTypes")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'supportedFileTypes' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("supportedFileTypes") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'supportedFileTypes' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.supportedFileTypesIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'supportedFileTypes' is required. Either set @Required to field 'supportedFileTypes' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Same nullable-string checks for supportedMediaTypes.
        if (!columnTypes.containsKey("supportedMediaTypes")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'supportedMediaTypes' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("supportedMediaTypes") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'supportedMediaTypes' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.supportedMediaTypesIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'supportedMediaTypes' is required. Either set @Required to field 'supportedMediaTypes' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Same nullable-string checks for defaultCreateGroupTypeRaw.
        if (!columnTypes.containsKey("defaultCreateGroupTypeRaw")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'defaultCreateGroupTypeRaw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("defaultCreateGroupTypeRaw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'defaultCreateGroupTypeRaw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.defaultCreateGroupTypeRawIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'defaultCreateGroupTypeRaw' is required. Either set @Required to field 'defaultCreateGroupTypeRaw' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Same integer checks for showUserMissedCallInGroupTimeLimit.
        if (!columnTypes.containsKey("showUserMissedCallInGroupTimeLimit")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'showUserMissedCallInGroupTimeLimit' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("showUserMissedCallInGroupTimeLimit") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'showUserMissedCallInGroupTimeLimit' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.showUserMissedCallInGroupTimeLimitIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'showUserMissedCallInGroupTimeLimit' does support null values in the existing Realm file. Use corresponding boxed type for field 'showUserMissedCallInGroupTimeLimit' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for pointsForInvite.
        if (!columnTypes.containsKey("pointsForInvite")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pointsForInvite' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pointsForInvite") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'pointsForInvite' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.pointsForInviteIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'pointsForInvite' does support null values in the existing Realm file. Use corresponding boxed type for field 'pointsForInvite' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same integer checks for pointsForInvitedContactJoined.
        if (!columnTypes.containsKey("pointsForInvitedContactJoined")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pointsForInvitedContactJoined' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pointsForInvitedContactJoined") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'pointsForInvitedContactJoined' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.pointsForInvitedContactJoinedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'pointsForInvitedContactJoined' does support null values in the existing Realm file. Use corresponding boxed type for field 'pointsForInvitedContactJoined' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Same list checks for invitePrizes, whose target table is the one
        // InvitePrizeRealmObjectRealmProxy creates and validates.
        if (!columnTypes.containsKey("invitePrizes")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'invitePrizes'");
        }
        if (columnTypes.get("invitePrizes") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'InvitePrizeRealmObject' for field 'invitePrizes'");
        }
        if (!transaction.hasTable("class_InvitePrizeRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_InvitePrizeRealmObject' for field 'invitePrizes'");
        }
        Table table_4 = transaction.getTable("class_InvitePrizeRealmObject");
        // Target schema check for the prize list.
        if (!table.getLinkTarget(columnInfo.invitePrizesIndex).hasSameSchema(table_4)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'invitePrizes': '" + table.getLinkTarget(columnInfo.invitePrizesIndex).getName() + "' expected - was '" + table_4.getName() + "'");
        }
        // Same list checks for groupSettingsBoolTemplates.
        if (!columnTypes.containsKey("groupSettingsBoolTemplates")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'groupSettingsBoolTemplates'");
        }
        if (columnTypes.get("groupSettingsBoolTemplates") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GroupSettingsBoolTemplateRealmObject' for field 'groupSettingsBoolTemplates'");
        }
        if (!transaction.hasTable("class_GroupSettingsBoolTemplateRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GroupSettingsBoolTemplateRealmObject' for field 'groupSettingsBoolTemplates'");
        }
        Table table_5 = transaction.getTable("class_GroupSettingsBoolTemplateRealmObject");
        // Target schema check for the bool-template list.
        if (!table.getLinkTarget(columnInfo.groupSettingsBoolTemplatesIndex).hasSameSchema(table_5)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'groupSettingsBoolTemplates': '" + table.getLinkTarget(columnInfo.groupSettingsBoolTemplatesIndex).getName() + "' expected - was '" + table_5.getName() + "'");
        }
        // Same list checks for groupSettingsStringTemplates.
        if (!columnTypes.containsKey("groupSettingsStringTemplates")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'groupSettingsStringTemplates'");
        }
        if (columnTypes.get("groupSettingsStringTemplates") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'GroupSettingsStringTemplateRealmObject' for field 'groupSettingsStringTemplates'");
        }
        if (!transaction.hasTable("class_GroupSettingsStringTemplateRealmObject")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_GroupSettingsStringTemplateRealmObject' for field 'groupSettingsStringTemplates'");
        }
        Table table_6 = transaction.getTable("class_GroupSettingsStringTemplateRealmObject");
        // Target schema check for the string-template list.
        if (!table.getLinkTarget(columnInfo.groupSettingsStringTemplatesIndex).hasSameSchema(table_6)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'groupSettingsStringTemplates': '" + table.getLinkTarget(columnInfo.groupSettingsStringTemplatesIndex).getName() + "' expected - was '" + table_6.getName() + "'");
        }

        // Reached only when all 46 fields have passed; the indices were resolved before the checks
        // ran.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_SettingsDataRealmObject";
    }

    /**
     * Returns the shared read-only list built in the static initializer.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static SettingsDataRealmObject createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Every call creates a new row, so the caller needs an open write transaction. The update
        // flag is not read for this object, only passed on to nested creations.
        SettingsDataRealmObject obj = realm.createObject(SettingsDataRealmObject.class);
        // A key missing from the JSON leaves the new row's column as it was created.
        if (json.has("defaultThemeId")) {
            if (json.isNull("defaultThemeId")) {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$defaultThemeId(null);
            } else {
                // The nested object is built by ThemeIdRealmObjectRealmProxy as a new row in its
                // own table and then linked. getJSONObject throws if the value is not an object.
                ThemeIdRealmObject defaultThemeIdObj = ThemeIdRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("defaultThemeId"), update);
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$defaultThemeId(defaultThemeIdObj);
            }
        }
        // Integer keys share one pattern: an explicit null throws, and any other value goes
        // through getInt.
        if (json.has("maxUsersInGroup")) {
            if (json.isNull("maxUsersInGroup")) {
                // The row created above and any field already set stay as they are; this method
                // does not undo them.
                throw new IllegalArgumentException("Trying to set non-nullable field maxUsersInGroup to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$maxUsersInGroup((int) json.getInt("maxUsersInGroup"));
            }
        }
        // Same integer handling for maxGroupsForUser.
        if (json.has("maxGroupsForUser")) {
            if (json.isNull("maxGroupsForUser")) {
                throw new IllegalArgumentException("Trying to set non-nullable field maxGroupsForUser to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$maxGroupsForUser((int) json.getInt("maxGroupsForUser"));
            }
        }
        // Same integer handling for maxAvatarImageSizeInBytes; getInt throws JSONException for a
        // value it cannot read as an int.
        if (json.has("maxAvatarImageSizeInBytes")) {
            if (json.isNull("maxAvatarImageSizeInBytes")) {
                throw new IllegalArgumentException("Trying to set non-nullable field maxAvatarImageSizeInBytes to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$maxAvatarImageSizeInBytes((int) json.getInt("maxAvatarImageSizeInBytes"));
            }
        }
        // Same integer handling for userDisplayNameMaxLength.
        if (json.has("userDisplayNameMaxLength")) {
            if (json.isNull("userDisplayNameMaxLength")) {
                throw new IllegalArgumentException("Trying to set non-nullable field userDisplayNameMaxLength to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$userDisplayNameMaxLength((int) json.getInt("userDisplayNameMaxLength"));
            }
        }
        // Same integer handling for groupNameMaxLength.
        if (json.has("groupNameMaxLength")) {
            if (json.isNull("groupNameMaxLength")) {
                throw new IllegalArgumentException("Trying to set non-nullable field groupNameMaxLength to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$groupNameMaxLength((int) json.getInt("groupNameMaxLength"));
            }
        }
        // Same integer handling for userAndGroupPictureEdgeLength.
        if (json.has("userAndGroupPictureEdgeLength")) {
            if (json.isNull("userAndGroupPictureEdgeLength")) {
                throw new IllegalArgumentException("Trying to set non-nullable field userAndGroupPictureEdgeLength to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$userAndGroupPictureEdgeLength((int) json.getInt("userAndGroupPictureEdgeLength"));
            }
        }
        // Same integer handling for passwordMinLength.
        if (json.has("passwordMinLength")) {
            if (json.isNull("passwordMinLength")) {
                throw new IllegalArgumentException("Trying to set non-nullable field passwordMinLength to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$passwordMinLength((int) json.getInt("passwordMinLength"));
            }
        }
        // Same integer handling for passwordMaxLength.
        if (json.has("passwordMaxLength")) {
            if (json.isNull("passwordMaxLength")) {
                throw new IllegalArgumentException("Trying to set non-nullable field passwordMaxLength to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$passwordMaxLength((int) json.getInt("passwordMaxLength"));
            }
        }
        // Same integer handling for groupConnectionDelay.
        if (json.has("groupConnectionDelay")) {
            if (json.isNull("groupConnectionDelay")) {
                throw new IllegalArgumentException("Trying to set non-nullable field groupConnectionDelay to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$groupConnectionDelay((int) json.getInt("groupConnectionDelay"));
            }
        }
        // Same integer handling for temporaryDisconnectedTimeout.
        if (json.has("temporaryDisconnectedTimeout")) {
            if (json.isNull("temporaryDisconnectedTimeout")) {
                throw new IllegalArgumentException("Trying to set non-nullable field temporaryDisconnectedTimeout to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$temporaryDisconnectedTimeout((int) json.getInt("temporaryDisconnectedTimeout"));
            }
        }
        // Float keys are read with getDouble and narrowed to float, so 0.1 is stored as the
        // nearest float and 1e40 becomes Infinity.
        if (json.has("sharingPhotoMaxWidth")) {
            if (json.isNull("sharingPhotoMaxWidth")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sharingPhotoMaxWidth to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$sharingPhotoMaxWidth((float) json.getDouble("sharingPhotoMaxWidth"));
            }
        }
        // Same float handling for sharingSmallPhotoQuality.
        if (json.has("sharingSmallPhotoQuality")) {
            if (json.isNull("sharingSmallPhotoQuality")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sharingSmallPhotoQuality to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$sharingSmallPhotoQuality((float) json.getDouble("sharingSmallPhotoQuality"));
            }
        }
        // Same float handling for sharingLargePhotoQuality.
        if (json.has("sharingLargePhotoQuality")) {
            if (json.isNull("sharingLargePhotoQuality")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sharingLargePhotoQuality to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$sharingLargePhotoQuality((float) json.getDouble("sharingLargePhotoQuality"));
            }
        }
        // Same integer handling for sharingUploadPhotosBehindNumber.
        if (json.has("sharingUploadPhotosBehindNumber")) {
            if (json.isNull("sharingUploadPhotosBehindNumber")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sharingUploadPhotosBehindNumber to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$sharingUploadPhotosBehindNumber((int) json.getInt("sharingUploadPhotosBehindNumber"));
            }
        }
        // Same integer handling for sharingUploadPhotosAheadNumber.
        if (json.has("sharingUploadPhotosAheadNumber")) {
            if (json.isNull("sharingUploadPhotosAheadNumber")) {
                throw new IllegalArgumentException("Trying to set non-nullable field sharingUploadPhotosAheadNumber to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$sharingUploadPhotosAheadNumber((int) json.getInt("sharingUploadPhotosAheadNumber"));
            }
        }
        // Same integer handling for leftAloneAutoDisconnectTimeout.
        if (json.has("leftAloneAutoDisconnectTimeout")) {
            if (json.isNull("leftAloneAutoDisconnectTimeout")) {
                throw new IllegalArgumentException("Trying to set non-nullable field leftAloneAutoDisconnectTimeout to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$leftAloneAutoDisconnectTimeout((int) json.getInt("leftAloneAutoDisconnectTimeout"));
            }
        }
        // Same integer handling for the phone-call timeout.
        if (json.has("leftAloneOnOthersPhoneCallAutoDisconnectTimeout")) {
            if (json.isNull("leftAloneOnOthersPhoneCallAutoDisconnectTimeout")) {
                throw new IllegalArgumentException("Trying to set non-nullable field leftAloneOnOthersPhoneCallAutoDisconnectTimeout to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout((int) json.getInt("leftAloneOnOthersPhoneCallAutoDisconnectTimeout"));
            }
        }
        // Same integer handling for the reconnect timeout.
        if (json.has("leftAloneOnOthersReconnectAutoDisconnectTimeout")) {
            if (json.isNull("leftAloneOnOthersReconnectAutoDisconnectTimeout")) {
                throw new IllegalArgumentException("Trying to set non-nullable field leftAloneOnOthersReconnectAutoDisconnectTimeout to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$leftAloneOnOthersReconnectAutoDisconnectTimeout((int) json.getInt("leftAloneOnOthersReconnectAutoDisconnectTimeout"));
            }
        }
        // Same integer handling for autoDisconnectTimeoutOnNeverLiveGroup.
        if (json.has("autoDisconnectTimeoutOnNeverLiveGroup")) {
            if (json.isNull("autoDisconnectTimeoutOnNeverLiveGroup")) {
                throw new IllegalArgumentException("Trying to set non-nullable field autoDisconnectTimeoutOnNeverLiveGroup to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$autoDisconnectTimeoutOnNeverLiveGroup((int) json.getInt("autoDisconnectTimeoutOnNeverLiveGroup"));
            }
        }
        // The boolean key refuses null like the integers; getBoolean throws JSONException when the
        // value cannot be read as a boolean.
        if (json.has("mediaSharingEnabled")) {
            if (json.isNull("mediaSharingEnabled")) {
                throw new IllegalArgumentException("Trying to set non-nullable field mediaSharingEnabled to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$mediaSharingEnabled((boolean) json.getBoolean("mediaSharingEnabled"));
            }
        }
        // Same integer handling for callFeedbackRingingPeriod.
        if (json.has("callFeedbackRingingPeriod")) {
            if (json.isNull("callFeedbackRingingPeriod")) {
                throw new IllegalArgumentException("Trying to set non-nullable field callFeedbackRingingPeriod to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$callFeedbackRingingPeriod((int) json.getInt("callFeedbackRingingPeriod"));
            }
        }
        // Same integer handling for callFeedbackMissedCallPeriod.
        if (json.has("callFeedbackMissedCallPeriod")) {
            if (json.isNull("callFeedbackMissedCallPeriod")) {
                throw new IllegalArgumentException("Trying to set non-nullable field callFeedbackMissedCallPeriod to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$callFeedbackMissedCallPeriod((int) json.getInt("callFeedbackMissedCallPeriod"));
            }
        }
        // Same integer handling for callFeedbackTookActionDelay.
        if (json.has("callFeedbackTookActionDelay")) {
            if (json.isNull("callFeedbackTookActionDelay")) {
                throw new IllegalArgumentException("Trying to set non-nullable field callFeedbackTookActionDelay to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$callFeedbackTookActionDelay((int) json.getInt("callFeedbackTookActionDelay"));
            }
        }
        // Same integer handling for callFeedbackMissedCallNotificationPeriod.
        if (json.has("callFeedbackMissedCallNotificationPeriod")) {
            if (json.isNull("callFeedbackMissedCallNotificationPeriod")) {
                throw new IllegalArgumentException("Trying to set non-nullable field callFeedbackMissedCallNotificationPeriod to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$callFeedbackMissedCallNotificationPeriod((int) json.getInt("callFeedbackMissedCallNotificationPeriod"));
            }
        }
        // Same integer handling for consolidatedNotificationRefreshTime.
        if (json.has("consolidatedNotificationRefreshTime")) {
            if (json.isNull("consolidatedNotificationRefreshTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field consolidatedNotificationRefreshTime to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$consolidatedNotificationRefreshTime((int) json.getInt("consolidatedNotificationRefreshTime"));
            }
        }
        // String keys accept null, which clears the nullable column instead of throwing.
        if (json.has("missedCallTemplate")) {
            if (json.isNull("missedCallTemplate")) {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$missedCallTemplate(null);
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$missedCallTemplate((String) json.getString("missedCallTemplate"));
            }
        }
        // Same integer handling for groupListPageSize.
        if (json.has("groupListPageSize")) {
            if (json.isNull("groupListPageSize")) {
                throw new IllegalArgumentException("Trying to set non-nullable field groupListPageSize to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$groupListPageSize((int) json.getInt("groupListPageSize"));
            }
        }
        // Same integer handling for groupSearchPageSize.
        if (json.has("groupSearchPageSize")) {
            if (json.isNull("groupSearchPageSize")) {
                throw new IllegalArgumentException("Trying to set non-nullable field groupSearchPageSize to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$groupSearchPageSize((int) json.getInt("groupSearchPageSize"));
            }
        }
        // Same integer handling for exploreGroupsPageSize.
        if (json.has("exploreGroupsPageSize")) {
            if (json.isNull("exploreGroupsPageSize")) {
                throw new IllegalArgumentException("Trying to set non-nullable field exploreGroupsPageSize to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$exploreGroupsPageSize((int) json.getInt("exploreGroupsPageSize"));
            }
        }
        // Same integer handling for mainExploreSectionGroupsLimit.
        if (json.has("mainExploreSectionGroupsLimit")) {
            if (json.isNull("mainExploreSectionGroupsLimit")) {
                throw new IllegalArgumentException("Trying to set non-nullable field mainExploreSectionGroupsLimit to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$mainExploreSectionGroupsLimit((int) json.getInt("mainExploreSectionGroupsLimit"));
            }
        }
        // Same integer handling for userDirectoryPageSize.
        if (json.has("userDirectoryPageSize")) {
            if (json.isNull("userDirectoryPageSize")) {
                throw new IllegalArgumentException("Trying to set non-nullable field userDirectoryPageSize to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$userDirectoryPageSize((int) json.getInt("userDirectoryPageSize"));
            }
        }
        // Same integer handling for messagingPageSize.
        if (json.has("messagingPageSize")) {
            if (json.isNull("messagingPageSize")) {
                throw new IllegalArgumentException("Trying to set non-nullable field messagingPageSize to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$messagingPageSize((int) json.getInt("messagingPageSize"));
            }
        }
        // Same string handling for secureFilesBaseUrlString.
        if (json.has("secureFilesBaseUrlString")) {
            if (json.isNull("secureFilesBaseUrlString")) {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$secureFilesBaseUrlString(null);
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$secureFilesBaseUrlString((String) json.getString("secureFilesBaseUrlString"));
            }
        }
        // Same string handling for defaultFileIcon.
        if (json.has("defaultFileIcon")) {
            if (json.isNull("defaultFileIcon")) {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$defaultFileIcon(null);
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$defaultFileIcon((String) json.getString("defaultFileIcon"));
            }
        }
        // A null array empties the list. Otherwise the list is cleared and then filled with one
        // new row per array element, in array order.
        if (json.has("fileExtensionToIcons")) {
            if (json.isNull("fileExtensionToIcons")) {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$fileExtensionToIcons(null);
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$fileExtensionToIcons().clear();
                // getJSONArray throws if the value is not an array.
                JSONArray array = json.getJSONArray("fileExtensionToIcons");
                for (int i = 0; i < array.length(); i++) {
                    // Each element must be a JSON object. Every element becomes a new row through
                    // its own proxy class, so two identical elements give two separate rows.
                    GroupSettingsTemplateStringValueRealmObject item = GroupSettingsTemplateStringValueRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$fileExtensionToIcons().add(item);
                }
            }
        }
        // Same list handling for mimeTypeFileDescriptions.
        if (json.has("mimeTypeFileDescriptions")) {
            if (json.isNull("mimeTypeFileDescriptions")) {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$mimeTypeFileDescriptions(null);
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$mimeTypeFileDescriptions().clear();
                JSONArray array = json.getJSONArray("mimeTypeFileDescriptions");
                for (int i = 0; i < array.length(); i++) {
                    // Each element becomes a new MimeTypeFileDescriptionRealmObject row.
                    MimeTypeFileDescriptionRealmObject item = MimeTypeFileDescriptionRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$mimeTypeFileDescriptions().add(item);
                }
            }
        }
        // Same string handling for supportedFileTypes.
        if (json.has("supportedFileTypes")) {
            if (json.isNull("supportedFileTypes")) {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$supportedFileTypes(null);
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$supportedFileTypes((String) json.getString("supportedFileTypes"));
            }
        }
        // Same string handling for supportedMediaTypes.
        if (json.has("supportedMediaTypes")) {
            if (json.isNull("supportedMediaTypes")) {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$supportedMediaTypes(null);
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$supportedMediaTypes((String) json.getString("supportedMediaTypes"));
            }
        }
        // Same string handling for defaultCreateGroupTypeRaw.
        if (json.has("defaultCreateGroupTypeRaw")) {
            if (json.isNull("defaultCreateGroupTypeRaw")) {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$defaultCreateGroupTypeRaw(null);
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$defaultCreateGroupTypeRaw((String) json.getString("defaultCreateGroupTypeRaw"));
            }
        }
        // Same integer handling for showUserMissedCallInGroupTimeLimit.
        if (json.has("showUserMissedCallInGroupTimeLimit")) {
            if (json.isNull("showUserMissedCallInGroupTimeLimit")) {
                throw new IllegalArgumentException("Trying to set non-nullable field showUserMissedCallInGroupTimeLimit to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$showUserMissedCallInGroupTimeLimit((int) json.getInt("showUserMissedCallInGroupTimeLimit"));
            }
        }
        // Same integer handling for pointsForInvite.
        if (json.has("pointsForInvite")) {
            if (json.isNull("pointsForInvite")) {
                throw new IllegalArgumentException("Trying to set non-nullable field pointsForInvite to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$pointsForInvite((int) json.getInt("pointsForInvite"));
            }
        }
        // Same integer handling for pointsForInvitedContactJoined.
        if (json.has("pointsForInvitedContactJoined")) {
            if (json.isNull("pointsForInvitedContactJoined")) {
                throw new IllegalArgumentException("Trying to set non-nullable field pointsForInvitedContactJoined to null.");
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$pointsForInvitedContactJoined((int) json.getInt("pointsForInvitedContactJoined"));
            }
        }
        // Same list handling for invitePrizes.
        if (json.has("invitePrizes")) {
            if (json.isNull("invitePrizes")) {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$invitePrizes(null);
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$invitePrizes().clear();
                JSONArray array = json.getJSONArray("invitePrizes");
                for (int i = 0; i < array.length(); i++) {
                    // InvitePrizeRealmObjectRealmProxy creates a new prize row per element; a null
                    // points value in an element throws there.
                    InvitePrizeRealmObject item = InvitePrizeRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$invitePrizes().add(item);
                }
            }
        }
        // Same list handling for groupSettingsBoolTemplates.
        if (json.has("groupSettingsBoolTemplates")) {
            if (json.isNull("groupSettingsBoolTemplates")) {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$groupSettingsBoolTemplates(null);
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$groupSettingsBoolTemplates().clear();
                JSONArray array = json.getJSONArray("groupSettingsBoolTemplates");
                for (int i = 0; i < array.length(); i++) {
                    // Each element becomes a new bool-template row.
                    GroupSettingsBoolTemplateRealmObject item = GroupSettingsBoolTemplateRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$groupSettingsBoolTemplates().add(item);
                }
            }
        }
        // Same list handling for groupSettingsStringTemplates.
        if (json.has("groupSettingsStringTemplates")) {
            if (json.isNull("groupSettingsStringTemplates")) {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$groupSettingsStringTemplates(null);
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$groupSettingsStringTemplates().clear();
                JSONArray array = json.getJSONArray("groupSettingsStringTemplates");
                for (int i = 0; i < array.length(); i++) {
                    // Each element becomes a new string-template row.
                    GroupSettingsStringTemplateRealmObject item = GroupSettingsStringTemplateRealmObjectRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$groupSettingsStringTemplates().add(item);
                }
            }
        }
        // The returned object is the managed row created at the start, with only the keys present
        // in the JSON set.
        return obj;
    }

    @SuppressWarnings("cast")
    public static SettingsDataRealmObject createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Every call creates a new row, so the caller needs an open write transaction. Keys are
        // applied in the order the stream presents them.
        SettingsDataRealmObject obj = realm.createObject(SettingsDataRealmObject.class);
        // The reader must be positioned at the start of an object.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Each name picks one branch. The value is always consumed, either read or skipped, so
            // the loop stays aligned on names.
            if (name.equals("defaultThemeId")) {
                // peek checks for null before anything is read; skipValue consumes the null token.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$defaultThemeId(null);
                } else {
                    // ThemeIdRealmObjectRealmProxy reads the nested object from the same reader
                    // and leaves it just past that object, so this loop resumes at the next name.
                    ThemeIdRealmObject defaultThemeIdObj = ThemeIdRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$defaultThemeId(defaultThemeIdObj);
                }
            } else if (name.equals("maxUsersInGroup")) {
                // Integer names share one pattern: a null token is consumed and then refused.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The exception leaves the reader inside the object, and the row already
                    // created stays as it is.
                    throw new IllegalArgumentException("Trying to set non-nullable field maxUsersInGroup to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$maxUsersInGroup((int) reader.nextInt());
                }
            } else if (name.equals("maxGroupsForUser")) {
                // Same integer handling for maxGroupsForUser; nextInt throws if the token cannot
                // be read as an exact int, for example 3.5.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field maxGroupsForUser to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$maxGroupsForUser((int) reader.nextInt());
                }
            } else if (name.equals("maxAvatarImageSizeInBytes")) {
                // Same integer handling for maxAvatarImageSizeInBytes.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field maxAvatarImageSizeInBytes to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$maxAvatarImageSizeInBytes((int) reader.nextInt());
                }
            } else if (name.equals("userDisplayNameMaxLength")) {
                // Same integer handling for userDisplayNameMaxLength.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field userDisplayNameMaxLength to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$userDisplayNameMaxLength((int) reader.nextInt());
                }
            } else if (name.equals("groupNameMaxLength")) {
                // Same integer handling for groupNameMaxLength.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field groupNameMaxLength to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$groupNameMaxLength((int) reader.nextInt());
                }
            } else if (name.equals("userAndGroupPictureEdgeLength")) {
                // Same integer handling for userAndGroupPictureEdgeLength.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field userAndGroupPictureEdgeLength to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$userAndGroupPictureEdgeLength((int) reader.nextInt());
                }
            } else if (name.equals("passwordMinLength")) {
                // Same integer handling for passwordMinLength.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field passwordMinLength to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$passwordMinLength((int) reader.nextInt());
                }
            } else if (name.equals("passwordMaxLength")) {
                // Same integer handling for passwordMaxLength.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field passwordMaxLength to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$passwordMaxLength((int) reader.nextInt());
                }
            } else if (name.equals("groupConnectionDelay")) {
                // Same integer handling for groupConnectionDelay.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field groupConnectionDelay to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$groupConnectionDelay((int) reader.nextInt());
                }
            } else if (name.equals("temporaryDisconnectedTimeout")) {
                // Same integer handling for temporaryDisconnectedTimeout.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field temporaryDisconnectedTimeout to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$temporaryDisconnectedTimeout((int) reader.nextInt());
                }
            } else if (name.equals("sharingPhotoMaxWidth")) {
                // Float names are read with nextDouble and narrowed to float, with the same
                // rounding as the JSONObject path.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sharingPhotoMaxWidth to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$sharingPhotoMaxWidth((float) reader.nextDouble());
                }
            } else if (name.equals("sharingSmallPhotoQuality")) {
                // Same float handling for sharingSmallPhotoQuality.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sharingSmallPhotoQuality to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$sharingSmallPhotoQuality((float) reader.nextDouble());
                }
            } else if (name.equals("sharingLargePhotoQuality")) {
                // Same float handling for sharingLargePhotoQuality.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sharingLargePhotoQuality to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$sharingLargePhotoQuality((float) reader.nextDouble());
                }
            } else if (name.equals("sharingUploadPhotosBehindNumber")) {
                // Same integer handling for sharingUploadPhotosBehindNumber.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sharingUploadPhotosBehindNumber to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$sharingUploadPhotosBehindNumber((int) reader.nextInt());
                }
            } else if (name.equals("sharingUploadPhotosAheadNumber")) {
                // Same integer handling for sharingUploadPhotosAheadNumber.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field sharingUploadPhotosAheadNumber to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$sharingUploadPhotosAheadNumber((int) reader.nextInt());
                }
            } else if (name.equals("leftAloneAutoDisconnectTimeout")) {
                // Same integer handling for leftAloneAutoDisconnectTimeout.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field leftAloneAutoDisconnectTimeout to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$leftAloneAutoDisconnectTimeout((int) reader.nextInt());
                }
            } else if (name.equals("leftAloneOnOthersPhoneCallAutoDisconnectTimeout")) {
                // Same integer handling for the phone-call timeout.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field leftAloneOnOthersPhoneCallAutoDisconnectTimeout to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout((int) reader.nextInt());
                }
            } else if (name.equals("leftAloneOnOthersReconnectAutoDisconnectTimeout")) {
                // Same integer handling for the reconnect timeout.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field leftAloneOnOthersReconnectAutoDisconnectTimeout to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$leftAloneOnOthersReconnectAutoDisconnectTimeout((int) reader.nextInt());
                }
            } else if (name.equals("autoDisconnectTimeoutOnNeverLiveGroup")) {
                // Same integer handling for autoDisconnectTimeoutOnNeverLiveGroup.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field autoDisconnectTimeoutOnNeverLiveGroup to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$autoDisconnectTimeoutOnNeverLiveGroup((int) reader.nextInt());
                }
            } else if (name.equals("mediaSharingEnabled")) {
                // The boolean name refuses null; nextBoolean throws if the token is not a boolean.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field mediaSharingEnabled to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$mediaSharingEnabled((boolean) reader.nextBoolean());
                }
            } else if (name.equals("callFeedbackRingingPeriod")) {
                // Same integer handling for callFeedbackRingingPeriod.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field callFeedbackRingingPeriod to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$callFeedbackRingingPeriod((int) reader.nextInt());
                }
            } else if (name.equals("callFeedbackMissedCallPeriod")) {
                // Same integer handling for callFeedbackMissedCallPeriod.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field callFeedbackMissedCallPeriod to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$callFeedbackMissedCallPeriod((int) reader.nextInt());
                }
            } else if (name.equals("callFeedbackTookActionDelay")) {
                // Same integer handling for callFeedbackTookActionDelay.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field callFeedbackTookActionDelay to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$callFeedbackTookActionDelay((int) reader.nextInt());
                }
            } else if (name.equals("callFeedbackMissedCallNotificationPeriod")) {
                // Same integer handling for callFeedbackMissedCallNotificationPeriod.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field callFeedbackMissedCallNotificationPeriod to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$callFeedbackMissedCallNotificationPeriod((int) reader.nextInt());
                }
            } else if (name.equals("consolidatedNotificationRefreshTime")) {
                // Same integer handling for consolidatedNotificationRefreshTime.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field consolidatedNotificationRefreshTime to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$consolidatedNotificationRefreshTime((int) reader.nextInt());
                }
            } else if (name.equals("missedCallTemplate")) {
                // String names accept null, which clears the nullable column.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$missedCallTemplate(null);
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$missedCallTemplate((String) reader.nextString());
                }
            } else if (name.equals("groupListPageSize")) {
                // Same integer handling for groupListPageSize.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field groupListPageSize to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$groupListPageSize((int) reader.nextInt());
                }
            } else if (name.equals("groupSearchPageSize")) {
                // Same integer handling for groupSearchPageSize.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field groupSearchPageSize to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$groupSearchPageSize((int) reader.nextInt());
                }
            } else if (name.equals("exploreGroupsPageSize")) {
                // Same integer handling for exploreGroupsPageSize.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field exploreGroupsPageSize to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$exploreGroupsPageSize((int) reader.nextInt());
                }
            } else if (name.equals("mainExploreSectionGroupsLimit")) {
                // Same integer handling for mainExploreSectionGroupsLimit.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field mainExploreSectionGroupsLimit to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$mainExploreSectionGroupsLimit((int) reader.nextInt());
                }
            } else if (name.equals("userDirectoryPageSize")) {
                // Same integer handling for userDirectoryPageSize.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field userDirectoryPageSize to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$userDirectoryPageSize((int) reader.nextInt());
                }
            } else if (name.equals("messagingPageSize")) {
                // Same integer handling for messagingPageSize.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field messagingPageSize to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$messagingPageSize((int) reader.nextInt());
                }
            } else if (name.equals("secureFilesBaseUrlString")) {
                // Same string handling for secureFilesBaseUrlString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$secureFilesBaseUrlString(null);
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$secureFilesBaseUrlString((String) reader.nextString());
                }
            } else if (name.equals("defaultFileIcon")) {
                // Same string handling for defaultFileIcon.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$defaultFileIcon(null);
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$defaultFileIcon((String) reader.nextString());
                }
            } else if (name.equals("fileExtensionToIcons")) {
                // A null array empties the list through the setter.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$fileExtensionToIcons(null);
                } else {
                    // Unlike the JSONObject path, the stream path does not clear the list first.
                    // Items are appended to the new row's list in stream order.
                    reader.beginArray();
                    // Each element is read as an object by the element's proxy class, which leaves
                    // the reader at the next element or at the end of the array.
                    while (reader.hasNext()) {
                        GroupSettingsTemplateStringValueRealmObject item = GroupSettingsTemplateStringValueRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$fileExtensionToIcons().add(item);
                    }
                    // Closes the array so the outer loop reads the next name.
                    reader.endArray();
                }
            } else if (name.equals("mimeTypeFileDescriptions")) {
                // Same list handling for mimeTypeFileDescriptions.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$mimeTypeFileDescriptions(null);
                } else {
                    // Items are appended in stream order.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        MimeTypeFileDescriptionRealmObject item = MimeTypeFileDescriptionRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$mimeTypeFileDescriptions().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("supportedFileTypes")) {
                // Same string handling for supportedFileTypes.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$supportedFileTypes(null);
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$supportedFileTypes((String) reader.nextString());
                }
            } else if (name.equals("supportedMediaTypes")) {
                // Same string handling for supportedMediaTypes.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$supportedMediaTypes(null);
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$supportedMediaTypes((String) reader.nextString());
                }
            } else if (name.equals("defaultCreateGroupTypeRaw")) {
                // Same string handling for defaultCreateGroupTypeRaw.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$defaultCreateGroupTypeRaw(null);
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$defaultCreateGroupTypeRaw((String) reader.nextString());
                }
            } else if (name.equals("showUserMissedCallInGroupTimeLimit")) {
                // Same integer handling for showUserMissedCallInGroupTimeLimit.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field showUserMissedCallInGroupTimeLimit to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$showUserMissedCallInGroupTimeLimit((int) reader.nextInt());
                }
            } else if (name.equals("pointsForInvite")) {
                // Same integer handling for pointsForInvite.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field pointsForInvite to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$pointsForInvite((int) reader.nextInt());
                }
            } else if (name.equals("pointsForInvitedContactJoined")) {
                // Same integer handling for pointsForInvitedContactJoined.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field pointsForInvitedContactJoined to null.");
                } else {
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$pointsForInvitedContactJoined((int) reader.nextInt());
                }
            } else if (name.equals("invitePrizes")) {
                // Same list handling for invitePrizes.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$invitePrizes(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // InvitePrizeRealmObjectRealmProxy.createUsingJsonStream reads one prize
                        // object, skipping unknown keys and refusing a null points.
                        InvitePrizeRealmObject item = InvitePrizeRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$invitePrizes().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("groupSettingsBoolTemplates")) {
                // Same list handling for groupSettingsBoolTemplates.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$groupSettingsBoolTemplates(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        GroupSettingsBoolTemplateRealmObject item = GroupSettingsBoolTemplateRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$groupSettingsBoolTemplates().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("groupSettingsStringTemplates")) {
                // Same list handling for groupSettingsStringTemplates.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SettingsDataRealmObjectRealmProxyInterface) obj).realmSet$groupSettingsStringTemplates(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        GroupSettingsStringTemplateRealmObject item = GroupSettingsStringTemplateRealmObjectRealmProxy.createUsingJsonStream(realm, reader);
                        ((SettingsDataRealmObjectRealmProxyInterface) obj).realmGet$groupSettingsStringTemplates().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // An unknown name is skipped together with its whole value, even if that value is
                // an object or an array.
                reader.skipValue();
            }
        }
        // Closes the object, so the caller's reader continues past it.
        reader.endObject();
        return obj;
    }

    public static SettingsDataRealmObject copyOrUpdate(Realm realm, SettingsDataRealmObject object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object managed by a Realm on another thread is refused. An unmanaged object has no
        // realm and passes this check.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a Realm at the same path is returned unchanged, even if it
        // comes from a different instance on this thread.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        // Everything else, unmanaged objects included, is copied into a new row.
        return copy(realm, object, update, cache);
    }

    public static SettingsDataRealmObject copy(Realm realm, SettingsDataRealmObject newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // A new row is created, so the caller needs an open write transaction.
        SettingsDataRealmObject realmObject = realm.createObject(SettingsDataRealmObject.class);
        // The new row is recorded under the source object before any link is followed. A path
        // through the links that leads back to this source then reuses the row instead of copying
        // it again.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // The source is read through the accessor interface, so an unmanaged object supplies its
        // own field values.
        ThemeIdRealmObject defaultThemeIdObj = ((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$defaultThemeId();
        if (defaultThemeIdObj != null) {
            // A theme already copied earlier in this pass is reused from the cache. Otherwise
            // ThemeIdRealmObjectRealmProxy copies it, and that call adds it to the cache.
            ThemeIdRealmObject cachedefaultThemeId = (ThemeIdRealmObject) cache.get(defaultThemeIdObj);
            if (cachedefaultThemeId != null) {
                ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$defaultThemeId(cachedefaultThemeId);
            } else {
                ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$defaultThemeId(ThemeIdRealmObjectRealmProxy.copyOrUpdate(realm, defaultThemeIdObj, update, cache));
            }
        } else {
            ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$defaultThemeId(null);
        }
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$maxUsersInGroup(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$maxUsersInGroup());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$maxGroupsForUser(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$maxGroupsForUser());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$maxAvatarImageSizeInBytes(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$maxAvatarImageSizeInBytes());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$userDisplayNameMaxLength(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$userDisplayNameMaxLength());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$groupNameMaxLength(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$groupNameMaxLength());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$userAndGroupPictureEdgeLength(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$userAndGroupPictureEdgeLength());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$passwordMinLength(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$passwordMinLength());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$passwordMaxLength(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$passwordMaxLength());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$groupConnectionDelay(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$groupConnectionDelay());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$temporaryDisconnectedTimeout(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$temporaryDisconnectedTimeout());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$sharingPhotoMaxWidth(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$sharingPhotoMaxWidth());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$sharingSmallPhotoQuality(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$sharingSmallPhotoQuality());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$sharingLargePhotoQuality(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$sharingLargePhotoQuality());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$sharingUploadPhotosBehindNumber(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$sharingUploadPhotosBehindNumber());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$sharingUploadPhotosAheadNumber(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$sharingUploadPhotosAheadNumber());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$leftAloneAutoDisconnectTimeout(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$leftAloneAutoDisconnectTimeout());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$leftAloneOnOthersReconnectAutoDisconnectTimeout(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$leftAloneOnOthersReconnectAutoDisconnectTimeout());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$autoDisconnectTimeoutOnNeverLiveGroup(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$autoDisconnectTimeoutOnNeverLiveGroup());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$mediaSharingEnabled(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$mediaSharingEnabled());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$callFeedbackRingingPeriod(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$callFeedbackRingingPeriod());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$callFeedbackMissedCallPeriod(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$callFeedbackMissedCallPeriod());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$callFeedbackTookActionDelay(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$callFeedbackTookActionDelay());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$callFeedbackMissedCallNotificationPeriod(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$callFeedbackMissedCallNotificationPeriod());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$consolidatedNotificationRefreshTime(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$consolidatedNotificationRefreshTime());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$missedCallTemplate(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$missedCallTemplate());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$groupListPageSize(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$groupListPageSize());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$groupSearchPageSize(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$groupSearchPageSize());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$exploreGroupsPageSize(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$exploreGroupsPageSize());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$mainExploreSectionGroupsLimit(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$mainExploreSectionGroupsLimit());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$userDirectoryPageSize(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$userDirectoryPageSize());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$messagingPageSize(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$messagingPageSize());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$secureFilesBaseUrlString(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$secureFilesBaseUrlString());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$defaultFileIcon(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$defaultFileIcon());
        // A null source list leaves the new row's list empty. Otherwise each element is taken from
        // the cache or copied, and appended in the same order.
        RealmList<GroupSettingsTemplateStringValueRealmObject> fileExtensionToIconsList = ((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$fileExtensionToIcons();
        if (fileExtensionToIconsList != null) {
            // The target list is the new row's managed list, reached through the lazy getter.
            RealmList<GroupSettingsTemplateStringValueRealmObject> fileExtensionToIconsRealmList = ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$fileExtensionToIcons();
            // Size is read on every pass; the source list is not changed inside the loop.
            for (int i = 0; i < fileExtensionToIconsList.size(); i++) {
                GroupSettingsTemplateStringValueRealmObject fileExtensionToIconsItem = fileExtensionToIconsList.get(i);
                // The cache maps source objects to rows already created in this pass, so an
                // element shared by several lists is copied only once.
                GroupSettingsTemplateStringValueRealmObject cachefileExtensionToIcons = (GroupSettingsTemplateStringValueRealmObject) cache.get(fileExtensionToIconsItem);
                if (cachefileExtensionToIcons != null) {
                    fileExtensionToIconsRealmList.add(cachefileExtensionToIcons);
                } else {
                    // copyOrUpdate returns an element already managed at this path unchanged,
                    // which makes the new list link to that existing row.
                    fileExtensionToIconsRealmList.add(GroupSettingsTemplateStringValueRealmObjectRealmProxy.copyOrUpdate(realm, fileExtensionToIconsItem, update, cache));
                }
            }
        }
        // Same cache-or-copy handling for mimeTypeFileDescriptions.
        RealmList<MimeTypeFileDescriptionRealmObject> mimeTypeFileDescriptionsList = ((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$mimeTypeFileDescriptions();
        if (mimeTypeFileDescriptionsList != null) {
            RealmList<MimeTypeFileDescriptionRealmObject> mimeTypeFileDescriptionsRealmList = ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$mimeTypeFileDescriptions();
            for (int i = 0; i < mimeTypeFileDescriptionsList.size(); i++) {
                MimeTypeFileDescriptionRealmObject mimeTypeFileDescriptionsItem = mimeTypeFileDescriptionsList.get(i);
                MimeTypeFileDescriptionRealmObject cachemimeTypeFileDescriptions = (MimeTypeFileDescriptionRealmObject) cache.get(mimeTypeFileDescriptionsItem);
                if (cachemimeTypeFileDescriptions != null) {
                    mimeTypeFileDescriptionsRealmList.add(cachemimeTypeFileDescriptions);
                } else {
                    // Copies an uncached description through its own proxy class.
                    mimeTypeFileDescriptionsRealmList.add(MimeTypeFileDescriptionRealmObjectRealmProxy.copyOrUpdate(realm, mimeTypeFileDescriptionsItem, update, cache));
                }
            }
        }
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$supportedFileTypes(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$supportedFileTypes());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$supportedMediaTypes(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$supportedMediaTypes());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$defaultCreateGroupTypeRaw(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$defaultCreateGroupTypeRaw());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$showUserMissedCallInGroupTimeLimit(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$showUserMissedCallInGroupTimeLimit());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$pointsForInvite(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$pointsForInvite());
        ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmSet$pointsForInvitedContactJoined(((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$pointsForInvitedContactJoined());
        // Same cache-or-copy handling for invitePrizes.
        RealmList<InvitePrizeRealmObject> invitePrizesList = ((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$invitePrizes();
        if (invitePrizesList != null) {
            RealmList<InvitePrizeRealmObject> invitePrizesRealmList = ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$invitePrizes();
            for (int i = 0; i < invitePrizesList.size(); i++) {
                InvitePrizeRealmObject invitePrizesItem = invitePrizesList.get(i);
                InvitePrizeRealmObject cacheinvitePrizes = (InvitePrizeRealmObject) cache.get(invitePrizesItem);
                if (cacheinvitePrizes != null) {
                    invitePrizesRealmList.add(cacheinvitePrizes);
                } else {
                    // InvitePrizeRealmObjectRealmProxy.copyOrUpdate checks thread and path, then
                    // copies name and points into a new prize row.
                    invitePrizesRealmList.add(InvitePrizeRealmObjectRealmProxy.copyOrUpdate(realm, invitePrizesItem, update, cache));
                }
            }
        }
        // Same cache-or-copy handling for groupSettingsBoolTemplates.
        RealmList<GroupSettingsBoolTemplateRealmObject> groupSettingsBoolTemplatesList = ((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$groupSettingsBoolTemplates();
        if (groupSettingsBoolTemplatesList != null) {
            RealmList<GroupSettingsBoolTemplateRealmObject> groupSettingsBoolTemplatesRealmList = ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$groupSettingsBoolTemplates();
            for (int i = 0; i < groupSettingsBoolTemplatesList.size(); i++) {
                GroupSettingsBoolTemplateRealmObject groupSettingsBoolTemplatesItem = groupSettingsBoolTemplatesList.get(i);
                GroupSettingsBoolTemplateRealmObject cachegroupSettingsBoolTemplates = (GroupSettingsBoolTemplateRealmObject) cache.get(groupSettingsBoolTemplatesItem);
                if (cachegroupSettingsBoolTemplates != null) {
                    groupSettingsBoolTemplatesRealmList.add(cachegroupSettingsBoolTemplates);
                } else {
                    // Copies an uncached bool template through its own proxy class.
                    groupSettingsBoolTemplatesRealmList.add(GroupSettingsBoolTemplateRealmObjectRealmProxy.copyOrUpdate(realm, groupSettingsBoolTemplatesItem, update, cache));
                }
            }
        }
        // Same cache-or-copy handling for groupSettingsStringTemplates.
        RealmList<GroupSettingsStringTemplateRealmObject> groupSettingsStringTemplatesList = ((SettingsDataRealmObjectRealmProxyInterface) newObject).realmGet$groupSettingsStringTemplates();
        if (groupSettingsStringTemplatesList != null) {
            RealmList<GroupSettingsStringTemplateRealmObject> groupSettingsStringTemplatesRealmList = ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$groupSettingsStringTemplates();
            for (int i = 0; i < groupSettingsStringTemplatesList.size(); i++) {
                GroupSettingsStringTemplateRealmObject groupSettingsStringTemplatesItem = groupSettingsStringTemplatesList.get(i);
                GroupSettingsStringTemplateRealmObject cachegroupSettingsStringTemplates = (GroupSettingsStringTemplateRealmObject) cache.get(groupSettingsStringTemplatesItem);
                if (cachegroupSettingsStringTemplates != null) {
                    groupSettingsStringTemplatesRealmList.add(cachegroupSettingsStringTemplates);
                } else {
                    // Copies an uncached string template through its own proxy class.
                    groupSettingsStringTemplatesRealmList.add(GroupSettingsStringTemplateRealmObjectRealmProxy.copyOrUpdate(realm, groupSettingsStringTemplatesItem, update, cache));
                }
            }
        }
        // Returns the new managed row, with every scalar, link and list copied from the source.
        return realmObject;
    }

    public static SettingsDataRealmObject createDetachedCopy(SettingsDataRealmObject realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        // Returns null for a null input, or once the depth passes maxDepth; this is what cuts off
        // links beyond the limit.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache holds plain copies made in this pass, keyed by managed object, together with
        // the smallest depth each was reached at.
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        SettingsDataRealmObject unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or a shallower one, so its copy went at least as
                // deep and is reused without changes.
                return (SettingsDataRealmObject) cachedObject.object;
            }
            // Previously reached only at a deeper level. The same plain object is filled again
            // from here with a lower recorded depth, so more of its links are copied; for example,
            // first seen at depth 3 and now reached at depth 1, minDepth becomes 1.
            unmanagedObject = (SettingsDataRealmObject) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // A first visit creates a plain model object and caches it before its links are
            // followed, so a cycle back to this object finds the cache entry.
            unmanagedObject = new SettingsDataRealmObject();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, unmanagedObject));
        }
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$defaultThemeId(ThemeIdRealmObjectRealmProxy.createDetachedCopy(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$defaultThemeId(), currentDepth + 1, maxDepth, cache));
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$maxUsersInGroup(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$maxUsersInGroup());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$maxGroupsForUser(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$maxGroupsForUser());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$maxAvatarImageSizeInBytes(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$maxAvatarImageSizeInBytes());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$userDisplayNameMaxLength(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$userDisplayNameMaxLength());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$groupNameMaxLength(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$groupNameMaxLength());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$userAndGroupPictureEdgeLength(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$userAndGroupPictureEdgeLength());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$passwordMinLength(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$passwordMinLength());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$passwordMaxLength(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$passwordMaxLength());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$groupConnectionDelay(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$groupConnectionDelay());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$temporaryDisconnectedTimeout(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$temporaryDisconnectedTimeout());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$sharingPhotoMaxWidth(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$sharingPhotoMaxWidth());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$sharingSmallPhotoQuality(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$sharingSmallPhotoQuality());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$sharingLargePhotoQuality(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$sharingLargePhotoQuality());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$sharingUploadPhotosBehindNumber(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$sharingUploadPhotosBehindNumber());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$sharingUploadPhotosAheadNumber(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$sharingUploadPhotosAheadNumber());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$leftAloneAutoDisconnectTimeout(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$leftAloneAutoDisconnectTimeout());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$leftAloneOnOthersReconnectAutoDisconnectTimeout(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$leftAloneOnOthersReconnectAutoDisconnectTimeout());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$autoDisconnectTimeoutOnNeverLiveGroup(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$autoDisconnectTimeoutOnNeverLiveGroup());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$mediaSharingEnabled(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$mediaSharingEnabled());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$callFeedbackRingingPeriod(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$callFeedbackRingingPeriod());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$callFeedbackMissedCallPeriod(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$callFeedbackMissedCallPeriod());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$callFeedbackTookActionDelay(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$callFeedbackTookActionDelay());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$callFeedbackMissedCallNotificationPeriod(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$callFeedbackMissedCallNotificationPeriod());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$consolidatedNotificationRefreshTime(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$consolidatedNotificationRefreshTime());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$missedCallTemplate(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$missedCallTemplate());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$groupListPageSize(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$groupListPageSize());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$groupSearchPageSize(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$groupSearchPageSize());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$exploreGroupsPageSize(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$exploreGroupsPageSize());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$mainExploreSectionGroupsLimit(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$mainExploreSectionGroupsLimit());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$userDirectoryPageSize(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$userDirectoryPageSize());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$messagingPageSize(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$messagingPageSize());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$secureFilesBaseUrlString(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$secureFilesBaseUrlString());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$defaultFileIcon(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$defaultFileIcon());
        // At the depth limit, lists are set to null rather than to empty lists. For example, with
        // maxDepth 1 the root at depth 0 gets its lists, but an object at depth 1 gets null lists.
        if (currentDepth == maxDepth) {
            ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$fileExtensionToIcons(null);
        } else {
            // The managed list is read through the lazy getter of the source proxy.
            RealmList<GroupSettingsTemplateStringValueRealmObject> managedfileExtensionToIconsList = ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$fileExtensionToIcons();
            // A fresh standalone RealmList is attached to the copy before it is filled.
            RealmList<GroupSettingsTemplateStringValueRealmObject> standalonefileExtensionToIconsList = new RealmList<GroupSettingsTemplateStringValueRealmObject>();
            ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$fileExtensionToIcons(standalonefileExtensionToIconsList);
            // List elements are one level deeper than their owner, and at most maxDepth here
            // because currentDepth is below it.
            int nextDepth = currentDepth + 1;
            int size = managedfileExtensionToIconsList.size();
            for (int i = 0; i < size; i++) {
                // Each element is detached recursively, and cached copies are reused, so an
                // element shared by two lists ends up as one plain object in both.
                GroupSettingsTemplateStringValueRealmObject item = GroupSettingsTemplateStringValueRealmObjectRealmProxy.createDetachedCopy(managedfileExtensionToIconsList.get(i), nextDepth, maxDepth, cache);
                standalonefileExtensionToIconsList.add(item);
            }
        }
        // Same depth handling for mimeTypeFileDescriptions.
        if (currentDepth == maxDepth) {
            ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$mimeTypeFileDescriptions(null);
        } else {
            RealmList<MimeTypeFileDescriptionRealmObject> managedmimeTypeFileDescriptionsList = ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$mimeTypeFileDescriptions();
            RealmList<MimeTypeFileDescriptionRealmObject> standalonemimeTypeFileDescriptionsList = new RealmList<MimeTypeFileDescriptionRealmObject>();
            ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$mimeTypeFileDescriptions(standalonemimeTypeFileDescriptionsList);
            int nextDepth = currentDepth + 1;
            int size = managedmimeTypeFileDescriptionsList.size();
            for (int i = 0; i < size; i++) {
                // Each description is detached at the next depth.
                MimeTypeFileDescriptionRealmObject item = MimeTypeFileDescriptionRealmObjectRealmProxy.createDetachedCopy(managedmimeTypeFileDescriptionsList.get(i), nextDepth, maxDepth, cache);
                standalonemimeTypeFileDescriptionsList.add(item);
            }
        }
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$supportedFileTypes(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$supportedFileTypes());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$supportedMediaTypes(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$supportedMediaTypes());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$defaultCreateGroupTypeRaw(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$defaultCreateGroupTypeRaw());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$showUserMissedCallInGroupTimeLimit(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$showUserMissedCallInGroupTimeLimit());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$pointsForInvite(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$pointsForInvite());
        ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$pointsForInvitedContactJoined(((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$pointsForInvitedContactJoined());
        // Same depth handling for invitePrizes.
        if (currentDepth == maxDepth) {
            ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$invitePrizes(null);
        } else {
            RealmList<InvitePrizeRealmObject> managedinvitePrizesList = ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$invitePrizes();
            RealmList<InvitePrizeRealmObject> standaloneinvitePrizesList = new RealmList<InvitePrizeRealmObject>();
            ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$invitePrizes(standaloneinvitePrizesList);
            int nextDepth = currentDepth + 1;
            int size = managedinvitePrizesList.size();
            for (int i = 0; i < size; i++) {
                // InvitePrizeRealmObjectRealmProxy.createDetachedCopy copies name and points into
                // a plain prize object, or reuses a cached one.
                InvitePrizeRealmObject item = InvitePrizeRealmObjectRealmProxy.createDetachedCopy(managedinvitePrizesList.get(i), nextDepth, maxDepth, cache);
                standaloneinvitePrizesList.add(item);
            }
        }
        // Same depth handling for groupSettingsBoolTemplates.
        if (currentDepth == maxDepth) {
            ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$groupSettingsBoolTemplates(null);
        } else {
            RealmList<GroupSettingsBoolTemplateRealmObject> managedgroupSettingsBoolTemplatesList = ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$groupSettingsBoolTemplates();
            RealmList<GroupSettingsBoolTemplateRealmObject> standalonegroupSettingsBoolTemplatesList = new RealmList<GroupSettingsBoolTemplateRealmObject>();
            ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$groupSettingsBoolTemplates(standalonegroupSettingsBoolTemplatesList);
            int nextDepth = currentDepth + 1;
            int size = managedgroupSettingsBoolTemplatesList.size();
            for (int i = 0; i < size; i++) {
                GroupSettingsBoolTemplateRealmObject item = GroupSettingsBoolTemplateRealmObjectRealmProxy.createDetachedCopy(managedgroupSettingsBoolTemplatesList.get(i), nextDepth, maxDepth, cache);
                standalonegroupSettingsBoolTemplatesList.add(item);
            }
        }
        // Same depth handling for groupSettingsStringTemplates.
        if (currentDepth == maxDepth) {
            ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$groupSettingsStringTemplates(null);
        } else {
            RealmList<GroupSettingsStringTemplateRealmObject> managedgroupSettingsStringTemplatesList = ((SettingsDataRealmObjectRealmProxyInterface) realmObject).realmGet$groupSettingsStringTemplates();
            RealmList<GroupSettingsStringTemplateRealmObject> standalonegroupSettingsStringTemplatesList = new RealmList<GroupSettingsStringTemplateRealmObject>();
            ((SettingsDataRealmObjectRealmProxyInterface) unmanagedObject).realmSet$groupSettingsStringTemplates(standalonegroupSettingsStringTemplatesList);
            int nextDepth = currentDepth + 1;
            int size = managedgroupSettingsStringTemplatesList.size();
            for (int i = 0; i < size; i++) {
                GroupSettingsStringTemplateRealmObject item = GroupSettingsStringTemplateRealmObjectRealmProxy.createDetachedCopy(managedgroupSettingsStringTemplatesList.get(i), nextDepth, maxDepth, cache);
                standalonegroupSettingsStringTemplatesList.add(item);
            }
        }
        // Returns the plain copy. Links beyond maxDepth are null, and the copy holds no reference
        // to the Realm.
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // On an invalid object no getter is called, since the getters would fail on the row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SettingsDataRealmObject = [");
        stringBuilder.append("{defaultThemeId:");
        // The link prints only its class name or null; the linked object's fields are not
        // expanded.
        stringBuilder.append(realmGet$defaultThemeId() != null ? "ThemeIdRealmObject" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{maxUsersInGroup:");
        stringBuilder.append(realmGet$maxUsersInGroup());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{maxGroupsForUser:");
        stringBuilder.append(realmGet$maxGroupsForUser());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{maxAvatarImageSizeInBytes:");
        stringBuilder.append(realmGet$maxAvatarImageSizeInBytes());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userDisplayNameMaxLength:");
        stringBuilder.append(realmGet$userDisplayNameMaxLength());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupNameMaxLength:");
        stringBuilder.append(realmGet$groupNameMaxLength());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userAndGroupPictureEdgeLength:");
        stringBuilder.append(realmGet$userAndGroupPictureEdgeLength());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{passwordMinLength:");
        stringBuilder.append(realmGet$passwordMinLength());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{passwordMaxLength:");
        stringBuilder.append(realmGet$passwordMaxLength());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupConnectionDelay:");
        stringBuilder.append(realmGet$groupConnectionDelay());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{temporaryDisconnectedTimeout:");
        stringBuilder.append(realmGet$temporaryDisconnectedTimeout());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sharingPhotoMaxWidth:");
        stringBuilder.append(realmGet$sharingPhotoMaxWidth());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sharingSmallPhotoQuality:");
        stringBuilder.append(realmGet$sharingSmallPhotoQuality());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sharingLargePhotoQuality:");
        stringBuilder.append(realmGet$sharingLargePhotoQuality());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sharingUploadPhotosBehindNumber:");
        stringBuilder.append(realmGet$sharingUploadPhotosBehindNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sharingUploadPhotosAheadNumber:");
        stringBuilder.append(realmGet$sharingUploadPhotosAheadNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{leftAloneAutoDisconnectTimeout:");
        stringBuilder.append(realmGet$leftAloneAutoDisconnectTimeout());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{leftAloneOnOthersPhoneCallAutoDisconnectTimeout:");
        stringBuilder.append(realmGet$leftAloneOnOthersPhoneCallAutoDisconnectTimeout());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{leftAloneOnOthersReconnectAutoDisconnectTimeout:");
        stringBuilder.append(realmGet$leftAloneOnOthersReconnectAutoDisconnectTimeout());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{autoDisconnectTimeoutOnNeverLiveGroup:");
        stringBuilder.append(realmGet$autoDisconnectTimeoutOnNeverLiveGroup());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mediaSharingEnabled:");
        stringBuilder.append(realmGet$mediaSharingEnabled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{callFeedbackRingingPeriod:");
        stringBuilder.append(realmGet$callFeedbackRingingPeriod());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{callFeedbackMissedCallPeriod:");
        stringBuilder.append(realmGet$callFeedbackMissedCallPeriod());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{callFeedbackTookActionDelay:");
        stringBuilder.append(realmGet$callFeedbackTookActionDelay());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{callFeedbackMissedCallNotificationPeriod:");
        stringBuilder.append(realmGet$callFeedbackMissedCallNotificationPeriod());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{consolidatedNotificationRefreshTime:");
        stringBuilder.append(realmGet$consolidatedNotificationRefreshTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{missedCallTemplate:");
        // Null strings print as the literal text null.
        stringBuilder.append(realmGet$missedCallTemplate() != null ? realmGet$missedCallTemplate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupListPageSize:");
        stringBuilder.append(realmGet$groupListPageSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupSearchPageSize:");
        stringBuilder.append(realmGet$groupSearchPageSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{exploreGroupsPageSize:");
        stringBuilder.append(realmGet$exploreGroupsPageSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mainExploreSectionGroupsLimit:");
        stringBuilder.append(realmGet$mainExploreSectionGroupsLimit());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userDirectoryPageSize:");
        stringBuilder.append(realmGet$userDirectoryPageSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{messagingPageSize:");
        stringBuilder.append(realmGet$messagingPageSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{secureFilesBaseUrlString:");
        stringBuilder.append(realmGet$secureFilesBaseUrlString() != null ? realmGet$secureFilesBaseUrlString() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{defaultFileIcon:");
        stringBuilder.append(realmGet$defaultFileIcon() != null ? realmGet$defaultFileIcon() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileExtensionToIcons:");
        // Lists print only their element type and size, for example
        // RealmList<InvitePrizeRealmObject>[3]; reading the size builds the cached wrapper if it
        // is not built yet.
        stringBuilder.append("RealmList<GroupSettingsTemplateStringValueRealmObject>[").append(realmGet$fileExtensionToIcons().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mimeTypeFileDescriptions:");
        stringBuilder.append("RealmList<MimeTypeFileDescriptionRealmObject>[").append(realmGet$mimeTypeFileDescriptions().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{supportedFileTypes:");
        stringBuilder.append(realmGet$supportedFileTypes() != null ? realmGet$supportedFileTypes() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{supportedMediaTypes:");
        stringBuilder.append(realmGet$supportedMediaTypes() != null ? realmGet$supportedMediaTypes() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{defaultCreateGroupTypeRaw:");
        stringBuilder.append(realmGet$defaultCreateGroupTypeRaw() != null ? realmGet$defaultCreateGroupTypeRaw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{showUserMissedCallInGroupTimeLimit:");
        stringBuilder.append(realmGet$showUserMissedCallInGroupTimeLimit());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pointsForInvite:");
        stringBuilder.append(realmGet$pointsForInvite());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pointsForInvitedContactJoined:");
        stringBuilder.append(realmGet$pointsForInvitedContactJoined());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{invitePrizes:");
        stringBuilder.append("RealmList<InvitePrizeRealmObject>[").append(realmGet$invitePrizes().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupSettingsBoolTemplates:");
        stringBuilder.append("RealmList<GroupSettingsBoolTemplateRealmObject>[").append(realmGet$groupSettingsBoolTemplates().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{groupSettingsStringTemplates:");
        stringBuilder.append("RealmList<GroupSettingsStringTemplateRealmObject>[").append(realmGet$groupSettingsStringTemplates().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        // The result starts with SettingsDataRealmObject = [ and lists every field as
        // {name:value}, separated by commas.
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        // The hash is folded from path, table name and row index with factors 17 and 31, so it
        // depends on where the row is stored, not on its field values.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits; for index 5 the high half is zero and the term
        // is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison means a plain SettingsDataRealmObject never equals a proxy, even
        // when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        SettingsDataRealmObjectRealmProxy aSettingsDataRealmObject = (SettingsDataRealmObjectRealmProxy) o;

        String path = realm.getPath();
        String otherPath = aSettingsDataRealmObject.realm.getPath();
        // The path comparison is null-safe on both sides.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aSettingsDataRealmObject.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path and table but a different row index means a different object, whatever the
        // fields hold.
        if (row.getIndex() != aSettingsDataRealmObject.row.getIndex()) return false;

        return true;
    }

}
