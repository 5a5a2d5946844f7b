/*
 * Builds the injector for BaseFragment and BaseFragment4: the Builder takes the required
 * ApplicationModule, build creates the component, and initialize wires the providers into one
 * members injector per fragment type. Both injectors share the same two providers, so every
 * fragment injected through one component gets the same Navigator and the same EventBus. Each
 * inject call fills a fragment's injected members from these providers.
 */
package co.pridania.thebudapp.di.component;

import co.pridania.thebudapp.di.module.ApplicationModule;
import co.pridania.thebudapp.di.module.ApplicationModule_ProvideEventBusFactory;
import co.pridania.thebudapp.ui.Navigator;
import co.pridania.thebudapp.ui.Navigator_Factory;
import co.pridania.thebudapp.ui.fragment.BaseFragment;
import co.pridania.thebudapp.ui.fragment.BaseFragment4;
import co.pridania.thebudapp.ui.fragment.BaseFragment4_MembersInjector;
import co.pridania.thebudapp.ui.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Navigator> navigatorProvider;

  private Provider<EventBus> provideEventBusProvider;

  private MembersInjector<BaseFragment> baseFragmentMembersInjector;

  private MembersInjector<BaseFragment4> baseFragment4MembersInjector;

  private DaggerApplicationComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck keeps the first instance it creates, so there is one Navigator per component.
    this.navigatorProvider = DoubleCheck.provider(Navigator_Factory.create());

    // The bus comes from the module given to the Builder, which returns the default EventBus; it
    // is kept the same way.
    this.provideEventBusProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideEventBusFactory.create(builder.applicationModule));

    this.baseFragmentMembersInjector =
        BaseFragment_MembersInjector.create(navigatorProvider, provideEventBusProvider);

    this.baseFragment4MembersInjector =
        BaseFragment4_MembersInjector.create(navigatorProvider, provideEventBusProvider);
  }

  @Override
  public void inject(BaseFragment fragment) {
    baseFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(BaseFragment4 fragment) {
    baseFragment4MembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public ApplicationComponent build() {
      // Fails here, not at injection time, when applicationModule was never called.
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module is refused at once.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
