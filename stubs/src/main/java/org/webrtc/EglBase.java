// Stand-in for the WebRTC library (org.webrtc, libjingle_peerconnection); not the library itself.
package org.webrtc;

public abstract class EglBase {
    /** The EGL context that renderers share; EglBase14.Context carries an EGL14 one. */
    public static class Context {
    }
}
