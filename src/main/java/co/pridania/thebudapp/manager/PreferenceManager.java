/*
 * Keeps the app's user-facing state in one place. Persisted flags, counters, draft chat text and
 * version info go through the inherited PreferenceHelper storage, while the theme, contact list
 * and current user are held in memory in CachedValue fields. The group list, connected group and
 * connection state are not stored here but forwarded to a CachedStateProxy, which is registered
 * with the PureMVC facade on first use so every caller shares it. init must run before the cached
 * getters and setters, since it creates the CachedValue holders. getCurrentHintType combines proxy
 * state with two persisted flags to pick one onboarding hint, and may update those flags as it
 * does so.
 */
package co.pridania.thebudapp.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import co.pridania.thebudapp.api.proxy.CachedStateProxy;
import co.pridania.thebudapp.model.Contact;
import co.pridania.thebudapp.model.Theme;
import co.pridania.thebudapp.util.PreferenceHelper;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.OnlineUserId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.util.ConfigurationConstants;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.puremvc.java.multicore.patterns.facade.Facade;

/**
 * Manages application Preferences
 */
public class PreferenceManager extends PreferenceHelper implements AppManagerInitializer {

    /**
     * Each string is the storage key itself, so renaming a constant leaves values already saved
     * under the old key unreachable.
     */
    private static final String LAST_INSTALLED_VERSION_NAME = "LAST_INSTALLED_VERSION_NAME";
    private static final String LAST_INSTALLED_VERSION_CODE = "LAST_INSTALLED_VERSION_CODE";
    private static final String GROUP_MANAGEMENT_SWIPES_COUNT = "GROUP_MANAGEMENT_SWIPES_COUNT";
    private static final String THEME_ID = "THEME_ID";
    private static final String DEFAULT_THEME_ID = "0";
    private static final String DRAFT_CHAT_MESSAGES = "DRAFT_CHAT_MESSAGES";
    private static final String SHOULD_TAP_TO_CONNECT_HINT_BE_SHOWN = "SHOULD_TAP_TO_CONNECT_HINT_BE_SHOWN";
    private static final String SHOULD_GROUP_DOORBELL_HINT_BE_SHOWN = "SHOULD_GROUP_DOORBELL_HINT_BE_SHOWN";
    private static final String SHOULD_HANG_UP_HINT_BE_SHOWN = "SHOULD_HANG_UP_HINT_BE_SHOWN";
    private static final String SHOULD_PHONE_TO_EAR_HINT_BE_SHOWN = "SHOULD_PHONE_TO_EAR_HINT_BE_SHOWN";
    private static final String SHOULD_SHARE_VIDEO_HINT_BE_SHOWN = "SHOULD_SHARE_VIDEO_HINT_BE_SHOWN";
    private static final String SHOULD_SHARE_CAMERA_HINT_BE_SHOWN = "SHOULD_SHARE_CAMERA_HINT_BE_SHOWN";
    private static final String SHOULD_SHARE_PICTURE_HINT_BE_SHOWN = "SHOULD_SHARE_PICTURE_HINT_BE_SHOWN";
    private static final String SHOULD_EXPLORER_GROUP_BE_SHOWN = "SHOULD_EXPLORER_GROUP_BE_SHOWN";
    private static final String SHOULD_INTRO_BE_SHOWN = "SHOULD_INTRO_BE_SHOWN";
    private static final String SHOULD_INVITE_FRIENDS_BE_SHOWN = "SHOULD_INVITE_FRIENDS_BE_SHOWN";
    private static final String USER_WAS_ALONE_IN_GROUP = "USER_WAS_ALONE_IN_GROUP";
    private static final String USER_WAS_TOGETHER_IN_GROUP = "USER_WAS_TOGETHER_IN_GROUP";

    /**
     * The code values do not follow declaration order (TAP_TO_JOIN_OFFLINE is declared fourth but
     * has code 2), so ordinal() and code are not interchangeable.
     */
    public enum HintType {
        NO_TIP(-1),
        CREATE_GROUP(0),
        REINVITE_PENDINGS(1),
        FIRST_CONNECT(4),
        TAP_TO_JOIN_OFFLINE(2),
        FIRST_CALL(5),
        TAP_TO_JOIN_ONLINE(3);

