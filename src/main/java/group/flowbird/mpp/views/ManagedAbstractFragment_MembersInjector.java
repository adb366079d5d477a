/*
 * Implements dagger's MembersInjector for ManagedAbstractFragment, generic over its ScreenManager
 * type. It keeps six providers, one for each dependency. On injectMembers it takes one value from
 * each provider and hands it to the static field setters of DynamicUiFragment_MembersInjector and
 * AbstractFragment_MembersInjector. The fields filled are therefore those reached through those
 * two setter classes, and this class declares no setters of its own.
 */
package group.flowbird.mpp.views;

import com.google.android.play.core.splitinstall.SplitInstallManager;

import dagger.MembersInjector;

import group.flowbird.mpp.db.FlowbirdDBRepository;
import group.flowbird.mpp.di.FlowbirdRepository;
import group.flowbird.mpp.features.ePurse.EPurseFeature;
import group.flowbird.mpp.fragments.AbstractFragment_MembersInjector;
import group.flowbird.mpp.helpers.ResourceHelper;
import group.flowbird.mpp.listeners.ScreenManager;
import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.common.fragments.DynamicUiFragment_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ManagedAbstractFragment_MembersInjector<ScrMngT extends ScreenManager> implements MembersInjector<ManagedAbstractFragment<ScrMngT>> {
  private final Provider<FontManager> fontManagerProvider;

  private final Provider<FlowbirdDBRepository> dbRepositoryProvider;

  private final Provider<ResourceHelper> resourceHelperProvider;

  private final Provider<SplitInstallManager> moduleManagerProvider;

  private final Provider<EPurseFeature> ePurseFeatureProvider;

  private final Provider<FlowbirdRepository> flowbirdRepositoryProvider;

  // The constructor only stores the providers and calls none of them, so no dependency is obtained
  // until injectMembers runs.
  public ManagedAbstractFragment_MembersInjector(Provider<FontManager> fontManagerProvider,
      Provider<FlowbirdDBRepository> dbRepositoryProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<SplitInstallManager> moduleManagerProvider,
      Provider<EPurseFeature> ePurseFeatureProvider,
      Provider<FlowbirdRepository> flowbirdRepositoryProvider) {
    this.fontManagerProvider = fontManagerProvider;
    this.dbRepositoryProvider = dbRepositoryProvider;
    this.resourceHelperProvider = resourceHelperProvider;
    this.moduleManagerProvider = moduleManagerProvider;
    this.ePurseFeatureProvider = ePurseFeatureProvider;
    this.flowbirdRepositoryProvider = flowbirdRepositoryProvider;
  }

  // This static factory only forwards the six providers to the constructor, and the type parameter
  // is taken from the call site.
  public static <ScrMngT extends ScreenManager> MembersInjector<ManagedAbstractFragment<ScrMngT>> create(
      Provider<FontManager> fontManagerProvider,
      Provider<FlowbirdDBRepository> dbRepositoryProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<SplitInstallManager> moduleManagerProvider,
      Provider<EPurseFeature> ePurseFeatureProvider,
      Provider<FlowbirdRepository> flowbirdRepositoryProvider) {
    return new ManagedAbstractFragment_MembersInjector<ScrMngT>(fontManagerProvider, dbRepositoryProvider, resourceHelperProvider, moduleManagerProvider, ePurseFeatureProvider, flowbirdRepositoryProvider);
  }

  @Override
  public void injectMembers(ManagedAbstractFragment<ScrMngT> instance) {
    // Each provider's get() is called once per injectMembers call, in a fixed order: the font
    // manager first, then the five fields set through AbstractFragment_MembersInjector. Whether a
    // call returns a fresh or a shared instance depends on the provider.
    DynamicUiFragment_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    AbstractFragment_MembersInjector.injectFlowbirdDBRepository(instance, dbRepositoryProvider.get());
    AbstractFragment_MembersInjector.injectResourceHelper(instance, resourceHelperProvider.get());
    AbstractFragment_MembersInjector.injectModuleManager(instance, moduleManagerProvider.get());
    AbstractFragment_MembersInjector.injectEPurseFeature(instance, ePurseFeatureProvider.get());
    AbstractFragment_MembersInjector.injectFlowbirdRepository(instance, flowbirdRepositoryProvider.get());
  }
}
