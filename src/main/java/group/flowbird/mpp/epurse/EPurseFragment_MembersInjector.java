/*
 * Sets two fields of an EPurseFragment, its ApiInterface and its DynamicUiParamsManager, from
 * providers held by this injector. injectMembers reads each provider once and delegates to the
 * static inject methods, which assign the fields directly. Those static methods can also set one
 * field on its own.
 */
package group.flowbird.mpp.epurse;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class EPurseFragment_MembersInjector implements MembersInjector<EPurseFragment> {
  private final Provider<ApiInterface> apiInterfaceProvider;

  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public EPurseFragment_MembersInjector(Provider<ApiInterface> apiInterfaceProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<EPurseFragment> create(
      Provider<ApiInterface> apiInterfaceProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new EPurseFragment_MembersInjector(apiInterfaceProvider, dynamicUiParamsManagerProvider);
  }

  public static void injectApiInterface(EPurseFragment instance, ApiInterface apiInterface) {
    // Writes the fragment's field directly with no null check, so a provider that returns null
    // leaves the field null.
    instance.apiInterface = apiInterface;
  }

  public static void injectDynamicUiParamsManager(EPurseFragment instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }

  @Override
  public void injectMembers(EPurseFragment instance) {
    // The API interface is set before the UI params manager. A failure in the first provider stops
    // the second field from being set.
    injectApiInterface(instance, apiInterfaceProvider.get());
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }
}
