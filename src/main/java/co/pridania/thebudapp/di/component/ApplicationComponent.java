package co.pridania.thebudapp.di.component;

import co.pridania.thebudapp.di.module.ApplicationModule;
import co.pridania.thebudapp.ui.fragment.BaseFragment;
import co.pridania.thebudapp.ui.fragment.BaseFragment4;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Injects the event bus and the navigator into the base fragments.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    void inject(BaseFragment fragment);

    void inject(BaseFragment4 fragment);
}
