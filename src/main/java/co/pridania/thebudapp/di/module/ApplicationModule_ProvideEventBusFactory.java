/*
 * Dagger factory that hands out the EventBus built by ApplicationModule.provideEventBus on each
 * get call and throws a NullPointerException if that method returns null; create wraps a module in
 * a new factory.
 */
package co.pridania.thebudapp.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class ApplicationModule_ProvideEventBusFactory implements Factory<EventBus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideEventBusFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public EventBus get() {
    // Each call asks the module again, so no caching happens here; whether callers share one bus
    // depends on provideEventBus.
    return Preconditions.checkNotNull(
        module.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBus> create(ApplicationModule module) {
    return new ApplicationModule_ProvideEventBusFactory(module);
  }
}
