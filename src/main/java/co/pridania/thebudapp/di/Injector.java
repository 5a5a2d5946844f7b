/*
 * Enum singleton that holds the app-wide Dagger ApplicationComponent. initialise must run with the
 * App before getApplicationComponent is used, which otherwise returns null; calling it again
 * replaces the component.
 */
package co.pridania.thebudapp.di;

import co.pridania.thebudapp.di.component.ApplicationComponent;
import co.pridania.thebudapp.di.component.DaggerApplicationComponent;
import co.pridania.thebudapp.di.module.ApplicationModule;
import co.pridania.thebudapp.manager.App;

public enum Injector {

    INSTANCE;
    private ApplicationComponent applicationComponent;

    public void initialise(App baseApplication) {
        applicationComponent = DaggerApplicationComponent
                .builder()
                .applicationModule(new ApplicationModule(baseApplication))
                .build();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }
}
