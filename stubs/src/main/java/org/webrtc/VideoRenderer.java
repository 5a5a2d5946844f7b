// Stand-in for the WebRTC library (org.webrtc, libjingle_peerconnection); not the library itself.
package org.webrtc;

public class VideoRenderer {
    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /** A decoded or captured frame; the stand-in has no engine that produces one. */
    public static class I420Frame {
        public final int width;
        public final int height;

        I420Frame(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
