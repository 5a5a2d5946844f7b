// Stand-in for the WebRTC library (org.webrtc, libjingle_peerconnection); not the library itself.
package org.webrtc;

public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL
    }
}
