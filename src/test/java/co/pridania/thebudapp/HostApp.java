package co.pridania.thebudapp;

import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.internal.ISessionProxy;
import com.facebook.soloader.SoLoader;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.puremvc.java.multicore.patterns.facade.Facade;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The app as Robolectric hosts it: each test is a new process, but the previous test's app lives
 * on in this JVM (its SDK's threads keep running and find their MVC core by its key), so each run
 * gets an MVC core of its own key and the previous run's session is stopped. Fresco's native
 * loader is put in test mode before {@link App#onCreate()} initialises Fresco (no native libraries
 * on the JVM). The device has a proximity sensor (5 cm range) and a back and a front camera, as
 * phones do, and plays sound files (each as one second of sound).
 */
public class HostApp extends App {

    private static int runs;

    @Override
    public void onCreate() {
        Facade previous = Utils.getFacade();
        if (previous != null && previous.hasProxy("SessionProxy")) {
            ((ISessionProxy) previous.retrieveProxy("SessionProxy")).stop();
        }
        Utils.FACADE_KEY = "TheBudApp-" + (++runs);
        SoLoader.setInTestMode();
        addProximitySensor();
        addCameras();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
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
