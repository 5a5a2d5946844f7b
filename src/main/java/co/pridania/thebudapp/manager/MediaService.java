/*
 * A bound Android service keeps a call running in the background. On the first bind it creates one
 * shared binder and subscribes an inner mediator to the core groups mediator. Top-group callbacks
 * reach the binder's setTopGroup, and a silence group drops the foreground notification and
 * releases the locks. Clients call startNotification to enter the foreground, which acquires a
 * partial wake lock and a high-performance Wi-Fi lock. Temporary disconnect and reconnect events
 * swap the foreground notification, and onDestroy releases the locks and cancels the subscription.
 */
package co.pridania.thebudapp.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.ProgressNetworkingMediatorStub;
import co.pridania.thebudapp.api.mediators.core.CoreGroupsMediator;
import co.pridania.thebudapp.ui.activity.GroupCallActivity;
import co.pridania.thebudapp.ui.activity.GroupsActivity;
import co.pridania.thebudapp.ui.interfaces.IGroupsListFullInterface;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.group.SdkGroupsUpdate;
import com.belravan.client.sdk.util.Logger;

import java.util.List;

import org.puremvc.java.multicore.patterns.facade.Facade;

public class MediaService extends Service {

    private Logger mLogger = new Logger(this);

    /**
     * The call notification and both temporary connection notifications use this id, so each
     * startForeground call replaces the shown foreground notification instead of adding a second
     * one.
     */
    private static final int MEDIA_SERVICE_FOREGROUND_NOTIFICATION_ID = 777;

    private static final String TAG = MediaService.class.getSimpleName();
    private static final String WAKELOCK_TAG = TAG + " wakelock";
    private static final String WIFI_LOCK_TAG = TAG + " wifi";

    /**
     * Both locks are created once in onCreate and only change through the IfNotHeld and IfHeld
     * helpers, so each is held at most once and a single release balances it.
     */
    private PowerManager.WakeLock mWakeLock;
    private WifiManager.WifiLock mWifiLock;

    /**
     * goToForeground sets it and goToBackground clears it; removeNotification leaves it unchanged,
     * and it is read only for the trace log in BudServiceBinder.
     */
    private boolean mIsInForeground;

    private ServiceGroupsMediator mGroupsMediator;

    /**
     * onBindOrRebind runs on every bind and rebind, and this flag stops it from subscribing the
     * same mediator twice; onDestroy checks it so nothing is unsubscribed when no client ever
     * bound.
     */
    private boolean mIsSubscribed = false;

    /**
     * goToBackground sets it when keep-alive is off and the app is not in the foreground, and a
     * non-silence top group clears it.
     */
    private boolean mIsRemove = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mLogger.d("onCreate");
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off; it is only created
        // here and acquired later in goToForeground.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, WIFI_LOCK_TAG);

