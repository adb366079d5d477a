/*
 * Injects two dependencies into a DynamicUiParamsHistoryElementHolder, a ResourceHelper and a
 * DynamicUiParamsManager. Each comes from its own Provider, kept since construction. injectMembers
 * resolves them one after the other and routes each through a static setter that assigns the
 * matching field. Those setters can also be used alone to set either field without the other.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders;

import dagger.MembersInjector;

import group.flowbird.mpp.helpers.ResourceHelper;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class DynamicUiParamsHistoryElementHolder_MembersInjector implements MembersInjector<DynamicUiParamsHistoryElementHolder> {
  private final Provider<ResourceHelper> resourceHelperProvider;

  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public DynamicUiParamsHistoryElementHolder_MembersInjector(
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.resourceHelperProvider = resourceHelperProvider;
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<DynamicUiParamsHistoryElementHolder> create(
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new DynamicUiParamsHistoryElementHolder_MembersInjector(resourceHelperProvider, dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(DynamicUiParamsHistoryElementHolder instance) {
    // ResourceHelper is resolved and set before the manager's provider is consulted; if the second
    // provider throws, the holder is left with only resourceHelper assigned.
    injectResourceHelper(instance, resourceHelperProvider.get());
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectResourceHelper(DynamicUiParamsHistoryElementHolder instance,
      ResourceHelper resourceHelper) {
    // Overwrites any previous resourceHelper on the holder, with no null check.
    instance.resourceHelper = resourceHelper;
  }

  public static void injectDynamicUiParamsManager(
      DynamicUiParamsHistoryElementHolder instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
