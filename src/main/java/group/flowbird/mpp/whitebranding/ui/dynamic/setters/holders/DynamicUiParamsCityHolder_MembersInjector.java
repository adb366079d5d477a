/*
 * Injects a DynamicUiParamsManager into DynamicUiParamsCityHolder objects. The Provider stored at
 * construction is resolved inside injectMembers, and the static injectDynamicUiParamsManager then
 * sets the holder's field, so the setter can also be called by hand with a chosen manager.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class DynamicUiParamsCityHolder_MembersInjector implements MembersInjector<DynamicUiParamsCityHolder> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public DynamicUiParamsCityHolder_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<DynamicUiParamsCityHolder> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new DynamicUiParamsCityHolder_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(DynamicUiParamsCityHolder instance) {
    // One provider lookup per holder injected, so ten holders cause ten get calls on the provider.
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(DynamicUiParamsCityHolder instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
