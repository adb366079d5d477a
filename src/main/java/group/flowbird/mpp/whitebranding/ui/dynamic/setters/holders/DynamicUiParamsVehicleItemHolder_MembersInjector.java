/*
 * Assigns a DynamicUiParamsManager to a DynamicUiParamsVehicleItemHolder. The injector keeps one
 * Provider, resolves it on every injectMembers call, and passes the result to the static setter
 * that writes the holder's field.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class DynamicUiParamsVehicleItemHolder_MembersInjector implements MembersInjector<DynamicUiParamsVehicleItemHolder> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public DynamicUiParamsVehicleItemHolder_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<DynamicUiParamsVehicleItemHolder> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    // Returns a new injector for each call; two injectors built from the same provider behave the
    // same but are distinct objects.
    return new DynamicUiParamsVehicleItemHolder_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(DynamicUiParamsVehicleItemHolder instance) {
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(DynamicUiParamsVehicleItemHolder instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
