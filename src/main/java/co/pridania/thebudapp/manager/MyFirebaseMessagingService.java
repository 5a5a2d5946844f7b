/*
 * Receives Firebase Cloud Messaging data messages, holds a partial wake lock while each one is
 * handled, and routes it by its "type" field either to the SDK proxy or straight to the system
 * NotificationManager. Incoming-call, chat-message and read-info pushes go to the SDK proxy first,
 * which calls back into listeners that decide whether to show, consolidate or cancel
 * notifications; other types build a notification directly through sendNotification. State is
 * shared across service instances in static fields: the wake-lock table and its id counter, a
 * running notification id, per-group lists of single-message notification ids, and one background
 * handler thread that runs the delayed removal of short-lived in-app notifications. Every handled
 * push must end in releaseWakeLock, either before onMessageReceived returns or later from an SDK
 * callback, and that call also stops the service.
 */
package co.pridania.thebudapp.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.IncomingCallActivity;
import co.pridania.thebudapp.ui.activity.RootActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.ChatNotificationsInfo;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.internal.IUserNotificationsProxy;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Fixed id reused by every in-app chat banner, so a new banner replaces the previous one; the
     * token built from it on the next line tags the delayed cancel posted to mNotifyHandler so
     * that pending cancel can be removed by token.
     */
    static final int foregroundChatMessageNotificationId = 1344235;
    static final String foregroundChatMessageNotificationToken = foregroundChatMessageNotificationId + "_token";

    /**
     * Handed to the SDK as the id of the consolidated chat notification; cancelNotificationById
     * also cancels id 0 whenever this id is cancelled.
     */
    static final int consolidatedChatMessageNotificationId = 1344234;

    /**
     * Used as the id, and as the suffix of the tag, of every USER_ADDED_TO_GROUP notification, so
     * each group gets its own slot (tag = group id + this number) and a later
     * USER_REMOVED_FROM_GROUP push can cancel exactly that one.
     */
    static final int userAddedNotificationsUniqueId = 1344200;

    /**
     * Fixed id of the in-app incoming-call banner, which showForegroundCallNotification removes
     * again after 15 seconds through a cancel tagged with the derived token.
     */
    static final int foregroundCallNotificationId = 1344236;
    static final String foregroundCallNotificationToken = foregroundCallNotificationId + "_token";

    public static final String TITLE = "BUD";

    /**
     * Pair counts for vibratePeriods: each count adds one vibrate/sleep pair to the pattern, after
     * a leading delay.
     */
    static final int BACKGROUND_INCOMING_CALL_VIBRATIONS_COUNT = 9;
    static final int BACKGROUND_REGULAR_NOTIFY_VIBRATIONS_COUNT = 2;

    /**
     * Shared parser, used only to turn the "auth_token" JSON string into a map.
     */
    private static Gson sGson = new Gson();
    /**
     * Wake locks keyed by the int id that startWakefulService hands out; every access synchronizes
     * on this array, and that lock also guards mNextId.
     */
    private static final SparseArray<PowerManager.WakeLock> mActiveWakeLocks = new SparseArray<PowerManager.WakeLock>();
    /**
     * Next wake-lock id; starts at 1 and is reset to 1 when incrementing overflows, so 0 is never
     * issued, which completeWakefulIntent treats as no lock.
     */
    private static int mNextId = 1;

    /**
     * Last id given to a notification by sendNotification(Bundle, ...), other than group-added
     * ones; it is incremented before use, so the first such notification gets id 2.
     */
    private static int notificationId = 1;

    /**
     * For each group, the ids of chat notifications shown one per message because the SDK supplied
     * no consolidation info; kept so cancelSingleMessageNotifications can remove them together
     * when the group is read or the user is removed from it.
     */
    private static final Map<GroupId,List<Integer>> NotConsolidatedMessageNotifications
            = new HashMap<GroupId, List<Integer>>();

    /**
     * Per-instance logger; the DeclineCallReceiver below has its own.
     */
    private Logger logger = new Logger("FCMService");

    /**
     * One looper thread shared by all instances; it runs the delayed cancel Runnables posted by
     * the two foreground-banner methods.
     */
    private static final HandlerThread mHandlerThread = new HandlerThread(
            "MyFirebaseMessagingService.Handler");

    /**
     * Starts the thread before asking for its looper, because HandlerThread.getLooper returns null
     * for a thread that has not been started; this runs once, from the static initializer on the
     * field below.
     */
    private static Handler notifyHandler(){
        mHandlerThread.start();
        return new Handler(mHandlerThread.getLooper());
    }

    private static final Handler mNotifyHandler = notifyHandler();

    /**
     * No-argument constructor that the platform uses to instantiate the service.
     */
    public MyFirebaseMessagingService (){
        super();
    }

    /**
     * Gives an instance created directly with new a base context, so context-backed calls such as
     * getSystemService, getString and getApplicationContext work on it.
     */
    public MyFirebaseMessagingService (Context context){
        this();

        attachBaseContext(context);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The sender id decides below whether the push is handled at all.
        String from = remoteMessage.getFrom();
        final Map<String, String> data = remoteMessage.getData();

        if(!data.isEmpty()){
            // the auth token must not end up in the log
            Map<String, String> loggedData = new HashMap<String, String>(data);
            if (loggedData.containsKey("auth_token")) {
                loggedData.put("auth_token", "***");
            }
            logger.d("onMessageReceived: Message data payload: " + loggedData);
        } else {
            logger.d("onMessageReceived: Message data payload is empty : " + data + "; from = " + from);
        }

        if (remoteMessage.getNotification() != null) {
            logger.d("onMessageReceived: Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Only non-empty data messages from the matching sender are handled; anything else is only
        // logged, and no wake lock is taken for it.
        final boolean handleIntent = !data.isEmpty() &&
                "YOUR_FCM_SENDER_ID".equalsIgnoreCase(from);

        if (handleIntent) {
            logger.d("onMessageReceived: start service");

            // The lock is taken before branching; each branch below must release it once, either
            // directly or from an SDK callback, and the release also calls stopSelf. The lock has
            // a 120-second timeout as a backstop.
            final int wakeLockId = startWakefulService(this);
            final IUserNotificationsProxy.PushNotificationType pushNotificationType =
                    IUserNotificationsProxy.PushNotificationType.getTypeByKey((String) data.get("type"));

            // Incoming-call pushes: the SDK checks the call, and a notification is built only from
            // inside its callback.
            if(IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(pushNotificationType)){
                String groupIdentifier = getString(data,"group_id");

                // Without a group identifier the call cannot be resolved, so the lock is released
                // and nothing is shown; both null and empty are rejected here.
                if(Strings.isNullOrEmpty(groupIdentifier)){
                    releaseWakeLock(wakeLockId);
                    return;
                }

                // getSdkProxy is asked only once the facade exists; a missing proxy ends handling
                // with the lock released.
                ISdkProxy sdkProxy = null;
                if(Utils.getFacade() != null){
                    sdkProxy = Utils.getSdkProxy();
                }

                if(sdkProxy == null){
                    logger.e("-sdkProxy doesn't exist at processing incoming call push-");
                    releaseWakeLock(wakeLockId);
                    return;
                }

                final GroupId groupId  = new GroupId(groupIdentifier);

                // Missing key falls back to "false"; parseBoolean gives true only for "true",
                // ignoring case, so any other value counts as not explicit.
                final boolean isExplicitIncomingCall = Boolean.parseBoolean(getString(data,"explicit_incoming_call","false"));

                final ISdkProxy sdkProxyFinal = sdkProxy;
                // The SDK call is asynchronous, so the wake lock is released inside the listener
                // rather than at the end of onMessageReceived.
                sdkProxy.processRemoteIncomingCallNotification(groupId,
                        new IUserNotificationsProxy.OnRemoteNotificationProcessedListener() {
                    @Override
                    public void onNotificationProcessed(boolean
                                                                notificationHasIgnored) {
                        // An ignored notification is still shown when the push is explicit:
                        // ignored = true with explicit = true falls to the else branch, which
                        // prepares the call and builds a notification whose tap opens the group
                        // screen (mainScreen = false).
                        if (notificationHasIgnored && !isExplicitIncomingCall) {
                            logger.d("incoming call notification has been ignored by the system");
                        } else {
                            sdkProxyFinal.prepareCall(sdkProxyFinal.currentGroupInfoById(
                                    groupId));

                            sendNotification(getBundle(data),null,false);
                        }

                        releaseWakeLock(wakeLockId);
                    }
                });

                // Returning here skips the release at the end of the method, which would otherwise
                // free the lock before the callback has run.
                return;
            } else if(pushNotificationType == IUserNotificationsProxy.PushNotificationType.GROUP_CHAT_MESSAGE) {
                Context context = getApplicationContext();
                boolean isInForeground = false;
                // Foreground state is read now and passed to the SDK; the callback reads it again,
                // since the app can change state before the SDK answers.
                if (context != null && context instanceof App && ((App) context).isInForeground()) {
                    isInForeground = true;
                }

                String groupIdentifier = getString(data, "group_id");

                // When "group_id2" is present the push targets the current user: its value
                // replaces "group_id", and no auth token is read.
                boolean forCurrentUserNotification = data.containsKey("group_id2");

                if(forCurrentUserNotification){
                    groupIdentifier = getString(data, "group_id2");
                }

                // Only a null group id ends handling here; an empty one is still passed on, unlike
                // the call branch.
                if(groupIdentifier == null){
                    releaseWakeLock(wakeLockId);
                    return;
                }

                ISdkProxy sdkProxy = null;
                if(Utils.getFacade() != null){
                    sdkProxy = Utils.getSdkProxy();
                }

                if(sdkProxy == null){
                    releaseWakeLock(wakeLockId);
                    return;
                }

                logger.d("-sdkProxy processRemoteChatMessageNotification-");

                String messageId = getString(data,"message_id");
                GroupId groupId = new GroupId(groupIdentifier);

                String userGroupSortOrderStr = getString(data,"group_user_group_sort_order");
                Long groupSortOrder = null;
                // A present value must be a decimal long; otherwise Long.parseLong throws
                // NumberFormatException out of this method.
                if(userGroupSortOrderStr != null){
                    groupSortOrder = Long.parseLong(userGroupSortOrderStr);
                }

                String lastMessageAtStr = getString(data, "group_last_message_at");

                DateTime lastMessageAt =
                        ApiConfiguration.parseServerSpecifiedDateTimeIso(lastMessageAtStr);

                String customNotificationMessage = getString(data, "message");

                final boolean forCurrentUserNotificationFinal = forCurrentUserNotification;

                // "auth_token" holds a JSON object; only its "access_token" member is forwarded,
                // and it stays null for current-user pushes or when the field is missing or empty.
                String authToken = null;
                if(!forCurrentUserNotificationFinal){
                    String authTokenJson = getString(data, "auth_token");
                    if(!Strings.isNullOrEmpty(authTokenJson)){
                        Map<String,Object> authTokenMap = sGson.fromJson(authTokenJson, Map.class);

                        if(authTokenMap != null){
                            authToken = (String)authTokenMap.get("access_token");
                        }
                    }
                }

                final String authTokenFinal = authToken;

                // The SDK decides how the message is presented: the listener returns the id of the
                // notification it showed, or -1, and onLockCanBeReleased tells this service when
                // the wake lock may go.
                sdkProxy.processRemoteChatMessageNotification(groupId, groupSortOrder,messageId,
                        customNotificationMessage,lastMessageAt,getBundle(data),consolidatedChatMessageNotificationId,
                        isInForeground, forCurrentUserNotificationFinal,authTokenFinal,
                        new IUserNotificationsProxy.OnRemoteChatMessageNotificationProcessedListener(){
                    @Override
                    public int onNotificationProcessed(boolean notificationHasIgnored,
                                                               SdkGroup sdkGroup,
                                                               ChatNotificationsInfo chatNotificationsInfo,
                                                               String groupDescription,
                                                               Bundle pushBundle,
                                                               boolean forceChatMessageNotificationReset,
                                                               boolean forceSingleGroupNotificationsReset){

                        // -1 is the result reported to the SDK when no notification was shown.
                        int result = -1;

                        if (notificationHasIgnored || sdkGroup == null) {
                            return -1;
                        } else {
                            GroupId groupId = sdkGroup.getGroup().getGroupId();

                            // Reset requests never show anything: the pending banner cancel is
                            // dropped, the banner is cancelled, then the consolidated notification
                            // and/or this group's single-message notifications are removed, and -1
                            // is returned.
                            if(forceChatMessageNotificationReset || forceSingleGroupNotificationsReset){
                                mNotifyHandler.removeCallbacksAndMessages(foregroundChatMessageNotificationToken);
                                cancelNotificationById(foregroundChatMessageNotificationId);

                                if(forceChatMessageNotificationReset){
                                    cancelNotificationById(consolidatedChatMessageNotificationId);
                                }

                                if(forceSingleGroupNotificationsReset) {
                                    cancelSingleMessageNotifications(groupId);
                                }

                                return -1;
                            }

                            // The group object travels with the launch intent under "EXTRA_GROUP",
                            // so the opened screen receives it directly.
                            pushBundle.putParcelable("EXTRA_GROUP",sdkGroup);

                            Context context = getApplicationContext();
                            boolean isInForeground = false;
                            if (context != null && context instanceof App && ((App) context).isInForeground()) {
                                isInForeground = true;
                            }

                            // In the foreground no tray notification is posted; the SDK's
                            // consolidation counters are reset, and a short banner appears only
                            // when another group is on top.
                            if (isInForeground) {
                                logger.d("-received chat message push when app is in foreground-");
                                SdkGroup currentGroup = App.preferenceManager.getTopGroup();

                                if(chatNotificationsInfo != null){
                                    chatNotificationsInfo.reset();
                                }

                                // With no top group, or the same group on top, nothing is shown
                                // and -1 is returned.
                                if (currentGroup != null && !currentGroup.equals(sdkGroup)) {
                                    logger.d("-show foreground chat message push-");
                                    // The banner opens this message's group and uses the fixed
                                    // banner id as notification id and PendingIntent request code.
                                    PendingIntent pending = createLaunchIntentToGroupScreen
                                            (foregroundChatMessageNotificationId, groupId.getIdentifier(),
                                            pushNotificationType, pushBundle);

                                    result = showForegroundChatMessageNotification(groupDescription, pending,groupId, pushNotificationType);
                                }

                                return result;
                            }

                            // With consolidation info the SDK-assigned id is reused and updated;
                            // otherwise each message gets its own notification and id.
                            if (chatNotificationsInfo != null) {
                                result = sendNotification(sdkGroup, chatNotificationsInfo,pushBundle);
                            } else {
                                // The per-group list is created on first use, so later cancels
                                // find every id shown for the group.
                                List<Integer> notifications = NotConsolidatedMessageNotifications.get(groupId);
                                if(notifications == null){
                                    notifications = new ArrayList<Integer>();
                                    NotConsolidatedMessageNotifications.put(groupId,notifications);
                                }

                                result = sendNotification(pushBundle,groupDescription,false);
                                // The returned id is recorded so a later read-info or removal push
                                // can cancel this notification.
                                notifications.add(result);
                            }

                            return result;
                        }
                    }

                    @Override
                    public void onLockCanBeReleased(){
                        releaseWakeLock(wakeLockId);
                    }
                });

                // Return skips the release at the end of the method; the lock is released through
                // onLockCanBeReleased.
                return;
            } else if(pushNotificationType ==
                    IUserNotificationsProxy.PushNotificationType.GROUP_CHAT_LAST_READ_RECV_MESSAGE_INFO){
                // Read-info pushes only clear notifications; they are processed only with a group
                // id and a "count_type" of exactly "read", and anything else releases the lock at
                // once.
                String groupIdentifier = getString(data, "group_id");

                if(groupIdentifier == null){
                    releaseWakeLock(wakeLockId);
                    return;
                }

                String countType = getString(data, "count_type");

                if(countType == null || !countType.equals("read")){
                    releaseWakeLock(wakeLockId);
                    return;
                }

                ISdkProxy sdkProxy = null;
                if(Utils.getFacade() != null){
                    sdkProxy = Utils.getSdkProxy();
                }

                if(sdkProxy == null){
                    releaseWakeLock(wakeLockId);
                    return;
                }

                logger.d("-sdkProxy processRemote read recv message info-");

                GroupId groupId = new GroupId(groupIdentifier);

                // Same listener shape as for chat messages, but it never shows a notification and
                // always returns -1.
                sdkProxy.processLastReadRecvMessageInfoNotification(groupId,getBundle(data), new IUserNotificationsProxy.OnRemoteChatMessageNotificationProcessedListener(){

                    @Override
                    public int onNotificationProcessed(boolean notificationHasIgnored,
                                                               SdkGroup sdkGroup,
                                                               ChatNotificationsInfo chatNotificationsInfo,
                                                               String groupDescription,
                                                               Bundle pushNotificationBundle,
                                                               boolean forceChatMessageNotificationReset,
                                                               boolean forceSingleGroupNotificationsReset){
                        if (notificationHasIgnored || sdkGroup == null) {
                            return -1;
                        } else {
                            GroupId groupId = sdkGroup.getGroup().getGroupId();

                            // Without a reset flag there is nothing to clear.
                            if(!forceChatMessageNotificationReset && !forceSingleGroupNotificationsReset){
                                return -1;
                            }

                            // Same clearing order as in the chat branch: drop the pending banner
                            // cancel, cancel the banner, then the consolidated and/or
                            // single-message notifications.
                            mNotifyHandler.removeCallbacksAndMessages(foregroundChatMessageNotificationToken);
                            cancelNotificationById(foregroundChatMessageNotificationId);

                            if(forceChatMessageNotificationReset){
                                cancelNotificationById(consolidatedChatMessageNotificationId);
                            }

                            if(forceSingleGroupNotificationsReset) {
                                cancelSingleMessageNotifications(groupId);
                            }
                        }

                        return -1;
                    }

                    @Override
                    public void onLockCanBeReleased(){
                        releaseWakeLock(wakeLockId);
                    }
                });
                return;
            } else if(pushNotificationType ==
                    IUserNotificationsProxy.PushNotificationType.GROUP_WENT_OFFLINE){
                ISdkProxy sdkProxy = null;
                if(Utils.getFacade() != null){
                    sdkProxy = Utils.getSdkProxy();
                }
                // The SDK is told about the offline group only while its system is not running and
                // the push names a group.
                if(sdkProxy != null && !sdkProxy.systemIsRunning()){
                    String groupIdentifier = getString(data, "group_id");

                    if(!Strings.isNullOrEmpty(groupIdentifier)){
                        sdkProxy.onGroupWentOffline(new GroupId(groupIdentifier));
                    }
                }

                // The in-app chat banner is removed whether or not the SDK was told.
                NotificationManager notificationManager =(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.cancel(foregroundChatMessageNotificationId);
            } else if(
                    pushNotificationType == IUserNotificationsProxy.PushNotificationType.USER_JOINED_PUBLIC_GROUP_FOR_CREATOR ||
                    pushNotificationType == IUserNotificationsProxy.PushNotificationType.USER_CREATED_PUBLIC_GROUP ||
                    pushNotificationType == IUserNotificationsProxy.PushNotificationType.USER_JOINED_PUBLIC_GROUP ||
                    pushNotificationType == IUserNotificationsProxy.PushNotificationType.USER_ADDED_TO_GROUP ||
                    pushNotificationType == IUserNotificationsProxy.PushNotificationType.SOMEONE_ASKED_TO_JOIN_YOUR_GROUP ||
                    pushNotificationType == IUserNotificationsProxy.PushNotificationType.CONTACT_JOINED_BUD_BY_INVITE){
                // Social and group-membership events are posted immediately; tapping them opens
                // the main screen.
                sendNotification(getBundle(data), null, true);
            } else if( pushNotificationType ==
                    IUserNotificationsProxy.PushNotificationType.USER_REMOVED_FROM_GROUP){
                String groupIdentifier = getString(data, "group_id");

                if(!Strings.isNullOrEmpty(groupIdentifier)){
                    NotificationManager notificationManager =
                            (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                    // The tag is the group id followed by the fixed id, e.g. group "g1" gives tag
                    // "g11344200", matching the tag sendNotification used when it posted the
                    // group-added notification.
                    notificationManager.cancel(groupIdentifier + userAddedNotificationsUniqueId,
                            userAddedNotificationsUniqueId);

                    // Any single-message chat notifications still showing for that group are
                    // removed as well.
                    cancelSingleMessageNotifications(new GroupId(groupIdentifier));
                }
            } else {
                // Every other type, including ones not matched above, becomes a notification that
                // opens the main screen.
                sendNotification(getBundle(data), null, true);
            }

            // Only the branches that finish without an SDK callback reach this release.
            releaseWakeLock(wakeLockId);
        }
    }

    /**
     * Casts the stored value to String; a null map or missing key gives null.
     */
    private static String getString(final Map<String, ?> map, final String key) {
        return map != null ? (String) map.get(key) : null;
    }

    /**
     * The default is used only when the key is missing or maps to null; an empty string is
     * returned as it is.
     */
    private static String getString(final Map<String, ?> map, final String key, final String def) {
        final String value = getString(map, key);
        return value != null ? value : def;
    }

    /**
     * Copies every entry as a string extra, so the push fields can ride on intents and be handed
     * to the SDK.
     */
    private static Bundle getBundle(final Map<String, String> map) {
        Bundle result = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            result.putString(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Builds a vibration pattern of a leading 50 ms delay followed by 450 ms on / 1200 ms off
     * pairs. Two call types get 9 pairs (19 entries, 50 + 9 × 1650 = 14,900 ms), GETTING_TOGETHER
     * gets 2 pairs (5 entries, 3,350 ms), and every other type gets null.
     */
    public static long[] vibratePeriods(IUserNotificationsProxy.PushNotificationType pushType){
        if (pushType == IUserNotificationsProxy.PushNotificationType.INCOMING_CALL ||
                pushType == IUserNotificationsProxy.PushNotificationType.PLUS_BUD_INCOMING_CALL) {

            //Start without a delay, Each element then alternates between vibrate, sleep, vibrate, sleep...
            long[] pattern = new long[2*BACKGROUND_INCOMING_CALL_VIBRATIONS_COUNT + 1];
            pattern[0] = 50;

            // i runs 1, 3, ..., 17, filling indices 1 to 18, so the array is filled exactly.
            for(int i = 1; i <= 2*BACKGROUND_INCOMING_CALL_VIBRATIONS_COUNT;i+=2){
                pattern[i] = 450;
                pattern[i+1] = 1200;
            }

            return pattern;
        } else if(pushType == IUserNotificationsProxy.PushNotificationType.GETTING_TOGETHER){
            long[] pattern = new long[2*BACKGROUND_REGULAR_NOTIFY_VIBRATIONS_COUNT + 1];
            pattern[0] = 50;

            for(int i = 1; i <= 2*BACKGROUND_REGULAR_NOTIFY_VIBRATIONS_COUNT;i+=2){
                pattern[i] = 450;
                pattern[i+1] = 1200;
            }

            return pattern;
        } else {
            return null;
        }
    }

    /**
     * Reserves a new id, acquires a partial wake lock and stores it under that id, all under the
     * table's lock, so concurrent messages get distinct ids.
     */
    private int startWakefulService(Context context) {
        synchronized (mActiveWakeLocks) {
            int id = mNextId;
            mNextId++;
            // After Integer.MAX_VALUE the increment wraps to a negative value, which is reset to
            // 1.
            if (mNextId <= 0) {
                mNextId = 1;
            }

            boolean isPowerSaveMode = false;
            boolean isDeviceIdleMode = false;
            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // Power-save and doze state are only read for logging; they do not change how the lock
            // is taken.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                isPowerSaveMode = pm.isPowerSaveMode();

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isDeviceIdleMode = pm.isDeviceIdleMode();
                }
            }

            logger.d("onMessageReceived: startWakefulService call in isPowerSaveMode = " + isPowerSaveMode + "; isDeviceIdleMode = " + isDeviceIdleMode);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final boolean isWakeLockLevelSupported = pm.isWakeLockLevelSupported(PowerManager.PARTIAL_WAKE_LOCK);
                logger.d("onMessageReceived: startWakefulService startedService: isWakeLockLevelSupported = " + isWakeLockLevelSupported + " -> acquire wake lock");
            } else {
                logger.d("onMessageReceived: startWakefulService startedService -> acquire wake lock");
            }

            // The tag includes this instance's toString, so locks from different instances can be
            // told apart.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + toString());
            // Not reference counted, so a single release frees the lock no matter how often it was
            // acquired.
            wl.setReferenceCounted(false);

            // The 120-second timeout frees the lock even if no release path runs.
            wl.acquire(120000L);

            mActiveWakeLocks.put(id, wl);

            return id;
        }
    }

    /**
     * Releases and forgets the lock for an id. Id 0 returns false at once; any other id returns
     * true, including one that is unknown or already released.
     */
    public static boolean completeWakefulIntent(int wakeLockId) {
        if (wakeLockId == 0) {
            return false;
        }

        synchronized (mActiveWakeLocks) {
            PowerManager.WakeLock wl = mActiveWakeLocks.get(wakeLockId);

            if (wl != null) {
                wl.release();
                mActiveWakeLocks.remove(wakeLockId);
                return true;
            } else {
                return true;
            }
        }
    }

    /**
     * Releases the lock and stops the service, so it must be the last step for a push; a later
     * push starts the service again.
     */
    private void releaseWakeLock(int wakeLockId) {
        completeWakefulIntent(wakeLockId);

        stopSelf();
    }

    /**
     * Posts or updates the consolidated chat notification under the id held in the SDK's
     * ChatNotificationsInfo, and decides whether this update should alert with sound, vibration
     * and lights or change silently.
     */
    private int sendNotification(SdkGroup group, ChatNotificationsInfo notificationsInfo,
                                 final Bundle bundle) {
        IUserNotificationsProxy.PushNotificationType pushNotificationType =
                    IUserNotificationsProxy.PushNotificationType.getTypeByKey(
                            bundle.getString("type"));

        logger.d("send consolidate message push");

        NotificationManager notificationManager =(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        final int notifId = notificationsInfo.getNotificationId();
        String groupIdentifier = group.getGroup().getGroupId().getIdentifier();
        String textMessage = notificationsInfo.customNotificationMessage();

        // One group, or no group list at all, counts as a private notification that opens a group
        // directly.
        boolean isPrivateNotification =
                (notificationsInfo.getChatGroupIds() == null ||
                        notificationsInfo.getChatGroupIds().size() == 1);

        // With exactly one chat group, that group's id replaces the sender group's id as the tap
        // target.
        if(notificationsInfo.getChatGroupIds() != null &&
                notificationsInfo.getChatGroupIds().size() == 1){
            groupIdentifier = notificationsInfo.getChatGroupIds().get(0);
        }

        PendingIntent pendingIntent;

        // Tap target: with no custom text the push's own message is shown and the group opens; a
        // private notification also opens the group; several groups open the main screen.
        if (textMessage == null) {
            textMessage = bundle.getString("message");

            pendingIntent = createLaunchIntentToGroupScreen(notifId,groupIdentifier,pushNotificationType,bundle);
        } else if (isPrivateNotification) {
            pendingIntent = createLaunchIntentToGroupScreen(notifId,groupIdentifier,pushNotificationType,bundle);
        } else {
            pendingIntent = createLaunchIntentToMainScreen(notifId,pushNotificationType);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(TITLE)
                .setContentText(textMessage)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(TITLE)
                        .bigText(textMessage))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_HIGH);

        // From Lollipop on the notification is public on the lock screen and uses the small logo
        // icon instead of the app icon.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setSmallIcon(R.drawable.art_logo_24);
        }

        Notification pushNotification = builder.build();

        final long notificationTimeMillis = DateTime.now(DateTimeZone.UTC).getMillis();

        IConfigurationsProxy configurationsProxy =
                null;
        if(Utils.getFacade() != null){
            configurationsProxy = Utils.getConfigurationsProxy();
        }

        // Minimum gap in seconds between alerting updates; 60 when the configuration proxy is not
        // available.
        int consolidatedNotificationRefreshTime = 60;
        if(configurationsProxy != null){
            consolidatedNotificationRefreshTime = configurationsProxy.getConsolidatedNotificationRefreshTime();
        }

        // Alerts on the first new message of a private chat, on a change between one and many new
        // messages, on the first show, or once the gap has passed. Example with a 60 s gap: last
        // shown at 1,000,000 ms, now 1,050,000 ms gives 50,000, not over 60,000, so the update is
        // silent unless another condition holds.
        if((isPrivateNotification && notificationsInfo.getGroupNewMessages() == 1) ||
                notificationsInfo.hadNewMessages1toManyChange() ||
                notificationsInfo.getLastNotificationShowTimeMillis() == 0 ||
                (notificationTimeMillis - notificationsInfo.getLastNotificationShowTimeMillis() >
                (consolidatedNotificationRefreshTime * 1000))){

            pushNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            pushNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
            pushNotification.ledARGB = ContextCompat.getColor(getApplicationContext(), R.color.red_v3);
            pushNotification.ledOffMS = 3000;
            pushNotification.ledOnMS = 1000;

            logger.d("consolidate notif should set screen on");
            logger.d("consolidate notif: setLastNotificationShowTimeMillis to " + notificationTimeMillis);

            // The timestamp moves only on alerting updates, so silent updates do not restart the
            // gap.
            notificationsInfo.setLastNotificationShowTimeMillis(notificationTimeMillis);
        }

        // Posting under the same id replaces the previous consolidated notification instead of
        // adding another.
        notificationManager.notify(notifId, pushNotification);

        return notifId;
    }

    /**
     * Cancels one notification; cancelling the consolidated chat id also cancels id 0.
     */
    private void cancelNotificationById(int id){
        NotificationManager nm =(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.cancel(id);

        if(id == consolidatedChatMessageNotificationId){
            nm.cancel(0);
        }
    }

    /**
     * Cancels every single-message notification recorded for the group, then drops the list so the
     * ids are not cancelled twice.
     */
    private void cancelSingleMessageNotifications(GroupId groupId){
        List<Integer> notifications = NotConsolidatedMessageNotifications.get(groupId);
        if(notifications != null){
            NotificationManager nm =(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            for(int notifId : notifications){
                nm.cancel(notifId);
            }

            NotConsolidatedMessageNotifications.remove(groupId);
        }
    }

    /**
     * Posts a notification for a push bundle and returns its id, or -1 when none was posted.
     * mainScreen picks whether a tap opens the main screen or the group screen.
     */
    public int sendNotification(Bundle bundle, String customMessage, boolean mainScreen) {
        int result = -1;

        IUserNotificationsProxy.PushNotificationType pushNotificationType =
                IUserNotificationsProxy.PushNotificationType.getTypeByKey(
                        bundle.getString("type"));

        logger.d("received push type is " + pushNotificationType);

        Context context = getApplicationContext();
        // When the app is in the foreground and the type is not in the SDK's foreground list, only
        // incoming calls get an in-app banner; any other such type returns -1.
        if (context != null && context instanceof App && ((App) context).isInForeground()
                && !IUserNotificationsProxy.PUSH_NOTIFICATION_TYPES_SUPPORTED_IN_FOREGROUND.contains(pushNotificationType)) {
            logger.d( "received push when app is in foreground");
            if(IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(pushNotificationType)){
                ISdkProxy sdkProxy = Utils.getSdkProxy();
                // The group comes from the push's "group_id"; if the SDK does not know it, nothing
                // is shown.
                SdkGroup currentGroup = sdkProxy.currentGroupInfoById(
                        new GroupId(bundle.getString("group_id")));

                if(currentGroup == null){
                    return result;
                }

                // The call is prepared and a vibration played before the banner with its decline
                // and accept actions is posted.
                sdkProxy.prepareCall(currentGroup);
                sdkProxy.playSoundWithType(ISdkProxy.MediaSoundType.VIBRATION);

                PendingIntent pending = createLaunchIntentToGroupScreen
                        (foregroundCallNotificationId,
                        currentGroup.getGroup().getGroupId().getIdentifier(),pushNotificationType,bundle);
                result = showForegroundCallNotification(bundle,foregroundCallNotificationId,currentGroup.getGroup().getGroupId().getIdentifier(),pushNotificationType, pending);
            }
        } else {
            NotificationManager notificationManager =(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // Group-added notifications share one fixed id and are told apart by tag; all others
            // take the next running id, e.g. after id 5 the next is 6.
            if(pushNotificationType == IUserNotificationsProxy.PushNotificationType.USER_ADDED_TO_GROUP){
                result = userAddedNotificationsUniqueId;
            } else {
                result = notificationId + 1;

                notificationId = result;
            }

            String groupId = bundle.getString("group_id");

            PendingIntent pendingIntent;
            if (mainScreen) {
                pendingIntent = createLaunchIntentToMainScreen(result,pushNotificationType);
            } else {
                pendingIntent = createLaunchIntentToGroupScreen(result,groupId,pushNotificationType,bundle);
            }

            // The builder is null for the call types it opens the full-screen call screen for.
            NotificationCompat.Builder builder = getDefaultNotificationBuilder(bundle, result, groupId,
                    customMessage, pushNotificationType, pendingIntent);

            if (builder == null) {
                //this can be null for receiving calls
                return -1;
            }

            Notification pushNotification = builder.build();

            // Default lights are added on top of whatever defaults the builder set.
            pushNotification.defaults |= Notification.DEFAULT_LIGHTS;

            // Call types get the custom pattern instead of default vibration; vibratePeriods gives
            // null for any call type it does not list.
            if(IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(pushNotificationType)){
                pushNotification.vibrate = vibratePeriods(pushNotificationType);
            } else {
                pushNotification.defaults |= Notification.DEFAULT_VIBRATE;
            }

            // A missing "sound" counts as "default"; "sonnette" plays the bundled raw sound; any
            // other name logs an error and falls back to the default sound.
            String androidSoundFileName = bundle.getString("sound","default");

            if(!androidSoundFileName.equals("default")){
                boolean sonnette = androidSoundFileName.equals("sonnette");

                if(!sonnette){
                    logger.e("No sound for push notification",new UnsupportedOperationException("No sound implemented for sound=" + androidSoundFileName));

                    pushNotification.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    pushNotification.sound = Utils.getRawResourceUri(R.raw.sonnette, getApplicationContext());
                }
            } else {
                // With the default sound setting, call notifications get no default sound and rely
                // on vibration.
                if(!IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(pushNotificationType)) {
                    pushNotification.defaults |= Notification.DEFAULT_SOUND;
                }
            }

            // Group-added notifications use a per-group tag so each group keeps its own entry
            // under the shared id.
            if(pushNotificationType == IUserNotificationsProxy.PushNotificationType.USER_ADDED_TO_GROUP){
                notificationManager.notify(groupId + result,userAddedNotificationsUniqueId, pushNotification);
            } else {
                notificationManager.notify(result, pushNotification);
            }
        }

        return result;
    }

    /**
     * Builds the tap intent for the group screen: all push fields are copied first, then
     * NOTIFICATION_ID, type and group_id are set on top, overriding any copied values of the same
     * name.
     */
    private PendingIntent createLaunchIntentToGroupScreen(int notifId,
                                                         String groupIdentifier,
                                                         IUserNotificationsProxy.PushNotificationType pushType,
                                                         Bundle intentBundle){
        Intent callGroupIntent = new Intent(this, GroupCallActivity.class);
        callGroupIntent.putExtras(intentBundle);
        callGroupIntent.putExtra("NOTIFICATION_ID", notifId);
        callGroupIntent.putExtra("type", pushType.toString());

        // A missing group id is only logged; the intent is still built with that value.
        if(groupIdentifier == null || groupIdentifier.isEmpty()){
            logger.e("wrong groupId", new Throwable("groupIdentifier == null"));
        }

        callGroupIntent.putExtra("group_id", groupIdentifier);

        // The notification id is the request code, so each notification gets its own
        // PendingIntent, and FLAG_CANCEL_CURRENT replaces an older one with the same id.
        return PendingIntent.getActivity(this, notifId, callGroupIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Builds the tap intent for the root screen with just the notification id and type.
     */
    private PendingIntent createLaunchIntentToMainScreen(int notifId,
                                                         IUserNotificationsProxy.PushNotificationType pushType){
        Intent intent = new Intent(this, RootActivity.class);
        intent.putExtra("NOTIFICATION_ID", notifId);
        intent.putExtra("type", pushType.toString());
        // Opens the root screen as a fresh task, clearing any existing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 is shared by every main-screen intent and FLAG_UPDATE_CURRENT refreshes
        // its extras, so the latest NOTIFICATION_ID and type apply to all such notifications.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the full-screen call screen intent; it throws for any type outside the incoming-call
     * set, and adds group_id only when it is non-empty.
     */
    private Intent createIncomingCallIntent(int notifId, String groupIdentifier,
                                            IUserNotificationsProxy.PushNotificationType pushType){
        if(!IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(pushType)){
            throw new RuntimeException("incoming call fullscreen intent can't be created for " +
                    pushType);
        }
        Intent intent = new Intent(this, IncomingCallActivity.class);
        // NEW_TASK is required because the intent is started from the service context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        intent.putExtra("NOTIFICATION_ID", notifId);
        intent.putExtra("type", pushType.toString());
        if(!Strings.isNullOrEmpty(groupIdentifier)){
            intent.putExtra("group_id", groupIdentifier);
        }

        return intent;
    }

    /**
     * Builds the broadcast for the Decline action, handled by DeclineCallReceiver below; the group
     * id is added only when non-empty.
     */
    private PendingIntent createDeclineIntent(int notifId,
                                              String groupIdentifier,
                                              IUserNotificationsProxy.PushNotificationType pushType){
        Intent intent = new Intent(this, DeclineCallReceiver.class);

        intent.putExtra("NOTIFICATION_ID", notifId);
        intent.putExtra("type", pushType.toString());

        if(groupIdentifier != null && groupIdentifier.length() > 0){
            intent.putExtra("group_id", groupIdentifier);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_CANCEL_CURRENT means only the most recently built decline
        // intent stays valid.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Builds the default notification. Text is the custom message, else the push's "message". For
     * call types, three listed types start the call screen at once and return null; other call
     * types get maximum priority plus Decline and Accept actions, where Accept reuses the tap
     * intent.
     */
    private NotificationCompat.Builder getDefaultNotificationBuilder(Bundle bundle, int notifId,
                                                                     String groupIdentifier,
                                                                     String customMessage,
                                                                     IUserNotificationsProxy.PushNotificationType pushType,
                                                                     PendingIntent launchActivityIntent) {

        String contentMessage;

        if(customMessage != null){
            contentMessage = customMessage;
        } else {
            contentMessage = bundle.getString("message");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(TITLE)
                .setContentText(contentMessage)
                .setAutoCancel(true)
                .setContentIntent(launchActivityIntent);

        PendingIntent pendingIntent = null;
        if(IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(pushType)){
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(TITLE)
                    .setSummaryText(contentMessage)
                    .bigText(contentMessage));

            if(pushType == IUserNotificationsProxy.PushNotificationType.INCOMING_CALL
                    || pushType == IUserNotificationsProxy.PushNotificationType.PLUS_BUD_INCOMING_CALL
                    || pushType == IUserNotificationsProxy.PushNotificationType.GETTING_TOGETHER){
                builder.setPriority(Notification.PRIORITY_DEFAULT);

                Intent intent = createIncomingCallIntent(notifId,groupIdentifier,pushType);

                // The call screen is started straight from the service, which is why the caller
                // gets null and posts no notification.
                startActivity(intent);

                return null;
            } else {
                builder.setPriority(Notification.PRIORITY_MAX);

                logger.d("-adding decline/accept actions to push-");
                pendingIntent = createDeclineIntent(notifId,groupIdentifier,pushType);
                builder.addAction(R.drawable.ic_disconnect, "Decline",pendingIntent);
                builder.addAction(R.drawable.ic_call_on_16, "Accept", launchActivityIntent);
            }
        }

        // From Lollipop on, call types are categorised as calls, and every notification is public
        // on the lock screen with the logo icon.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(pushType)){
                builder.setCategory(NotificationCompat.CATEGORY_CALL);
            }
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            builder.setSmallIcon(R.drawable.art_logo_24);
        }

        return builder;
    }

    /**
     * Shows the in-app call banner with Decline and Accept actions, replacing any earlier banner,
     * and removes it again after 15 seconds; the delayed cancel targets
     * foregroundCallNotificationId, the id its only caller passes.
     */
    private int showForegroundCallNotification(Bundle bundle, int notifId,
                                               String groupIdentifier,
                                               IUserNotificationsProxy.PushNotificationType pushType,
                                               PendingIntent launchActivityIntent) {
        String text = bundle.getString("message");
        // Drops only the first newline when the text starts with one, e.g. "\nHi" becomes "Hi".
        if (!TextUtils.isEmpty(text) && text.startsWith("\n")) {
            // Purify the text
            text = text.replaceFirst("\n", "");
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.art_logo_24)
                        .setContentTitle(TITLE)
                        .setContentText(text)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .setBigContentTitle(TITLE)
                                .bigText(text))
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setContentIntent(launchActivityIntent)
                        .setAutoCancel(true);

        logger.d("-adding decline/accept actions to push-");
        PendingIntent pendingIntent = createDeclineIntent(notifId,groupIdentifier,pushType);
        mBuilder.addAction(R.drawable.ic_disconnect, "Decline",pendingIntent);
        // While the call screen is already live, the accept action is labelled "Switch", because
        // it moves to the new call.
        mBuilder.addAction(R.drawable.ic_call_on_16, GroupCallActivity.isLive() ? "Switch" : "Accept", launchActivityIntent);

        mBuilder.setPriority(Notification.PRIORITY_MAX);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            mBuilder.setSmallIcon(R.drawable.art_logo_24);
        }

        // Dropping the earlier banner's pending cancel keeps its timer from removing this new
        // banner early.
        mNotifyHandler.removeCallbacksAndMessages(foregroundCallNotificationToken);

        final NotificationManager  notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(notifId);
        notificationManager.notify(notifId, mBuilder.build());

        // The token lets removeCallbacksAndMessages find this Runnable; postAtTime counts in
        // uptime milliseconds, so 15 s here.
        mNotifyHandler.postAtTime(new Runnable() {
                                      @Override
                                      public void run() {
                                          notificationManager.cancel(foregroundCallNotificationId);
                                      }
                                  }, foregroundCallNotificationToken,
                SystemClock.uptimeMillis() + 15000);

        return notifId;
    }

    /**
     * Shows the short in-app banner for a chat message in another group, using the group
     * description as text, and removes it again after 4 seconds.
     */
    private int showForegroundChatMessageNotification(String text,
                                               PendingIntent launchActivityIntent,
                                               GroupId groupId,
                                               IUserNotificationsProxy.PushNotificationType pushType) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(TITLE)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .setBigContentTitle(TITLE)
                                .bigText(text));

        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);

        // The tap target is set only from Lollipop on; on older versions only the Reply action
        // carries the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setContentIntent(launchActivityIntent);
        }

        //it makes sense only when callActivity is inactive
        if(!GroupCallActivity.isLive()){
            mBuilder.addAction(R.drawable.ic_reply, getString(R.string.reply), launchActivityIntent);
        }

        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            mBuilder.setSmallIcon(R.drawable.art_logo_24);
        }

        // Clears the previous banner's pending cancel before posting, so an older 4-second timer
        // cannot cut this banner short.
        mNotifyHandler.removeCallbacksAndMessages(foregroundChatMessageNotificationToken);

        final NotificationManager  notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(foregroundChatMessageNotificationId);
        Notification pushNotification = mBuilder.build();
        // Only vibration is requested here; sound and lights stay off.
        pushNotification.defaults |= Notification.DEFAULT_VIBRATE;

        notificationManager.notify(foregroundChatMessageNotificationId, pushNotification);

        // The delayed cancel uses the fixed banner id and the same token, so the next banner or a
        // reset can remove it.
        mNotifyHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        NotificationManager nm =(NotificationManager) MyFirebaseMessagingService.this.getSystemService(Context.NOTIFICATION_SERVICE);

                        nm.cancel(foregroundChatMessageNotificationId);
                    }
                }, foregroundChatMessageNotificationToken,
                        SystemClock.uptimeMillis() + 4000);

        return foregroundChatMessageNotificationId;
    }

    /**
     * Receives the Decline action from call notifications and only cancels the notification whose
     * id came in the intent.
     */
    public static class DeclineCallReceiver extends BroadcastReceiver{
        private Logger logger = new Logger(this);

        @Override
        public void onReceive(Context context, Intent intent) {
            logger.d("-incoming push call has been declined-");

            NotificationManager  notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // A missing extra gives -1, which is then cancelled as a notification id.
            notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", -1));
        }
    }
}
