/*
 * Fills the apiInterface field of a TopUpConfirmationDialog from a Provider. create wraps the
 * provider in a new injector, and each injectMembers call takes one value from it and hands it to
 * the static setter.
 */
package group.flowbird.mpp.epurse.topUp;

import dagger.MembersInjector;

import group.flowbird.mpp.epurse.ApiInterface;

import javax.inject.Provider;

public final class TopUpConfirmationDialog_MembersInjector
    implements MembersInjector<TopUpConfirmationDialog> {
  private final Provider<ApiInterface> apiInterfaceProvider;

  public TopUpConfirmationDialog_MembersInjector(Provider<ApiInterface> apiInterfaceProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
  }

  public static MembersInjector<TopUpConfirmationDialog> create(
      Provider<ApiInterface> apiInterfaceProvider) {
    return new TopUpConfirmationDialog_MembersInjector(apiInterfaceProvider);
  }

  @Override
  public void injectMembers(TopUpConfirmationDialog instance) {
    // The provider is asked on every call, so the binding's scope decides whether dialogs share
    // one instance.
    injectApiInterface(instance, apiInterfaceProvider.get());
  }

  public static void injectApiInterface(TopUpConfirmationDialog instance,
      ApiInterface apiInterface) {
    // Direct assignment needs the field to be visible in this package and overwrites any earlier
    // value.
    instance.apiInterface = apiInterface;
  }
}
