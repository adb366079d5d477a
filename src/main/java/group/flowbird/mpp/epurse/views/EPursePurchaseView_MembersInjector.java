/*
 * Fills the dynamicUiParamsManager field of an EPursePurchaseView. create wraps a Provider in a
 * new injector, injectMembers fetches one manager per call, and the static setter does the field
 * write, so it can also be called on its own.
 */
package group.flowbird.mpp.epurse.views;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class EPursePurchaseView_MembersInjector
    implements MembersInjector<EPursePurchaseView> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public EPursePurchaseView_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<EPursePurchaseView> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new EPursePurchaseView_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(EPursePurchaseView instance) {
    // Each injection takes a fresh value from the provider, so the binding's scope decides whether
    // views share a manager.
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(EPursePurchaseView instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    // Plain field assignment, so the field must be visible in this package and any earlier value
    // is replaced.
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