        public final int code;

        private HintType(int code) {
            this.code = code;
        }
    }

    /**
     * Upper limit for the counted share hints: prefIntChecker reports a hint as showable while its
     * count is at most this value.
     */
    private final int mDefaultCountHint = 3;

    /**
     * In-memory caches created by init; this class never reads them back from storage, so their
     * values last only as long as this instance.
     */
    private CachedValue<Theme> currentTheme;
    private CachedValue<List<Contact>> contactList;
    private CachedValue<User> currentUser;
    private boolean isInitialized = false;
    /**
     * Held only in memory and mirrored to Crashlytics; it is not persisted.
     */
    private boolean keepAlive;
    private String lastInstalledVersionName;

    @Override
    public void init(BaseApp context) {
        // The parent is initialized on every call, but the guard below creates the caches only
        // once, so a second init keeps the cached theme, contacts and user.
        super.init(context);
        if (!isInitialized) {
            currentTheme = new CachedValue<>();
            contactList = new CachedValue<>();
            currentUser = new CachedValue<>();
            isInitialized = true;
            Crashlytics.setBool("dev_build", ConfigurationConstants.DEVELOPMENT_ENVIRONMENT_ON);
        }
    }

    /**
     * Returns only the in-memory theme; the stored THEME_ID is not consulted and the context is
     * not used, so this reflects only what setCurrentTheme cached during this run.
     */
    public Theme getCurrentTheme(Context context) {
        return currentTheme.value;
    }

    public void setCurrentTheme(Theme theme) {
        if (theme != null) {
            currentTheme.init(theme);
            // The theme is saved as its position string from ThemeManager.getThemeId; for example,
            // position 2 stores "2", which ThemeManager.getThemeById can turn back into the theme.
            storeValue(THEME_ID, ThemeManager.getThemeId(theme).getIdentifier());
        } else {
            // A null theme replaces the cache with an empty holder and removes the stored id,
            // rather than caching null.
            currentTheme = new CachedValue<>();
            clearValue(THEME_ID);
        }
    }

    /**
     * @return current Groups List
     */
    public List<SdkGroup> getGroupsList() {
        CachedStateProxy cachedStateProxy = getOrCreateCachedStateProxy();
        return cachedStateProxy.getGroupsList();
    }

    /**
     * Set current group list
     *
     * @param groups new Groups List
     */
    public void setGroupsList(List<SdkGroup> groups) {
        CachedStateProxy cachedStateProxy = getOrCreateCachedStateProxy();
        cachedStateProxy.setGroupsList(groups);
    }


    public List<Contact> getContactList() {
        // Never returns null: when nothing has been cached, callers get a fresh empty list, and
        // changes made to that list are not kept.
        if (contactList.value != null) {
            return contactList.value;
        } else {
            return new ArrayList<>();
        }
    }

    public void setContactList(List<Contact> contacts) {
        contactList.init(contacts);
    }

    /**
     * @return current user (Joined user)
     */
    public User getCurrentUser() {
        // The profile is fetched from the ConfigurationsProxy only while the cache is not marked
        // loaded.
        if (!currentUser.loaded) {
            try {
                Utils.TRACE_LOGGER.d("getCurrentUser");
                ConfigurationsProxy configurationsProxy = AppResources.getInstance().getOrCreateConfigurationsProxy();
                User user = configurationsProxy.getUserProfile().get();
                currentUser.init(user);
            } catch (Exception ex) {
                // Any exception from the lookup caches a placeholder User whose UserId has an
                // empty identifier, so callers receive a user object instead of the exception.
                currentUser.init(new User().setUserId(new UserId("")));
                Utils.TRACE_LOGGER.e("getCurrentUser FAILED");
            }
        }
        return currentUser.value;
    }

    public void setCurrentUser(User user) {
        // A null user is cached as is; Crashlytics then only records that no user is present, and
        // the identity fields below are set only for a non-null user.
        currentUser.init(user);
        boolean isUserPresent = user != null;
        Crashlytics.setBool("user_is_present", isUserPresent);
        if (isUserPresent) {
            Crashlytics.setUserIdentifier(user.getUserId().getIdentifier());
            Crashlytics.setUserEmail(user.getEmail());
            Crashlytics.setUserName(user.getDisplayName());
        }
    }

