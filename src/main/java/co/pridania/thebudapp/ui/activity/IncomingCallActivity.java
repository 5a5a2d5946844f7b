/*
 * Shows a full-screen incoming-call prompt for a group, started from an intent that may carry
 * "type", "group_id" and "NOTIFICATION_ID" extras. onCreate reads those extras, looks up the group
 * to fill in the group and caller names, starts a one-shot timer whose length comes from
 * configuration, and rings and vibrates when the push type is an incoming-call type. Sliding to
 * answer opens GroupCallActivity with action_cancel false. Declining, the timer running out, or a
 * notice that the group went offline instead posts a missed-call notification whose tap opens
 * GroupCallActivity with action_cancel true. Every end path goes through onFinishCall, which
 * silences sound and vibration before finishing, and the inner mediator is registered only between
 * onStart and onStop.
 */
package co.pridania.thebudapp.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.ui.UiProgressMediator;
import co.pridania.thebudapp.manager.MyFirebaseMessagingService;
import co.pridania.thebudapp.ui.component.AnswerSlidingButtonView;
import co.pridania.thebudapp.ui.utils.VisibilityBlockingClickListenerDecorator;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.internal.IUserNotificationsProxy;
import com.google.common.base.Strings;

import java.util.LinkedList;
import java.util.List;

import org.puremvc.java.multicore.interfaces.INotification;

/**
 * The type Incoming call activity.
 */
public class IncomingCallActivity extends BaseActivityExtension {

    //====================================================================================================
    // Variables
    //====================================================================================================

    protected String mGroupIdentifierToConnect;

    /**
     * Created only for incoming-call push types when a default ringtone or notification URI
     * exists; released and set back to null in finishVibrationAndVolume.
     */
    protected MediaPlayer mMediaPlayer;

    /**
     * Set only in playRingtoneAndVibrate, so it stays null for other push types and the cancel
     * step skips it.
     */
    private Vibrator mVibrator;

    private TextView mCallFromTextView;

    private TextView mGroupNameTextView;

    /**
     * Display name of the first group user whose last connection time equals the group's
     * last-online time.
     */
    private String mUserCallFrom;

    /**
     * Looked up once in onCreate from the group id extra and may be null, so readers check it and
     * its Group before use.
     */
    private SdkGroup mCurrentSdkGroup;

    /**
     * NOT_DEFINED unless the start intent has a "type" extra; it gates ringing and is passed on as
     * the "type" extra of the outgoing intent.
     */
    protected IUserNotificationsProxy.PushNotificationType mPushType;

    /**
     * -1 when the start intent has no NOTIFICATION_ID; forwarded unchanged to GroupCallActivity.
     */
    protected int mIncomingCallNotificationId;

    private IncomingCallMediator mMediator;

    /**
     * One-shot timer that turns an unanswered call into a missed call; cancelled in onDestroy.
     */
    private CountDownTimer mTimer;

    private AnswerSlidingButtonView mAnswerSlidingButtonView;

    //====================================================================================================
    // BaseActivityExtension methods
    //====================================================================================================

    @Override
    protected void init() {
        // No-op
    }

    @Override
    protected void cleanup() {
        // No-op
    }

    //====================================================================================================
    // AppCompatActivity methods
    //====================================================================================================

