/*
 * Fills the dynamicUiParamsManager field of a MarkerHolderListObservable for Dagger. create wraps
 * a Provider. Each injectMembers call fetches a manager from that Provider, so whether instances
 * share one manager depends on the provider's scope. The manager goes to the static
 * injectDynamicUiParamsManager, which assigns the field directly. That method can also be called
 * on its own with a chosen manager.
 */
package group.flowbird.mpp.map;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class MarkerHolderListObservable_MembersInjector implements MembersInjector<MarkerHolderListObservable> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public MarkerHolderListObservable_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<MarkerHolderListObservable> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new MarkerHolderListObservable_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(MarkerHolderListObservable instance) {
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(MarkerHolderListObservable instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
