/*
 * Runs one audio call over a WebRTC peer connection, with optional outgoing and incoming video,
 * and sends the offer and answer through a signaling manager connected to the configured WebSocket
 * URL. Most public methods check their preconditions on the caller's thread and then post the real
 * work to one looper executor, so the peer connection, stream and video fields change in the order
 * calls arrive. Connecting has stages: prepare builds the peer connection and an offer and waits
 * for both ICE gathering and the signaling channel, then connect sends the gathered local SDP and
 * applies the remote answer when it comes back. Video is added or removed later by renegotiating a
 * new offer through the signaling manager's modify call. The peer connection, SDP and signaling
 * observers feed their events back into this flow, and selected state changes are reported to the
 * callback.
 */
package co.pridania.budrtcclient;

import android.content.Context;
import android.os.Build;

import co.pridania.budrtcclient.util.BudRTCSDPUtils;
import co.pridania.budrtcclient.util.BudRTCTimeStats;
import co.pridania.budrtcclient.util.LooperExecutor;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class BudRTCClientImpl implements BudRTCClient {
    private static final String TAG = "BudRTCClientImpl";

    /**
     * The three observers are created once per instance and reused for every peer connection and
     * signaling session, which is why several of their handlers check peerConnection for null
     * before touching it.
     */
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();
    private final SignalingChannelObserver signalingChannelObserver = new SignalingChannelObserver();

    /**
     * Created in initialize, so every other method depends on initialize having run first; most
     * work that touches WebRTC objects is posted here.
     */
    private LooperExecutor executor;

    /**
     * Assigned on the executor by createPeerConnectionFactoryInternal, so it is still null right
     * after initialize returns; prepareToConnectInternal logs an error and stops while it is null,
     * and close disposes it and sets it back to null.
     */
    public PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private MediaStream mediaStream;
    private BudRTCSignalingManager signalingManager;

    private VideoSource videoSource;
    private VideoCapturerAndroid videoCapturer;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private VideoRenderer localVideoRenderer;
    private VideoRenderer remoteVideoRenderer;
    private BudRTCClientConfiguration configuration;
    private BudRTCClientCallback callback;
    private BudRTCClientState state;
    private BudRTCLogger logger;

    /**
     * Follows outgoing video through renegotiation: INACTIVE becomes ACTIVATING when a video offer
     * is created, then ACTIVE once the signaling state is STABLE again or ICE completes; going
     * down, ACTIVE becomes DEACTIVATING and then INACTIVE.
     */
    private StreamState sendVideo;
    /**
     * useBackCamera is the side the caller asked for; actualUseBackCamera is the side the open
     * capturer faces, and the two are compared so the capturer is switched only when they differ.
     */
    private boolean useBackCamera;
    private boolean actualUseBackCamera;
    /**
     * Read once in initialize; switching a live capturer is only attempted when this is greater
     * than one.
     */
    private int numberOfCameras;
    /**
     * Replaced as a whole by setNetworkUsage and applied to the factory again on every
     * preparation, so a usage set while disconnected also holds for later calls.
     */
    private String[] networkIgnoreList = new String[]{"lo", "lo0", "lo1"};

    /**
     * The local SDP is saved when ICE gathering completes and the remote one when the answer
     * arrives; prepareToReceiveVideo sets both again, and disconnectInternal clears them.
     */
    private SessionDescription lastLocalSdp;
    private SessionDescription lastRemoteSdp;
    /**
     * Set when connect arrives before preparation has finished; maybeSetPreparedAndConnect clears
     * it and places the call as soon as the client becomes prepared.
     */
    private boolean pendingConnect;
    /**
     * Stamped each time the state becomes PREPARED_TO_CONNECT and compared with PREPARE_EXP_SEC to
     * decide when a preparation has gone stale.
     */
    private Date lastPreparedToConnectTime;

    /**
     * Age limit in seconds: a connect or prepare that comes 301 seconds after the preparation
     * finished tears it down and starts over, while one at 300 seconds still reuses it.
     */
    private static final int PREPARE_EXP_SEC = 300;

    /**
     * The total metric runs from connectInternal until ICE reports COMPLETED; the connect metric
     * starts when the remote answer is applied.
     */
    private final BudRTCTimeStats timeStats = new BudRTCTimeStats();

    /**
     * Resets every media field, the state and the camera flags, and builds a fresh signaling
     * manager wired to this instance's observer. The factory is created on the executor, so a
     * failure there reaches the caller through callback.onError rather than as an exception.
     */
    @Override
    public void initialize(final Context context, BudRTCClientCallback callback, BudRTCLogger logger) {
        this.executor = new LooperExecutor();
        this.executor.requestStart();
        this.factory = null;
        this.peerConnection = null;
        this.mediaStream = null;
        this.videoCapturer = null;
        this.videoSource = null;
        this.localVideoTrack = null;
        this.remoteVideoTrack = null;
        this.localVideoRenderer = null;
        this.remoteVideoRenderer = null;
        this.sendVideo = StreamState.INACTIVE;
        this.state = BudRTCClientState.DISCONNECTED;
        this.useBackCamera = false;
        this.actualUseBackCamera = false;
        this.lastLocalSdp = null;
        this.lastRemoteSdp = null;

        this.callback = callback;
        this.logger = logger;
        this.pendingConnect = false;
        this.lastPreparedToConnectTime = null;
        this.signalingManager = new BudRTCSignalingManagerImpl();
        this.signalingManager.setup(logger, this.signalingChannelObserver);

        numberOfCameras = CameraEnumerationAndroid.getDeviceCount();

        // Until this runnable has run, factory stays null and prepareToConnectInternal refuses to
        // continue.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                createPeerConnectionFactoryInternal(context);
            }
        });
    }

    /**
     * Repeating this with the same URL while preparing or prepared only logs, unless the finished
     * preparation is older than PREPARE_EXP_SEC.
     */
    @Override
    public void prepareToConnect(final BudRTCClientConfiguration config) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                prepareToConnectInternal(config);
            }
        });
    }

    private void prepareToConnectInternal(BudRTCClientConfiguration config) {
        // Runs before the state checks so that a preparation for another URL, or an expired one,
        // is torn down first; the state is then DISCONNECTED and preparation starts again below.
        maybeUnprepareToConnect(config);

        if (state == BudRTCClientState.PREPARING_TO_CONNECT ||
                state == BudRTCClientState.PREPARED_TO_CONNECT) {
            logger.debug(TAG, "Already preparing/prepared to connect");
            return;
        }

        // Any other state, such as CONNECTED or DISCONNECTING, makes this throw
        // IllegalArgumentException on the executor thread, not on the caller's.
        Preconditions.checkArgument(state == BudRTCClientState.DISCONNECTED);

        if (factory == null) {
            logger.error(TAG, "Peer connection factory is not created");
            return;
        }

        if (state == BudRTCClientState.PREPARING_TO_CONNECT ||
                state == BudRTCClientState.PREPARED_TO_CONNECT) {
            logger.debug(TAG, "Already preparing/prepared to connect");
            return;
        }

        if (state != BudRTCClientState.DISCONNECTED) {
            logger.debug(TAG, "Cannot prepare to connect in state " + state);
            return;
        }

        this.configuration = config;
        logger.debug(TAG, "Preparing to connect internally using " + this.configuration.wssUrl);
        // PREPARING_TO_CONNECT is not one of the states setState reports, so the callback hears
        // nothing here.
        setState(BudRTCClientState.PREPARING_TO_CONNECT, true);

        // The signaling connection and ICE gathering run side by side; whichever finishes second
        // calls maybeSetPreparedAndConnect, either through the signaling observer's CONNECTED
        // state or through gathering reaching COMPLETE.
        this.signalingManager.connect(this.configuration.wssUrl);

        // Ignore loopback interfaces, plus any set through setNetworkUsage
        this.factory.setNetworkIgnoreList(this.networkIgnoreList);

        MediaConstraints pcConstraints = getPCMediaConstraints();
        MediaConstraints sdpMediaConstraints = getOfferMediaConstraints(true);

        // The list is empty, so the connection is built without any STUN or TURN servers.
        List<PeerConnection.IceServer> iceServers = getIceServers();
        PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(iceServers);
        // The offer created below reaches SDPObserver.onCreateSuccess, which sets it as the local
        // description; that starts ICE gathering, whose COMPLETE event saves lastLocalSdp.
        this.peerConnection = this.factory.createPeerConnection(rtcConfig, pcConstraints, pcObserver);

        // Enable WebRTC tracing to logcat
        Logging.enableTracing(
                "logcat:",
                EnumSet.of(Logging.TraceLevel.TRACE_DEFAULT));

        // Create local media stream for audio, and add it to peerConnection
        this.mediaStream = this.factory.createLocalMediaStream("ARDAMS");
        // The first offer carries audio only; a local video track is added later by
        // enableOutgoingVideo and sent through renegotiation.
        addLocalAudioTrack();
        this.peerConnection.addStream(this.mediaStream);

        this.peerConnection.createOffer(this.sdpObserver, sdpMediaConstraints);
    }

    /**
     * Allowed from DISCONNECTED or either preparing state; the check reads state on the caller's
     * thread before the work is queued, so a state change already queued can still be ahead of it.
     */
    @Override
    public void connect(final BudRTCClientConfiguration config, final EglBase.Context renderEGLContext) {
        logger.debug(TAG, "Connecting using " + config.wssUrl + " to " + config.destination +
                " with sendVideo set to " + this.sendVideo);
        Preconditions.checkArgument(state == BudRTCClientState.DISCONNECTED ||
                state == BudRTCClientState.PREPARED_TO_CONNECT ||
                state == BudRTCClientState.PREPARING_TO_CONNECT);

        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                connectInternal(config, renderEGLContext);
            }
        });
    }

    /**
     * Only valid while CONNECTED, with no outgoing video and both SDPs saved. The queued work sets
     * the saved local and remote descriptions again; when the signaling state returns to STABLE,
     * onSignalingChange moves the state back to CONNECTED.
     */
    @Override
    public void prepareToReceiveVideo(final EglBase.Context renderEGLContext) {
        Preconditions.checkArgument(state == BudRTCClientState.CONNECTED);
        Preconditions.checkArgument(sendVideo == StreamState.INACTIVE);
        Preconditions.checkArgument(lastLocalSdp != null);
        Preconditions.checkArgument(lastRemoteSdp != null);
        // Set on the caller's thread and reported to the callback straight away, before any of the
        // work below has run.
        setState(BudRTCClientState.PREPARING_TO_RECEIVE_VIDEO, true);

        logger.debug(TAG, "Preparing to receive video..");

        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                prepareToReceiveVideoInternal(renderEGLContext);
            }
        });
    }

    /**
     * Takes the plain execute path; disconnects that start from errors or observer events pass
     * true and go through executeDeferred instead.
     */
    @Override
    public void disconnect() {
        doDisconnect(false);
    }

    /**
     * When already DISCONNECTED the state is set again with notify, so the callback still gets
     * onMediaStateChange(DISCONNECTED) for a repeated disconnect.
     */
    private void doDisconnect(final boolean closeCallback) {
        if (state == BudRTCClientState.DISCONNECTED) {
            logger.debug(TAG, "Already disconnected");
            setState(BudRTCClientState.DISCONNECTED, true);
        } else {
            doDisconnectInternal(closeCallback);
        }
    }

    /**
     * Entering DISCONNECTING at once keeps a second call, from the caller or from an observer,
     * from queueing another teardown while one is pending.
     */
    private void doDisconnectInternal(final boolean closeCallback) {
        if(state == BudRTCClientState.DISCONNECTED) {
            logger.debug(TAG, "Already disconnected");
        } else if(state == BudRTCClientState.DISCONNECTING) {
            logger.debug(TAG, "Already disconnecting");
        } else {
            setState(BudRTCClientState.DISCONNECTING, true);
            logger.debug(TAG, "Disconnecting");
            // Queued work from the ending call is dropped first, so the teardown is neither
            // delayed behind it nor followed by operations on objects it disposes.
            this.executor.removeAllPendingRunnables();
            if (closeCallback) {
                this.executor.executeDeferred(new Runnable() {
                    @Override
                    public void run() {
                        disconnectInternal();
                    }
                });
            } else {
                this.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        disconnectInternal();
                    }
                });
            }
        }
    }

    /**
     * Needs the factory and the DISCONNECTED state. The list is rebuilt each time from the three
     * loopback names, so a new usage replaces the old one instead of adding to it: WIFI adds four
     * names for seven in all, CELLULAR adds two for five, and any other value leaves only the
     * loopback names.
     */
    @Override
    public void setNetworkUsage(BudRTCNetworkInterface usage) {
        Preconditions.checkArgument(state == BudRTCClientState.DISCONNECTED);
        Preconditions.checkArgument(this.factory != null);

        List<String> ignoreList = new ArrayList<>();
        ignoreList.add("lo");
        ignoreList.add("lo0");
        ignoreList.add("lo1");

        switch (usage) {
            case WIFI:
                ignoreList.add("rmnet0");
                ignoreList.add("v4-rmnet0");
                ignoreList.add("rmnet1");
                ignoreList.add("v4-rmnet1");
                break;
            case CELLULAR:
                ignoreList.add("wlan0");
                ignoreList.add("wlan1");
                break;
            default:
                break;
        }

        String[] arr = new String[ignoreList.size()];
        arr = ignoreList.toArray(arr);
        // Kept so prepareToConnectInternal applies it to the factory again on every later
        // preparation.
        this.networkIgnoreList = arr;

        this.factory.setNetworkIgnoreList(arr);
    }

    /**
     * The state is checked here and again on the executor, because it can change between the two
     * checks.
     */
    @Override
    public void enableOutgoingVideo() {
        Preconditions.checkArgument(state == BudRTCClientState.CONNECTED);
        logger.debug(TAG, "Enabling outgoing video");

        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                enableOutgoingVideoInternal();
            }
        });
    }

    /**
     * No check on the caller's thread; disableOutgoingVideoInternal throws on the executor if the
     * state is not CONNECTED by then.
     */
    @Override
    public void disableOutgoingVideo() {
        logger.debug(TAG, "Disabling outgoing video");
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                disableOutgoingVideoInternal();
            }
        });
    }

    /**
     * Acts only on the first audio track; before a stream exists or after a disconnect has cleared
     * it, the call does nothing.
     */
    @Override
    public void setMicEnabled(final boolean micEnabled) {
        logger.debug(TAG, "Setting mute to " + micEnabled);
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                if(mediaStream != null && mediaStream.audioTracks.size() > 0) {
                    logger.debug(TAG, String.format("State %s setting micEnabled %s", state, micEnabled));
                    mediaStream.audioTracks.getFirst().setEnabled(micEnabled);
                }
            }
        });
    }

    /**
     * Reads the track on the caller's thread; if there is no stream or no audio track, the
     * exception is swallowed and true is returned.
     */
    @Override
    public boolean isMicEnabled() {
        logger.debug(TAG, "Getting mute state");
        boolean result = true;
        try {
            result = mediaStream.audioTracks.getFirst().enabled();
        } catch (Exception e) {}
        return result;
    }

    @Override
    public BudRTCClientState getState() {
        return this.state;
    }

    /**
     * Throws NullPointerException if no configuration has been stored yet.
     */
    @Override
    public String getDestination() {
        return this.configuration.destination;
    }

    /**
     * Pending work is cleared first so close is not stuck behind queued operations, then
     * disconnect and the factory's disposal run on the executor.
     */
    @Override
    public void close() {
        logger.debug(TAG, "Closing");
        this.executor.removeAllPendingRunnables();
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                disconnect();

                logger.debug(TAG, "Closing peer connection factory.");
                // Setting factory to null makes a later prepare log an error instead of using a
                // disposed factory.
                if (factory != null) {
                    factory.dispose();
                    factory = null;
                }

                executor.removeAllPendingRunnables();

            }
        });
    }

    @Override
    public void renderLocalVideo(final VideoRenderer.Callbacks localRender) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                renderLocalVideoInternal(localRender);
            }
        });
    }

    @Override
    public void unrenderLocalVideo() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                unrenderLocalVideoInternal();
            }
        });
    }

    @Override
    public void renderRemoteVideo(final VideoRenderer.Callbacks remoteRender) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                renderRemoteVideoInternal(remoteRender);
            }
        });
    }

    @Override
    public void unrenderRemoteVideo() {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                unrenderRemoteVideoInternal();
            }
        });
    }

    /**
     * Queued so the change is ordered with video start and stop, which read the same camera flags.
     */
    @Override
    public void setUseBackCamera(final boolean useBackCamera_) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                setUseBackCameraInternal(useBackCamera_);
            }
        });
    }

    @Override
    public boolean getUseBackCamera() {
        return this.useBackCamera;
    }

    /**
     * The peer connection's integer is used as an index into BudRTCNetworkInterface, so the enum's
     * declaration order must match the numbers it returns; outside CONNECTED the answer is NONE.
     */
    @Override
    public BudRTCNetworkInterface getNetworkInterfaceUsage() {
        if(peerConnection != null && state == BudRTCClientState.CONNECTED) {
            return BudRTCNetworkInterface.values()[peerConnection.getNetworkInterfaceUsage()];
        } else {
            return BudRTCNetworkInterface.NONE;
        }
    }

    /**
     * If the globals fail to initialize, the callback is told and factory stays null, so later
     * preparations stop with a logged error.
     */
    private void createPeerConnectionFactoryInternal(Context context) {
        if (!PeerConnectionFactory.initializeAndroidGlobals(context, true, true, true)) {
            callback.onError("Failed to initializeAndroidGlobals");
            return;
        }
        PeerConnectionFactory.Options opts = new PeerConnectionFactory.Options();
        opts.disableNetworkMonitor = true;
        this.factory = new PeerConnectionFactory(opts);
        logger.debug(TAG, "Peer connection factory created.");
    }

    /**
     * The state picks one of three paths: prepared places the call at once with the gathered local
     * SDP; preparing only sets pendingConnect; disconnected sets pendingConnect and queues a
     * preparation. In the preparing case the configuration stored when preparation started is
     * kept, so its destination is the one called. Any other state does nothing.
     */
    private void connectInternal(BudRTCClientConfiguration config, EglBase.Context renderEGLContext) {
        // Started before the state is inspected, so the total includes any preparation this
        // connect still has to wait for.
        timeStats.metricTimeStart(BudRTCTimeStats.Metric.BudRTCTimeStatsMetricTotal);
        maybeUnprepareToConnect(config);

        if (state == BudRTCClientState.PREPARED_TO_CONNECT) {
            logger.debug(TAG, "Ready to connect. Starting signaling..");

            setState(BudRTCClientState.CONNECTING, true);
            this.configuration = config;
            this.signalingManager.call(this.configuration.destination, peerConnection.getLocalDescription().description);
        } else if (state == BudRTCClientState.PREPARING_TO_CONNECT) {
            pendingConnect = true;
        } else if (state == BudRTCClientState.DISCONNECTED) {
            pendingConnect = true;
            // prepareToConnect queues another runnable, so the preparation starts only after this
            // one returns.
            prepareToConnect(config);
        }
    }

    private void prepareToReceiveVideoInternal(EglBase.Context renderEGLContext) {
        peerConnection.setLocalDescription(sdpObserver, lastLocalSdp);
        peerConnection.setRemoteDescription(sdpObserver, lastRemoteSdp);
    }

    /**
     * Tears down in order: signaling, peer connection, video source, then the media fields, so a
     * new prepare starts from nothing. videoCapturer, videoSource and the camera flags are kept,
     * so a later addLocalVideoTrack restarts the existing source instead of opening the camera
     * again.
     */
    private void disconnectInternal() {
        logger.debug(TAG, "Disconnecting signaling manager");
        this.signalingManager.disconnect();

        logger.debug(TAG, "Closing peer connection.");
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }

        logger.debug(TAG, "Closing video source.");
        if (videoSource != null) {
            videoSource.stop();
        }

        // Renderers are only forgotten here, not removed from their tracks, because the peer
        // connection that owned those tracks has already been disposed.
        mediaStream = null;
        localVideoTrack = null;
        remoteVideoTrack = null;
        localVideoRenderer = null;
        remoteVideoRenderer = null;
        sendVideo = StreamState.INACTIVE;
        lastLocalSdp = null;
        lastRemoteSdp = null;
        lastPreparedToConnectTime = null;

        logger.debug(TAG, "Closing peer connection done.");
        // Drops anything queued during the teardown, such as events from the disposed connection,
        // before DISCONNECTED is announced.
        executor.removeAllPendingRunnables();
        setState(BudRTCClientState.DISCONNECTED, true);
    }

    /**
     * RENEGOTIATION_STARTED is reported even when nothing changes: if video is not INACTIVE the
     * state goes straight back to CONNECTED, so the callback sees STARTED followed by CONNECTED.
     */
    private void enableOutgoingVideoInternal() {
        Preconditions.checkArgument(state == BudRTCClientState.CONNECTED);

        setState(BudRTCClientState.RENEGOTIATION_STARTED, true);

        if (sendVideo == StreamState.INACTIVE) {
            addLocalVideoTrack();
            sendVideo = StreamState.ACTIVATING;

            // The new offer goes through SDPObserver as usual; its successful set calls
            // startRenegotiationIfNeeded, which sends it with modify.
            peerConnection.createOffer(sdpObserver, getOfferMediaConstraints(false));
        } else {
            setState(BudRTCClientState.CONNECTED, true);
        }
    }

    /**
     * The mirror of enableOutgoingVideoInternal: only ACTIVE video is removed and renegotiated;
     * any other value returns to CONNECTED at once.
     */
    private void disableOutgoingVideoInternal() {
        Preconditions.checkArgument(state == BudRTCClientState.CONNECTED);

        setState(BudRTCClientState.RENEGOTIATION_STARTED, true);

        if (sendVideo == StreamState.ACTIVE) {
            removeLocalVideoTrack();
            sendVideo = StreamState.DEACTIVATING;

            peerConnection.createOffer(sdpObserver, getOfferMediaConstraints(true));
        } else {
            setState(BudRTCClientState.CONNECTED, true);
        }
    }

    /**
     * With a live track and more than one camera the running capturer is switched now; otherwise
     * only the request is stored and addLocalVideoTrack applies it the next time video starts.
     * switchCamera takes no side, so the open side is tracked separately in actualUseBackCamera.
     */
    private void setUseBackCameraInternal(boolean useBackCamera_) {
        if (this.useBackCamera == useBackCamera_) {
            logger.debug(TAG, "useBackCamera already set to " + this.useBackCamera);
            return;
        }

        if (localVideoTrack != null  && numberOfCameras > 1) {
            logger.debug(TAG, "Setting back camera for video capturer as " + useBackCamera_);
            videoCapturer.switchCamera(null);
            this.actualUseBackCamera = useBackCamera_;
        }

        this.useBackCamera = useBackCamera_;
    }

    /**
     * Attaching works only once a local track exists and no renderer is attached yet; otherwise
     * the attempt is logged as an error and ignored, so callers wait for onLocalVideoReady.
     */
    private void renderLocalVideoInternal(VideoRenderer.Callbacks localRender) {
        if (localVideoTrack != null && localVideoRenderer == null) {
            logger.debug(TAG, "Rendering local video.");
            localVideoRenderer = new VideoRenderer(localRender);
            logger.debug(TAG, "local video renderer created");
            localVideoTrack.addRenderer(localVideoRenderer);
        } else {
            logger.error(TAG, "Failed to render local video. localVideoTrack is " + localVideoTrack + ". localVideoRenderer is " + localVideoRenderer + ".");
        }
    }

    private void unrenderLocalVideoInternal() {
        if (localVideoTrack != null && localVideoRenderer != null) {
            logger.debug(TAG, "Unrendering local video.");
            localVideoTrack.removeRenderer(localVideoRenderer);
            localVideoRenderer = null;
            logger.debug(TAG, "local video renderer nullified");
        } else {
            logger.error(TAG, "Failed to unrender local video. localVideoTrack is " + localVideoTrack + ". localVideoRenderer is " + localVideoRenderer + ".");
        }
    }

    private void renderRemoteVideoInternal(VideoRenderer.Callbacks remoteRender) {
        if (remoteVideoTrack != null && remoteVideoRenderer == null) {
            logger.debug(TAG, "Rendering remote video.");
            remoteVideoRenderer = new VideoRenderer(remoteRender);
            remoteVideoTrack.addRenderer(remoteVideoRenderer);
        } else {
            logger.error(TAG, "Failed to render remote video. remoteVideoTrack is " + remoteVideoTrack + ". remoteVideoRenderer is " + remoteVideoRenderer + ".");
        }
    }

    private void unrenderRemoteVideoInternal() {
        if (remoteVideoTrack != null && remoteVideoRenderer != null) {
            logger.debug(TAG, "Unrendering remote video.");
            remoteVideoTrack.removeRenderer(remoteVideoRenderer);
            remoteVideoRenderer = null;
        } else {
            logger.error(TAG, "Failed to unrender remote video. remoteVideoTrack is " + remoteVideoTrack + ". remoteVideoRenderer is " + remoteVideoRenderer + ".");
        }
    }

    /**
     * Runs on every successful set of a description but acts only right after a renegotiation has
     * started; moving to IN_PROGRESS makes the second set of the same round, from the remote
     * answer, do nothing. The local SDP has the same codec removed and its media direction set to
     * match whether video is wanted, then goes out with modify; the answer arrives through
     * onRemoteDescription.
     */
    private boolean startRenegotiationIfNeeded() {
        boolean renegotiated = true;
        if (state == BudRTCClientState.RENEGOTIATION_STARTED) {
            setState(BudRTCClientState.RENEGOTIATION_IN_PROGRESS, true);

            logger.debug(TAG, "Renegotiating the new local sdp");
            SessionDescription sdp = peerConnection.getLocalDescription();
            sdp = BudRTCSDPUtils.disableAudioCodec(sdp, "ILBC/8000");
            sdp = BudRTCSDPUtils.ensureCorrectMediaDirection(sdp,
                    sendVideo == StreamState.ACTIVATING || sendVideo == StreamState.ACTIVE);

            logger.debug(TAG, "Renegotiate local SDP: " + sdp.description);
            this.signalingManager.modify(sdp.description);
        } else {
            renegotiated = false;
        }

        return renegotiated;
    }

    /**
     * Every state is stored and logged, but only four reach the callback and only when notify is
     * true; CONNECTING and PREPARED_TO_CONNECT are never reported, and unprepareInternal passes
     * false so its state changes stay silent.
     */
    private void setState(BudRTCClientState state, boolean notify) {
        logger.debug(TAG, "set BudRTCClientState: " + state);
        this.state = state;
        if (notify &&
                (state == BudRTCClientState.DISCONNECTED ||
                state == BudRTCClientState.CONNECTED ||
                state == BudRTCClientState.RENEGOTIATION_STARTED ||
                state == BudRTCClientState.PREPARING_TO_RECEIVE_VIDEO)) {
            callback.onMediaStateChange(this, state);
        }
    }

    private MediaConstraints getDefaultAudioMediaConstraints() {
        MediaConstraints audioConstraints = new MediaConstraints();
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googDAEchoCancellation", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl2", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAudioMirroring", "false"));
        return audioConstraints;
    }

    /**
     * Equal minimum and maximum values fix the frame rate, and for the one model checked they fix
     * the resolution the same way.
     */
    private MediaConstraints getDefaultVideoMediaConstraints() {
        MediaConstraints videoConstraints = new MediaConstraints();
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseReduction", "true"));

        // Fixed frame rate of 15 fps
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minFrameRate", "15"));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxFrameRate", "15"));

        if (Build.MODEL.equals("XT1095")) {
            // Moto X (XT1095) is limited to 320x240
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minWidth", "320"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", "320"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minHeight", "240"));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", "240"));
            logger.debug(TAG, "This is Moto X (XT1095), settings video resolution to 320x240.");
        }
        return videoConstraints;
    }

    /**
     * Reception of both audio and video is requested in every offer, so even the first audio-only
     * offer lets the remote side send video.
     */
    private MediaConstraints getOfferMediaConstraints(boolean offerToReceiveVideo) {
        MediaConstraints offerMediaConstraints = new MediaConstraints();
        offerMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        offerMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        return offerMediaConstraints;
    }

    /**
     * Key agreement is listed as optional, so the connection is not refused when it cannot be
     * applied.
     */
    private MediaConstraints getPCMediaConstraints() {
        MediaConstraints pcConstraints = new MediaConstraints();
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        return pcConstraints;
    }

    /**
     * Requires factory and mediaStream; called once per preparation, before the stream is added to
     * the peer connection.
     */
    private void addLocalAudioTrack() {
        MediaConstraints audioConstraints = getDefaultAudioMediaConstraints();
        mediaStream.addTrack(factory.createAudioTrack(
                "ARDAMSa0",
                factory.createAudioSource(audioConstraints)));
    }

    /**
     * Opens the camera only on first use; later calls reuse the capturer and restart the stopped
     * source. If the capturer cannot be created the error is reported, reportError queues a
     * disconnect, and no track is added.
     */
    private void addLocalVideoTrack() {
        if (videoCapturer == null) {
            String backCameraDeviceName =
                    CameraEnumerationAndroid.getNameOfBackFacingDevice();
            String frontCameraDeviceName =
                    CameraEnumerationAndroid.getNameOfFrontFacingDevice();

            // The front device is the default, so a request for the back camera on a device
            // without one falls back to the front device's name.
            String cameraDeviceNameToUse = frontCameraDeviceName;
            if (useBackCamera && backCameraDeviceName != null) {
                cameraDeviceNameToUse = backCameraDeviceName;
            } else if (!useBackCamera && frontCameraDeviceName != null) {
                cameraDeviceNameToUse = frontCameraDeviceName;
            }

            logger.debug(TAG, "Opening camera: " + cameraDeviceNameToUse);
            videoCapturer = VideoCapturerAndroid.create(cameraDeviceNameToUse, null);

            if (videoCapturer == null) {
                reportError("Failed to open camera");
                return;
            }
            actualUseBackCamera = useBackCamera;
        }

        // A source left by removeLocalVideoTrack or disconnectInternal was stopped, not disposed,
        // so it is restarted rather than created again.
        if (videoSource == null) {
            MediaConstraints videoConstraints = getDefaultVideoMediaConstraints();
            videoSource = factory.createVideoSource(videoCapturer, videoConstraints);
        } else {
            videoSource.restart();
        }

        // Covers a change of side made while video was off: the open capturer is switched once so
        // it matches the request.
        if (actualUseBackCamera != useBackCamera) {
            videoCapturer.switchCamera(null);
            actualUseBackCamera = useBackCamera;
        }

        localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
        localVideoTrack.setEnabled(true);

        mediaStream.addTrack(localVideoTrack);
        logger.error(TAG, "Added local video track");
        // After this the caller can attach a renderer with renderLocalVideo.
        callback.onLocalVideoReady();
    }

    /**
     * Detaches the renderer, takes the track out of the stream and stops the source without
     * disposing it, so addLocalVideoTrack can restart the same source and capturer later.
     */
    private void removeLocalVideoTrack() {
        if(localVideoTrack != null) {
            localVideoTrack.removeRenderer(localVideoRenderer);
            mediaStream.removeTrack(localVideoTrack);
            localVideoRenderer = null;
            logger.error(TAG, "Removed local video renderer");
            localVideoTrack = null;
            if (videoSource != null) {
                videoSource.stop();
            }
        }
    }

    /**
     * An empty list means no ICE servers are configured for any connection.
     */
    private List<PeerConnection.IceServer> getIceServers() {
        return Lists.newArrayList();
    }

    /**
     * Logs at once but delivers the callback and the disconnect on the executor; passing true
     * sends the teardown through executeDeferred.
     */
    private void reportError(final String errorMessage) {
        logger.error(TAG, "Error: " + errorMessage);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorMessage);
                doDisconnect(true);
            }
        });
    }

    /**
     * Shared by createOffer and by every setLocalDescription and setRemoteDescription call; each
     * result is handled on the executor, apart from failures, which go through reportError.
     */
    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription origSdp) {

            // Done before queueing so the codec is already gone from the description that gets set
            // and later sent.
            final SessionDescription sdp = BudRTCSDPUtils.disableAudioCodec(origSdp, "ILBC/8000");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // peerConnection is null after a disconnect or unprepare, and a late result
                    // must not be applied to a new or disposed connection.
                    if (peerConnection != null) {
                        logger.debug(TAG, "Setting local SDP");
                        peerConnection.setLocalDescription(sdpObserver, sdp);
                    }
                }
            });
        }

        /**
         * Fires for local and remote descriptions alike; startRenegotiationIfNeeded decides from
         * the state whether there is anything to send.
         */
        @Override
        public void onSetSuccess() {
            logger.debug(TAG, "Successfully set session description.");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null) {
                        startRenegotiationIfNeeded();
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(final String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(final String error) {
            reportError("setSDP error: " + error);
        }
    }

    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            logger.debug(TAG, "onIceCandidate: " + candidate);
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        }

        /**
         * STABLE ends an offer and answer round: during a renegotiation it settles sendVideo's
         * pending transition, and after prepareToReceiveVideo it only restores CONNECTED. Other
         * signaling states and other client states are ignored.
         */
        @Override
        public void onSignalingChange(final PeerConnection.SignalingState newState) {
            logger.debug(TAG, "SignalingState: " + newState);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if(newState == PeerConnection.SignalingState.STABLE) {
                        if(state == BudRTCClientState.RENEGOTIATION_IN_PROGRESS) {
                            if(sendVideo == StreamState.ACTIVATING) {
                                sendVideo = StreamState.ACTIVE;
                            } else if(sendVideo == StreamState.DEACTIVATING) {
                                sendVideo = StreamState.INACTIVE;
                            }
                            logger.debug(TAG,"Added outgoing video!");
                            setState(BudRTCClientState.CONNECTED,true );
                        } else if(state == BudRTCClientState.PREPARING_TO_RECEIVE_VIDEO) {
                            logger.debug(TAG,"Ready to receive video!");
                            setState(BudRTCClientState.CONNECTED,true );
                        }
                    }
                }
            });
        }

        /**
         * The first COMPLETED while not CONNECTED marks the call as up: pending video transitions
         * are settled, the total time is recorded, and the stats reach the callback after the
         * CONNECTED notice. FAILED or CLOSED ends the call through the deferred teardown.
         */
        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            logger.debug(TAG, "IceConnectionState: " + newState);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (newState == PeerConnection.IceConnectionState.COMPLETED &&
                            state != BudRTCClientState.CONNECTED) {

                        if(sendVideo == StreamState.ACTIVATING) {
                            sendVideo = StreamState.ACTIVE;
                        } else if(sendVideo == StreamState.DEACTIVATING) {
                            sendVideo = StreamState.INACTIVE;
                        }
                        timeStats.metricTimeEnd(BudRTCTimeStats.Metric.BudRTCTimeStatsMetricTotal);
                        setState(BudRTCClientState.CONNECTED, true);
                        callback.onConnectStatsReady(timeStats.getTimeStats());

                    } else if (newState == PeerConnection.IceConnectionState.FAILED ||
                            newState == PeerConnection.IceConnectionState.CLOSED) {
                        doDisconnect(true);
                    }
                }
            });
        }

        /**
         * Gathering that completes while ICE is still NEW means the local description now holds
         * every candidate, so it is saved and preparation may finish. Completion after ICE has
         * left NEW, as on a live connection, is logged and ignored.
         */
        @Override
        public void onIceGatheringChange(final PeerConnection.IceGatheringState newState) {
            logger.debug(TAG, "IceGatheringState: " + newState);

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (newState == PeerConnection.IceGatheringState.COMPLETE) {
                        if (peerConnection.iceConnectionState() != PeerConnection.IceConnectionState.NEW) {
                            logger.error(TAG, "Race condition?! got new candidates while trying already found ones?!");
                            return;
                        } else {
                            // The whole local description is sent with the call, so the candidates
                            // travel inside it instead of one at a time.
                            String sdp = peerConnection.getLocalDescription().description;
                            lastLocalSdp = peerConnection.getLocalDescription();
                            logger.debug(TAG,"Local SDP:\n" + sdp);

                            maybeSetPreparedAndConnect();
                        }
                    }
                }
            });
        }

        @Override
        public void onIceConnectionReceivingChange(final boolean receiving) {
            logger.debug(TAG, "IceConnectionReceiving changed to " + receiving);
        }

        /**
         * Streams arriving after teardown are ignored; one with more than one audio or video track
         * ends the call through reportError, and one without video leaves remoteVideoTrack
         * unchanged.
         */
        @Override
        public void onAddStream(final MediaStream stream) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null) {
                        return;
                    }
                    if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
                        reportError("Weird-looking stream: " + stream);
                        return;
                    }
                    if (stream.videoTracks.size() == 1) {
                        remoteVideoTrack = stream.videoTracks.get(0);
                        remoteVideoTrack.setEnabled(true);
                        logger.error(TAG, "Added remote video track");
                        callback.onRemoteVideoReady();
                    }
                }
            });
        }

        /**
         * Clears the remote track whichever stream is removed, so later render calls log an error
         * until a new video stream arrives.
         */
        @Override
        public void onRemoveStream(final MediaStream stream) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    remoteVideoTrack = null;
                }
            });
        }

        /**
         * Any incoming data channel counts as an error and ends the call.
         */
        @Override public void onDataChannel(final DataChannel dc) {
            reportError("BudRTC doesn't use data channels, but got: " + dc.label() + " anyway!");
        }

        /**
         * Renegotiation is started explicitly by enableOutgoingVideo and disableOutgoingVideo, so
         * this event is ignored.
         */
        @Override
        public void onRenegotiationNeeded() {
        }

    }

    /**
     * State changes are handled directly on the thread the signaling manager calls back on, while
     * remote descriptions are posted to the executor.
     */
    private class SignalingChannelObserver implements BudRTCSignalingManager.Callback {
        @Override
        public void onStateChange(BudRTCSignalingManager.State state) {
            logger.error(TAG, "Signaling manager state: " + state);
            switch (state) {
                case CONNECTED:
                    // The signaling connection is one of the two conditions for finishing
                    // preparation; completed ICE gathering is the other.
                    maybeSetPreparedAndConnect();
                    break;
                case DISCONNECTED:
                    // A dropped signaling channel ends the call through the deferred teardown;
                    // when the client is already DISCONNECTED or DISCONNECTING this only logs.
                    doDisconnectInternal(true);
                    break;
            }
        }

        /**
         * Accepted only while this side's offer is pending; the text is wrapped as an ANSWER and
         * rewritten to enable ICE lite and limit outgoing video bandwidth, then saved for
         * prepareToReceiveVideo and applied.
         */
        @Override
        public void onRemoteDescription(final String sdp) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // An answer that arrives after teardown, or a second answer once the signaling
                    // state has left HAVE_LOCAL_OFFER, takes the warning branch and is dropped.
                    if (peerConnection != null && peerConnection.signalingState() == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                        SessionDescription sessionDescription =
                                new SessionDescription(SessionDescription.Type.ANSWER, sdp);

                        // Enable ICE lite
                        sessionDescription = BudRTCSDPUtils.enableIceLite(sessionDescription);

                        sessionDescription = BudRTCSDPUtils.limitOutgoingVideoBandwidth(sessionDescription);

                        lastRemoteSdp = sessionDescription;
                        logger.debug(TAG, "Remote SDP:\n" + sessionDescription.description);

                        timeStats.metricTimeStart(BudRTCTimeStats.Metric.BudRTCTimeStatsMetricConnect);
                        peerConnection.setRemoteDescription(sdpObserver, sessionDescription);
                    } else {
                        logger.warn(TAG, "Not setting remote description. peerConnection is null or SignalingState is not HAVE_LOCAL_OFFER");
                    }
                }
            });
        }

        /**
         * Signaling errors are only logged; the call is ended only through a DISCONNECTED state
         * change.
         */
        @Override
        public void onError(String error) {
            logger.error(TAG, "Signaling channel manager error: " + error);
        }
    }

    private enum StreamState {
        ACTIVE, INACTIVE, ACTIVATING, DEACTIVATING;
    }

    /**
     * Both completions call maybeSetPreparedAndConnect, and only the later one passes this check,
     * because each condition is tested here whichever side triggered it.
     */
    private boolean readyForSignaling() {
        return peerConnection != null &&
                peerConnection.iceGatheringState() == PeerConnection.IceGatheringState.COMPLETE &&
                signalingManager.getState() == BudRTCSignalingManager.State.CONNECTED;
    }

    /**
     * Acts only in PREPARING_TO_CONNECT, so a trigger that comes after the state has moved on does
     * nothing. With a pending connect the client goes from PREPARED_TO_CONNECT straight to
     * CONNECTING and places the call.
     */
    private void maybeSetPreparedAndConnect() {
        if (state == BudRTCClientState.PREPARING_TO_CONNECT && readyForSignaling()) {
            lastPreparedToConnectTime = new Date();
            setState(BudRTCClientState.PREPARED_TO_CONNECT, true);

            if (pendingConnect) {
                logger.debug(TAG, "There is a pending connect. Starting signaling..");
                pendingConnect = false;
                setState(BudRTCClientState.CONNECTING, true);
                signalingManager.call(configuration.destination, peerConnection.getLocalDescription().description);
            }
        }
    }

    /**
     * Lighter than disconnectInternal: it drops signaling, the peer connection and the stream but
     * leaves the video fields and saved SDPs, and reports nothing to the callback.
     */
    private void unprepareInternal() {
        // Entering DISCONNECTING before disconnecting signaling means the signaling manager's
        // DISCONNECTED report hits the already-disconnecting or already-disconnected branch of
        // doDisconnectInternal and only logs.
        setState(BudRTCClientState.DISCONNECTING, false);
        signalingManager.disconnect();
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        mediaStream = null;
        // The closed connection's queued callbacks are dropped, so they cannot tear down the next
        // preparation.
        executor.removeAllPendingRunnables();
        setState(BudRTCClientState.DISCONNECTED, false);
    }

    /**
     * A URL change is checked before expiry, and either one returns the state to DISCONNECTED; a
     * matching URL inside the age limit leaves the preparation as it is. Age is measured from when
     * the state last became PREPARED_TO_CONNECT.
     */
    private void maybeUnprepareToConnect(BudRTCClientConfiguration newConfiguration) {
        if (state == BudRTCClientState.PREPARED_TO_CONNECT ||
                state == BudRTCClientState.PREPARING_TO_CONNECT) {
            if (configuration != null &&
                    !configuration.wssUrl.equals(newConfiguration.wssUrl)) {
                logger.debug(TAG, "Unpreparing (" + configuration.wssUrl + " != " + newConfiguration.wssUrl + ")..");
                unprepareInternal();
            }
            else if (lastPreparedToConnectTime != null) {
                // Integer division drops the fraction, so 300.9 seconds counts as 300 and is not
                // expired, while 301.2 counts as 301 and is.
                long secondsSinceLastPrepare =
                    (new Date().getTime() - lastPreparedToConnectTime.getTime()) / 1000;
                if (secondsSinceLastPrepare > PREPARE_EXP_SEC) {
                    logger.debug(TAG, "Unpreparing because last preparation was expired (" +
                        secondsSinceLastPrepare + " > " + PREPARE_EXP_SEC + ")..");
                    unprepareInternal();
                }
            }
        }
    }
}
