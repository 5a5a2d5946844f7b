// Stand-in for the WebRTC library (org.webrtc, libjingle_peerconnection); not the library itself.
package org.webrtc;

import android.opengl.EGLContext;
import android.os.Build;

public final class EglBase14 extends EglBase {
    public static class Context extends EglBase.Context {
        final EGLContext egl14Context;

        Context(EGLContext egl14Context) {
            this.egl14Context = egl14Context;
        }
    }

    private EglBase14() {
    }

    /** EGL14 arrived with API 17; this library relies on EGLExt from API 18. */
    public static boolean isEGL14Supported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
