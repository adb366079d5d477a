/*
 * Fills the dynamicUiParamsManager field of a DynamicUiParamsCountryHolder. injectMembers asks the
 * stored Provider for a manager and forwards it to the static injector method, which writes the
 * field directly. That method sits in the holder's package, so the field cannot be private.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class DynamicUiParamsCountryHolder_MembersInjector implements MembersInjector<DynamicUiParamsCountryHolder> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public DynamicUiParamsCountryHolder_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<DynamicUiParamsCountryHolder> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new DynamicUiParamsCountryHolder_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(DynamicUiParamsCountryHolder instance) {
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(DynamicUiParamsCountryHolder instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    // A null manager is stored as given; nothing here checks it.
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