    /**
     * @return current Connected group or SilenceGroup if it is disconnected from every group
     */
    public SdkGroup getTopGroup() {
        CachedStateProxy cachedStateProxy = getOrCreateCachedStateProxy();
        return cachedStateProxy.getConnectedGroup();
    }

    public void setTopGroup(SdkGroup group) {
        CachedStateProxy cachedStateProxy = getOrCreateCachedStateProxy();
        cachedStateProxy.setConnectedGroup(group);
        // group must be non-null: it is dereferenced here for the log line after it has already
        // been stored in the proxy.
        Utils.TRACE_LOGGER.d(String.format("updating top group, isSharingSessionStarted = %s, hasRunningSharedPhoto = %s", group.isSharingSessionStarted(), group.hasRunningSharedPhoto()));
    }

    public Group.ConnectionState getConnectionState() {
        CachedStateProxy cachedStateProxy = getOrCreateCachedStateProxy();
        return cachedStateProxy.getConnectionState();
    }

    public void setConnectionState(Group.ConnectionState state) {
        CachedStateProxy cachedStateProxy = getOrCreateCachedStateProxy();
        cachedStateProxy.setConnectionState(state);
    }

    public boolean areGroupsAvailable() {
        CachedStateProxy cachedStateProxy = getOrCreateCachedStateProxy();
        return cachedStateProxy.areGroupsAvailable();
    }

    /**
     * Getter of CachedStateProxy, and create new one in case if it doesn't exist
     *
     * @return CachedStateProxy instance
     */
    private CachedStateProxy getOrCreateCachedStateProxy() {
        // Lazy registration means the first caller of any group accessor creates the proxy, and
        // all later calls retrieve that same registered instance by CachedStateProxy.NAME.
        Facade facade = Utils.getFacade();
        if (!facade.hasProxy(CachedStateProxy.NAME)) {
            Utils.MVC_TRACE_LOGGER.d(CachedStateProxy.NAME + " is missing");
            facade.registerProxy(new CachedStateProxy(CachedStateProxy.NAME));
        }
        return (CachedStateProxy) facade.retrieveProxy(CachedStateProxy.NAME);
    }

    /**
     * Possible cases are:
     * Groups not available yet - no hint (NO_TIP)
     * No groups - create one (CREATE_GROUP)
     * Only pendings in all groups - reinvite (REINVITE_PENDINGS)
     * Connected and alone in group for the first time (FIRST_CONNECT)
     * Connected together with others for the first time (FIRST_CALL)
     * Not connected, no group is running (TAP_TO_JOIN_OFFLINE)
     * Not connected, other groups are running (TAP_TO_JOIN_ONLINE)
     *
     * @return the hint to show
     */
    public HintType getCurrentHintType() {
        // Branches are tried in order and the first match wins. For example, connected to a group
        // where only the current user is online, with neither flag set, falls through the first
        // four checks and returns FIRST_CONNECT. Once USER_WAS_TOGETHER_IN_GROUP is true, every
        // state past the pending-users check gives NO_TIP.
        if (!areGroupsAvailable()) {
            return HintType.NO_TIP;
        } else if (userHasNoGroups()) {
            return HintType.CREATE_GROUP;
        } else if (onlyPendingUsersInGroups()) {
            return HintType.REINVITE_PENDINGS;
        } else if (userWasTogetherInGroup()) {
            return HintType.NO_TIP;
        } else if (isConnected() && isAloneInGroup() && !userWasAloneInGroup()) {
            // The alone flag is recorded only when the state is SERVER_CONNECTED, so FIRST_CONNECT
            // is returned again on each call until that state is reached.
            if (getConnectionState() == Group.ConnectionState.SERVER_CONNECTED) {
                setUserWasAloneInGroup(true);
            }
            return HintType.FIRST_CONNECT;
        } else if (isConnected() && !isAloneInGroup() && !userWasTogetherInGroup()) {
            // Likewise, the together flag is stored only in the CONNECTED state; before that,
            // FIRST_CALL keeps being returned.
            if (getConnectionState() == Group.ConnectionState.CONNECTED) {
                setUserWasTogetherInGroup(true);
            }
            return HintType.FIRST_CALL;
        } else if (!isConnected() && !liveGroupExists() && !userWasAloneInGroup()) {
            return HintType.TAP_TO_JOIN_OFFLINE;
        } else if (!isConnected() && liveGroupExists() && !userWasTogetherInGroup()) {
            return HintType.TAP_TO_JOIN_ONLINE;
        }

        return HintType.NO_TIP;
    }

