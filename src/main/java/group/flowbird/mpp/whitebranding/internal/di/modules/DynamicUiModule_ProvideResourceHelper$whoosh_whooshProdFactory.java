/*
 * Exposes the ResourceHelper from DynamicUiModule as a Dagger Factory. get, provideInstance and
 * the static proxy form one chain that ends in the module's provideResourceHelper call. The
 * instance-free static methods let other code reach the module's result without creating a factory
 * first.
 */
package group.flowbird.mpp.whitebranding.internal.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.helpers.ResourceHelper;

public final class DynamicUiModule_ProvideResourceHelper$whoosh_whooshProdFactory implements Factory<ResourceHelper> {
  private final DynamicUiModule module;

  public DynamicUiModule_ProvideResourceHelper$whoosh_whooshProdFactory(DynamicUiModule module) {
    this.module = module;
  }

  @Override
  public ResourceHelper get() {
    return provideInstance(module);
  }

  public static ResourceHelper provideInstance(DynamicUiModule module) {
    return proxyProvideResourceHelper$whoosh_whooshProd(module);
  }

  public static DynamicUiModule_ProvideResourceHelper$whoosh_whooshProdFactory create(
      DynamicUiModule module) {
    return new DynamicUiModule_ProvideResourceHelper$whoosh_whooshProdFactory(module);
  }

  public static ResourceHelper proxyProvideResourceHelper$whoosh_whooshProd(
      DynamicUiModule instance) {
    // The message names the rule being enforced: a provider method without @Nullable must not
    // return null, and checkNotNull throws if it does.
    return Preconditions.checkNotNull(
        instance.provideResourceHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
