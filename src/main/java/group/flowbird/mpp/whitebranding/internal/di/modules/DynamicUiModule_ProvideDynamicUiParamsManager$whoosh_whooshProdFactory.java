/*
 * Serves Dagger requests for a DynamicUiParamsManager by asking one held DynamicUiModule each time
 * get is called. The call goes from get through provideInstance to the static proxy, and none of
 * them caches a result, so any sharing of one manager is up to the module or to a scoping provider
 * that wraps this factory.
 */
package group.flowbird.mpp.whitebranding.internal.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

public final class DynamicUiModule_ProvideDynamicUiParamsManager$whoosh_whooshProdFactory implements Factory<DynamicUiParamsManager> {
  /**
   * Set once in the constructor and never null-checked here; a null module makes every get fail
   * with a NullPointerException.
   */
  private final DynamicUiModule module;

  public DynamicUiModule_ProvideDynamicUiParamsManager$whoosh_whooshProdFactory(DynamicUiModule module) {
    this.module = module;
  }

  @Override
  public DynamicUiParamsManager get() {
    return provideInstance(module);
  }

  public static DynamicUiParamsManager provideInstance(DynamicUiModule module) {
    return proxyProvideDynamicUiParamsManager$whoosh_whooshProd(module);
  }

  public static DynamicUiModule_ProvideDynamicUiParamsManager$whoosh_whooshProdFactory create(
      DynamicUiModule module) {
    return new DynamicUiModule_ProvideDynamicUiParamsManager$whoosh_whooshProdFactory(module);
  }

  public static DynamicUiParamsManager proxyProvideDynamicUiParamsManager$whoosh_whooshProd(
      DynamicUiModule instance) {
    // A null from provideDynamicUiParamsManager fails here with this message instead of reaching
    // the injected code.
    return Preconditions.checkNotNull(
        instance.provideDynamicUiParamsManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
