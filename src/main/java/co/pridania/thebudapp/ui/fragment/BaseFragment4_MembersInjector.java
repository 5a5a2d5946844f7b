/*
 * Sets a BaseFragment4's navigator and eventBus fields from two providers. It can write these
 * protected fields because it shares the fragment's package. injectMembers fills both fields,
 * while the two static methods each fill one field from a provider passed in.
 */
package co.pridania.thebudapp.ui.fragment;

import co.pridania.thebudapp.ui.Navigator;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class BaseFragment4_MembersInjector implements MembersInjector<BaseFragment4> {
  private final Provider<Navigator> navigatorProvider;

  private final Provider<EventBus> eventBusProvider;

  public BaseFragment4_MembersInjector(
      Provider<Navigator> navigatorProvider, Provider<EventBus> eventBusProvider) {
    // These null checks run only when assertions are enabled. Otherwise a null provider fails
    // later, at get().
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<BaseFragment4> create(
      Provider<Navigator> navigatorProvider, Provider<EventBus> eventBusProvider) {
    return new BaseFragment4_MembersInjector(navigatorProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(BaseFragment4 instance) {
    // A null target is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so the result depends on that provider's scoping.
    instance.navigator = navigatorProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  public static void injectNavigator(BaseFragment4 instance, Provider<Navigator> navigatorProvider) {
    instance.navigator = navigatorProvider.get();
  }

  public static void injectEventBus(BaseFragment4 instance, Provider<EventBus> eventBusProvider) {
    instance.eventBus = eventBusProvider.get();
  }
}
