// Stand-in for the WebRTC library (org.webrtc, libjingle_peerconnection); not the library itself.
package org.webrtc;

/** Picks and switches the camera by name; no camera is opened and no frames are captured. */
public class VideoCapturerAndroid {
    public interface CameraEventsHandler {
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    private volatile int cameraId;

    private VideoCapturerAndroid(int cameraId) {
        this.cameraId = cameraId;
    }

    /** A null or empty name takes the first camera; an unknown name, or no camera, gives null. */
    public static VideoCapturerAndroid create(String name, CameraEventsHandler eventsHandler) {
        int count = CameraEnumerationAndroid.getDeviceCount();
        for (int i = 0; i < count; i++) {
            if (name == null || name.isEmpty() || name.equals(CameraEnumerationAndroid.getDeviceName(i))) {
                return new VideoCapturerAndroid(i);
            }
        }
        return null;
    }

    public void switchCamera(CameraSwitchHandler switchHandler) {
        int count = CameraEnumerationAndroid.getDeviceCount();
        if (count < 2) {
            if (switchHandler != null) {
                switchHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        cameraId = (cameraId + 1) % count;
        if (switchHandler != null) {
            switchHandler.onCameraSwitchDone(CameraEnumerationAndroid.isFrontFacing(cameraId));
        }
    }
}
