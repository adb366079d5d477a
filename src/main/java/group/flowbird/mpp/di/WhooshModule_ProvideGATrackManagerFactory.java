/*
 * Supplies GATrackManager to the injection graph: get() and provideInstance() both end in
 * proxyProvideGATrackManager, which calls provideGATrackManager() on the WhooshModule held since
 * construction. The static create() and proxy methods give an instance without a factory object.
 */
package group.flowbird.mpp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.analytics.GATrackManager;

public final class WhooshModule_ProvideGATrackManagerFactory implements Factory<GATrackManager> {
  private final WhooshModule module;

  public WhooshModule_ProvideGATrackManagerFactory(WhooshModule module) {
    this.module = module;
  }

  @Override
  public GATrackManager get() {
    return provideInstance(module);
  }

  public static WhooshModule_ProvideGATrackManagerFactory create(WhooshModule module) {
    return new WhooshModule_ProvideGATrackManagerFactory(module);
  }

  public static GATrackManager provideInstance(WhooshModule module) {
    return proxyProvideGATrackManager(module);
  }

  public static GATrackManager proxyProvideGATrackManager(WhooshModule instance) {
    // A null from the module method throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideGATrackManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