    private boolean userHasNoGroups() {
        // Both conditions are needed: an empty list with a non-silence top group still counts as
        // having a group.
        return getGroupsList().size() == 0 && getTopGroup().isSilenceGroup();
    }

    private boolean onlyPendingUsersInGroups() {
        List<SdkGroup> groupsList = getGroupsList();
        SdkGroup topGroup = getTopGroup();

        // The connected top group is checked along with the listed groups.
        if (!topGroup.isSilenceGroup()) {
            groupsList.add(topGroup);
        }

        // An empty set would return true, but getCurrentHintType calls this only after
        // userHasNoGroups is false, so at least one group is checked there.
        for (SdkGroup group : groupsList) {
            if (!Utils.onlyPendingUsersInGroup(group)) {
                return false;
            }
        }
        return true;
    }

    private boolean isConnected() {
        return !(getTopGroup().isSilenceGroup());
    }

    private boolean isAloneInGroup() {
        List<OnlineUserId> onlineUserIds = getTopGroup().getOnlineUserIds();
        // Alone means nobody is online, or exactly one online id that matches the current user's
        // id; one online id belonging to someone else counts as not alone. getCurrentUser may load
        // the profile on first use.
        return onlineUserIds.size() == 0 ||
                (onlineUserIds.size() == 1 &&
                        onlineUserIds.contains(getCurrentUser().getUserId())
                );
    }

