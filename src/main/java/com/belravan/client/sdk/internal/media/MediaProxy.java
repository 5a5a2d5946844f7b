package com.belravan.client.sdk.internal.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import co.pridania.budrtcclient.BudRTCClient;
import co.pridania.budrtcclient.BudRTCClientConfiguration;
import co.pridania.budrtcclient.BudRTCClientFactory;
import co.pridania.budrtcclient.BudRTCICEServer;
import co.pridania.budrtcclient.BudRTCLogger;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.MediaChannel;
import com.belravan.client.sdk.dataobjects.SdkNotificationBody;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.internal.HandleConnectDisconnectProxy;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.IMediaProxy;
import com.belravan.client.sdk.internal.ISessionProxy;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.puremvc.java.multicore.patterns.proxy.Proxy;
import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

/**
 * Registered with PureMVC as "MediaProxy". It also serves as the listener for the media client,
 * the message MediaPlayer, audio focus and audio route changes. All these callbacks land on this
 * one instance and share its fields, so main-thread code, the executor worker and the timer thread
 * all read the same state.
 */
public class MediaProxy extends Proxy
        implements
        IMediaProxy,
        BudRTCClient.BudRTCClientCallback,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        AudioManager.OnAudioFocusChangeListener,
        AudioInOutChangeReceiver.onChangeAudioRouteListener {

    /**
     * Passed to onMediaStateUpdated when a disconnect is reported on the client's behalf, for
     * example when there is no network or no client exists.
     */
    private static final BudRTCClient.BudRTCClientState MEDIA_DISCONNECTED_STATE = BudRTCClient.BudRTCClientState.DISCONNECTED;
    /**
     * Total number of dial-sound plays. playMediaSound sets the counter to this value, and the
     * completion listener restarts the sound until the counter reaches zero. When the first start
     * happens, that gives 12 plays: the first plus 11 restarts.
     */
    private static final int DIAL_SOUND_LOOPS_NUMBER = 12;

    /**
     * Bounded FIFO hand-off for connect tasks. With one worker, one task runs while up to 32 wait,
     * and ThreadPoolExecutor's default policy rejects any further submission with
     * RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sWorkQueue =
            new LinkedBlockingQueue<Runnable>(32);

    /**
     * Static, so every MediaProxy instance shares one worker thread and connect tasks execute
     * strictly one after another in submission order.
     */
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            sWorkQueue);

    /**
     * EGL context passed to prepareToReceiveVideo. It is set together with remoteVideoRenderer and
     * cleared with it.
     */
    private EglBase.Context remoteVideoRenderEGLContext;
    /**
     * Renderers supplied by the UI. They are read on the main thread and inside runnables posted
     * there, and releaseVideoOnDisconnect sets them to null.
     */
    private VideoRenderer.Callbacks localVideoRenderer;
    private VideoRenderer.Callbacks remoteVideoRenderer;

    /**
     * The single media client. It is created lazily on the main thread by createMediaClient or the
     * connect task, and it is cleared only in onRemove.
     */
    private final AtomicReference<BudRTCClient> mediaClient = new AtomicReference<>();

    /**
     * Moves client calls, render hand-off, notifications and mic updates onto the main thread.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Bound to the looper of the thread that constructs the proxy; Handler() throws if that thread
     * has no looper. Used only for the delayed Bluetooth re-route after CONNECTED.
     */
    private final Handler mHandler = new Handler();

    /**
     * Records whether this proxy holds audio focus, so requestAudioFocus and abandonAudioFocus
     * each act once per grant.
     */
    private boolean mAudioFocused;

    private AudioInOutChangeReceiver audioInOutChangeReceiver;

    private final MediaLogger mediaLogger = new MediaLogger();

    /**
     * When false, switchMediaChannel does nothing, so routing, the proximity sensor and the
     * published channel list stay frozen until startManagingChannels sets it.
     */
    private final AtomicBoolean managesAudioChannels = new AtomicBoolean(false);
    /**
     * The channel picked through selectMediaChannel, or AUTO_CHANNEL to let refreshActiveChannel
     * choose. resetManualChannelSelectionIfInvalid falls back to AUTO when a manual pick is no
     * longer usable.
     */
    private final AtomicReference<MediaChannel> userSelectedChannel = new AtomicReference<>();
    /**
     * The channel audio is currently routed to. It starts as SPEAKER_CHANNEL in onRegister, and
     * after that only activateChannel writes it. It must be non-null before a CONNECTED report
     * arrives, because that branch reads its type.
     */
    private final AtomicReference<MediaChannel> activeChannel = new AtomicReference<>();

    private ProximitySensorManager mProximityManager;

    /**
     * Guards mediaBlockedWaitingForDisconnect together with connectOrDisconnectEventsQueue. It
     * must be reentrant because a queued runnable run under this lock calls
     * connectToGroupOnAddress or dropChannelForGroup, which lock it again.
     */
    private final ReentrantLock mediaEventsLock = new ReentrantLock();
    /**
     * True from the moment a disconnect is issued on the main thread until DISCONNECTED arrives.
     * While it is set, connect and disconnect requests are parked in
     * connectOrDisconnectEventsQueue and CONNECTED reports are ignored.
     */
    private final AtomicBoolean mediaBlockedWaitingForDisconnect = new AtomicBoolean(false);
    //<GroupId, Runnable - on disconnect start connect, on connect start disconnect>
    private final Map<GroupId, Runnable> connectOrDisconnectEventsQueue = new HashMap<>(1);

    /**
     * Guards micUnmuteUpdateDelayed, which setMicEnabled writes and the main-thread part of the
     * DISCONNECTED branch reads.
     */
    private final ReentrantLock micUpdateLock = new ReentrantLock();
    /**
     * The mic state the SDK wants; getIsMicEnabled pushes it into the client whenever the two
     * differ.
     */
    private boolean micEnabled = true;
    /**
     * Set when an unmute arrives while the client is DISCONNECTING; the DISCONNECTED branch then
     * applies setMicEnabled(true).
     */
    private boolean micUnmuteUpdateDelayed = false;

    /**
     * True from a PHONE_DIAL request or prepareForPlayingDialSound until
     * cancelPlayMediaSound(PHONE_DIAL). activateChannel reads it to restart the dial sound when
     * routing moves off the loudspeaker.
     */
    private final AtomicBoolean isDialSoundQueued = new AtomicBoolean(false);
    /**
     * The last channel list published to clients. It is replaced as a whole under
     * mediaChannelsLock, so availableMediaChannelsForClient always copies a complete list.
     */
    private final ReentrantLock mediaChannelsLock = new ReentrantLock();
    private List<MediaChannel> availableMediaChannels = new ArrayList<>();
    /**
     * Holds the delay of a playback requested before the player finished preparing. onPrepared
     * consumes it; starting, stopping or a failed setup clears it.
     */
    private final AtomicReference<MediaPlayerQueueInfo> mediaPlayerAddedToQueueInfo = new AtomicReference<>();
    /**
     * Set by onPrepared for the current player and cleared whenever a new player is set up or the
     * URI is cleared. It decides between starting playback now and queueing it.
     */
    private final AtomicBoolean mediaPlayerIsPrepared = new AtomicBoolean(false);
    /**
     * When set, onCompletion of the message player resets the channel choice to AUTO and stops
     * managing channels. playMediaForGroupWithId sets it on a switch to silence;
     * startManagingChannels and stopManagingChannels clear it.
     */
    private final AtomicBoolean willStopManagingChannelsOnSoundCompleted = new AtomicBoolean(false);

    private MediaPhoneStateListener mPhoneStateListener;
    /**
     * Keeps the telephony listener registered at most once; getAndSet makes repeated start and
     * stop calls idempotent.
     */
    private AtomicBoolean phoneStateListenerRunning = new AtomicBoolean(false);

    /**
     * Group of the current or last attempted media connection, or SILENCE when there is none. It
     * serves as the fallback group when the client's destination no longer carries a group_id.
     */
    private final AtomicReference<GroupId> currentlyConnectedGroupId = new AtomicReference<>();

    /**
     * Guards onConnectedStatePrepareRenderer and onConnectedStateRenderRemoteVideo, which are set
     * and cleared both in client callbacks and in main-thread code.
     */
    private final ReentrantLock remoteRenderingAccessLock = new ReentrantLock();

    private Context context;
    /**
     * One background thread runs the connect timeout and delayed message playback. onRemove
     * cancels it, and any later schedule call throws IllegalStateException.
     */
    private final Timer timer;

    /**
     * At most one pending connect timeout. It is replaced on each connect attempt and cancelled on
     * every media state update and every disconnect request.
     */
    private TimerTask mediaConnectTimeoutTask;
    private TimerTask playMediaTimerTask;
    /**
     * Registered notification sounds, one MediaPlayer per type, filled by registerMediaSound.
     */
    private Map<ISdkProxy.MediaSoundType, MediaPlayer> mediaSoundsTable;
    /**
     * The connect task per group, kept so cancelConnectOperationForGroup can cancel it. An entry
     * is removed on DISCONNECTED and on cancel.
     */
    private Map<GroupId, ConnectAsyncTask> connectOperationsTable;
    /**
     * Last call address per group. It is written on connect and on CONNECTED and read for logging
     * in the cancel paths.
     */
    private Map<GroupId, String> callAddresses;
    /**
     * Remaining dial-sound plays. The completion listener decrements it and cancelPlayMediaSound
     * sets it to zero.
     */
    private int dialSoundNumberOfPlays;

    private Vibrator vibrator;

    private Uri mediaPlayerUri;
    private MediaPlayer mediaPlayer;

    private boolean speakerModeEnabled;

    //================================================================================
    // Constructor
    //================================================================================

    public MediaProxy(Context applicationContext) {
        // Only captures the context and creates the tables and the timer; channels, the proximity
        // sensor and the route receiver are set up in onRegister. The current group starts as
        // SILENCE, so the fallback in state callbacks never sees null.
        super("MediaProxy");

        context = applicationContext;
        timer = new Timer(MediaProxy.class.getSimpleName() + "Timer");
        setCurrentlyConnectedGroupId(GroupId.SILENCE);
        mediaSoundsTable = new HashMap<>();
        connectOperationsTable = new HashMap<>();
        callAddresses = new HashMap<>();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mediaLogger.d("MediaProxy.init finished ");
    }

    /**
     * Extracts the group identifier as the shortest text between "group_id=" and the next
     * semicolon; for example, an address containing ";group_id=42;" yields identifier "42". It
     * returns null for a null or empty address, when nothing matches, or when the captured text is
     * empty, as in "group_id=;". A value with no semicolon after it does not match.
     */
    private GroupId getGroupIdFromAddress(String address) {
        GroupId groupId = null;
        if (!Strings.isNullOrEmpty(address)) {
            String groupIdIdentifier = null;
            Pattern pattern = Pattern.compile("group_id=(.*?);");
            Matcher matcher = pattern.matcher(address);
            if (matcher.find()) {
                groupIdIdentifier = matcher.group(1);
            }
            if (!Strings.isNullOrEmpty(groupIdIdentifier)) {
                groupId = new GroupId();
                groupId.setIdentifier(groupIdIdentifier);
            }
        }
        return groupId;
    }

    //================================================================================
    // Callbacks
    //================================================================================

    private BudRTCClient.BudRTCClientCallback getMediaCallback() {
        // Returns this proxy as the callback handed to BudRTCClientFactory, so client events
        // arrive in onMediaStateChange and the video and error methods below.
        return this;
    }

    public Context getContext() {
        return this.context;
    }

    //================================================================================
    // Proxy
    //================================================================================

    @Override
    public void onRegister() {
        // Clears per-connection tables and runs the startup audio setup. Channel state such as
        // activeChannel is initialised only here, so registration must happen before media
        // callbacks arrive.
        super.onRegister();
        this.connectOperationsTable.clear();
        this.callAddresses.clear();
        this.configureAudioSessionOnStartup();
    }

    @Override
    public void onRemove() {
        // Tears down the sensor, the telephony listener, the route receiver, pending connect
        // tasks, the client and finally the timer. Cancelling the timer cannot be undone, so the
        // proxy cannot be reused after removal.
        super.onRemove();
        this.setProximitySensorActive(false);
        this.stopPhoneStateListener();
        if (audioInOutChangeReceiver != null) {
            audioInOutChangeReceiver.removeInstance();
        }
        for (Map.Entry<GroupId, ConnectAsyncTask> taskEntry : this.connectOperationsTable.entrySet()) {
            taskEntry.getValue().cancel(true);
        }

        if (this.mediaClient.get() != null) {
            this.mediaClient.get().close();
            this.mediaClient.set(null);
        }
        this.timer.cancel();
    }

    //================================================================================
    // MediaClient Callback
    //================================================================================

    @Override
    public void onMediaStateChange(BudRTCClient mediaClient, BudRTCClient.BudRTCClientState mediaState) {
        // The identity check drops callbacks from any client other than the current one. The group
        // is taken from the destination address first, and currentlyConnectedGroupId is used only
        // when the address yields none.
        if (mediaClient == this.mediaClient.get()) {
            final String address = mediaClient.getDestination();
            GroupId finalGroupId = getGroupIdFromAddress(address);
            if (finalGroupId == null) {
                //when media state changes to disconnected the destination address
                // of media client is reset, so we use the last available address
                finalGroupId = this.currentlyConnectedGroupId.get();
            }

            onMediaStateUpdated(finalGroupId, address, mediaState);
        }
    }

    /**
     * Central state handler, also called directly with a synthesized DISCONNECTED when there is no
     * network or no client. Every call first cancels the connect timeout, so any reported state
     * counts as a reply. CONNECTED records the group, hands off pending video work, sends
     * MediaGroupConnectDone and re-routes Bluetooth. DISCONNECTED resets the group to SILENCE,
     * releases video, unblocks, runs at most one queued operation, applies a deferred unmute and
     * sends MediaGroupDisconnectDone unless a queued operation was started.
     */
    private void onMediaStateUpdated(final GroupId groupId,
                                     final String address,
                                     BudRTCClient.BudRTCClientState mediaState) {
        mediaLogger.i("onMediaState " + mediaState + " groupId = " + groupId);

        this.invalidateMediaConnectTimeoutTask();

        if (mediaState == BudRTCClient.BudRTCClientState.CONNECTED) {
            this.mediaEventsLock.lock();
            try {
                // A CONNECTED that arrives after a disconnect was issued is stale. The method
                // returns here, so the recording, renderer hand-off and notification for CONNECTED
                // are all skipped.
                if (this.mediaBlockedWaitingForDisconnect.get()) {
                    //не вызываем, correctMicEnabledstate()
                    //если еще не были отключены
                    mediaLogger.i("mediaBlockedWaitingForDisconnect -- ignore and return");
                    return;
                }
            } finally {
                this.mediaEventsLock.unlock();
            }

            // Posted so the client's mic state is reconciled with micEnabled on the main thread,
            // which setMicEnabled requires when it touches the client.
            this.mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    correctMicEnabledState();
                }
            });
        }

        if (mediaState == BudRTCClient.BudRTCClientState.CONNECTED) {
            if (groupId != null) {
                this.callAddresses.put(groupId, address);
                this.setCurrentlyConnectedGroupId(groupId);
            }
            // Call-state monitoring is needed whenever media is live; the running flag makes
            // repeated CONNECTED reports harmless.
            this.startPhoneStateListener();

            // At most one pending video step runs per CONNECTED, and the prepare step takes
            // precedence; a render step left behind by an earlier prepare waits for a later
            // CONNECTED. Each branch clears its field and unlocks before posting, so the runnable
            // later runs on the main thread without the lock held.
            this.remoteRenderingAccessLock.lock();
            if (this.onConnectedStatePrepareRenderer != null) {

                mediaLogger.d("-render_remote onconnected run preparerenderer-");

                Runnable prepareRenderer = this.onConnectedStatePrepareRenderer;
                this.onConnectedStatePrepareRenderer = null;
                this.remoteRenderingAccessLock.unlock();

                this.mMainThreadHandler.post(prepareRenderer);
            } else if (this.onConnectedStateRenderRemoteVideo != null) {

                mediaLogger.d("-render_remote onconnected run RenderRemoteVideo-");

                Runnable renderRemoteVideo = this.onConnectedStateRenderRemoteVideo;
                this.onConnectedStateRenderRemoteVideo = null;
                this.remoteRenderingAccessLock.unlock();

                this.mMainThreadHandler.post(renderRemoteVideo);
            } else {
                this.remoteRenderingAccessLock.unlock();
            }

            this.mMainThreadHandler.post(new Runnable() {
                public void run() {
                    sendStateChangeNotification("MediaGroupConnectDone", groupId);
                }
            });

            // The Bluetooth route is applied immediately and once more after 500 ms. The retry is
            // skipped if the active channel stopped being Bluetooth in between.
            if (this.activeChannel.get().getType() == MediaChannel.ChannelType.MEDIA_CHANNEL_BLUETOOTH) {
                this.getAudioInOutChangeReceiver().routeAudioToBluetooth();
                this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (MediaProxy.this.activeChannel.get().getType() == MediaChannel.ChannelType.MEDIA_CHANNEL_BLUETOOTH) {
                            getAudioInOutChangeReceiver().routeAudioToBluetooth();
                        }
                    }
                }, 500);
            }
        } else if (mediaState == BudRTCClient.BudRTCClientState.DISCONNECTED) {
            // The group is reset first so that later fallbacks and new connects see SILENCE; the
            // per-group records of the disconnected group are then dropped.
            this.setCurrentlyConnectedGroupId(GroupId.SILENCE);
            if (groupId != null) {
                this.callAddresses.remove(groupId);
                this.connectOperationsTable.remove(groupId);
            }

            this.releaseVideoOnDisconnect();

            final boolean fConnectionStartedFromQueue;
            this.mediaEventsLock.lock();
            try {
                // The flag is cleared before the queue is drained. The queued runnable re-enters
                // connectToGroupOnAddress or dropChannelForGroup under this same lock, so it takes
                // the direct path instead of being queued again.
                this.mediaBlockedWaitingForDisconnect.set(false);

                boolean connectionStartedFromQueue = false;
                // Every writer clears the map before putting, so it holds at most one entry. Only
                // that entry is run, and the map is emptied afterwards, which also discards
                // anything the run itself put there.
                Iterator<Map.Entry<GroupId, Runnable>> iterator = connectOrDisconnectEventsQueue.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<GroupId, Runnable> item = iterator.next();
                    connectionStartedFromQueue = true;
                    item.getValue().run();
                }
                this.connectOrDisconnectEventsQueue.clear();

                fConnectionStartedFromQueue = connectionStartedFromQueue;
            } finally {
                this.mediaEventsLock.unlock();
            }

            // Runs on the main thread because setMicEnabled(true) may call into the client there.
            // The disconnect notification is suppressed when an operation was started from the
            // queue.
            mMainThreadHandler.post(new Runnable() {
                public void run() {
                    micUpdateLock.lock();
                    if (micUnmuteUpdateDelayed) {
                        mediaLogger.i("micUnmuteUpdateDelayed = true -> setMicEnabled to true");
                        setMicEnabled(true);
                    }
                    micUpdateLock.unlock();

                    if (!fConnectionStartedFromQueue) {
                        sendStateChangeNotification("MediaGroupDisconnectDone", groupId);
                    }
                }
            });
        }

    }

    /**
     * Clears renderers and pending render steps on the main thread. It runs inline when already on
     * the main thread, so the cleanup is not delayed behind queued posts. Exceptions are only
     * logged, so disconnect handling continues.
     */
    private void releaseVideoOnDisconnect() {
        Runnable releaseVideoTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaClient.get() != null) {
                        mediaClient.get().unrenderLocalVideo();
                        mediaClient.get().unrenderRemoteVideo();
                    }
                    localVideoRenderer = null;
                    remoteVideoRenderer = null;
                    remoteVideoRenderEGLContext = null;
                    remoteRenderingAccessLock.lock();
                    onConnectedStatePrepareRenderer = null;
                    onConnectedStateRenderRemoteVideo = null;
                    remoteRenderingAccessLock.unlock();
                } catch (Exception ex) {
                    mediaLogger.e("Exception while releasing video on disconnect " + ex);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            releaseVideoTask.run();
        } else {
            this.mMainThreadHandler.post(releaseVideoTask);
        }
    }

    @Override
    public void onLocalVideoReady() {
        // Local video is attached only when a renderer was supplied. The renderer is checked again
        // inside the runnable because it may be cleared before a posted run executes.
        final BudRTCClient mediaClient = this.mediaClient.get();
        if (mediaClient != null && this.localVideoRenderer != null) {
            Runnable renderLocalVideo = new Runnable() {
                @Override
                public void run() {
                    if (localVideoRenderer != null) {
                        mediaClient.renderLocalVideo(localVideoRenderer);
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                renderLocalVideo.run();
            } else {
                this.mMainThreadHandler.post(renderLocalVideo);
            }
        }
    }

    /**
     * Pending remote-video steps. The prepare step waits for CONNECTED. The render step it leaves
     * behind is consumed only by the CONNECTED branch of onMediaStateUpdated, and only when no
     * prepare step is pending there. Both are cleared on disconnect or when the renderer changes.
     */
    private Runnable onConnectedStatePrepareRenderer;
    private Runnable onConnectedStateRenderRemoteVideo;

    @Override
    public void onRemoteVideoReady() {
        mediaLogger.d("-render_remote onRemoteVideoReady-");

        this.prepareRunnablesToRenderRemoteVideoOnMediaRenderingStateChange();
    }

    /**
     * Builds the prepare step for remote video. It runs the step now if media is already
     * CONNECTED, otherwise it parks the step for the next CONNECTED and discards any prepare step
     * parked earlier. Running the step stores the render step and then asks the client to
     * prepareToReceiveVideo with the saved EGL context. Nothing happens without both a client and
     * a remote renderer.
     */
    private void prepareRunnablesToRenderRemoteVideoOnMediaRenderingStateChange() {

        mediaLogger.d("-render_remote prepareRunnablesToRenderRemoteVideoOnMediaRenderingStateChange");

        final BudRTCClient mediaClient = this.mediaClient.get();
        if (mediaClient != null && this.remoteVideoRenderer != null) {
            final Runnable renderRemoteVideo = new Runnable() {
                @Override
                public void run() {
                    // Replaces any earlier render step. The lock is released before the client
                    // call, so it is never held while calling into the client.
                    remoteRenderingAccessLock.lock();
                    onConnectedStateRenderRemoteVideo = null;
                    if (remoteVideoRenderer != null) {

                        onConnectedStateRenderRemoteVideo = new Runnable() {
                            @Override
                            public void run() {
                                // Reads the client and renderer again at run time because either
                                // may have changed since the step was created.
                                BudRTCClient mediaClient = MediaProxy.this.mediaClient.get();
                                if (mediaClient != null && remoteVideoRenderer != null) {
                                    mediaLogger.d("-render_remote mediaclient.renderremotevideo()");

                                    mediaClient.renderRemoteVideo(remoteVideoRenderer);
                                }
                            }
                        };
                        remoteRenderingAccessLock.unlock();

                        mediaLogger.d("-render_remote mediaclient.prepareToReceiveVideo()");
                        mediaClient.prepareToReceiveVideo(remoteVideoRenderEGLContext);
                    } else {
                        remoteRenderingAccessLock.unlock();
                    }
                }
            };

            this.remoteRenderingAccessLock.lock();
            this.onConnectedStatePrepareRenderer = null;
            if (this.isMediaConnected()) {
                mediaLogger.d("-render_remote media is connected so run PrepareRenderer immediately-");
                this.remoteRenderingAccessLock.unlock();
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    renderRemoteVideo.run();
                } else {
                    this.mMainThreadHandler.post(renderRemoteVideo);
                }
            } else {
                this.onConnectedStatePrepareRenderer = renderRemoteVideo;
                this.remoteRenderingAccessLock.unlock();
            }
        }
    }

    @Override
    public void setupCurrentLocalVideoInRender(VideoRenderer.Callbacks videoRenderer) {
        // Work is needed only for a changed renderer, and only then is the main thread enforced;
        // Preconditions.checkArgument throws IllegalArgumentException otherwise. The old renderer
        // is detached before the new one is attached, and passing null simply detaches.
        if (this.localVideoRenderer != videoRenderer) {
            Preconditions.checkArgument(Looper.myLooper() == Looper.getMainLooper(), "media check for main thread failed");
            BudRTCClient mediaClient = this.mediaClient.get();
            if (this.localVideoRenderer != null) {
                if (mediaClient != null) {
                    mediaClient.unrenderLocalVideo();
                }
                this.localVideoRenderer = null;
            }
            if (videoRenderer != null) {
                this.localVideoRenderer = videoRenderer;
                if (mediaClient != null) {
                    mediaClient.renderLocalVideo(this.localVideoRenderer);
                }
            }
        }
    }

    @Override
    public void setupCurrentRemoteVideoInRender(VideoRenderer.Callbacks videoRenderer, EglBase.Context renderEGLContext) {

        mediaLogger.d("-render_remote setupCurrentRemoteVideoInRender " + videoRenderer);

        // Follows the local variant, but also drops the pending prepare and render steps so they
        // cannot draw into the old renderer. A new renderer is attached through the prepare step,
        // which works whether or not media is already connected.
        if (this.remoteVideoRenderer != videoRenderer) {
            Preconditions.checkArgument(Looper.myLooper() == Looper.getMainLooper(), "media check for main thread failed");
            BudRTCClient mediaClient = this.mediaClient.get();
            if (this.remoteVideoRenderer != null) {
                this.remoteVideoRenderer = null;
                this.remoteVideoRenderEGLContext = null;
                this.remoteRenderingAccessLock.lock();
                this.onConnectedStatePrepareRenderer = null;
                this.onConnectedStateRenderRemoteVideo = null;
                this.remoteRenderingAccessLock.unlock();

                if (mediaClient != null) {
                    mediaClient.unrenderRemoteVideo();
                }
            }
            if (videoRenderer != null) {

                this.remoteVideoRenderer = videoRenderer;
                this.remoteVideoRenderEGLContext = renderEGLContext;
                this.prepareRunnablesToRenderRemoteVideoOnMediaRenderingStateChange();
            }
        }
    }

    @Override
    public void startPlayingLocalVideo() {
        // Outgoing video can only be toggled while connected; at any other time the call is
        // silently ignored.
        if (this.isMediaConnected()) {
            Preconditions.checkArgument(Looper.myLooper() == Looper.getMainLooper(), "media check for main thread failed");
            this.mediaClient.get().enableOutgoingVideo();
        }
    }

    @Override
    public void cancelLocalVideo() {
        if (this.isMediaConnected()) {
            Preconditions.checkArgument(Looper.myLooper() == Looper.getMainLooper(), "media check for main thread failed");
            // The local preview is detached before the client stops sending.
            this.setupCurrentLocalVideoInRender(null);
            this.mediaClient.get().disableOutgoingVideo();
        }
    }

    @Override
    public void setUseBackCamera(boolean useBackCamera) {
        Preconditions.checkArgument(Looper.myLooper() == Looper.getMainLooper(), "media check for main thread failed");
        try {
            // Any failure, including a missing client, is logged and swallowed, so camera
            // selection is best effort.
            this.mediaClient.get().setUseBackCamera(useBackCamera);
        } catch (Exception ex) {
            mediaLogger.w("Exception on setUseBackCamera call" + ex);
        }
    }

    @Override
    public void switchBackFrontCameras() {
        Preconditions.checkArgument(Looper.myLooper() == Looper.getMainLooper(), "media check for main thread failed");
        try {
            // The new camera is the opposite of the one the client currently reports.
            this.mediaClient.get().setUseBackCamera(!this.mediaClient.get().getUseBackCamera());
        } catch (Exception ex) {
            mediaLogger.w("Exception on switchCamera call" + ex);
        }
    }

    //================================================================================
    // MediaClient Callback
    //================================================================================

    @Override
    public void onError(String errorMessage) {
        mediaLogger.e("Error from media client - " + errorMessage);
    }

    @Override
    public void onConnectStatsReady(List<String> connectStatsLines) {
        //for logging purposes
        mediaLogger.i("Connection Stats:");
        // Each statistics line is logged separately at info level.
        for (final String statLine : connectStatsLines) {
            mediaLogger.i(statLine);
        }

    }

    //================================================================================
    // Initial Setup//Configuration
    //================================================================================

    private void configureAudioSessionOnStartup() {

        // The listener feeds proximitySensorStateChanged. A missing sensor is only logged, and
        // later enable and disable calls still go to the manager.
        this.mProximityManager = new ProximitySensorManager(this.context, new ProximitySensorManager.Listener() {
            @Override
            public void onNear() {
                proximitySensorStateChanged(true);
            }

            @Override
            public void onFar() {
                proximitySensorStateChanged(false);
            }
        });

        if (!this.mProximityManager.hasProximitySensorAvailable()) {
            mediaLogger.e("-proximity- sensor not found!");
        }

        // Startup state is: not managing channels, automatic selection, speaker mode off and the
        // loudspeaker recorded as active. Because managesAudioChannels is false here,
        // setSpeakerModeEnabled only stores the flag and routes nothing.
        this.managesAudioChannels.set(false);
        this.userSelectedChannel.set(MediaChannel.AUTO_CHANNEL);

        this.setSpeakerModeEnabled(false);
        this.activeChannel.set(MediaChannel.SPEAKER_CHANNEL);

        this.createAudioInOutChangeReceiver();

        this.startPhoneStateListener();

        // Puts the device into playback-only mode: proximity sensor off, AudioManager MODE_NORMAL
        // and audio focus released.
        this.setupAudioSessionConfigurationWithType(IMediaProxy.MediaSessionConfigurationType.PLAYBACK_ONLY);

        this.sendNotification("SdkSpeakerModeStateStateChanged", this.speakerModeEnabled);
        // availableMediaChannels starts empty and the computed list always has at least two
        // entries, so this first refresh always publishes SdkMediaActiveChannelsListChanged.
        this.refreshChannelsList();
    }

    private void createAudioInOutChangeReceiver() {
        // Created once. getInstance receives this proxy as its route listener, so route changes
        // reach onChanged.
        if (this.audioInOutChangeReceiver == null) {
            this.audioInOutChangeReceiver =
                    AudioInOutChangeReceiver.getInstance(context, this);
            final AudioManager audioManager = audioInOutChangeReceiver.getAudioManager();
            mediaLogger.i("Initial audio mode is = " + audioManager.getMode());
        }
    }

    public AudioInOutChangeReceiver getAudioInOutChangeReceiver() {
        // Creates the receiver lazily, so this getter never returns null. The private availability
        // checks read the field directly instead and report false while it is unset.
        if (this.audioInOutChangeReceiver == null) {
            this.createAudioInOutChangeReceiver();
        }
        return this.audioInOutChangeReceiver;
    }

    private boolean isMainAudioSessionConfigurationInstalled() {
        // The main session counts as installed whenever the AudioManager mode is in-communication
        // or in-call, whoever set that mode.
        return (this.currentSessionConfigurationType() ==
                IMediaProxy.MediaSessionConfigurationType.PLAY_AND_RECORD);
    }

    private IMediaProxy.MediaSessionConfigurationType currentSessionConfigurationType() {
        // Derived from the live AudioManager mode rather than from a stored value, so a mode set
        // elsewhere, including by ConnectAsyncTask, is reflected.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION || audioManager.getMode() == AudioManager.MODE_IN_CALL) {
            return IMediaProxy.MediaSessionConfigurationType.PLAY_AND_RECORD;
        } else {
            return IMediaProxy.MediaSessionConfigurationType.PLAYBACK_ONLY;
        }
    }

    private void setupAudioSessionConfigurationWithType(IMediaProxy.MediaSessionConfigurationType sessionConfigurationType) {
        switch (sessionConfigurationType) {
            case PLAYBACK_ONLY:
                this.setProximitySensorActive(false);
                this.switchToPlaybackAudioSession();
                break;
            case PLAY_AND_RECORD:
                this.switchToMainAudioSessionConfiguration();
                break;
            default:
                break;
        }
    }

    private void switchToMainAudioSessionConfiguration() {
        // Switches the platform to MODE_IN_COMMUNICATION and then recomputes routing, so the
        // chosen output matches the new mode.
        this.getAudioInOutChangeReceiver().getAudioManager().setMode(AudioManager.MODE_IN_COMMUNICATION);

        this.sessionModeChanged();
    }

    private void switchToPlaybackAudioSession() {

        // Without a receiver there is no AudioManager handle and no routing to redo here, so only
        // focus is released.
        if (this.audioInOutChangeReceiver != null) {
            this.getAudioInOutChangeReceiver().getAudioManager().setMode(AudioManager.MODE_NORMAL);

            this.abandonAudioFocus();

            this.sessionModeChanged();
        } else {
            this.abandonAudioFocus();
        }
    }

    //================================================================================
    // Audio Focus Manging
    //================================================================================

    private void requestAudioFocus() {
        // Focus is requested on the voice-call stream as a transient gain that lets other apps
        // duck. mAudioFocused is set only when focus is granted, so a denied request is retried on
        // the next call.
        if (!mAudioFocused) {

            AudioManager am = (AudioManager)
                    context.getSystemService(Context.AUDIO_SERVICE);
            // Request audio focus on the voice call stream
            int res = am.requestAudioFocus(this,
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

            mediaLogger.d("Audio focus requested: " +
                    (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) mAudioFocused = true;
        }
    }

    private void abandonAudioFocus() {
        // The flag is cleared whatever abandonAudioFocus returns, so a failed release is not
        // retried.
        if (mAudioFocused) {

            int res = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);

            mediaLogger.i("Audio focus released a bit later: " +
                    (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
            mAudioFocused = false;
        }
    }

    //================================================================================
    // Managing Channels
    //================================================================================

    @Override
    public void startManagingChannels() {

        // Clears any pending stop-after-playback first, so a message completing later cannot undo
        // this call. It then installs the play-and-record session and recomputes routing.
        this.stopToListenSoundCompletedToStopManageChannels();

        this.managesAudioChannels.set(true);
        this.setupAudioSessionConfigurationWithType(IMediaProxy.MediaSessionConfigurationType.PLAY_AND_RECORD);
    }

    @Override
    public void stopManagingChannels() {

        // Also clears the completion flag. The playback-only session turns the proximity sensor
        // off and returns to MODE_NORMAL; routing is not recomputed because management is already
        // off.
        this.stopToListenSoundCompletedToStopManageChannels();

        this.managesAudioChannels.set(false);
        this.setupAudioSessionConfigurationWithType(IMediaProxy.MediaSessionConfigurationType.PLAYBACK_ONLY);
    }

    private void startToListenSoundCompletedToStopManageChannels() {
        // Defers stopManagingChannels until onCompletion of the message player.
        this.willStopManagingChannelsOnSoundCompleted.set(true);
    }

    private void stopToListenSoundCompletedToStopManageChannels() {
        this.willStopManagingChannelsOnSoundCompleted.set(false);
    }

    private void sessionModeChanged() {
        // Rerouting happens only while channels are managed, because switchMediaChannel checks
        // managesAudioChannels itself.
        this.switchMediaChannel();
    }

    private void userSelectionChanged(MediaChannel selectedUserChannelType) {
        // The selection is always stored, but routing follows it only while channels are managed;
        // otherwise it takes effect at the next switchMediaChannel.
        this.userSelectedChannel.set(selectedUserChannelType);

        if (this.managesAudioChannels.get()) {
            mediaLogger.i("switchMediaChannel will be called on userSelectionChanged " +
                    "--- selectedUserChannel is " +
                    selectedUserChannelType.getType().toString());
            this.switchMediaChannel();
        }
    }

    @Override
    public void onChanged(AudioInOutChangeReceiver.AudioInOutState state) {
        mediaLogger.i("AudioInOutChangeReceiver.onChanged : state is " + state);
        // With automatic selection, plugging a headset turns speaker mode off, so
        // refreshActiveChannel picks headphones rather than the loudspeaker. No speaker-mode
        // notification is sent for this change.
        if (managesAudioChannels.get() && this.userSelectedChannel.get().getType() == MediaChannel.ChannelType.MEDIA_CHANNEL_AUTO) {
            if (state == AudioInOutChangeReceiver.AudioInOutState.HEADSET_PLUGGED) {
                saveSpeakerModeEnabled(false);
            }

        }
        this.switchMediaChannel();
    }

    private boolean applicationInBackground() {
        return false;
    }

    private void proximitySensorStateChanged(boolean shouldBeHidden) {
        // shouldBeHidden is true when the sensor reports near.
        mediaLogger.i("-proximity- statechanged to " + (shouldBeHidden ? "\"You are Near to" : "\"You are Far from") + " device\"-");

        // While channels are managed, a proximity change can move automatic routing between the
        // receiver and the loudspeaker. Otherwise the sensor is switched off.
        if (this.managesAudioChannels.get()) {
            this.switchMediaChannel();
        } else {
            this.setProximitySensorActive(false);
        }

        sendNotification("SdkProximitySensorStateChanged", shouldBeHidden);

    }

    /**
     * Whether or not audio is routed through the speaker phone.
     */
    @Override
    public boolean getIsSpeakerModeEnabled() {
        //TODO assert main thread
        return this.speakerModeEnabled;
    }

    /**
     * Stores the flag and reroutes at once while channels are managed. Any speaker-mode
     * notification is left to the caller.
     */
    @Override
    public void setSpeakerModeEnabled(boolean isSpeakerModeEnabled) {
        //TODO assert main thread
        this.saveSpeakerModeEnabled(isSpeakerModeEnabled);

        if (this.managesAudioChannels.get()) {
            mediaLogger.i("switchMediaChannel will be called on setSpeakerModeEnabled - " +
                    "speakerModeEnabled is " + this.speakerModeEnabled);
            this.switchMediaChannel();
        }
    }

    /**
     * Returns true only when the stored value actually changed; for example, false to true gives
     * true, and true to true gives false.
     */
    private boolean saveSpeakerModeEnabled(boolean isSpeakerModeEnabled) {
        boolean prevValue = this.speakerModeEnabled;
        this.speakerModeEnabled = isSpeakerModeEnabled;
        return prevValue != this.speakerModeEnabled;
    }

    @Override
    public void disableSpeakerAndNotify() {
        // Posted so the change and its SdkSpeakerModeStateStateChanged notification happen on the
        // main thread, carrying the value after the change.
        this.mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setSpeakerModeEnabled(false);
                sendNotification("SdkSpeakerModeStateStateChanged",
                        speakerModeEnabled);
            }
        });
    }

    /**
     * Reports the output the hardware provides now, in fixed priority: wired headset, then
     * connected Bluetooth, then the receiver, else the loudspeaker. Every branch except Bluetooth
     * returns a shared constant, which matters because callers compare the result with == as well
     * as equals.
     */
    private MediaChannel realConnectedOutputChannel() {

        if (isHeadsetConnected()) {
            return MediaChannel.HEADPHONES_CHANNEL;
        } else if (isBluetoothDeviceConnected()) {
            return new MediaChannel(this.getBluetoothDeviceName(),
                    MediaChannel.ChannelType.MEDIA_CHANNEL_BLUETOOTH);
        } else if (isReceiverConnected()) {

            return MediaChannel.INTERNAL_CHANNEL;
        } else {
            return MediaChannel.SPEAKER_CHANNEL;
        }
    }

    /**
     * Recomputes routing in a fixed order. It first drops a manual choice that is no longer valid,
     * then picks and applies the active channel, then sets the proximity sensor for that channel,
     * and finally republishes the channel list.
     */
    private void switchMediaChannel() {
        if (this.managesAudioChannels.get()) {
            this.resetManualChannelSelectionIfInvalid();
            this.refreshActiveChannel();
            this.refreshProximityActiveState();
            this.refreshChannelsList();
        }
    }

    /**
     * Checks a manual choice against what is available, in order. Lost Bluetooth, lost headphones,
     * or at most two available channels all revert to AUTO; a receiver choice while a headset is
     * present becomes HEADPHONES. Example: loudspeaker plus receiver is two channels, so any
     * manual choice is dropped; adding Bluetooth makes three, so the choice is kept. The
     * receiver-to-headphones case is reached only when Bluetooth is also present.
     */
    private void resetManualChannelSelectionIfInvalid() {
        if (this.userSelectedChannel.get().getType() != MediaChannel.ChannelType.MEDIA_CHANNEL_AUTO) {
            if (this.userSelectedChannel.get().getType() == MediaChannel.ChannelType.MEDIA_CHANNEL_BLUETOOTH
                    && !this.isBluetoothDeviceAvailable()) {

                this.userSelectedChannel.set(MediaChannel.AUTO_CHANNEL);
                mediaLogger.i("resetChannelIfInvalid: userSelectedChannel value switched from " +
                        MediaChannel.ChannelType.MEDIA_CHANNEL_BLUETOOTH.toString() + " to " +
                        MediaChannel.ChannelType.MEDIA_CHANNEL_AUTO.toString() +
                        "- bluetooth is not available");

            } else if (this.userSelectedChannel.get().getType() == MediaChannel.ChannelType.MEDIA_CHANNEL_HEADPHONES
                    && !this.isHeadsetAvailable()) {

                this.userSelectedChannel.set(MediaChannel.AUTO_CHANNEL);
                mediaLogger.i("resetChannelIfInvalid: userSelectedChannel value switched from " +
                        MediaChannel.ChannelType.MEDIA_CHANNEL_HEADPHONES.toString() + " to " +
                        MediaChannel.ChannelType.MEDIA_CHANNEL_AUTO.toString() +
                        "- headphones are not available");

            } else if (this.userSelectedChannel.get().getType() != MediaChannel.ChannelType.MEDIA_CHANNEL_AUTO
                    && this.availableChannelsTypes().size() <= 2) {
                this.userSelectedChannel.set(MediaChannel.AUTO_CHANNEL);
                mediaLogger.i("resetChannelIfInvalid: userSelectedChannel value switched from " +
                        "not auto to " +
                        MediaChannel.ChannelType.MEDIA_CHANNEL_AUTO.toString() +
                        "- we have <=2 available channels");
            } else if (this.userSelectedChannel.get().getType() == MediaChannel.ChannelType.MEDIA_CHANNEL_INTERNAL
                    && this.isHeadsetAvailable()) {

                this.userSelectedChannel.set(MediaChannel.HEADPHONES_CHANNEL);
                mediaLogger.i("resetChannelIfInvalid: userSelectedChannel value switched from " +
                        MediaChannel.ChannelType.MEDIA_CHANNEL_INTERNAL.toString() + " to " +
                        MediaChannel.ChannelType.MEDIA_CHANNEL_HEADPHONES.toString() +
                        "- headphones are available");

            }
        }
    }

    /**
     * A manual choice wins. Otherwise the order is: an available headset (or the loudspeaker if
     * speaker mode is on), then Bluetooth, then the loudspeaker when speaker mode is on and
     * nothing is near the sensor, else the receiver. Example: no headset, no Bluetooth, speaker
     * mode on and the phone held to the ear gives the receiver.
     */
    private void refreshActiveChannel() {
        mediaLogger.i("-refreshActiveChannel-");
        MediaChannel selectedUserChannel = this.userSelectedChannel.get();

        if (selectedUserChannel.getType() != MediaChannel.ChannelType.MEDIA_CHANNEL_AUTO) {
            this.activateChannel(selectedUserChannel);
        } else if (this.isHeadsetAvailable()) {
            if (this.speakerModeEnabled) {
                this.activateChannel(MediaChannel.SPEAKER_CHANNEL);
            } else {
                this.activateChannel(MediaChannel.HEADPHONES_CHANNEL);
            }
        } else if (this.isBluetoothDeviceAvailable()) {

            MediaChannel channel = new MediaChannel(this.getBluetoothDeviceName(),
                    MediaChannel.ChannelType.MEDIA_CHANNEL_BLUETOOTH);
            this.activateChannel(channel);
        } else if (!this.isProximityOn() && this.speakerModeEnabled) {
            mediaLogger.i("-preactivate channel to loud speaker since prox is off-");
            this.activateChannel(MediaChannel.SPEAKER_CHANNEL);
        } else {
            mediaLogger.i("-preactivate internal channel since prox is on or speaker mode disabled = " + this.speakerModeEnabled);
            this.activateChannel(MediaChannel.INTERNAL_CHANNEL);
        }
    }

    /**
     * Returns early when the requested channel is already active and the hardware output still
     * matches it; if the hardware output has drifted, the route is applied again. Otherwise the
     * channel is stored, routed through AudioInOutChangeReceiver and announced with
     * SdkMediaActiveChannelChanged.
     */
    private void activateChannel(MediaChannel channel) {
        mediaLogger.d("-activateChannel- type = " + channel.getType().toString());
        MediaChannel finalChannel = null;
        if (this.activeChannel.get().equals(channel)) {
            finalChannel = this.realConnectedOutputChannel();
            if (this.activeChannel.get().equals(finalChannel)) {
                return;
            }
        }
        mediaLogger.i("- new active channel type will be " + channel.getType() + " -");

        // Handles a queued dial sound when speaker mode is off and the hardware output is the
        // loudspeaker. Moving to a non-speaker channel then restarts the sound from the beginning,
        // but only if it is silent and plays remain. The == comparisons work because
        // realConnectedOutputChannel returns the shared SPEAKER_CHANNEL constant.
        if (this.managesAudioChannels.get() && this.isDialSoundQueued.get()) {
            if (finalChannel == null) finalChannel = this.realConnectedOutputChannel();
            if ((this.speakerModeEnabled == false) && (finalChannel == MediaChannel.SPEAKER_CHANNEL) && (channel != MediaChannel.SPEAKER_CHANNEL)) {
                MediaPlayer dialMediaPlayer = this.mediaSoundsTable.get(ISdkProxy.MediaSoundType.PHONE_DIAL);
                if (!dialMediaPlayer.isPlaying()) {
                    dialMediaPlayer.seekTo(0);
                    if (this.isDialSoundQueued.get()) {
                        if (this.dialSoundNumberOfPlays > 0) {
                            dialMediaPlayer.start();
                        }
                    }
                }
            }
        }
        this.activeChannel.set(channel);
        final AudioInOutChangeReceiver audioInOut = this.getAudioInOutChangeReceiver();
        switch (channel.getType()) {
            case MEDIA_CHANNEL_INTERNAL:
                audioInOut.routeAudioToReceiver();
                break;
            case MEDIA_CHANNEL_SPEAKER:
                audioInOut.routeAudioToSpeaker();
                break;
            case MEDIA_CHANNEL_BLUETOOTH:
                audioInOut.routeAudioToBluetooth();
                break;
            case MEDIA_CHANNEL_HEADPHONES:
                audioInOut.routeAudioToHeadset();
                break;
            default:
                break;
        }

        this.sendNotification("SdkMediaActiveChannelChanged", this.activeChannel.get());
    }

    /**
     * The proximity sensor is enabled in two cases: automatic selection ending on the receiver or
     * loudspeaker, or a manual receiver choice. Every other case, such as headphones or Bluetooth,
     * disables it.
     */
    private void refreshProximityActiveState() {
        if (!this.applicationInBackground()) {
            if (this.userSelectedChannel.get().getType() == MediaChannel.ChannelType.MEDIA_CHANNEL_AUTO &&
                    (this.activeChannel.get().getType() == MediaChannel.ChannelType.MEDIA_CHANNEL_INTERNAL
                            || this.activeChannel.get().getType() == MediaChannel.ChannelType.MEDIA_CHANNEL_SPEAKER)) {

                this.setProximitySensorActive(true);
            } else if (this.userSelectedChannel.get().getType() == MediaChannel.ChannelType.MEDIA_CHANNEL_INTERNAL) {
                this.setProximitySensorActive(true);
            } else {
                this.setProximitySensorActive(false);
            }
        } else {
            this.setProximitySensorActive(false);
        }
    }

    private void setProximitySensorActive(boolean activate) {
        // Does nothing before onRegister creates the manager; every deactivation calls disable
        // with false.
        if (mProximityManager != null) {
            if (activate) {
                this.mProximityManager.enable();
            } else {
                this.mProximityManager.disable(false);
            }
        }
    }

    /**
     * True only when a manager exists and it currently reports NEAR. refreshActiveChannel uses
     * this to keep automatic routing off the loudspeaker while the phone is at the ear.
     */
    @Override
    public boolean isProximityOn() {
        //TODO assert main thread
        return (this.mProximityManager != null) && (this.mProximityManager.proximityState() == ProximitySensorManager.State.NEAR);
    }

    /**
     * Builds the client-facing list: always the loudspeaker, Bluetooth when available, and
     * headphones in place of the receiver when a headset is present, so it holds two or three
     * entries. Sorting by name gives a stable order, so refreshChannelsList can compare successive
     * lists with equals.
     */
    private List<MediaChannel> availableChannels() {

        List<MediaChannel> mediaChannels = new ArrayList<>();
        mediaChannels.add(MediaChannel.SPEAKER_CHANNEL);
        if (this.isBluetoothDeviceAvailable()) {
            mediaChannels.add(new MediaChannel(this.getBluetoothDeviceName(),
                    MediaChannel.ChannelType.MEDIA_CHANNEL_BLUETOOTH));
        }
        if (this.isHeadsetAvailable()) {
            mediaChannels.add(MediaChannel.HEADPHONES_CHANNEL);
        } else {
            mediaChannels.add(MediaChannel.INTERNAL_CHANNEL);
        }

        Collections.sort(mediaChannels, new Comparator<MediaChannel>() {
            @Override
            public int compare(MediaChannel mediaChannel, MediaChannel otherMediaChannel) {
                return mediaChannel.getName().compareTo(otherMediaChannel.getName());
            }
        });
        return mediaChannels;
    }

    /**
     * Uses the same membership rules as availableChannels, but as bare types and unsorted; only
     * its size is read, in resetManualChannelSelectionIfInvalid.
     */
    private List<MediaChannel.ChannelType> availableChannelsTypes() {
        List<MediaChannel.ChannelType> mediaChannels = new ArrayList<>();
        mediaChannels.add(MediaChannel.ChannelType.MEDIA_CHANNEL_SPEAKER);
        if (this.isBluetoothDeviceAvailable()) {

            mediaChannels.add(MediaChannel.ChannelType.MEDIA_CHANNEL_BLUETOOTH);
        }
        if (this.isHeadsetAvailable()) {
            mediaChannels.add(MediaChannel.ChannelType.MEDIA_CHANNEL_HEADPHONES);
        } else {
            mediaChannels.add(MediaChannel.ChannelType.MEDIA_CHANNEL_INTERNAL);
        }
        return mediaChannels;
    }

    @Override
    public MediaChannel activeMediaChannel() {
        return this.activeChannel.get();
    }

    @Override
    public void selectMediaChannel(MediaChannel channel) {
        // Speaker mode follows the selection: choosing the loudspeaker sets it, any other channel
        // clears it, and the choice is applied after that.
        this.saveSpeakerModeEnabled(channel.getType() == MediaChannel.ChannelType.MEDIA_CHANNEL_SPEAKER);
        this.userSelectionChanged(channel);
    }

    private void refreshChannelsList() {
        // The list is computed outside the lock and compared and swapped under it. The
        // notification is sent only when the list changed by equals, and only after the lock is
        // released.
        final List<MediaChannel> availableChannels = this.availableChannels();

        boolean needSendNotification = false;
        this.mediaChannelsLock.lock();
        if (!this.availableMediaChannels.equals(availableChannels)) {
            this.availableMediaChannels = new ArrayList<>(availableChannels);

            needSendNotification = true;
        }
        this.mediaChannelsLock.unlock();

        if (needSendNotification) {
            this.sendNotification("SdkMediaActiveChannelsListChanged");
        }
    }

    @Override
    public List<MediaChannel> availableMediaChannelsForClient() {

        // Returns a copy, so callers never share the stored list.
        this.mediaChannelsLock.lock();
        List<MediaChannel> availableMediaChannelsCopy =
                new ArrayList<>(this.availableMediaChannels);
        this.mediaChannelsLock.unlock();

        return availableMediaChannelsCopy;
    }

    //================================================================================
    // Phone State Listener
    //================================================================================

    private void startPhoneStateListener() {
        // Registration is posted to the main thread, where the listener is created. The flag is
        // set at once, before the posted registration runs.
        if (!this.phoneStateListenerRunning.getAndSet(true)) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPhoneStateListener = new MediaPhoneStateListener();
                    TelephonyManager telephonyManager =
                            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            });
        }
    }

    private void stopPhoneStateListener() {
        // Unregisters only when a start was recorded, and drops the listener reference afterwards.
        if (this.phoneStateListenerRunning.getAndSet(false)) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
    }

    /**
     * Acts on call-state changes only while the SDK is logged in. An off-hook phone call during a
     * connecting or connected group stops the session with PHONE_CALL_INTERRUPTION. Otherwise, if
     * the session is not fully established, a system GroupListRequest is sent. Both actions are
     * posted to the main thread.
     */
    private class MediaPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            mediaLogger.d("onCallStateChanged state = " + state + ", incomingNumber = " + incomingNumber);

            final ISessionProxy sessionProxy =
                    (ISessionProxy) getFacade().retrieveProxy("SessionProxy");
            final SdkProxy sdkProxy = (SdkProxy) getFacade().retrieveProxy("SdkProxy");
            if (sdkProxy != null && sdkProxy.isLoggedIn()) {
                final Handler mHandler = new Handler(Looper.getMainLooper());

                if (isPhoneCallOnGoing() && sdkProxy.getGroupsStateMachine().isInConnectingOrConnectedState()) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            mediaLogger.d("onCallStateChanged started- sessionProxy.stop() -because of ongoing phone call and group is connected");
                            sessionProxy.stop(ISessionProxy.SessionEndTransitionReason.PHONE_CALL_INTERRUPTION);
                        }
                    });
                } else {
                    if (!sessionProxy.isInFullyEstablishedState()) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                mediaLogger.d("onCallStateChanged has triggered session starting/listing groups");
                                sendNotification("GroupListRequest",
                                        false,
                                        "GroupListRequestTypeSystem");
                            }
                        });
                    }
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    @Override
    public boolean isPhoneCallOnGoing() {
        // Only CALL_STATE_OFFHOOK counts, so a ringing but unanswered call does not.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    //================================================================================
    // Properties
    //================================================================================

    private HandleConnectDisconnectProxy getHandleConnectDisconnectProxy() {
        // Looked up on every call, so it reflects whichever proxy is registered at delivery time.
        return (HandleConnectDisconnectProxy) getFacade().retrieveProxy("HandleConnectDisconnectProxy");
    }

    private void sendStateChangeNotification(final String notificationName, final Object body) {
        sendStateChangeNotification(notificationName, body, null);
    }

    /**
     * Stamps the body with server time when an ApiProxy is registered and leaves it undated
     * otherwise. Delivery to HandleConnectDisconnectProxy always happens in a later main-thread
     * turn, even when called from the main thread.
     */
    private void sendStateChangeNotification(final String notificationName, final Object body, final String groupListRequestType) {
        final SdkNotificationBody notificationBody = new SdkNotificationBody();
        notificationBody.setData(body);
        IApiProxy apiProxy = (IApiProxy) getFacade().retrieveProxy("ApiProxy");
        if (apiProxy != null) notificationBody.setDate(apiProxy.serverTime());
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                getHandleConnectDisconnectProxy().handleStateChange(notificationName, notificationBody, groupListRequestType);
            }
        });

    }

    @Override
    public void setCurrentlyConnectedGroupId(GroupId groupId) {

        this.currentlyConnectedGroupId.set(groupId);
    }

    @Override
    public boolean getIsMicEnabled() {
        // With no client, the expected state defaults to enabled. When the client disagrees,
        // micEnabled is pushed into it, so the cached value wins and is what gets returned.
        // Example: micEnabled false and client reporting true leads to setMicEnabled(false), which
        // mutes the client, and false is returned.
        boolean micIsEnabled = true;
        if (this.mediaClient.get() != null) {
            micIsEnabled = this.mediaClient.get().isMicEnabled();
            mediaLogger.d("---medialayer mic enabled--- " + micIsEnabled);
        }
        if (this.micEnabled != micIsEnabled) {
            mediaLogger.d("---mediaproxy mic enabled = " + this.micEnabled +
                    " -doesn't equal to medialayer internal mic state = " + micIsEnabled + " ---correction--- ");

            this.setMicEnabled(this.micEnabled);
        }
        return this.micEnabled;
    }

    @Override
    public void setMicEnabled(boolean flag) {
        // Stores the wish first. isMediaDisconnectedNorDisconnecting is true for every state
        // except DISCONNECTING, so only an unmute during DISCONNECTING is deferred to the
        // DISCONNECTED handler. Every other call requires the main thread and goes to the client,
        // where failures, including a missing client, are swallowed.
        this.micEnabled = flag;
        if (this.micEnabled && !this.isMediaDisconnectedNorDisconnecting()) {
            mediaLogger.i("Toggle mic button delayed for mic enabled = " + (this.micEnabled ? 1 : 0));

            this.micUpdateLock.lock();
            this.micUnmuteUpdateDelayed = true;
            this.micUpdateLock.unlock();
        } else {
            this.micUpdateLock.lock();
            this.micUnmuteUpdateDelayed = false;
            this.micUpdateLock.unlock();

            Preconditions.checkArgument(Looper.myLooper() == Looper.getMainLooper(), "media check for main thread failed");
            mediaLogger.i("Toggle mic button: mic enabled = " + flag);
            try {
                this.mediaClient.get().setMicEnabled(this.micEnabled);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public boolean switchMicEnabledState() {
        // Toggles from the cached value rather than the client's state and returns the new state.
        boolean newEnabledState = !this.micEnabled;
        this.setMicEnabled(newEnabledState);
        return newEnabledState;
    }

    @Override
    public void unmuteMicOnDisconnectAndNotify() {
        //UI update
        this.mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unmute and its SdkMediaMicStateChanged notification run together on the main
                // thread; the notification carries the cached value after the change.
                MediaProxy.this.setMicEnabled(true);

                MediaProxy.this.sendNotification("SdkMediaMicStateChanged", MediaProxy.this.micEnabled);
            }
        });
    }

    private void correctMicEnabledState() {
        // Called after CONNECTED for the side effect of getIsMicEnabled pushing the cached mic
        // state into the client.
        this.getIsMicEnabled();
    }

    @Override
    public void setChannelMuted(boolean muted) {
    }

    //--- Audio Channels
    private boolean isBluetoothDeviceAvailable() {
        //TODO assert main thread
        return (this.audioInOutChangeReceiver != null) && (this.audioInOutChangeReceiver.isBluetoothAvailable());
    }

    /**
     * Each of these availability and connection checks is answered by the route receiver, and each
     * reports false while the receiver has not been created.
     */
    private boolean isBluetoothDeviceConnected() {
        return (this.audioInOutChangeReceiver != null) && (this.audioInOutChangeReceiver.isBluetoothConnected());
    }

    private boolean isHeadsetAvailable() {
        //TODO assert main thread
        return (this.audioInOutChangeReceiver != null) && (this.audioInOutChangeReceiver.isHeadsetAvailable());
    }

    private boolean isHeadsetConnected() {
        return (this.audioInOutChangeReceiver != null) && (this.audioInOutChangeReceiver.isHeadsetConnected());
    }

    private boolean isReceiverConnected() {
        return (this.audioInOutChangeReceiver != null) && (this.audioInOutChangeReceiver.isReceiverConnected());
    }

    /**
     * Falls back to the Bluetooth channel type's name when the receiver is missing, throws, or
     * reports an empty name, so a Bluetooth channel always gets a non-empty label.
     */
    private String getBluetoothDeviceName() {
        String bluetoothDeviceName = null;
        try {
            bluetoothDeviceName = this.audioInOutChangeReceiver.getBluetoothDeviceName();
        } catch (Exception ex) {
        }
        if (Strings.isNullOrEmpty(bluetoothDeviceName)) {
            bluetoothDeviceName = MediaChannel.ChannelType.MEDIA_CHANNEL_BLUETOOTH.toString();
        }
        return bluetoothDeviceName;
    }

    //--- Media Connection State

    @Override
    public boolean isMediaConnected() {
        // Only the CONNECTED state counts; a missing client means not connected.
        return ((this.mediaClient.get() != null) && (this.mediaClient.get().getState() == BudRTCClient.BudRTCClientState.CONNECTED));
    }

    /**
     * Yields true when there is no client or when the state is anything except DISCONNECTING; for
     * example, CONNECTED gives true and DISCONNECTING gives false.
     */
    private boolean isMediaDisconnectedNorDisconnecting() {
        boolean isMediaDisconnectedOrDisconnecting = true;
        if (this.mediaClient.get() != null) {
            BudRTCClient.BudRTCClientState mediaState = this.mediaClient.get().getState();
            isMediaDisconnectedOrDisconnecting =
                    mediaState == BudRTCClient.BudRTCClientState.DISCONNECTED ||
                            mediaState != BudRTCClient.BudRTCClientState.DISCONNECTING;
        }
        return isMediaDisconnectedOrDisconnecting;
    }

    @Override
    public boolean isMediaDisconnected() {
        // A missing client and both preparation states count as disconnected, so a client already
        // prepared by prepareForCall can still accept a connect.
        return ((this.mediaClient.get() == null) ||
                (this.mediaClient.get().getState() == BudRTCClient.BudRTCClientState.DISCONNECTED ||
                        this.mediaClient.get().getState() == BudRTCClient.BudRTCClientState.PREPARING_TO_CONNECT ||
                        this.mediaClient.get().getState() == BudRTCClient.BudRTCClientState.PREPARED_TO_CONNECT));
    }

    //================================================================================
    // Connect and Disconnect Operations
    //================================================================================

    private class ConnectAsyncTask extends AsyncTask<List<Object>, Void, GroupId> {

        /**
         * AsyncTask runs this on the thread that called executeOnExecutor, before the background
         * step. A task already cancelled skips everything. Otherwise it makes sure channels are
         * managed, forces MODE_IN_COMMUNICATION, takes audio focus and recomputes routing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AudioManager audioManager = (AudioManager) MediaProxy.this.context.getSystemService(Context.AUDIO_SERVICE);

            if (isCancelled()) return;
            boolean managesAudioChannels = MediaProxy.this.managesAudioChannels.get();
            if (!managesAudioChannels) {
                MediaProxy.this.stopToListenSoundCompletedToStopManageChannels();
                MediaProxy.this.startManagingChannels();
            }

            MediaProxy.this.mediaLogger.d("---AudioManager: set mode to MODE_IN_COMMUNICATION");
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

            requestAudioFocus();

            MediaProxy.this.switchMediaChannel();
        }

        /**
         * Runs on the shared worker and reads its parameters by index in the order
         * connectToGroupOnAddress built them: group, address, client configuration, and timeout
         * seconds as a boxed float. Without network, a DISCONNECTED is synthesized 300 ms later.
         * Otherwise the timeout is armed, and client creation plus connect are posted to the main
         * thread. The group is returned on every path, so onPostExecute or onCancelled receives
         * it.
         */
        @Override
        protected GroupId doInBackground(final List<Object>... params) {

            List<Object> initParamsFromOutside = params[0];
            GroupId groupId = (GroupId) initParamsFromOutside.get(0);
            if (isCancelled()) {
                mediaLogger.i("connect task not started: isCancelled on start of doInBackground");
                return groupId;
            }
            mediaLogger.i("-connect task from doInBackground has started-");

            final String sipAddress = (String) initParamsFromOutside.get(1);
            final BudRTCClientConfiguration mediaClientConfig = (BudRTCClientConfiguration) initParamsFromOutside.get(2);

            if (!isCancelled()) {
                mediaLogger.i("connect task was not cancelled -> going to connect");
                invalidateMediaConnectTimeoutTask();

                final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
                // A missing SdkProxy is treated as having network.
                if (sdkProxy != null && !sdkProxy.isNetworkReachable()) {
                    mediaLogger.i("connect task: no network -media won't start connect operation-");
                    final GroupId groupIdToSend = groupId;
                    mMainThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onMediaStateUpdated(groupIdToSend, sipAddress, MEDIA_DISCONNECTED_STATE);
                        }
                    }, 300);
                } else {
                    currentlyConnectedGroupId.set(groupId);

                    // Seconds are converted to milliseconds, so 7.5 gives a 7500 ms timeout. It is
                    // armed before the connect call is even posted.
                    float timeoutInterval = (float) initParamsFromOutside.get(3);
                    mediaConnectTimeoutTask = newMediaConnectTimeoutTask(groupId);
                    timer.schedule(mediaConnectTimeoutTask, (long) (1000 * timeoutInterval));
                    // Throws IllegalArgumentException if the client is neither disconnected nor
                    // merely preparing.
                    Preconditions.checkArgument(isMediaDisconnected(), "MediaProxy.connect: media is not in disconnected state...");

                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The client is created here only if prepareForCall has not already
                            // created it.
                            if (mediaClient.get() == null) {
                                BudRTCClientFactory clientFactory = BudRTCClientFactory.getInstance();
                                BudRTCClient client = clientFactory.createBudRTCClient(getContext(), getMediaCallback(), mediaLogger);
                                mediaClient.set(client);
                            }
                            mediaLogger.i("connect task: before actual media connect call-");
                            mediaClient.get().connect(mediaClientConfig, null);
                        }
                    });
                }
            } else {
                mediaLogger.i("connect task was cancelled right before media.connect -> connect hasn't been started -");
            }

            return groupId;
        }

        @Override
        protected void onPostExecute(GroupId groupId) {
            mediaLogger.i("-connect task at onPostExecute-");
            super.onPostExecute(groupId);
        }

        /**
         * AsyncTask calls this on the main thread instead of onPostExecute once a cancel was
         * requested. When no group arrives, the task is looked up by identity in
         * connectOperationsTable, falling back to the current group. Media for that group is then
         * dropped, which also disconnects a connect that already reached the client.
         */
        @Override
        protected void onCancelled(GroupId groupId) {
            mediaLogger.i("-connect task onCancelled called-");
            if (groupId == null) {
                for (Map.Entry<GroupId, ConnectAsyncTask> entry : connectOperationsTable.entrySet()) {
                    if (this == entry.getValue()) {
                        groupId = entry.getKey();
                        break;
                    }
                }
            }
            if (groupId == null) {
                mediaLogger.e("not found groupid for this task!!!");
                groupId = currentlyConnectedGroupId.get();
            }
            mediaLogger.d("onCancelled.cancel connect to group with address " + callAddresses.get(groupId));
            dropChannelForGroup(groupId);
        }
    }

    /**
     * Connects media for a group, or records a switch to silence without touching media. A request
     * made while a disconnect is pending, or while the client is not disconnected, replaces any
     * queued operation and replays this same call after DISCONNECTED. Otherwise it builds the
     * client configuration from otherData ("iceServers" list, "wssAddress" string), records the
     * group and address, and submits a ConnectAsyncTask. isChannelMuted travels only into the
     * queued replay.
     */
    @Override
    public void connectToGroupOnAddress(final GroupId groupId, final String address, final Map<String, Object> otherData,
                                        final boolean isChannelMuted, final float timeoutInterval) {
        // The silence group needs no media: a queued entry for it is dropped and
        // MediaGroupConnectDone is reported.
        if (groupId.isSilenceGroupId()) {
            this.setCurrentlyConnectedGroupId(groupId);
            this.mediaEventsLock.lock();
            this.connectOrDisconnectEventsQueue.remove(groupId);
            this.mediaEventsLock.unlock();
            this.sendStateChangeNotification("MediaGroupConnectDone", groupId);
            return;
        }

        this.mediaEventsLock.lock();
        try {
            if (this.mediaBlockedWaitingForDisconnect.get() || !this.isMediaDisconnected()) {
                mediaLogger.i("connectToGroup.mediaBlockedWaitingForDisconnect=yes -adding to queue connect operation-");
                // Setting the flag here also covers a client that is simply not disconnected yet,
                // so the queued connect waits for the next DISCONNECTED.
                this.mediaBlockedWaitingForDisconnect.set(true);
                this.connectOrDisconnectEventsQueue.clear();
                this.connectOrDisconnectEventsQueue.put(groupId, new Runnable() {
                    @Override
                    public void run() {
                        mediaLogger.i("-start connect media from queue-");
                        connectToGroupOnAddress(groupId, address, otherData, isChannelMuted, timeoutInterval);
                    }
                });
                return;
            }
        } finally {
            this.mediaEventsLock.unlock();
        }

        mediaLogger.i("connectToGroupOnAddress -log before creating and starting connect task-");
        BudRTCClientConfiguration mediaClientConfig = new BudRTCClientConfiguration();
        if (otherData != null) {
            List<BudRTCICEServer> iceServers = (List<BudRTCICEServer>) otherData.get("iceServers");
            if (iceServers != null) {
                mediaClientConfig.addIceServers(iceServers);
            }
            mediaClientConfig.wssUrl = (String) otherData.get("wssAddress");
        }
        mediaClientConfig.destination = address;

        // The order matters because doInBackground reads these entries by index 0 to 3.
        List<Object> connectParams = new ArrayList<>();
        connectParams.add(groupId);
        connectParams.add(address);
        connectParams.add(mediaClientConfig);
        connectParams.add(timeoutInterval);

        // Recorded before the task starts, so cancel paths and state callbacks can find the group
        // and address.
        this.callAddresses.put(groupId, address);
        this.setCurrentlyConnectedGroupId(groupId);

        // The task is stored before submission, so a cancel that arrives immediately can find it.
        // executeOnExecutor runs onPreExecute synchronously on this thread.
        ConnectAsyncTask connectOperation = new ConnectAsyncTask();
        this.connectOperationsTable.put(groupId, connectOperation);
        connectOperation.executeOnExecutor(THREAD_POOL_EXECUTOR, connectParams);
    }

    /**
     * Creates the client only when none exists; prepareForCall uses this too.
     */
    private void createMediaClient() {
        if (this.mediaClient.get() == null) {
            BudRTCClientFactory clientFactory = BudRTCClientFactory.getInstance();
            BudRTCClient client = clientFactory.createBudRTCClient(getContext(), getMediaCallback(), mediaLogger);
            this.mediaClient.set(client);
        }
    }

    @Override
    public void prepareForCall(final Map<String, Object> otherMediaData, final String sipAddress) {

        // Runs entirely on the main thread. The client must be disconnected or merely preparing,
        // otherwise a RuntimeException is thrown from the posted runnable. The configuration is
        // built as in connectToGroupOnAddress and passed to prepareToConnect, creating the client
        // if needed.
        this.mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {

                if (!isMediaDisconnected()) {
                    mediaLogger.e("mediaproxy.prepareCallForGroupWithData: media is not disconnected on prepare");
                    throw new RuntimeException("media is not disconnected on prepare");
                }
                mediaLogger.i("mediaproxy.prepareCallForGroupWithData at entering point (its started)-");
                BudRTCClientConfiguration mediaClientConfig = new BudRTCClientConfiguration();
                if (otherMediaData != null) {
                    List<BudRTCICEServer> iceServers = (List<BudRTCICEServer>) otherMediaData.get("iceServers");
                    if (iceServers != null) {
                        mediaClientConfig.addIceServers(iceServers);
                    }
                    String wssAddress = (String) otherMediaData.get("wssAddress");
                    mediaClientConfig.wssUrl = wssAddress;
                }
                mediaClientConfig.destination = sipAddress;

                createMediaClient();
                mediaClient.get().prepareToConnect(mediaClientConfig);
            }
        });
    }

    @Override
    public void dropChannelForGroup(GroupId groupId) {
        // Defaults to a regular, not temporary, disconnect.
        this.dropChannelForGroup(groupId, false);
    }

    /**
     * Drops media only when the interface the client uses loses connectivity. When it uses Wi-Fi
     * and cellular together, any reported change other than SWITCH_ON drops it; otherwise only a
     * change for that same interface counts. Example: a client on interface X with a change
     * mapping X to anything but SWITCH_ON drops media, while a change for another interface is
     * ignored. With no client, or with interface NONE, nothing happens.
     */
    @Override
    public void dropChannelForGroup(GroupId groupId, Map<BudRTCClient.BudRTCNetworkInterface, BudRTCClient.BudRTCNetworkInterfaceChange> networkChanges) {
        BudRTCClient client = this.mediaClient.get();
        if (client != null) {
            BudRTCClient.BudRTCNetworkInterface currentInterface = client.getNetworkInterfaceUsage();
            if (currentInterface != BudRTCClient.BudRTCNetworkInterface.NONE) {
                if (currentInterface == BudRTCClient.BudRTCNetworkInterface.WIFI_AND_CELLULAR) {
                    boolean noNetwork = false;
                    for (Map.Entry<BudRTCClient.BudRTCNetworkInterface, BudRTCClient.BudRTCNetworkInterfaceChange> entry : networkChanges.entrySet()) {
                        if (entry.getValue() != BudRTCClient.BudRTCNetworkInterfaceChange.SWITCH_ON) {
                            noNetwork = true;
                            break;
                        }
                    }
                    mediaLogger.d("-dropChannelForGroup on networkchanges: media currentInterface is " +
                            "WIFI_AND_CELLULAR and anyNetworkNotOn = " + noNetwork);

                    if (noNetwork) {
                        dropChannelForGroup(groupId, false);
                    }
                } else if (networkChanges.containsKey(currentInterface)) {
                    BudRTCClient.BudRTCNetworkInterfaceChange currentInterfaceChange = networkChanges.get(currentInterface);
                    if (currentInterfaceChange != BudRTCClient.BudRTCNetworkInterfaceChange.SWITCH_ON) {
                        dropChannelForGroup(groupId, false);
                    }
                }
            } else {
                mediaLogger.d("-dropChannelForGroup on networkchanges: media currentInterface is NONE-");
            }
        }
    }

    /**
     * If a disconnect is already pending, this request replaces the queued operation and is
     * replayed after DISCONNECTED. Otherwise the connect timeout is cancelled and the disconnect
     * is posted to the main thread. onTemporaryDisconnect travels only into the queued replay.
     */
    @Override
    public void dropChannelForGroup(final GroupId groupId, final boolean onTemporaryDisconnect) {

        this.mediaEventsLock.lock();
        try {
            if (this.mediaBlockedWaitingForDisconnect.get()) {
                mediaLogger.i("dropChannelForGroupWithId.mediaBlockedWaitingForDisconnect=yes -adding to queue disconnect operation-");

                this.connectOrDisconnectEventsQueue.clear();
                this.connectOrDisconnectEventsQueue.put(groupId, new Runnable() {
                    @Override
                    public void run() {
                        mediaLogger.i("-start disconnect media task from queue-");
                        dropChannelForGroup(groupId, onTemporaryDisconnect);
                    }
                });
                return;
            }
        } finally {
            this.mediaEventsLock.unlock();
        }

        mediaLogger.i("dropChannelForGroup -log before creating and starting disconnect executor-");
        this.invalidateMediaConnectTimeoutTask();

        this.mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set on the main thread right before the disconnect call, so requests arriving
                // after this point are queued until DISCONNECTED.
                mediaBlockedWaitingForDisconnect.set(true);
                mediaLogger.i("mediaBlockedWaitingForDisconnect is set to true -disconnect task going to be called-");

                if (mediaClient.get() == null) {
                    // With no client there is nothing to disconnect, so DISCONNECTED is reported
                    // at once; that clears the flag again and drains the queue.
                    onMediaStateUpdated(groupId, null, MEDIA_DISCONNECTED_STATE);
                } else {
                    mediaClient.get().disconnect();
                }
            }
        });
    }

    @Override
    public void cancelConnectOperationForGroup(GroupId groupId) {
        // An unfinished connect task is cancelled, possibly interrupting the worker, and its
        // onCancelled drops the channel. Otherwise the channel is dropped directly. Either way the
        // entry is removed right away, so onCancelled's identity lookup finds nothing and uses the
        // returned or current group.
        ConnectAsyncTask connectOperation = this.connectOperationsTable.get(groupId);
        if (connectOperation != null && connectOperation.getStatus() != AsyncTask.Status.FINISHED) {
            mediaLogger.d("cancel connect -task.cancel- to group has been called ");
            connectOperation.cancel(true);
        } else {
            mediaLogger.d("cancel connect -dropChannelForGroupWithId- to group with address " +
                    this.callAddresses.get(groupId) + " " + groupId);
            this.dropChannelForGroup(groupId);
        }
        this.connectOperationsTable.remove(groupId);
    }

    /**
     * Cancelling a TimerTask that already ran or was cancelled has no effect; the field is set to
     * null so the next attempt starts fresh.
     */
    private void invalidateMediaConnectTimeoutTask() {
        if (this.mediaConnectTimeoutTask != null) {
            this.mediaConnectTimeoutTask.cancel();
            this.mediaConnectTimeoutTask = null;
        }
    }

    /**
     * Runs on the timer thread. It marks the timeout in the groups state machine and then drops
     * media for the group this task was created for.
     */
    private TimerTask newMediaConnectTimeoutTask(final GroupId groupId) {
        return new TimerTask() {
            public void run() {
                mediaLogger.i("mediaConnectTimeoutTask.run started --- media connect has reached timeout -> go to Disconnected state");

                SdkProxy sdkProxy = (SdkProxy) getFacade().retrieveProxy("SdkProxy");
                sdkProxy.getGroupsStateMachine().setMediaConnectionTimedOut();

                dropChannelForGroup(groupId);
            }
        };
    }

    //--- AudioPlayer

    @Override
    public void setupMediaPlayer(Uri audioURI) {
        // Rebuilds the message player unless the same URI is already loaded, and a null URI tears
        // the player down. A new player is prepared asynchronously with this proxy as listener, so
        // playback requested before onPrepared is queued. A setup failure releases the player and
        // clears both the URI and any queued playback.
        if (audioURI == null ||
                this.mediaPlayer == null ||
                (this.mediaPlayerUri == null) ||
                (!this.mediaPlayerUri.equals(audioURI))) {
            // A delayed start for the old message is cancelled before the player is replaced.
            this.invalidatePlayMediaTimerTask();

            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }

            mediaLogger.i("setupMediaPlayer has been called for message with uri " + audioURI);
            if (audioURI == null) {
                this.mediaPlayerUri = null;
                this.mediaPlayerIsPrepared.set(false);
            } else {
                this.mediaPlayer = new MediaPlayer();
                this.mediaPlayerIsPrepared.set(false);
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.mediaPlayerUri = audioURI;

                try {
                    mediaPlayer.setDataSource(context, audioURI);
                    mediaPlayer.setLooping(false);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.prepareAsync();
                } catch (Exception ex) {
                    mediaLogger.e("onSetupAudioUri error - cannot resolve audiouri");
                    ex.printStackTrace();
                    this.mediaPlayerAddedToQueueInfo.set(null);
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                    this.mediaPlayerUri = null;
                }
            }
        }
    }

    /**
     * For silence, a prepared player starts after the delay, and an unprepared one is queued and
     * counts as success. If the play-and-record session is active and playback is under way,
     * channel management stops after completion; otherwise the selection resets to AUTO and
     * management stops now. For a real group, management is ensured and playback is started or
     * queued. Returns true in every case.
     */
    @Override
    public boolean playMediaForGroupWithId(GroupId groupId, long afterDelayInSeconds) {
        this.invalidatePlayMediaTimerTask();
        // A null group takes the real-group path.
        boolean groupIdIsSilence = groupId != null && groupId.isSilenceGroupId();

        boolean playbackSucceed;
        if (groupIdIsSilence) {
            mediaLogger.d("-mediaproxy.playMediaForGroup on switch to silence-");
            playbackSucceed = false;
            if (this.mediaPlayerIsPrepared.get()) {
                playbackSucceed = this.startPlayingMediaPlayer(afterDelayInSeconds);
            } else {
                if (this.mediaPlayer != null) {
                    playbackSucceed = true;
                    this.mediaPlayerAddedToQueueInfo.set(new MediaPlayerQueueInfo(afterDelayInSeconds));
                }
            }
            if (this.isMainAudioSessionConfigurationInstalled() && playbackSucceed) {
                this.startToListenSoundCompletedToStopManageChannels();
            } else {
                this.userSelectedChannel.set(MediaChannel.AUTO_CHANNEL);
                this.stopManagingChannels();
            }
        } else {
            mediaLogger.d("-mediaproxy.playMediaForGroup on connect to group- " + groupId);

            if (!this.managesAudioChannels.get()) {
                this.startManagingChannels();
            }

            if (this.mediaPlayerIsPrepared.get()) {
                this.startPlayingMediaPlayer(afterDelayInSeconds);
            } else {
                if (this.mediaPlayer != null) {
                    this.mediaPlayerAddedToQueueInfo.set(new MediaPlayerQueueInfo(afterDelayInSeconds));
                }
            }
        }

        return true;
    }

    @Override
    public void stopCurrentPlayingMedia() {
        // Cancels queued and delayed playback, then pauses and rewinds a prepared player. After
        // that it stops every registered sound and any vibration.
        this.mediaPlayerAddedToQueueInfo.set(null);
        this.invalidatePlayMediaTimerTask();
        mediaLogger.d("-stop media sounds and invalidate mediaplayer-");
        if (this.mediaPlayer != null && this.mediaPlayerIsPrepared.get()) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                mediaLogger.d("-on 'stop media sounds' mediaplayer was playing-");
            }
            this.mediaPlayer.seekTo(0);
        }
        this.stopMediaSounds();
    }

    /**
     * Starts playback at once and reports success. MediaPlayer.start throws IllegalStateException
     * when the player is in the wrong state; that is logged and reported as false.
     */
    private boolean startPlayingMediaPlayer() {
        this.mediaPlayerAddedToQueueInfo.set(null);
        this.invalidatePlayMediaTimerTask();
        boolean playbackIsScheduled = true;
        if (this.mediaPlayer != null) {
            mediaLogger.i("-mediaplayer is starting to play audio message-");
            try {
                this.mediaPlayer.start();
            } catch (IllegalStateException ex) {
                playbackIsScheduled = false;
                mediaLogger.e("-mediaplayer start has failed-" + ex);
            }
        } else {
            playbackIsScheduled = false;
        }
        return playbackIsScheduled;
    }

    /**
     * The delay is in whole seconds, and anything up to 0.3, that is 0 or negative, starts at
     * once. Any other value is scheduled on the timer; for example, 2 gives 2000 ms. Returns false
     * only when there is no player or an immediate start fails; a scheduled start counts as
     * success and later runs on the timer thread.
     */
    private boolean startPlayingMediaPlayer(long afterDelayInSeconds) {
        this.mediaPlayerAddedToQueueInfo.set(null);
        this.invalidatePlayMediaTimerTask();
        boolean playbackIsScheduled = false;
        if (this.mediaPlayer != null) {
            if (afterDelayInSeconds <= 300f / 1000) {
                playbackIsScheduled = this.startPlayingMediaPlayer();
            } else {
                this.playMediaTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        mediaLogger.i("-playMediaTimerTask.run started-");
                        startPlayingMediaPlayer();
                    }
                };
                this.timer.schedule(this.playMediaTimerTask, 1000 * afterDelayInSeconds);
                playbackIsScheduled = true;
            }
        }
        return playbackIsScheduled;
    }

    private void invalidatePlayMediaTimerTask() {
        if (this.playMediaTimerTask != null) {
            this.playMediaTimerTask.cancel();
        }
        this.playMediaTimerTask = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores players that have since been replaced. Any queued request is taken atomically
        // and started with its stored delay.
        if (this.mediaPlayer == mp) {
            mediaLogger.i("-mediaplayer play audiomessage prepared-");
            this.mediaPlayerIsPrepared.set(true);
            MediaPlayerQueueInfo queueInfo = this.mediaPlayerAddedToQueueInfo.getAndSet(null);
            if (queueInfo != null) {
                this.startPlayingMediaPlayer(queueInfo.getInterval());
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds so the message replays from the start. If a stop was deferred until playback
        // finished, it happens now.
        if (this.mediaPlayer == mp) {
            mediaLogger.i("-mediaplayer play audiomessage completed-");
            this.mediaPlayer.seekTo(0);

            if (this.willStopManagingChannelsOnSoundCompleted.get()) {
                this.userSelectedChannel.set(MediaChannel.AUTO_CHANNEL);
                this.stopManagingChannels();
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are only logged; playback is neither paused nor ducked here.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mediaLogger.i("Audio gained audio focus - AUDIOFOCUS_GAIN");
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                mediaLogger.i("Audio Lost focus for an unbounded amount of time - AUDIOFOCUS_LOSS");
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mediaLogger.i("Audio Lost focus for a short time - AUDIOFOCUS_LOSS_TRANSIENT");
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mediaLogger.i("Audio Lost focus for a short time, " +
                        "but it's ok to keep playing - AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;

            default:
                break;
        }
    }

    /**
     * Registers one player per sound type, replacing any earlier player of that type. Dial and
     * waiting-call sounds get a voice-call-stream player built from the raw resource's file
     * descriptor and prepared asynchronously, and only the waiting call loops. Other types use
     * MediaPlayer.create at volume 0.8, which returns a prepared player or null. NOT_DEFINED and
     * VIBRATION are never registered.
     */
    @Override
    public void registerMediaSound(int soundInRawDirectoryToPlayId, ISdkProxy.MediaSoundType soundType) {
        if ((soundType != ISdkProxy.MediaSoundType.NOT_DEFINED) &&
                (soundType != ISdkProxy.MediaSoundType.VIBRATION)) {
            if ((soundType == ISdkProxy.MediaSoundType.PHONE_DIAL) || (soundType == ISdkProxy.MediaSoundType.WAITING_CALL)) {
                MediaPlayer mediaPlayer = null;
                try {
                    AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundInRawDirectoryToPlayId);
                    if (afd == null) return;

                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                    afd.close();

                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

                    // Both branches end at 0.2: dial sets it directly, and waiting-call scales 1.0
                    // by 0.2.
                    float volume = 1.0f;
                    if (soundType == ISdkProxy.MediaSoundType.PHONE_DIAL) {
                        volume = 0.2f;
                    } else {
                        volume *= 0.2f;
                    }

                    mediaPlayer.setVolume(volume, volume);
                    mediaPlayer.setLooping(soundType == ISdkProxy.MediaSoundType.WAITING_CALL);

                    mediaPlayer.prepareAsync();
                } catch (Exception ex) {
                    mediaLogger.e("register/create media player for " + soundType + " sound has failed ");
                    ex.printStackTrace();
                    mediaPlayer = null;
                }

                if (mediaPlayer != null) {
                    this.mediaSoundsTable.put(soundType, mediaPlayer);
                }
            } else {
                MediaPlayer mediaPlayer = MediaPlayer.create(context, soundInRawDirectoryToPlayId);
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0.8f, 0.8f);
                    this.mediaSoundsTable.put(soundType, mediaPlayer);
                }
            }
        }
    }

    /**
     * Below 2, a single 450 ms buzz. Otherwise a pattern plays once (repeat index -1): a 50 ms
     * pause, then amount pairs of 450 ms on and 1200 ms off. Example: amount 3 gives {50, 450,
     * 1200, 450, 1200, 450, 1200}.
     */
    private void playVibration(int amount) {

        if (amount >= 2) {
            long[] vibratePattern = new long[2 * amount + 1];
            vibratePattern[0] = 50;
            int i = 1;
            for (; i <= 2 * amount; i += 2) {
                vibratePattern[i] = 450;
                vibratePattern[i + 1] = 1200;
            }
            vibrator.vibrate(vibratePattern, -1);
        } else {
            vibrator.vibrate(450);
        }
    }

    /**
     * Plays one notification sound or vibration by type; a type without a registered player does
     * nothing, and unlisted types are ignored.
     */
    @Override
    public void playMediaSound(ISdkProxy.MediaSoundType mediaSoundType, boolean interruptsPlaybacksAndVibrations) {
        MediaPlayer soundMediaPlayer;
        switch (mediaSoundType) {
            case VIBRATION:
                playVibration(1);
                break;
            case DOUBLE_VIBRATION:
                playVibration(2);
                break;
            case TRIPLE_VIBRATION:
                playVibration(3);
                break;
            case PUSH_MESSAGE:
                try {
                    // Plays the device's default notification sound on the notification stream. A
                    // missing sound surfaces as NullPointerException and is only logged.
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(this.context, notification);
                    r.setStreamType(AudioManager.STREAM_NOTIFICATION);
                    r.play();
                } catch (NullPointerException ex) {
                    mediaLogger.e("push message sound: no default uri/sound for notifications on device or ringtone cannot be opened for any reason");
                }
                break;
            case WAITING_CALL:
                soundMediaPlayer = this.mediaSoundsTable.get(mediaSoundType);
                if (soundMediaPlayer != null) {
                    // interruptsPlaybacksAndVibrations also serves as the looping flag. If it is
                    // set and the player already loops, a playing sound is left alone and a
                    // stopped one restarts. Otherwise the player is paused, its looping is set to
                    // the flag, and it restarts from the beginning.
                    if (interruptsPlaybacksAndVibrations && soundMediaPlayer.isLooping()) {
                        if (!soundMediaPlayer.isPlaying()) {
                            soundMediaPlayer.seekTo(0);
                            soundMediaPlayer.start();
                        }
                    } else {
                        if (soundMediaPlayer.isPlaying()) {
                            soundMediaPlayer.pause();
                        }
                        soundMediaPlayer.setLooping(interruptsPlaybacksAndVibrations);
                        soundMediaPlayer.seekTo(0);
                        soundMediaPlayer.start();
                    }
                }
                break;
            case DOORBELL:
                soundMediaPlayer = this.mediaSoundsTable.get(mediaSoundType);
                if (soundMediaPlayer != null) {
                    // Restarts from the beginning even if the sound was already playing.
                    if (soundMediaPlayer.isPlaying()) {
                        soundMediaPlayer.pause();
                    }
                    soundMediaPlayer.seekTo(0);
                    soundMediaPlayer.start();
                }
                break;
            case PHONE_DIAL:

                soundMediaPlayer = this.mediaSoundsTable.get(mediaSoundType);
                if (soundMediaPlayer != null) {
                    if (soundMediaPlayer.isPlaying()) {
                        soundMediaPlayer.pause();
                    }
                    soundMediaPlayer.seekTo(0);
                    // The counter and queued flag are armed before the listener is attached. The
                    // listener replaces any earlier completion listener on this player.
                    this.dialSoundNumberOfPlays = DIAL_SOUND_LOOPS_NUMBER;
                    this.isDialSoundQueued.set(true);
                    final MediaPlayer fSoundMediaPlayer = soundMediaPlayer;
                    // replay the dial sound until the remaining number of plays runs out
                    soundMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            dialSoundNumberOfPlays--;
                            if (dialSoundNumberOfPlays > 0) {
                                fSoundMediaPlayer.start();
                            }
                        }
                    });

                    MediaChannel realConnectedOutputChannel = this.realConnectedOutputChannel();
                    mediaLogger.d("play phone dial call - media channel type is " + realConnectedOutputChannel);
                    // The first play is skipped only when the loudspeaker is the hardware output
                    // and speaker mode is on. activateChannel can still start it later, once
                    // speaker mode is off and routing moves away from the loudspeaker.
                    if ((realConnectedOutputChannel != MediaChannel.SPEAKER_CHANNEL) ||
                            (!this.speakerModeEnabled)) {
                        soundMediaPlayer.start();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void prepareForPlayingDialSound() {
        // Marks the dial sound as queued without playing it, so activateChannel may start it when
        // routing leaves the loudspeaker, provided plays remain.
        this.isDialSoundQueued.set(true);
    }

    @Override
    public void cancelPlayMediaSound(ISdkProxy.MediaSoundType mediaSoundType) {
        // Types without a looping player are skipped. Cancelling the dial sound first clears the
        // queued flag and the remaining plays, so neither the completion listener nor
        // activateChannel restarts it.
        if ((mediaSoundType != ISdkProxy.MediaSoundType.NOT_DEFINED) &&
                (mediaSoundType != ISdkProxy.MediaSoundType.VIBRATION) &&
                (mediaSoundType != ISdkProxy.MediaSoundType.PUSH_MESSAGE)) {
            if (mediaSoundType == ISdkProxy.MediaSoundType.PHONE_DIAL) {
                this.isDialSoundQueued.set(false);
                this.dialSoundNumberOfPlays = 0;
            }
            this.pausePlayMediaSoundWithType(mediaSoundType);

        }

    }

    /**
     * Pausing also turns looping off. An IllegalStateException from a player in the wrong state is
     * only logged.
     */
    private void pausePlayMediaSoundWithType(ISdkProxy.MediaSoundType mediaSoundType) {
        if ((mediaSoundType != ISdkProxy.MediaSoundType.NOT_DEFINED) &&
                (mediaSoundType != ISdkProxy.MediaSoundType.VIBRATION) &&
                (mediaSoundType != ISdkProxy.MediaSoundType.PUSH_MESSAGE)) {
            MediaPlayer mediaPlayer = this.mediaSoundsTable.get(mediaSoundType);
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.setLooping(false);
                }
            } catch (IllegalStateException ex) {
                mediaLogger.d("pausePlayMediaSoundWithType : " + ex);
            }
        }
    }

    /**
     * Cancels every registered sound through cancelPlayMediaSound, which also resets dial-sound
     * bookkeeping, then cancels vibration.
     */
    private void stopMediaSounds() {
        for (ISdkProxy.MediaSoundType mediaSoundType : this.mediaSoundsTable.keySet()) {
            cancelPlayMediaSound(mediaSoundType);
        }
        this.vibrator.cancel();
    }

    /**
     * Adapts the media library's tag-and-message logging to the SDK logger by writing "tag:
     * message"; the short d, i, e and w methods are used by the proxy itself.
     */
    private class MediaLogger implements BudRTCLogger {
        private final Logger logger = new Logger(Logger.getLogTag(MediaProxy.class));

        @Override
        public void debug(String tag, String message) {
            this.d(tag + ": " + message);
        }

        @Override
        public void info(String tag, String message) {
            this.i(tag + ": " + message);
        }

        @Override
        public void error(String tag, String message) {
            this.e(tag + ": " + message);
        }

        @Override
        public void warn(String tag, String message) {
            this.w(tag + ": " + message);
        }

        public void d(String message) {
            this.logger.d(message);
        }

        public void i(String message) {
            this.logger.i(message);
        }

        public void e(String message) {
            this.logger.e(message);
        }

        public void w(String message) {
            this.logger.w(message);
        }
    }

    /**
     * Carries the delay, in seconds, of a playback requested before the player was prepared.
     */
    private class MediaPlayerQueueInfo {
        long interval;

        MediaPlayerQueueInfo(long interval) {
            this.interval = interval;
        }

        long getInterval() {
            return this.interval;
        }
    }
}
