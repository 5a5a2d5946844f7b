/*
 * Keeps the client configuration for the SDK as a PureMVC proxy: it caches and persists the
 * signed-in user's profile, serves server-supplied SettingsData through getters, and hands out
 * rotating sound-message URIs. A profile moves from a User object to a flat map built by
 * userToStruct, then to a JSON string stored under one key in the default SharedPreferences;
 * getUserProfile reads it back lazily and caches it in mActiveUser. Most settings getters read the
 * settingsData field directly, so setupSettingsData has to run before them. clearUserProfile wipes
 * the stored profile and resets both message rotation indexes.
 */
package co.pridania.thebudapp.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.MimeTypeFileDescription;
import com.belravan.client.sdk.dataobjects.SettingsData;
import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplate;
import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplateValue;
import com.belravan.client.sdk.dataobjects.invite.InvitePrize;
import com.belravan.client.sdk.dataobjects.user.ThemeId;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.util.Logger;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * One instance holds the profile cache, the settings and both rotation positions, so all of them
 * depend on the order of calls made on it.
 */
class ConfigurationsProxy extends Proxy implements IConfigurationsProxy {
    private static final String USER_PROFILE_PREFERENCES_KEY = "user_profile_preferences";
    private static final String USER_CONNECTED_MESSAGE_INDEX_KEY = "user_connected_index";
    private static final String USER_DISCONNECTED_TO_SILENCE_MESSAGE_INDEX_KEY = "user_disconnected_index";
    public static final String VERSION = "version";
    /**
     * One shared Jackson mapper is used for every profile conversion to and from JSON.
     */
    private static ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Candidate raw resource ids for the connected message; its length bounds the connected
     * rotation index.
     */
    private final static int[] CONNECTED_MESSAGES_ARRAY = new int[]{
    };


    /**
     * Candidate raw resource ids for the disconnect-to-silence message; its length bounds that
     * rotation index.
     */
    private final static int[] DISCONNECT_TO_SILENCE_MESSAGES_ARRAY = new int[]{
    };

    /**
     * Held weakly, so this proxy does not keep the application object reachable; every
     * SharedPreferences lookup and resource URI goes through app.get().
     */
    private final WeakReference<BaseApp> app;
    /**
     * Next connected message to play; -1 means it has not yet been loaded from preferences.
     */
    private int connectedMessageIndex;
    private int disconnectedToSilenceMessageIndex;
    private SettingsData settingsData;
    private Logger mLogger = new Logger(this);
    /**
     * Cached profile; absent means not loaded yet or no user, so getUserProfile consults
     * preferences again.
     */
    private Optional<User> mActiveUser = Optional.absent();
    private String appVersion = "1.5.38";


    public ConfigurationsProxy(final BaseApp app) {
        // The name passed to the PureMVC Proxy is the key other PureMVC actors use to look this
        // proxy up in the model.
        super("ConfigurationsProxy");
        this.app = new WeakReference<>(app);
        // -1 makes the first rotation call load the saved position from preferences instead of
        // starting at zero.
        connectedMessageIndex = -1;
        disconnectedToSilenceMessageIndex = -1;
    }

    /**
     * Writes the map as a JSON string; this is the form setUserProfile stores in preferences.
     */
    public String toUtf8String(Map<String, Object> content) throws IOException {
        return MAPPER.writeValueAsString(content);
    }



    public Map<String, Object> fromUtf8String(String content) throws IOException {
        // Parses JSON into an untyped Map, so nested values come back as Jackson's default maps,
        // lists and boxed types.
        return MAPPER.readValue(content,Map.class);
    }



    @Override
    public Optional<User> getUserProfile() {

        Optional<User> retVal;

        // A cached user is returned without touching preferences; only an absent cache leads to a
        // disk read.
        if (mActiveUser.isPresent()) {
            retVal = mActiveUser;
        } else {

            SharedPreferences _preferences = PreferenceManager.getDefaultSharedPreferences(app.get().getApplicationContext());

            String userProfileData = _preferences.getString(USER_PROFILE_PREFERENCES_KEY, "");

            mLogger.d("Loaded user profile data for current user");
            // A blank or whitespace-only stored value means no saved user, and the result is
            // absent.
            if (userProfileData.trim().length() == 0) {
                return mActiveUser = Optional.absent();
            }

            Map<String, Object> userProfileStruct;

            try {
                userProfileStruct = fromUtf8String(userProfileData);
            } catch (IOException ex) {
                mLogger.e("Can't get user profile",ex);
                return Optional.absent();
            }

            mLogger.d("User profile parsed for " + userProfileStruct.get("email"));
            // User.from reads the keys that userToStruct wrote, so the two must stay in step when
            // fields are added.
            mActiveUser = Optional.of(User.from(userProfileStruct));
            retVal = mActiveUser;
        }

        return retVal;
    }