    private boolean liveGroupExists() {
        // Only the listed groups are examined, not the top group.
        for (SdkGroup group : getGroupsList()) {
            if (group.getOnlineUserIds().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks for no groups, show hint that user should create group
     *
     * @return true if user have no groups
     */
    public boolean shouldShowCreateGroupHint() {
        // Matches the condition under which getCurrentHintType returns CREATE_GROUP, without its
        // later branches or flag updates.
        return areGroupsAvailable() && userHasNoGroups();
    }

    public void setUserWasAloneInGroup(boolean wasAlone) {
        storeValue(USER_WAS_ALONE_IN_GROUP, wasAlone);
    }

    public boolean userWasAloneInGroup() {
        // Defaults to false until getCurrentHintType or another caller records it.
        return getBooleanValue(USER_WAS_ALONE_IN_GROUP, false);
    }

    public void setUserWasTogetherInGroup(boolean wasTogether) {
        storeValue(USER_WAS_TOGETHER_IN_GROUP, wasTogether);
    }

    public boolean userWasTogetherInGroup() {
        return getBooleanValue(USER_WAS_TOGETHER_IN_GROUP, false);
    }

    /**
     * @return flag to show or hide the "Tap to connect" tutorial
     */
    public boolean shouldTapToConnectHintBeShown() {
        // These tutorial flags default to true, so each hint is shown until its setter stores
        // false.
        return getBooleanValue(SHOULD_TAP_TO_CONNECT_HINT_BE_SHOWN, true);
    }

    public void setTapToConnectHintShouldBeShown(boolean shouldTapToConnectHintBeShown) {
        storeValue(SHOULD_TAP_TO_CONNECT_HINT_BE_SHOWN, shouldTapToConnectHintBeShown);
    }

    /**
     * @return flag to show or hide the "How to use doorbell" tutorial
     */
    public boolean shouldGroupDoorbellHintBeShown() {
        return getBooleanValue(SHOULD_GROUP_DOORBELL_HINT_BE_SHOWN, true);
    }

    public void setGroupDoorbellHintShouldBeShown(boolean shouldGroupDoorbellHintBeShown) {
        storeValue(SHOULD_GROUP_DOORBELL_HINT_BE_SHOWN, shouldGroupDoorbellHintBeShown);
    }

    /**
     * @return flag to show or hide the "Swipe to hang up" tutorial
     */
    public boolean shouldHangUpHintBeShown() {
        return getBooleanValue(SHOULD_HANG_UP_HINT_BE_SHOWN, true);
    }

    public void setHangUpHintShouldBeShown(boolean shouldHangUpHintBeShown) {
        storeValue(SHOULD_HANG_UP_HINT_BE_SHOWN, shouldHangUpHintBeShown);
    }

    /**
     * @return flag to show or hide the "Bring phone to ear to hear" tutorial
     */
    public boolean shouldPhoneToEarHintBeShown() {
        return getBooleanValue(SHOULD_PHONE_TO_EAR_HINT_BE_SHOWN, true);
    }

    public void setPhoneToEarHintShouldBeShown(boolean shouldPhoneToEarHintBeShown) {
        storeValue(SHOULD_PHONE_TO_EAR_HINT_BE_SHOWN, shouldPhoneToEarHintBeShown);
    }

    /**
     * Checks for shown Hints count if it will show after increment
     *
     * @return true if hint will show after increment
     */
    public boolean shouldLiveVideoHintBeShown(boolean isIncrement) {
        return prefIntChecker(SHOULD_SHARE_VIDEO_HINT_BE_SHOWN, isIncrement);
    }

    /**
     * Checks for shown Hints count if it will show after increment
     *
     * @return true if hint will show after increment
     */
    public boolean shouldCameraHintBeShown(boolean isIncrement) {
        return prefIntChecker(SHOULD_SHARE_CAMERA_HINT_BE_SHOWN, isIncrement);
    }

    /**
     * Checks for shown Hints count if it will show after increment
     *
     * @return true if hint will show after increment
     */
    public boolean shouldPictureHintBeShown(boolean isIncrement) {
        return prefIntChecker(SHOULD_SHARE_PICTURE_HINT_BE_SHOWN, isIncrement);
    }

    /**
     * @return flag to show or hide the Explorer intro tutorial
     */
    public boolean shouldExplorerGroupBeShown() {
        return getBooleanValue(SHOULD_EXPLORER_GROUP_BE_SHOWN, true);
    }

    public void setShouldExplorerGroupBeShown(boolean shouldExplorerGroupBeShown) {
        storeValue(SHOULD_EXPLORER_GROUP_BE_SHOWN, shouldExplorerGroupBeShown);
    }

    /**
     * @return flag to show or hide the intro tutorial
     */
    public boolean shouldIntroBeShown() {
        return getBooleanValue(SHOULD_INTRO_BE_SHOWN, true);
    }

    public void setShouldIntroBeShown(boolean shouldIntroBeShown) {
        storeValue(SHOULD_INTRO_BE_SHOWN, shouldIntroBeShown);
    }
    public boolean shouldInviteFriendsBeShown() {
        return getBooleanValue(SHOULD_INVITE_FRIENDS_BE_SHOWN, true);
    }

    public void setshouldInviteFriendsBeShown(boolean shouldInviteFriendsBeShown) {
        storeValue(SHOULD_INVITE_FRIENDS_BE_SHOWN, shouldInviteFriendsBeShown);
    }
    /**
     * Get HashMap with pairs "key: (String) Group id"; "value: (String) draft message"
     *
     * @return HashMap
     */
    private Map<String, String> getDraftMessages() {
        // Reads the drafts saved as JSON under DRAFT_CHAT_MESSAGES and converts them with Gson
        // into a Map; both callers allow for a null result.
        return (Map<String, String>) getObjectFromGson(DRAFT_CHAT_MESSAGES, Map.class);
    }

    /**
     * Getter of draft message for giving group ID
     *
     * @param groupId users group ID
     * @return draft message
     */
    @NonNull
    public String getDraftMessageForGroup(GroupId groupId) {
        String draftMessage;
        Map<String, String> draftMessages = getDraftMessages();
        // A null map or group id throws inside the try and, like a missing entry, yields the empty
        // string, which keeps the @NonNull contract.
        try {
            draftMessage = draftMessages.get(groupId.getIdentifier());
            if (draftMessage == null) {
                draftMessage = "";
            }
        } catch (Exception e) {
            draftMessage = "";
        }
        return draftMessage;
    }

    /**
     * Set draft message for giving group id
     *
     * @param message message that to be drafted
     * @param groupId group id for which draft message must be added
     */
    public void setDraftMessageForGroup(String message, GroupId groupId) {
        Map<String, String> draftMessages = getDraftMessages();

        try {
            // The edit is made on a new HashMap built from the stored entries, not on the map that
            // was read.
            if (draftMessages != null) {
                draftMessages = new HashMap<>(draftMessages);
            } else {
                draftMessages = new HashMap<>();
            }
            // Null or empty text deletes the group's draft instead of storing an empty entry.
            if (message != null && !message.isEmpty()) {
                draftMessages.put(groupId.getIdentifier(), message);
            } else {
                draftMessages.remove(groupId.getIdentifier());
            }
        } catch (Exception e) {
            // On any failure nothing is written, so the previously stored drafts stay as they
            // were.
            draftMessages = null;
        }
        if (draftMessages != null) {
            storeObjectAsGson(DRAFT_CHAT_MESSAGES, draftMessages);
        }
    }


    /**
     * Checks for shown Hints count if it will show after increment
     *
     * @return true if hint will show after increment
     */
    private boolean prefIntChecker(String key, boolean isIncrement) {
        // Example with the limit 3: a stored count of 3 with isIncrement true becomes 4, is saved,
        // and returns false. The same call with isIncrement false returns true and leaves the
        // count at 3.
        int count = getPrefIntValue(key);
        if (isIncrement) {
            count++;
            setPrefIntValue(key, count);
        }
        return count <= mDefaultCountHint;
    }

    /**
     * Set keep alive
     *
     * @param keepAlive true/false is keepAlive
     */
    public void setKeepAlive(boolean keepAlive) {
        // Kept only in this field, so it resets with the instance; Crashlytics and the trace log
        // receive a copy of each change.
        this.keepAlive = keepAlive;
        Crashlytics.setBool("keep_alive", keepAlive);
        Utils.TRACE_LOGGER.d("setKeepAlive = " + keepAlive);
    }

    /**
     * Getter current Keep Alived status
     *
     * @return true if keepAlived
     */
    public boolean shouldKeepAlive() {
        return keepAlive;
    }

    public String getLastInstalledVersionName() {
        return getStringValue(LAST_INSTALLED_VERSION_NAME);
    }

    public void setLastInstalledVersionName(String lastInstalledVersionName) {
        storeValue(LAST_INSTALLED_VERSION_NAME, lastInstalledVersionName);
    }

    public int getLastInstalledVersionCode() {
        return getIntValue(LAST_INSTALLED_VERSION_CODE);
    }

    public void setLastInstalledVersionCode(int newVersionCode) {
        storeValue(LAST_INSTALLED_VERSION_CODE, newVersionCode);
    }

    public int getGroupManagementSwipesCount() {
        int swipesCount = getIntValue(GROUP_MANAGEMENT_SWIPES_COUNT);
        // Negative stored values are reported as 0.
        if (swipesCount < 0) {
            swipesCount = 0;
        }
        return swipesCount;
    }

    public void setGroupManagementSwipesCount(int swipesCount) {
        storeValue(GROUP_MANAGEMENT_SWIPES_COUNT, swipesCount);
    }

    public int increaseAndGetGroupManagementSwipesCount() {
        // Starts from the clamped count, so a stored -2 becomes 1 after this call.
        int swipesCount = getGroupManagementSwipesCount();
        swipesCount++;
        setGroupManagementSwipesCount(swipesCount);
        return swipesCount;
    }

    /**
     * Returns the index within getGroupsList of the first group that has nobody online but has
     * users beyond pending ones, or -1 when no group matches.
     */
    public int firstOfflineGroupWithActiveUsersPosition() {
        int i = 0;
        for (SdkGroup group : getGroupsList()) {
            if (group.getOnlineUserIds().size() == 0 && !Utils.onlyPendingUsersInGroup(group)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Returns the index of the first listed group with at least one online user, or -1; it uses
     * the same test as liveGroupExists.
     */
    public int firstOnlineGroupPosition() {
        int i = 0;
        for (SdkGroup group : getGroupsList()) {
            if (group.getOnlineUserIds().size() > 0) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
