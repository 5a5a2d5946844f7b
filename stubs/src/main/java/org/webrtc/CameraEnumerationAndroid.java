// Stand-in for the WebRTC library (org.webrtc, libjingle_peerconnection); not the library itself.
package org.webrtc;

import android.hardware.Camera;

/** Camera names in the form "Camera <index>, Facing <front|back>, Orientation <degrees>". */
@SuppressWarnings("deprecation")
public class CameraEnumerationAndroid {
    public static int getDeviceCount() {
        return Camera.getNumberOfCameras();
    }

    public static String getNameOfFrontFacingDevice() {
        return getNameOfDevice(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static String getNameOfBackFacingDevice() {
        return getNameOfDevice(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    static String getDeviceName(int index) {
        Camera.CameraInfo info = getCameraInfo(index);
        if (info == null) {
            return null;
        }
        String facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back";
        return "Camera " + index + ", Facing " + facing + ", Orientation " + info.orientation;
    }

    static boolean isFrontFacing(int index) {
        Camera.CameraInfo info = getCameraInfo(index);
        return info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private static String getNameOfDevice(int facing) {
        for (int i = 0; i < getDeviceCount(); i++) {
            Camera.CameraInfo info = getCameraInfo(i);
            if (info != null && info.facing == facing) {
                return getDeviceName(i);
            }
        }
        return null;
    }

    private static Camera.CameraInfo getCameraInfo(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(index, info);
        } catch (RuntimeException e) {
            return null;
        }
        return info;
    }
}
