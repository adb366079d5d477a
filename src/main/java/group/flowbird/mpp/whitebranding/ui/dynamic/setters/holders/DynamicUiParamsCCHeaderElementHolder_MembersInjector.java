/*
 * Gives a DynamicUiParamsCCHeaderElementHolder its DynamicUiParamsManager. create or the
 * constructor stores a Provider, and each injectMembers call resolves it and passes the value to
 * the static setter that assigns the holder's field.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class DynamicUiParamsCCHeaderElementHolder_MembersInjector implements MembersInjector<DynamicUiParamsCCHeaderElementHolder> {
  /**
   * Resolved lazily, only when a holder is injected, never when the injector is created.
   */
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public DynamicUiParamsCCHeaderElementHolder_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<DynamicUiParamsCCHeaderElementHolder> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new DynamicUiParamsCCHeaderElementHolder_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(DynamicUiParamsCCHeaderElementHolder instance) {
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(
      DynamicUiParamsCCHeaderElementHolder instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    // Plain field write with no null check; any earlier value on the holder is overwritten.
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
