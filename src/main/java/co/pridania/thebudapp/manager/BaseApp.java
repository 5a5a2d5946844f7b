package co.pridania.thebudapp.manager;

import android.app.Application;

/**
 * Base of the application class: the context every AppManagerInitializer is set up with.
 */
public abstract class BaseApp extends Application {

    /**
     * Runs init on each manager in the given order.
     */
    protected void initManagers(AppManagerInitializer... managers) {
        for (AppManagerInitializer manager : managers) {
            manager.init(this);
        }
    }
}