    /**
     * call missed notification
     */
    private void callMissedNotification() {
        // The text is "from" plus the group name, or "from" with an empty name when the group or
        // its Group is null. It is issued under the fixed id 1, so a newer missed call replaces an
        // older one that is still shown.
        Notification.Builder mBuilder =
                new Notification.Builder(this)
                .setContentTitle(getString(R.string.missed_bud))
                .setContentText(getString(R.string.from) + " " + (mCurrentSdkGroup == null || mCurrentSdkGroup.getGroup() == null ? "" : mCurrentSdkGroup.getGroup().getName()))
        .setPriority(Notification.PRIORITY_MAX)
        .setSmallIcon(R.drawable.ic_missed)
                .setContentIntent(createPendingIntentToMainActivity());
        // setVisibility exists only from API 21, so the notification is made visible on the lock
        // screen only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            mBuilder.setSmallIcon(R.drawable.ic_missed);
        }

        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Builds the notification and issues it.
        mNotifyMgr.notify(1, mBuilder.build());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incoming_call_activity);

        final IConfigurationsProxy configurationProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");

        // The configured period is in seconds and is turned into milliseconds here; for example,
        // 30 becomes 30000.
        final long millisInFuture = configurationProxy.getCallFeedbackMissedCallNotificationPeriod() * 1000;
        // The tick interval equals the whole duration, so onTick does no work and only onFinish
        // matters, firing once when the period ends.
        mTimer = new CountDownTimer(millisInFuture, millisInFuture) {
            @Override
            public void onTick(long millisUntilFinished) {
                // No-op.
            }

            @Override
            public void onFinish() {

                callMissedNotification();

                // In this class onTookAction(false) starts no activity; the timeout is handled the
                // same way as a decline.
                IncomingCallActivity.this.onTookAction(false);

                onFinishCall();
            }
        };

        // Defaults are set before the intent is read, so they hold when the activity starts
        // without a "type" extra.
        mIncomingCallNotificationId = -1;
        mPushType = IUserNotificationsProxy.PushNotificationType.NOT_DEFINED;

        mLogger.d("called onCreate for incoming call");

        mCallFromTextView = (TextView) findViewById(R.id.tv_incoming_call_from);
        mGroupNameTextView = (TextView) findViewById(R.id.tv_incoming_call_title);

        final Intent startIntent = getIntent();

        // All three extras are read only when "type" is present; otherwise
        // mGroupIdentifierToConnect stays null and onTookAction will launch nothing.
        if (startIntent != null && startIntent.getStringExtra("type") != null) {

            mPushType = IUserNotificationsProxy.PushNotificationType.getTypeByKey(startIntent.getStringExtra("type"));
            mGroupIdentifierToConnect = startIntent.getStringExtra("group_id");
            mIncomingCallNotificationId = startIntent.getIntExtra("NOTIFICATION_ID", -1);
        }

        // Declining counts as a missed call: the notification is posted first, then the prompt
        // closes.
        findViewById(R.id.decline_layout).setOnClickListener(new VisibilityBlockingClickListenerDecorator(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callMissedNotification();

                IncomingCallActivity.this.onTookAction(false);

                onFinishCall();
            }
        }));

        mAnswerSlidingButtonView = (AnswerSlidingButtonView) findViewById(R.id.btn_sliding_call);
        // Accepting launches the call screen through onTookAction before this prompt finishes.
        mAnswerSlidingButtonView.setOnCallAcceptedListener(new AnswerSlidingButtonView.CallAcceptedListener() {
            @Override
            public void callAccepted() {
                onTookAction(true);

                onFinishCall();
            }
        });

        // The result may be null; populateAnswerLayout and callMissedNotification both check for
        // that.
        mCurrentSdkGroup = Utils.getSdkProxy().currentGroupInfoById(new GroupId(mGroupIdentifierToConnect));

        mLogger.d("called populate for answer layout with sdk group = " + mCurrentSdkGroup);

        populateAnswerLayout(mCurrentSdkGroup);

        // Started only after the views and listeners exist, so its onFinish can use them.
        mTimer.start();

        // Created here but registered in onStart, so group-offline notices arrive only while the
        // activity is started.
        mMediator = new IncomingCallMediator();

        playRingtoneAndVibrate();
    }

    /** Setup answer layout
     *
     * @param sdkGroup the group
     */
    private void populateAnswerLayout(SdkGroup sdkGroup) {
        // With no group or Group, the title and caller views keep their layout text.
        if (sdkGroup != null && sdkGroup.getGroup() != null) {

            mGroupNameTextView.setText(sdkGroup.getGroup().getName());

            if (sdkGroup.getGroup().getUsers() != null && !sdkGroup.getGroup().getUsers().isEmpty()) {

                for (final User user : sdkGroup.getGroup().getUsers()) {

                    // The caller is the first user whose lastConnectedAt equals the group's
                    // lastOnlineAt; if the group was last online at time T and user B last
                    // connected at T, B's name is shown. If no user matches, the caller text is
                    // left unchanged.
                    if (user.getLastConnectedAt() != null && sdkGroup.getGroup().getLastOnlineAt() != null &&
                            user.getLastConnectedAt().equals(sdkGroup.getGroup().getLastOnlineAt())) {

                        mUserCallFrom = user.getDisplayName();

                        mCallFromTextView.setText(mUserCallFrom);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // These window flags wake the screen, keep it on, and show the prompt over the keyguard so
        // a locked device can answer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        Utils.getFacade().registerMediator(mMediator);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Removed by the same NAME constant the inner mediator passes to its superclass
        // constructor.
        Utils.getFacade().removeMediator(co.pridania.thebudapp.api.mediators.IncomingCallMediator.NAME);
    }

    @Override
    protected void onDestroy() {

        // Cancelling stops a pending timeout from posting a missed-call notification after the
        // activity is gone.
        mTimer.cancel();

        mAnswerSlidingButtonView.stopShimmer();

        // Safe to repeat after onFinishCall, because the player is set to null once it is
        // released.
        finishVibrationAndVolume();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Either volume key silences the ring and vibration, and returning true consumes the key
        // so it gets no further default handling.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {

            finishVibrationAndVolume();

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            finishVibrationAndVolume();

        } else {
            // All other keys keep their normal handling.
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * method for finishing vibration and stop volumes on devices
     */
    private void finishVibrationAndVolume() {

        // The player can exist without having started (ring volume 0), so stop only while it is
        // playing. It is released either way.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            // Clearing the field makes a second call a no-op for the player.
            mMediaPlayer = null;
        }

        if (mVibrator != null) {
            mVibrator.cancel();
        }

    }

    //====================================================================================================
    // Private classes
    //====================================================================================================

    private class IncomingCallMediator extends UiProgressMediator implements co.pridania.thebudapp.api.mediators.IncomingCallMediator {

        private IncomingCallMediator() {
            // Registered under the shared IncomingCallMediator NAME, which is the name onStop
            // removes.
            super(co.pridania.thebudapp.api.mediators.IncomingCallMediator.NAME, IncomingCallActivity.this, null, IncomingCallActivity.this);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleNotification(INotification notification) {
            // Only the offline notice is handled; its body is read as a list of GroupIds that went
            // offline.
            if (notification.getName().equalsIgnoreCase("SdkGroupsRealTimeWentOffline")) {
                // Without a group id there is nothing to compare against, so the notice is logged
                // as an error and ignored.
                if (Strings.isNullOrEmpty(mGroupIdentifierToConnect)) {
                    mLogger.e("somehow mediator for incoming call activity has been created and received notification about updated groups, but there was no group identifier = " + mGroupIdentifierToConnect, new Throwable("Bad group identifier on incoming call"));
                    return;
                }
                final GroupId groupId = new GroupId(mGroupIdentifierToConnect);
                // The body is copied into a new list before the loop walks it.
                final List<GroupId> changedGroupIds = new LinkedList<>((List<GroupId>) notification.getBody());
                for (final GroupId changedGroupId : changedGroupIds) {
                    // If this call's group went offline, the call is treated as missed, and break
                    // stops after the first match. Unlike a decline, onTookAction is not called
                    // here.
                    if (groupId.equals(changedGroupId)) {
                        callMissedNotification();
                        IncomingCallActivity.this.onFinishCall();
                        break;
                    }
                }
            }
        }

        @Override
        public String[] listNotificationInterests() {
            // Register to listen to future updates.
            return new String[] {
                    "SdkGroupsRealTimeWentOffline"
            };
        }
    }

    /**
     * Targets GroupCallActivity and carries the same extra keys this activity reads, plus
     * action_cancel, which tells whether the call was dismissed.
     */
    private Intent createMainActivityIntent(boolean isCanceled) {
        Intent intent = new Intent(this, GroupCallActivity.class);
        intent.putExtra("NOTIFICATION_ID", mIncomingCallNotificationId);
        intent.putExtra("type", mPushType.toString());
        intent.putExtra("group_id", mGroupIdentifierToConnect);
        intent.putExtra("action_cancel", isCanceled);
        return intent;
    }

    private PendingIntent createPendingIntentToMainActivity() {
        // With request code 0 and FLAG_UPDATE_CURRENT, a new missed-call notification updates the
        // extras of the existing matching PendingIntent instead of creating another one.
        return PendingIntent.getActivity(this, 0,
                createMainActivityIntent(true),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * method for handing sound and vibrate for device
     */
    private void playRingtoneAndVibrate() {

        // Ringing and vibration happen only for push types in the incoming-call set.
        if (IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(mPushType)) {
            // Falls back to the default notification sound when the device has no default
            // ringtone.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (notification == null) {
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }

            if (notification != null) {
                try {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDataSource(this, notification);

                    AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // At ring volume 0 the player gets its data source but is never prepared or
                    // started, so the prompt stays silent.
                    if (audio.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                        // Loops until finishVibrationAndVolume stops it.
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    }
                } catch (Exception e) {
                    // Any failure to set up or play the sound is only logged, and vibration below
                    // still runs.
                    mLogger.e("incoming call sound: no default uri/sound for notifications on device or ringtone cannot be played for any reason");
                }
            }

            mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern comes from MyFirebaseMessagingService for this push type, and a repeat
            // index of -1 plays it once.
            mVibrator.vibrate(MyFirebaseMessagingService.vibratePeriods(mPushType), -1);
        }
    }

    /**
     * callback for handing users answer button
     *
     * @param callAccepted if true, then call accepted by user
     */
    protected void onTookAction(boolean callAccepted) {
        // A new activity starts only when the call was accepted and the group id, facade and
        // SdkProxy are all present; the proxy is checked but not used otherwise.
        if (mGroupIdentifierToConnect != null && getFacade() != null) {

            final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");

            if (sdkProxy != null) {

                if (callAccepted) {
                    // action_cancel false marks the launch as an accepted call.
                    final Intent intent = createMainActivityIntent(false);
                    startActivity(intent);
                }
            }
        }
    }

    protected void onFinishCall() {
        // Silences sound and vibration at once instead of waiting for onDestroy.
        finishVibrationAndVolume();
        finish();
    }
}
