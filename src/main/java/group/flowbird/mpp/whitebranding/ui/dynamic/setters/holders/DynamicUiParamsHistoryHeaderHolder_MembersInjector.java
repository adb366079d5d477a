/*
 * Sets the DynamicUiParamsManager on a DynamicUiParamsHistoryHeaderHolder. The Provider given to
 * create or the constructor is resolved anew on each injectMembers call and handed to the static
 * setter, which assigns the holder's field.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class DynamicUiParamsHistoryHeaderHolder_MembersInjector implements MembersInjector<DynamicUiParamsHistoryHeaderHolder> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public DynamicUiParamsHistoryHeaderHolder_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<DynamicUiParamsHistoryHeaderHolder> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    // create only wraps the provider; nothing is resolved until injectMembers is called on a
    // holder.
    return new DynamicUiParamsHistoryHeaderHolder_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(DynamicUiParamsHistoryHeaderHolder instance) {
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(
      DynamicUiParamsHistoryHeaderHolder instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
