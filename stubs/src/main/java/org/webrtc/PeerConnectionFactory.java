// Stand-in for the WebRTC library (org.webrtc, libjingle_peerconnection); not the library itself.
package org.webrtc;

import java.util.Arrays;
import java.util.List;

/**
 * Creates the stand-in's connections, streams, sources and tracks. There is no native media
 * engine and no network monitor, so the options change nothing.
 */
public class PeerConnectionFactory {
    public static class Options {
        public boolean disableNetworkMonitor;
    }

    private volatile List<String> networkIgnoreList = Arrays.asList();

    public PeerConnectionFactory(Options options) {
    }

    /** Nothing native to load; the stand-in only needs the application context to be there. */
    public static boolean initializeAndroidGlobals(Object context, boolean initializeAudio,
            boolean initializeVideo, boolean videoHwAcceleration) {
        return context != null;
    }

    /** Names of network interfaces the factory's connections may not use. */
    public void setNetworkIgnoreList(String[] networkIgnoreList) {
        this.networkIgnoreList = Arrays.asList(networkIgnoreList.clone());
    }

    boolean isIgnored(String interfaceName) {
        return networkIgnoreList.contains(interfaceName);
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig,
            MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(this, observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(VideoCapturerAndroid capturer, MediaConstraints constraints) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public void dispose() {
    }
}
