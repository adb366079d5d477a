/*
 * Builds EPurse instances. get() calls provideInstance, which runs the EPurse constructor with the
 * Application and then sets the apiInterface field through EPurse_MembersInjector, so the object
 * returned has both kinds of dependency filled in. newEPurse only runs the constructor and leaves
 * apiInterface unset.
 */
package group.flowbird.mpp.epurse;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EPurse_Factory implements Factory<EPurse> {
  private final Provider<Application> applicationProvider;

  private final Provider<ApiInterface> apiInterfaceProvider;

  public EPurse_Factory(Provider<Application> applicationProvider,
      Provider<ApiInterface> apiInterfaceProvider) {
    this.applicationProvider = applicationProvider;
    this.apiInterfaceProvider = apiInterfaceProvider;
  }

  @Override
  public EPurse get() {
    return provideInstance(applicationProvider, apiInterfaceProvider);
  }

  public static EPurse_Factory create(Provider<Application> applicationProvider,
      Provider<ApiInterface> apiInterfaceProvider) {
    return new EPurse_Factory(applicationProvider, apiInterfaceProvider);
  }

  public static EPurse provideInstance(Provider<Application> applicationProvider,
      Provider<ApiInterface> apiInterfaceProvider) {
    // Every call builds a new EPurse; nothing here caches it. The application provider is read
    // before the API provider.
    EPurse instance = new EPurse(applicationProvider.get());
    EPurse_MembersInjector.injectApiInterface(instance, apiInterfaceProvider.get());
    return instance;
  }

  public static EPurse newEPurse(Application application) {
    return new EPurse(application);
  }
}
