// Stand-in for the WebRTC library (org.webrtc, libjingle_peerconnection); not the library itself.
package org.webrtc;

import android.util.Log;

import java.util.EnumSet;

/** Tracing, once enabled, sends the stand-in's own state changes to logcat. */
public class Logging {
    public enum TraceLevel {
        TRACE_DEFAULT
    }

    private static volatile boolean tracing;

    public static synchronized void enableTracing(String path, EnumSet<TraceLevel> levels) {
        tracing = !levels.isEmpty();
    }

    static void d(String tag, String message) {
        if (tracing) {
            Log.d(tag, message);
        }
    }
}