        // The mediator only starts receiving callbacks once registerNeededPureMvcComponents
        // subscribes it on the first bind.
        mGroupsMediator = new ServiceGroupsMediator("GroupsListMediator", null);
    }

    @Override
    public void onDestroy() {
        mLogger.d("onDestroy");
        // Releasing here means neither lock outlives the service, even when goToBackground never
        // ran.
        releaseLocksIfHeld();
        if (mIsSubscribed) {
            unregisterNeededPureMvcComponents();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mLogger.w("onLowMemory");
        super.onLowMemory();
    }

    /**
     * It is created lazily on the first bind and then reused for every later bind; volatile makes
     * the write in onBind visible to other threads that read it, such as the mediator callbacks.
     */
    private volatile MediaServiceBinder mMediaBinder;

    @Override
    public synchronized IBinder onBind(Intent intent) {
        mLogger.i("Service onBind");
        onBindOrRebind();
        return mMediaBinder;
    }

    /**
     * One binder lives for the whole service, so state set by earlier clients survives a rebind.
     * The subscription is made once and kept until the service is destroyed.
     */
    private void onBindOrRebind() {
        if (mMediaBinder == null) {
            mLogger.i("creating new binder");
            mMediaBinder = new BudServiceBinder();
        }

        // This runs on every bind, but only the first call subscribes. The binder exists before
        // this line, so mediator callbacks that use mMediaBinder never see null.
        registerNeededPureMvcComponents();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mLogger.d("onUnbind");
        // Returning true makes Android call onRebind rather than onBind when a client binds after
        // all clients have unbound, so onRebind repeats the binder and subscription checks.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        mLogger.d("Service onRebind");
        onBindOrRebind();
        super.onRebind(intent);
    }

    /**
     * The body is empty; its only caller is BudServiceBinder.setAppInForeground, when the app goes
     * to the background with keep-alive off.
     */
    private void onAppAndServiceInBackground() {
    }

    private void goToForeground(Bitmap avatar, String name) {
        mIsInForeground = true;

        // acquireLocksIfNotHeld catches its own exceptions, so startForeground still runs when a
        // lock cannot be acquired.
        acquireLocksIfNotHeld();

        NotificationCompat.Builder builder = createNotification(avatar, name);

        // Because the id is fixed, this replaces any temporary disconnect or reconnect
        // notification already showing.
        startForeground(MEDIA_SERVICE_FOREGROUND_NOTIFICATION_ID, builder.build());
    }

    private void removeNotification() {
        // Passing true also removes the notification; unlike goToBackground, this leaves both
        // locks held and mIsInForeground true.
        stopForeground(true);
    }

    private NotificationCompat.Builder createNotification(Bitmap avatar, String name) {
        Intent notificationIntent = new Intent(this, GroupCallActivity.class);
        notificationIntent.putExtra("extra_open", true);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this activity and request code
        // 0, so the new one carries the extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The end-call action sends an implicit "finish_call" broadcast, which goes to whichever
        // receiver is registered for that action.
        Intent btIntent = new Intent("finish_call");
        PendingIntent endCallIntent = PendingIntent.getBroadcast(this, 0, btIntent, 0);

        // The notification is ongoing and not auto-cancelled, so the user cannot swipe it away,
        // and tapping it does not dismiss it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_call_white_24dp)
                .setColor(ContextCompat.getColor(this, R.color.green_v3))
                .setContentTitle(getString(R.string.ongoing_call))
                .setContentText(name)
                .setAutoCancel(false)
                .setOngoing(true)
                .setWhen(0)
                .setPriority(Notification.PRIORITY_MAX)
                .addAction(R.drawable.ic_call_end_grey_700_24dp, getString(R.string.end_call), endCallIntent)
                .setContentIntent(pendingIntent);
        // The avatar is optional: with null the large icon stays unset.
        if (avatar != null) {
            builder.setLargeIcon(avatar);
        }

        return builder;
    }

    private void goToBackground() {
        mIsInForeground = false;
        stopForeground(true);
        // Both conditions must hold to mark removal. For example, keep-alive off while the app is
        // visible leaves mIsRemove false.
        if (!App.preferenceManager.shouldKeepAlive() && !((App)getApplication()).isInForeground()) {
            mIsRemove = true;
        }
        // The locks are released last, after the notification is gone and the removal decision is
        // made.
        releaseLocksIfHeld();
    }

    private void acquireLocksIfNotHeld() {
        // Both acquires share one try block, so if the wake lock throws, the Wi-Fi lock is never
        // tried and the error is only logged.
        try {
            // A WakeLock is reference-counted by default; checking isHeld keeps the count at one,
            // so one release balances it.
            if (!mWakeLock.isHeld()) {
                mLogger.d("acquiring Wake lock");
                mWakeLock.acquire();
            } else {
                mLogger.d("Wake lock is already acquired");
            }
            if (!mWifiLock.isHeld()) {
                mLogger.d("acquiring WiFi lock");
                mWifiLock.acquire();
            } else {
                mLogger.d("WiFi lock is already acquired");
            }
        } catch (Exception e) {
            mLogger.e("acquireLocksIfNotHeld: " + e.getMessage());
        }
    }

    private void releaseLocksIfHeld() {
        // Releasing an unheld reference-counted WakeLock throws, so isHeld is checked first; this
        // makes the repeated calls from goToBackground and onDestroy harmless.
        if (mWakeLock.isHeld()) {
            mLogger.d("releasing Wake lock");
            mWakeLock.release();
        } else {
            mLogger.d("Wake lock is already released");
        }
        if (mWifiLock.isHeld()) {
            mLogger.d("releasing WiFi lock");
            mWifiLock.release();
        } else {
            mLogger.d("WiFi lock is already released");
        }
    }

    /**
     * This builds the plain, app-branded notification for temporary connection states, which opens
     * GroupsActivity when tapped.
     */
    private Notification.Builder getDefaultNotificationBuilder() {
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setContentTitle(getNotificationTitle())
                .setAutoCancel(false)
                .setContentIntent(getDefaultLaunchActivityIntent());

        // API 21 and up uses a separate small icon drawable; earlier versions use the app icon.
        if (lollipopAndUp()) {
            builder.setSmallIcon(R.drawable.art_logo_24);
        } else {
            builder.setSmallIcon(R.drawable.app_icon);
        }

        return builder;
    }

    private PendingIntent getDefaultLaunchActivityIntent() {
        Intent intent = new Intent(this, GroupsActivity.class);
        // With flags 0, an existing matching PendingIntent is returned as it is.
        return PendingIntent.getActivity(this, 0, intent, 0);
    }

    private boolean lollipopAndUp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    private String getNotificationTitle() {
        return getApplicationContext().getResources().getString(R.string.app_name);
    }

    private CoreGroupsMediator getCoreGroupsMediator() {
        // The cast assumes the facade holds a CoreGroupsMediator under this name.
        return (CoreGroupsMediator) getFacade().retrieveMediator("GroupsListMediator");
    }

    private void registerNeededPureMvcComponents() {
        if (!mIsSubscribed) {
            getCoreGroupsMediator().subscribeToCallbacks(mGroupsMediator);
            mIsSubscribed = true;
        }
    }

    private void unregisterNeededPureMvcComponents() {
        // This call is unconditional; onDestroy, its only caller, checks mIsSubscribed first.
        getCoreGroupsMediator().unsubscribeFromCallbacks(mGroupsMediator);
        mIsSubscribed = false;
    }

    private void onTemporaryDisconnect() {
        String reconnectText = getApplicationContext().getResources().getString(R.string.temporary_disconnect_text);
        // Because it uses the call notification's id, the disconnect text replaces that
        // notification in place, and this also starts the foreground state if the service was not
        // in it.
        startForeground(MEDIA_SERVICE_FOREGROUND_NOTIFICATION_ID,
                Utils.buildNotificationCheckingVersion(getDefaultNotificationBuilder()
                        .setContentText(reconnectText)
                        .setStyle(new Notification.BigTextStyle().setBigContentTitle(getNotificationTitle())
                                .bigText(reconnectText))));
    }

    private void onTemporaryReConnect() {
        String reconnectText = getApplicationContext().getResources().getString(R.string.temporary_reconnect_text);
        // This mirrors onTemporaryDisconnect with the reconnect text. The call notification is
        // rebuilt only by goToForeground, so it does not come back here.
        startForeground(MEDIA_SERVICE_FOREGROUND_NOTIFICATION_ID,
                Utils.buildNotificationCheckingVersion(getDefaultNotificationBuilder()
                        .setContentText(reconnectText)
                        .setStyle(new Notification.BigTextStyle().setBigContentTitle(getNotificationTitle())
                                .bigText(reconnectText))));
    }

    /**
     * This class adapts core group callbacks to the service: top-group events go to the binder's
     * setTopGroup, temporary connection events swap the notification, and the other callbacks are
     * empty or only log.
     */
    private class ServiceGroupsMediator extends ProgressNetworkingMediatorStub implements IGroupsListFullInterface {

        public static final String NAME = "ServiceGroupsMediator";

        ServiceGroupsMediator(String mediatorName, Object viewComponent) {
            super(mediatorName, viewComponent);
        }

        @Override
        public void onGroupUpdated(SdkGroup group) {
        }

        @Override
        public void onGroupUpdated(Group group) {
        }

        @Override
        public void onGroupsSet(List<SdkGroup> groups) {
            mLogger.d("onGroupsSet");
        }

        @Override
        public void onTopGroupUpdated(SdkGroup group) {
            // The call goes through the BudServiceBinder override, so a silence group here also
            // sends the service to the background.
            mMediaBinder.setTopGroup(group);
        }

        @Override
        public void onLocalDump(SdkGroupsUpdate groupsUpdate) {
        }

        @Override
        public void onFullDumpAcquired(SdkGroupsUpdate groupsUpdate) {
            Log.d("NotifyingMediator", "MediaService");
            // The dump's top group replaces the binder's. If getTopGroup returns null,
            // BudServiceBinder.setTopGroup throws when it calls isSilenceGroup.
            mMediaBinder.setTopGroup(groupsUpdate.getTopGroup());
        }

        @Override
        public void onLoadGroupFail() {
        }

        @Override
        public void onUserLeftAloneChanged(boolean isUserAlone, String groupParticipantsCount) {
        }

        @Override
        public void onProximityNear(boolean isNear) {
        }

        @Override
        public void refreshChangedGroups(List<SdkGroup> changedGroups, boolean resortList) {
        }

        @Override
        public void onGroupDeleted(GroupId groupId) {
        }

        @Override
        public void onUserRemoved(GroupId groupId) {
        }

        @Override
        public void onConnectedToGroup(SdkGroupUpdate groupUpdate) {
            mLogger.d("onConnectedToGroup");
            mMediaBinder.setTopGroup(groupUpdate.getSdkGroup());
        }

        @Override
        public void onDisconnectedFromGroup(SdkGroupUpdate groupUpdate) {
            mLogger.d("onDisconnectedFromGroup");
        }

        @Override
        public void switchToSilence() {
            mLogger.d("switchToSilence");
            // SILENCE goes through setTopGroup, which sends the service to the background when the
            // group reports isSilenceGroup.
            mMediaBinder.setTopGroup(SdkGroup.SILENCE);
        }

        @Override
        public void onTemporaryDisconnected(SdkGroupUpdate groupUpdate) {
            MediaService.this.onTemporaryDisconnect();
        }

        @Override
        public void onTemporaryReconnecting(SdkGroupUpdate groupUpdate) {
            MediaService.this.onTemporaryReConnect();
        }

        @Override
        public void onTempDisconnectTimerTick(long millisUntilFinished) {
            mLogger.d("onTempDisconnectTimerTick " + millisUntilFinished);
        }

        @Override
        public void onConnectedTimeTimerTick(long ticks) {
        }

        @Override
        public void onUserWasRemovedFromGroup() {
            mLogger.d("onUserWasRemovedFromGroup");
        }

        @Override
        public void onGroupNotFoundError() {
            mLogger.d("onGroupNotFoundError");
        }

        @Override
        public void onTopGroupPhotoShareStateChange(boolean oldSharing, boolean newSharing) {
            mLogger.d("onTopGroupPhotoShareStateChange");
        }

        @Override
        public void onTopGroupVideoShareStateChange(boolean oldSharing, boolean newSharing) {
            mLogger.d("onTopGroupVideoShareStateChange");
        }

        @Override
        public void onTopGroupVideoSharePauseResume(boolean oldPaused, boolean newPaused) {
            mLogger.d("onTopGroupVideoSharePauseResume");
        }

        @Override
        public void onMicStateChanged(boolean isMicEnabled) {
            mLogger.d("onMicStateChanged");
        }

        @Override
        public void setGroups(List<SdkGroup> groups) {
            mLogger.e("setGroups called");
        }

        @Override
        public List<SdkGroup> getGroups() {
            mLogger.e("getGroups called");
            // The answer comes from the groups list stored in preferences, not from any state held
            // in memory.
            return App.preferenceManager.getGroupsList();
        }

        @Override
        public void refreshGroupsList() {
            mLogger.e("refreshGroupsList called");
        }

        @Override
        public void refreshMediaChannels() {

        }

        @Override
        public void cancelListingGroups() {
            mLogger.d("cancelListingGroups");
        }

        @Override
        public boolean isMuted() {
            return false;
        }

        @Override
        public boolean isRemove() {
            return false;
        }

        @Override
        public void isNetworkEnabled(boolean b) {
        }
    }

    /**
     * Each override first stores the value through super and then reacts to it in the service.
     */
    private class BudServiceBinder extends MediaServiceBinder {
        @Override
        public void setAppInForeground(boolean isAppInForeground) {
            super.setAppInForeground(isAppInForeground);
            mLogger.i("mediaServiceBinder = " + toString());
            Utils.TRACE_LOGGER.i("setAppInForeground = " + isAppInForeground + "; service mIsInForeground = " + mIsInForeground);
            // Only the combination of app in background and keep-alive off reaches
            // onAppAndServiceInBackground; otherwise the method just stores the value and logs.
            if (!isAppInForeground && !App.preferenceManager.shouldKeepAlive()) {
                mLogger.d("setAppInForeground: app in background and keepAlive equals false -> calls onAppAndServiceInBackground");
                onAppAndServiceInBackground();
            }
        }

        @Override
        public void setTopGroup(SdkGroup topGroup) {
            super.setTopGroup(topGroup);
            // topGroup must not be null, since isSilenceGroup is called on it. A silence group
            // calls goToBackground, and any other group clears mIsRemove.
            if (topGroup.isSilenceGroup()) {
                mLogger.d("setTopGroup: topGroup isSilence -> call goToBackground");
                goToBackground();
            } else {
                mIsRemove = false;
            }
        }

        @Override
        public void startNotification(Bitmap avatar, String name) {
            // Calling this again rebuilds the notification under the same id and leaves locks that
            // are already held as they are.
            goToForeground(avatar, name);
        }

        @Override
        public void removeCallNotification() {
            removeNotification();
        }
    }

    private Facade getFacade() {
        return Utils.getFacade();
    }
}
