/*
 * Supplies the Play Core SplitInstallManager to the injection graph by calling
 * provideSplitInstallManager() on the WhooshModule stored at construction. get(),
 * provideInstance() and the proxy method form one chain ending in a null check.
 */
package group.flowbird.mpp.di;

import com.google.android.play.core.splitinstall.SplitInstallManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WhooshModule_ProvideSplitInstallManagerFactory implements Factory<SplitInstallManager> {
  private final WhooshModule module;

  public WhooshModule_ProvideSplitInstallManagerFactory(WhooshModule module) {
    this.module = module;
  }

  @Override
  public SplitInstallManager get() {
    return provideInstance(module);
  }

  public static WhooshModule_ProvideSplitInstallManagerFactory create(WhooshModule module) {
    return new WhooshModule_ProvideSplitInstallManagerFactory(module);
  }

  public static SplitInstallManager provideInstance(WhooshModule module) {
    return proxyProvideSplitInstallManager(module);
  }

  public static SplitInstallManager proxyProvideSplitInstallManager(WhooshModule instance) {
    // A null manager from the module throws NullPointerException with this message rather than
    // being injected.
    return Preconditions.checkNotNull(
        instance.provideSplitInstallManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
