/*
 * Fills a BaseFragment's navigator and eventBus fields from two providers. injectMembers takes a
 * value from each provider on every call, navigator first, and rejects a null fragment with
 * NullPointerException; the static inject methods set one field each without that null check.
 * create builds the same object as the constructor, and the provider asserts only fire when
 * assertions are enabled.
 */
package co.pridania.thebudapp.ui.fragment;

import co.pridania.thebudapp.ui.Navigator;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<Navigator> navigatorProvider;
  private final Provider<EventBus> eventBusProvider;

  public BaseFragment_MembersInjector(
      Provider<Navigator> navigatorProvider,
      Provider<EventBus> eventBusProvider) {
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<Navigator> navigatorProvider,
      Provider<EventBus> eventBusProvider) {
    return new BaseFragment_MembersInjector(navigatorProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.navigator = navigatorProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  public static void injectNavigator(
      BaseFragment instance, Provider<Navigator> navigatorProvider) {
    instance.navigator = navigatorProvider.get();
  }

  public static void injectEventBus(
      BaseFragment instance, Provider<EventBus> eventBusProvider) {
    instance.eventBus = eventBusProvider.get();
  }
}
