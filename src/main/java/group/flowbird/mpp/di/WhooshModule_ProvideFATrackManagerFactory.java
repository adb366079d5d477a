/*
 * Supplies FATrackManager to the injection graph: get() and provideInstance() both end in
 * proxyProvideFATrackManager, which calls provideFATrackManager() on the WhooshModule held since
 * construction. The static create() and proxy methods give an instance without a factory object.
 */
package group.flowbird.mpp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.analytics.FATrackManager;

public final class WhooshModule_ProvideFATrackManagerFactory implements Factory<FATrackManager> {
  private final WhooshModule module;

  public WhooshModule_ProvideFATrackManagerFactory(WhooshModule module) {
    this.module = module;
  }

  @Override
  public FATrackManager get() {
    return provideInstance(module);
  }

  public static WhooshModule_ProvideFATrackManagerFactory create(WhooshModule module) {
    return new WhooshModule_ProvideFATrackManagerFactory(module);
  }

  public static FATrackManager provideInstance(WhooshModule module) {
    return proxyProvideFATrackManager(module);
  }

  public static FATrackManager proxyProvideFATrackManager(WhooshModule instance) {
    // A null from the module method throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideFATrackManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
