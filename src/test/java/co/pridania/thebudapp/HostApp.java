package co.pridania.thebudapp;

import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.util.Utils;

import com.facebook.soloader.SoLoader;

import org.puremvc.java.multicore.patterns.facade.Facade;

/**
 * The app as Robolectric hosts it: each test is a new process, so the MVC core that a previous
 * test's app left in PureMVC's static registry is removed; Fresco's native loader is put in test
 * mode before {@link App#onCreate()} initialises Fresco (no native libraries on the JVM).
 */
public class HostApp extends App {

    @Override
    public void onCreate() {
        Facade.removeCore(Utils.FACADE_KEY);
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
