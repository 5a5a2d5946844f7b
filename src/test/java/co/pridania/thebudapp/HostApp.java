package co.pridania.thebudapp;

import co.pridania.thebudapp.manager.App;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric hosts it: Fresco's native loader is put in test mode before
 * {@link App#onCreate()} initialises Fresco (no native libraries on the JVM).
 */
public class HostApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
