/*
 * Supplies FlowbirdRepository to the injection graph by calling provideRepository() on the
 * WhooshModule stored at construction. get() delegates through provideInstance() to the static
 * proxy method, where the result is checked.
 */
package group.flowbird.mpp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WhooshModule_ProvideRepositoryFactory implements Factory<FlowbirdRepository> {
  private final WhooshModule module;

  public WhooshModule_ProvideRepositoryFactory(WhooshModule module) {
    this.module = module;
  }

  @Override
  public FlowbirdRepository get() {
    return provideInstance(module);
  }

  public static WhooshModule_ProvideRepositoryFactory create(WhooshModule module) {
    return new WhooshModule_ProvideRepositoryFactory(module);
  }

  public static FlowbirdRepository provideInstance(WhooshModule module) {
    return proxyProvideRepository(module);
  }

  public static FlowbirdRepository proxyProvideRepository(WhooshModule instance) {
    // A null repository from the module throws NullPointerException instead of being injected.
    return Preconditions.checkNotNull(
        instance.provideRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
