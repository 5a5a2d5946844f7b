/*
 * Declares the contract of a WebRTC media client and the callback through which it reports back.
 * The client is given a context, callback and logger, is prepared and connected with a
 * BudRTCClientConfiguration, has renderers attached for local and remote video, and offers mic,
 * camera and outgoing-video switches. The callback receives state changes as BudRTCClientState
 * values, readiness of each video, error text, and connection statistics as strings.
 */
package co.pridania.budrtcclient;

import android.content.Context;

import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

public interface BudRTCClient {

    /**
     * Receives results from the client; onMediaStateChange passes the client itself so one
     * callback can serve several clients.
     */
    public interface BudRTCClientCallback {

        public void onMediaStateChange(BudRTCClient budRTCClient, BudRTCClientState state);

        public void onLocalVideoReady();

        public void onRemoteVideoReady();

        public void onError(String errorMessage);

        public void onConnectStatsReady(List<String> stats);
    }

    public enum BudRTCClientState {
        DISCONNECTED,
        DISCONNECTING,
        PREPARING_TO_CONNECT,
        PREPARED_TO_CONNECT,
        CONNECTING,
        CONNECTED,
        RENEGOTIATION_STARTED,
        RENEGOTIATION_IN_PROGRESS,
        PREPARING_TO_RECEIVE_VIDEO
    }

    /**
     * Values read and written through getNetworkInterfaceUsage and setNetworkUsage.
     */
    public enum BudRTCNetworkInterface {
        WIFI,
        CELLULAR,
        WIFI_AND_CELLULAR,
        NONE
    }

    public enum BudRTCNetworkInterfaceChange {
        SWITCH_OFF,
        SWITCH_ON,
        SWITCH_TO_DIFFERENT
    }

    public BudRTCClientState getState();

    public BudRTCNetworkInterface getNetworkInterfaceUsage();

    public void initialize(Context context, BudRTCClientCallback callback, BudRTCLogger logger);

    public void setNetworkUsage(BudRTCNetworkInterface networkInterface);

    public void prepareToConnect(BudRTCClientConfiguration configuration);

    /**
     * Takes an org.webrtc EGL context alongside the configuration; prepareToReceiveVideo takes one
     * as well.
     */
    public void connect(BudRTCClientConfiguration configuration, EglBase.Context context);

    public void prepareToReceiveVideo(EglBase.Context context);

    public void disconnect();

    public void close();

    public void renderLocalVideo(VideoRenderer.Callbacks renderer);

    public void unrenderLocalVideo();

    public void renderRemoteVideo(VideoRenderer.Callbacks renderer);

    public void unrenderRemoteVideo();

    public boolean isMicEnabled();

    public void setMicEnabled(boolean status);

    public boolean getUseBackCamera();

    public void setUseBackCamera(boolean status);

    public void enableOutgoingVideo();

    public void disableOutgoingVideo();

    public String getDestination();
}
