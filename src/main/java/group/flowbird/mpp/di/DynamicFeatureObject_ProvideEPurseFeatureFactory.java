/*
 * Presents DynamicFeatureObject.provideEPurseFeature as a Dagger Factory: get() reads a
 * FlowbirdComponent from the stored provider and passes it to that method.
 */
package group.flowbird.mpp.di;

import dagger.internal.Factory;

import group.flowbird.mpp.features.ePurse.EPurseFeature;

import javax.inject.Provider;

public final class DynamicFeatureObject_ProvideEPurseFeatureFactory implements Factory<EPurseFeature> {
  private final Provider<FlowbirdComponent> flowbirdComponentProvider;

  public DynamicFeatureObject_ProvideEPurseFeatureFactory(
      Provider<FlowbirdComponent> flowbirdComponentProvider) {
    this.flowbirdComponentProvider = flowbirdComponentProvider;
  }

  /**
   * Caches nothing, so each call gets a component from the provider again and calls
   * provideEPurseFeature again.
   */
  @Override
  public EPurseFeature get() {
    return provideInstance(flowbirdComponentProvider);
  }

  public static DynamicFeatureObject_ProvideEPurseFeatureFactory create(
      Provider<FlowbirdComponent> flowbirdComponentProvider) {
    return new DynamicFeatureObject_ProvideEPurseFeatureFactory(flowbirdComponentProvider);
  }

  /** Proxies {@link DynamicFeatureObject#provideEPurseFeature(FlowbirdComponent)}. */
  public static EPurseFeature proxyProvideEPurseFeature(FlowbirdComponent flowbirdComponent) {
    return DynamicFeatureObject.provideEPurseFeature(flowbirdComponent);
  }

  /**
   * Calls get() on the component provider once per call and passes the result through
   * proxyProvideEPurseFeature.
   */
  public static EPurseFeature provideInstance(
      Provider<FlowbirdComponent> flowbirdComponentProvider) {
    return proxyProvideEPurseFeature(flowbirdComponentProvider.get());
  }
}