    @Override
    public void setUserProfile(User user) {
        // The cache is set before persisting, so the new user is visible at once even if the JSON
        // write fails.
        mActiveUser = Optional.of(user);

        ImmutableMap<String, Object> structObject = userToStruct(user)
                .build();

        // Only the keys are logged, the profile holds the password
        mLogger.d("Saving user profile: " + structObject.keySet());

        try {
            // The profile is saved as a JSON object holding only the fields userToStruct kept.
            saveUserData(toUtf8String(structObject));
        } catch (IOException e) {
            mLogger.e("Can't set user profile", e);
        }
    }

    /**
     * Returns a builder rather than a map, so callers can add keys before build(). ImmutableMap
     * rejects null values, which is why each field is checked before it is put.
     */
    private ImmutableMap.Builder<String, Object> userToStruct(User user) {

        ImmutableMap.Builder<String, Object> structObjectBuilder = ImmutableMap.builder();

        // A null or empty field is left out rather than stored empty. For example, a user with
        // only an email and a display name becomes {"email":…,"display_name":…}.
        if (user.getUserId() != null && !Strings.isNullOrEmpty(user.getUserId().getIdentifier())) {
            structObjectBuilder.put("_id", user.getUserId().getIdentifier());
        }

        if (!Strings.isNullOrEmpty(user.getEmail())) {
            structObjectBuilder.put("email", user.getEmail());
        }

        if (!Strings.isNullOrEmpty(user.getPassword())) {
            structObjectBuilder.put("password", user.getPassword());
        }

        if (!Strings.isNullOrEmpty(user.getDisplayName())) {
            structObjectBuilder.put("display_name", user.getDisplayName());
        }

        return structObjectBuilder;
    }

