/*
 * Completes DynamicUiParamsListItemHolder objects by writing their dynamicUiParamsManager field.
 * injectMembers takes the value from the Provider given at construction, and the static
 * injectDynamicUiParamsManager does the assignment, so it can also be called directly.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class DynamicUiParamsListItemHolder_MembersInjector implements MembersInjector<DynamicUiParamsListItemHolder> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public DynamicUiParamsListItemHolder_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<DynamicUiParamsListItemHolder> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new DynamicUiParamsListItemHolder_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(DynamicUiParamsListItemHolder instance) {
    // Re-injecting the same holder asks the provider again and replaces the earlier manager with
    // whatever it returns.
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(DynamicUiParamsListItemHolder instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
