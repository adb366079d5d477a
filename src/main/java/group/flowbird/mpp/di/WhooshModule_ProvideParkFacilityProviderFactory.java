/*
 * Supplies ParkFacilityProvider to the injection graph by calling provideParkFacilityProvider() on
 * the WhooshModule held since construction. get(), provideInstance() and the proxy method form one
 * chain, so every path goes through the same null check.
 */
package group.flowbird.mpp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.utils.ParkFacilityProvider;

public final class WhooshModule_ProvideParkFacilityProviderFactory implements Factory<ParkFacilityProvider> {
  private final WhooshModule module;

  public WhooshModule_ProvideParkFacilityProviderFactory(WhooshModule module) {
    this.module = module;
  }

  @Override
  public ParkFacilityProvider get() {
    return provideInstance(module);
  }

  public static WhooshModule_ProvideParkFacilityProviderFactory create(WhooshModule module) {
    return new WhooshModule_ProvideParkFacilityProviderFactory(module);
  }

  public static ParkFacilityProvider provideInstance(WhooshModule module) {
    return proxyProvideParkFacilityProvider(module);
  }

  public static ParkFacilityProvider proxyProvideParkFacilityProvider(WhooshModule instance) {
    // Fails with NullPointerException when the module returns null, so consumers never get a null
    // provider.
    return Preconditions.checkNotNull(
        instance.provideParkFacilityProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
