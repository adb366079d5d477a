/*
 * Completes an already constructed UiParamsPresenter by writing its dynamicUiParamsManager field.
 * injectMembers pulls one value from the stored Provider and passes it to the static
 * injectDynamicUiParamsManager, which does the assignment, so the field has to be visible within
 * this package.
 */
package group.flowbird.mpp.whitebranding.ui.common;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class UiParamsPresenter_MembersInjector implements MembersInjector<UiParamsPresenter> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public UiParamsPresenter_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<UiParamsPresenter> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new UiParamsPresenter_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(UiParamsPresenter instance) {
    // The provider is asked once for each injectMembers call, so presenters only share a manager
    // if that provider returns the same one.
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(UiParamsPresenter instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
