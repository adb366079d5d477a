/*
 * Supplies each DynamicUiParamsProductElementHolder passed to injectMembers with a
 * DynamicUiParamsManager. The value comes from the stored Provider and is assigned to the holder's
 * field by a static helper that callers may also use directly.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class DynamicUiParamsProductElementHolder_MembersInjector implements MembersInjector<DynamicUiParamsProductElementHolder> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public DynamicUiParamsProductElementHolder_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<DynamicUiParamsProductElementHolder> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new DynamicUiParamsProductElementHolder_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(DynamicUiParamsProductElementHolder instance) {
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(DynamicUiParamsProductElementHolder instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    // The field is reached across classes within this package, so it must be at least
    // package-visible for this assignment to compile.
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
