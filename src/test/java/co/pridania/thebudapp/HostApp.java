package co.pridania.thebudapp;

import co.pridania.thebudapp.api.mediators.NotifyingMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.internal.ISessionProxy;
import com.facebook.soloader.SoLoader;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.puremvc.java.multicore.core.view.View;
import org.puremvc.java.multicore.interfaces.IMediator;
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
@SuppressWarnings("unchecked")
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

    /**
     * The test ends: its screens leave the MVC core (their mediators and callbacks), so that what
     * its SDK still reports reaches no screen of a later test (they would read that test's user).
     */
    @Override
    public void onTerminate() {
        View view = View.getInstance(Utils.FACADE_KEY);
        try {
            Field mediators = View.class.getDeclaredField("mediatorMap");
            Field listeners = NotifyingMediator.class.getDeclaredField("mListeners");
            mediators.setAccessible(true);
            listeners.setAccessible(true);
            for (IMediator mediator : new ArrayList<>(((Map<String, IMediator>) mediators.get(view)).values())) {
                if (mediator instanceof NotifyingMediator) {
                    synchronized (mediator) {
                        ((Set<?>) listeners.get(mediator)).clear();
                    }
                }
                String name = mediator.getClass().getName();
                if (name.startsWith("co.pridania.thebudapp.api.mediators.ui.") || name.startsWith("co.pridania.thebudapp.ui.")) {
                    view.removeMediator(mediator.getMediatorName());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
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