    @Override
    public void clearUserProfile() {
        mActiveUser = Optional.absent();

        mLogger.d("Clearing user profile");

        // Writing an empty string makes getUserProfile treat the stored profile as missing.
        saveUserData("");
        // Also clear saved index of connected/disconnected messages
        SharedPreferences _preferences = PreferenceManager.getDefaultSharedPreferences(app.get().getApplicationContext());
        SharedPreferences.Editor editor = _preferences.edit();
        // The in-memory indexes become 0, not -1, so the next rotation call starts from the first
        // message without reloading from preferences or running the range check.
        connectedMessageIndex = 0;
        editor.putInt(USER_CONNECTED_MESSAGE_INDEX_KEY, connectedMessageIndex);
        disconnectedToSilenceMessageIndex = 0;

        editor.putInt(USER_DISCONNECTED_TO_SILENCE_MESSAGE_INDEX_KEY, disconnectedToSilenceMessageIndex);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    private void saveUserData(String data) {

        SharedPreferences _preferences = PreferenceManager.getDefaultSharedPreferences(app.get().getApplicationContext());

        mLogger.d("-Saving user profile data- with length " + (data != null ? data.length() : "0"));

        SharedPreferences.Editor editor = _preferences.edit();

        // The profile is stored as text under a single key, which overwrites any earlier profile.
        editor.putString(USER_PROFILE_PREFERENCES_KEY, data);

        editor.apply();
    }

    @Override
    public boolean hasValidSettings() {
        // The null check runs first, so the two limit getters are not called on missing settings.
        // Settings with either limit at zero or below count as unusable.
        return settingsData != null && getMaxGroupsForUser() > 0 && getMaxUsersInGroup() > 0;
    }

    @Override
    public String getAppVersion() {
        mLogger.d("getAppVersion");
        return appVersion;
    }


    @Override
    public SettingsData getSettingsData() {
        return settingsData;
    }

    @Override
    public void setupSettingsData(SettingsData settingsData) {
        // Replaces the whole settings object; the getters below read from whatever was set last.
        this.settingsData = settingsData;
    }

    @Override
    public ThemeId getDefaultThemeId() {
        // Like the other pass-through getters, this dereferences settingsData directly and needs
        // setupSettingsData to have run first.
        return settingsData.getDefaultThemeId();
    }

    @Override
    public int getMaxUsersInGroup() {
        return settingsData.getMaxUsersInGroup();
    }

    @Override
    public int getMaxGroupsForUser() {
        return settingsData.getMaxGroupsForUser();
    }

    @Override
    public int getMaxAvatarImageSizeInBytes() {
        return settingsData.getMaxAvatarImageSizeInBytes();
    }

    @Override
    public int getUserDisplayNameMaxLength() {
        return settingsData.getUserDisplayNameMaxLength();
    }

    @Override
    public int getGroupNameMaxLength() {
        return settingsData.getGroupNameMaxLength();
    }

    @Override
    public int getUserAndGroupPictureEdgeLength() {
        return settingsData.getUserAndGroupPictureEdgeLength();
    }

    @Override
    public int getPasswordMinLength() {
        return settingsData.getPasswordMinLength();
    }

    @Override
    public int getPasswordMaxLength() {
        return settingsData.getPasswordMaxLength();
    }

    @Override
    public int getGroupConnectionDelay() {
        return settingsData.getGroupConnectionDelay();
    }

    @Override
    public int getTemporaryDisconnectedTimeout() {
        return settingsData.getTemporaryDisconnectedTimeout();
    }

    @Override
    public boolean isMediaSharingEnabled() {
        return settingsData.isMediaSharingEnabled();
    }

    @Override
    public float getSharingPhotoMaxWidth() {
        return settingsData.getSharingPhotoMaxWidth();
    }

    @Override
    public float getSharingSmallPhotoQuality() {
        return settingsData.getSharingSmallPhotoQuality();
    }

    @Override
    public float getSharingLargePhotoQuality() {
        return settingsData.getSharingLargePhotoQuality();
    }

    @Override
    public int getSharingUploadPhotosBehindNumber() {
        return settingsData.getSharingUploadPhotosBehindNumber();
    }

    @Override
    public int getSharingUploadPhotosAheadNumber() {
        return settingsData.getSharingUploadPhotosAheadNumber();
    }

    @Override
    public int getLeftAloneAutoDisconnectTimeout() {
        return settingsData.getLeftAloneAutoDisconnectTimeout();
    }

    @Override
    public int getLeftAloneOnOthersPhoneCallAutoDisconnectTimeout() {
        return settingsData.getLeftAloneOnOthersPhoneCallAutoDisconnectTimeout();
    }

    @Override
    public int getLeftAloneOnOthersReconnectAutoDisconnectTimeout() {
        return settingsData.getLeftAloneOnOthersReconnectAutoDisconnectTimeout();
    }

    @Override
    public int getAutoDisconnectTimeoutOnNeverLiveGroup() {
        return settingsData.getAutoDisconnectTimeoutOnNeverLiveGroup();
    }

    @Override
    public int getCallFeedbackRingingPeriod() {
        return settingsData.getCallFeedbackRingingPeriod();
    }

    @Override
    public int getCallFeedbackMissedCallPeriod() {
        return settingsData.getCallFeedbackMissedCallPeriod();
    }

    @Override
    public int getCallFeedbackTookActionDelay() {
        return settingsData.getCallFeedbackTookActionDelay();
    }

    @Override
    public int getCallFeedbackMissedCallNotificationPeriod() {
        return settingsData.getCallFeedbackMissedCallNotificationPeriod();
    }

    @Override
    public int getConsolidatedNotificationRefreshTime() {
        return settingsData.getConsolidatedNotificationRefreshTime();
    }


    private static final String DEFAULT_SECURE_FILES_BASE_URL_STRING="https://files.example";

    @Override
    public String getMissedCallTemplate() {
        return settingsData.getMissedCallTemplate();
    }

    @Override
    public String getSecureFilesBaseUrlString() {

        // Unlike the plain getters, this one tolerates missing settings and falls back to the
        // built-in base URL.
        String secureFilesBaseUrlString = null;

        if(settingsData != null) {
            secureFilesBaseUrlString = settingsData.getSecureFilesBaseUrlString();
        }

        // Both a null value and an empty string from the settings select the default URL.
        if( Strings.isNullOrEmpty(secureFilesBaseUrlString)) {
            secureFilesBaseUrlString = DEFAULT_SECURE_FILES_BASE_URL_STRING;
        }

        return secureFilesBaseUrlString;
    }




    @Override
    public String getDefaultFileIcon() {
        return settingsData.getDefaultFileIcon();
    }

    @Override
    public Map<String, String> getFileExtensionToIcons() {
        return settingsData.getFileExtensionToIcons();
    }

    @Override
    public Map<String, MimeTypeFileDescription> getMimeTypeToFileDescription() {
        return settingsData.getMimeTypeToFileDescription();
    }

    /**
     * Finds an icon in two steps: the MIME type gives a file description, whose extension is then
     * looked up in the extension-to-icon map. For example, a type mapped to extension "pdf"
     * returns the icon stored under "pdf".
     */
    @Override
    public String getFileIconUrlString(final String fileMimeType) {

        String result = null;

        Map<String,MimeTypeFileDescription> mimeTypeToFileDescription = getMimeTypeToFileDescription();


        // A null MIME type skips the lookup and, because of the check further down, returns null
        // rather than the default icon.
        if(fileMimeType!=null && mimeTypeToFileDescription!=null && !mimeTypeToFileDescription.isEmpty()) {

            MimeTypeFileDescription fileDescription = mimeTypeToFileDescription.get(fileMimeType);

            Map<String,String> fileExtensionToIcons = getFileExtensionToIcons();


            if(fileDescription!=null && fileExtensionToIcons!=null) {

                String fileExtension = fileDescription.getExtension();

                String iconUrlString = null;

                iconUrlString = fileExtensionToIcons.get(fileExtension);

                if(iconUrlString != null) {
                    result = iconUrlString;
                }
            }
        }

        // A missing description, a missing extension entry, or an empty icon string all fall back
        // to the default icon, but only when a MIME type was given.
        if(Strings.isNullOrEmpty(result)) {
            if(fileMimeType != null) {
                result = getDefaultFileIcon();
            }
        }

        return result;
    }


    @Override
    public List<String> getSupportedFileTypes() {
        return settingsData.getSupportedFileTypes();
    }

    @Override
    public List<String> getSupportedMediaTypes() {
        return settingsData.getSupportedMediaTypes();
    }


    @Override
    public SettingsData.DefaultCreateGroupType getDefaultCreateGroupType() {
        return settingsData.getDefaultCreateGroupType();
    }

    @Override
    public List<GroupSettingsTemplate> getGroupSettingsTemplates() {
        return settingsData.getGroupSettingsTemplates();
    }

    @Override
    public List<GroupSettingsTemplateValue> getOptionsForMutedUntilDate() {
        List<GroupSettingsTemplateValue> result = null;

        // Picks the first template whose key is "mute_until_dt"; if there is none, null is
        // returned rather than an empty list.
        for (GroupSettingsTemplate selectedItem : settingsData.getGroupSettingsTemplates()) {
            if (selectedItem.getSettingKey().equals("mute_until_dt")) {
                // The values are copied into a new list, so callers can change the result without
                // altering the template.
                result = new ArrayList<>(selectedItem.getSettingValues());
                break;
            }
        }
        return result;
    }

    @Override
    public int getGroupListPageSize() {
        return settingsData.getGroupListPageSize();
    }

    @Override
    public int getGroupSearchPageSize() {
        return settingsData.getGroupSearchPageSize();
    }

    @Override
    public int getExploreGroupsPageSize() {
        return settingsData.getExploreGroupsPageSize();
    }

    @Override
    public int getMainExploreSectionGroupsLimit() {
        return settingsData.getMainExploreSectionGroupsLimit();
    }

    @Override
    public int getUserDirectoryPageSize() {
        return settingsData.getUserDirectoryPageSize();
    }

    @Override
    public int getMessagingPageSize() {
        return settingsData.getMessagingPageSize();
    }

    @Override
    public int getShowUserMissedCallInGroupTimeLimit() {
        return settingsData.getShowUserMissedCallInGroupTimeLimit();
    }

    @Override
    public int getPointsForInvite() {
        return settingsData.getPointsForInvite();
    }

    @Override
    public int getPointsForInvitedContactJoined() {
        return settingsData.getPointsForInvitedContactJoined();
    }

    @Override
    public List<InvitePrize> getInvitePrizes() {
        return settingsData.getInvitePrizes();
    }

    /**
     * Each call advances the rotation, so calling it only to inspect the result also moves the
     * position on.
     */
    @Override
    public Uri connectedMessageFileURL() {

        Uri resultUri = null;

        int messageIndex = getAndIncrementConnectedMessageIndex();

        // The bounds check guards the array access. With no resource ids, index 0 fails the check
        // and the result is null.
        if (messageIndex != -1 && messageIndex < CONNECTED_MESSAGES_ARRAY.length ) {
            resultUri = getRawResourceUri(CONNECTED_MESSAGES_ARRAY[messageIndex], app.get().getApplicationContext());
        }

        return resultUri;
    }

    /**
     * Returns messageIndex that corresponds to the current message that should be played
     * and increment messageIndex and store it in shared preferences
     *
     * @return should return index of connected message
     */
    private int getAndIncrementConnectedMessageIndex() {

        int resultMessageIndex;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app.get().getApplicationContext());

        if (connectedMessageIndex == -1) {
            // get index from shared preferences for the first time
            connectedMessageIndex = preferences.getInt(USER_CONNECTED_MESSAGE_INDEX_KEY, 0);

            // A saved index past the end, for example after the array gets shorter, is reset to 0
            // and saved straight away.
            if (connectedMessageIndex > CONNECTED_MESSAGES_ARRAY.length - 1) {
                // stored index is out of range, start over
                connectedMessageIndex = 0;

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(USER_CONNECTED_MESSAGE_INDEX_KEY, connectedMessageIndex);
                // commit() writes to disk synchronously, unlike the apply() used for the profile.
                editor.commit();
            }
        }

        resultMessageIndex = connectedMessageIndex;


        // Only the advance to the next index is saved; once the index stays at the last entry,
        // nothing more is written.
        if (connectedMessageIndex + 1 <= CONNECTED_MESSAGES_ARRAY.length - 1) {
            connectedMessageIndex++;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(USER_CONNECTED_MESSAGE_INDEX_KEY, connectedMessageIndex);
            editor.commit();
        }

        return resultMessageIndex;
    }


