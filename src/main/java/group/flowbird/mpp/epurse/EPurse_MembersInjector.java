/*
 * Sets the apiInterface field of an existing EPurse from a stored provider. EPurse_Factory calls
 * the static injectApiInterface right after construction, and injectMembers does the same for an
 * EPurse built elsewhere.
 */
package group.flowbird.mpp.epurse;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EPurse_MembersInjector implements MembersInjector<EPurse> {
  private final Provider<ApiInterface> apiInterfaceProvider;

  public EPurse_MembersInjector(Provider<ApiInterface> apiInterfaceProvider) {
    this.apiInterfaceProvider = apiInterfaceProvider;
  }

  public static MembersInjector<EPurse> create(Provider<ApiInterface> apiInterfaceProvider) {
    return new EPurse_MembersInjector(apiInterfaceProvider);
  }

  public static void injectApiInterface(EPurse instance, ApiInterface apiInterface) {
    // Plain field assignment, so calling it again replaces any earlier value.
    instance.apiInterface = apiInterface;
  }

  @Override
  public void injectMembers(EPurse instance) {
    injectApiInterface(instance, apiInterfaceProvider.get());
  }
}
