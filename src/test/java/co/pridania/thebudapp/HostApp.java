package co.pridania.thebudapp;

import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.util.Utils;

import com.facebook.soloader.SoLoader;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.puremvc.java.multicore.patterns.facade.Facade;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The app as Robolectric hosts it: each test is a new process, so the MVC core that a previous
 * test's app left in PureMVC's static registry is removed; Fresco's native loader is put in test
 * mode before {@link App#onCreate()} initialises Fresco (no native libraries on the JVM). The
 * device has a proximity sensor (5 cm range) and a back and a front camera, as phones do.
 */
public class HostApp extends App {

    @Override
    public void onCreate() {
        Facade.removeCore(Utils.FACADE_KEY);
        SoLoader.setInTestMode();
        addProximitySensor();
        addCameras();
        super.onCreate();
    }

    private void addProximitySensor() {
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        ((ShadowSensor) Shadow.extract(proximity)).setMaximumRange(5f);
        ((ShadowSensorManager) Shadow.extract(getSystemService(SENSOR_SERVICE))).addSensor(proximity);
    }

    private static void addCameras() {
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }
}