    /**
     * Works the same way as connectedMessageFileURL, using its own index, preference key and
     * array.
     */
    @Override
    public Uri disconnectToSilenceMessageFileURL() {

        Uri resultUri = null;

        int messageIndex = getAndIncrementDisconnectedToSilenceMessageIndex();

        if (messageIndex != -1 && messageIndex < DISCONNECT_TO_SILENCE_MESSAGES_ARRAY.length) {
            resultUri = getRawResourceUri(DISCONNECT_TO_SILENCE_MESSAGES_ARRAY[messageIndex], app.get().getApplicationContext());
        }

        return resultUri;
    }

    /**
     * Returns messageIndex that corresponds to the current message that should be played
     * and increment messageIndex and store it in shared preferences
     *
     * @return should return index of disconnected to silence message
     */
    private int getAndIncrementDisconnectedToSilenceMessageIndex() {

        int resultMessageIndex;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app.get().getApplicationContext());

        if (disconnectedToSilenceMessageIndex == -1) {
            // get index from shared preferences for the first time
            disconnectedToSilenceMessageIndex = preferences.getInt(USER_DISCONNECTED_TO_SILENCE_MESSAGE_INDEX_KEY, 0);

            // An out-of-range saved index restarts the rotation at the first message.
            if (disconnectedToSilenceMessageIndex > DISCONNECT_TO_SILENCE_MESSAGES_ARRAY.length - 1) {
                // stored index is out of range, start over
                disconnectedToSilenceMessageIndex = 0;

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(USER_DISCONNECTED_TO_SILENCE_MESSAGE_INDEX_KEY, disconnectedToSilenceMessageIndex);
                editor.commit();
            }
        }

        resultMessageIndex = disconnectedToSilenceMessageIndex;

        // Advances and saves only while a later entry exists, so the position stops at the last
        // message.
        if (disconnectedToSilenceMessageIndex + 1 <= DISCONNECT_TO_SILENCE_MESSAGES_ARRAY.length - 1) {
            disconnectedToSilenceMessageIndex++;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(USER_DISCONNECTED_TO_SILENCE_MESSAGE_INDEX_KEY, disconnectedToSilenceMessageIndex);
            editor.commit();
        }

        return resultMessageIndex;
    }

    @Override
    public Uri lastInGroupMessageFileURL() {
        // Always returns null, so there is never a file for this case.
        return null;
    }

    private static Uri getRawResourceUri(int rawResourceId, Context context) {
        // Builds an android.resource URI that addresses the raw resource by its numeric id within
        // this app's package; Android media and content APIs can open this form.
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + rawResourceId);
    }
}
