// Stand-in for the WebRTC library (org.webrtc, libjingle_peerconnection); not the library itself.
package org.webrtc;

/** No capture runs in the stand-in; stop and restart only record whether the source is live. */
public class VideoSource {
    private volatile boolean live = true;

    VideoSource() {
    }

    public void stop() {
        live = false;
    }

    public void restart() {
        live = true;
    }
}
