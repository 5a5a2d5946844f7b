// Stand-in for the WebRTC library (org.webrtc, libjingle_peerconnection); not the library itself.
package org.webrtc;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives one GLSurfaceView: hands out the EGL context once the surface exists and keeps its
 * renderers. Frames are not drawn (the stand-in has no YUV drawer); the view is
 * cleared to black.
 */
public class VideoRendererGui implements GLSurfaceView.Renderer {
    private static VideoRendererGui instance;
    private static Runnable eglContextReady;
    private static EglBase.Context eglContext;

    private final GLSurfaceView surface;
    private final List<YuvImageRenderer> renderers = new ArrayList<>();

    private static class YuvImageRenderer implements VideoRenderer.Callbacks {
        private final GLSurfaceView surface;

        YuvImageRenderer(GLSurfaceView surface) {
            this.surface = surface;
        }

        @Override
        public void renderFrame(VideoRenderer.I420Frame frame) {
            // The frame is ignored and only a redraw is requested, whereas the library keeps the
            // frame's planes so that the next onDrawFrame can draw them.
            surface.requestRender();
        }
    }

    private VideoRendererGui(GLSurfaceView surface) {
        this.surface = surface;
    }

    public static synchronized void setView(GLSurfaceView surface, Runnable eglContextReadyCallback) {
        instance = new VideoRendererGui(surface);
        eglContextReady = eglContextReadyCallback;
        surface.setPreserveEGLContextOnPause(true);
        surface.setEGLContextClientVersion(2);
        surface.setRenderer(instance);
        surface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public static synchronized EglBase.Context getEglBaseContext() {
        return eglContext;
    }

    public static synchronized void dispose() {
        if (instance != null) {
            instance.renderers.clear();
        }
        instance = null;
        eglContextReady = null;
        eglContext = null;
    }

    /** Position and size are percentages of the view. */
    public static synchronized VideoRenderer.Callbacks create(int x, int y, int width, int height,
            RendererCommon.ScalingType scalingType, boolean mirror) {
        // The stub does not check the position and size, unlike the library, which throws when a
        // value lies outside 0 to 100 or when x plus width or y plus height exceeds 100.
        if (instance == null) {
            throw new IllegalStateException("Attempt to create yuv renderer before setting GLSurfaceView");
        }
        YuvImageRenderer renderer = new YuvImageRenderer(instance.surface);
        instance.renderers.add(renderer);
        update(renderer, x, y, width, height, scalingType, mirror);
        return renderer;
    }

    public static synchronized void update(VideoRenderer.Callbacks renderer, int x, int y, int width, int height,
            RendererCommon.ScalingType scalingType, boolean mirror) {
        if (instance == null || !instance.renderers.contains(renderer)) {
            return;
        }
        // With no frame drawer, a new layout only needs a redraw.
        instance.surface.requestRender();
    }

    public static synchronized void remove(VideoRenderer.Callbacks renderer) {
        if (instance != null) {
            instance.renderers.remove(renderer);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Runnable ready;
        synchronized (VideoRendererGui.class) {
            if (instance != this) {
                return;
            }
            eglContext = EglBase14.isEGL14Supported()
                    ? new EglBase14.Context(EGL14.eglGetCurrentContext()) : null;
            ready = eglContextReady;
        }
        GLES20.glClearColor(0, 0, 0, 1);
        if (ready != null) {
            ready.run();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
