/*
 * Dagger members injector that fills the dependency fields of an AbstractFragment from six
 * providers. The constructor or the static create factory stores the providers, and each
 * injectMembers call asks every provider once for a value and assigns it. The font manager goes
 * through DynamicUiFragment_MembersInjector, while the other five fields use the static inject
 * methods here. Those static methods can also be called on their own to set a single field without
 * going through the providers.
 */
package group.flowbird.mpp.fragments;

import com.google.android.play.core.splitinstall.SplitInstallManager;

import dagger.MembersInjector;

import group.flowbird.mpp.db.FlowbirdDBRepository;
import group.flowbird.mpp.di.FlowbirdRepository;
import group.flowbird.mpp.features.ePurse.EPurseFeature;
import group.flowbird.mpp.helpers.ResourceHelper;
import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.common.fragments.DynamicUiFragment_MembersInjector;

import javax.inject.Provider;

public final class AbstractFragment_MembersInjector implements MembersInjector<AbstractFragment> {
  /**
   * One provider per injected field; all six are fixed at construction and are only read in
   * injectMembers.
   */
  private final Provider<FontManager> fontManagerProvider;

  private final Provider<FlowbirdDBRepository> flowbirdDBRepositoryProvider;

  private final Provider<ResourceHelper> resourceHelperProvider;

  private final Provider<SplitInstallManager> moduleManagerProvider;

  private final Provider<EPurseFeature> ePurseFeatureProvider;

  private final Provider<FlowbirdRepository> flowbirdRepositoryProvider;

  public AbstractFragment_MembersInjector(Provider<FontManager> fontManagerProvider,
      Provider<FlowbirdDBRepository> flowbirdDBRepositoryProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<SplitInstallManager> moduleManagerProvider,
      Provider<EPurseFeature> ePurseFeatureProvider,
      Provider<FlowbirdRepository> flowbirdRepositoryProvider) {
    this.fontManagerProvider = fontManagerProvider;
    this.flowbirdDBRepositoryProvider = flowbirdDBRepositoryProvider;
    this.resourceHelperProvider = resourceHelperProvider;
    this.moduleManagerProvider = moduleManagerProvider;
    this.ePurseFeatureProvider = ePurseFeatureProvider;
    this.flowbirdRepositoryProvider = flowbirdRepositoryProvider;
  }

  /**
   * Static factory with the same argument order as the constructor, returned as the
   * MembersInjector interface.
   */
  public static MembersInjector<AbstractFragment> create(
      Provider<FontManager> fontManagerProvider,
      Provider<FlowbirdDBRepository> flowbirdDBRepositoryProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<SplitInstallManager> moduleManagerProvider,
      Provider<EPurseFeature> ePurseFeatureProvider,
      Provider<FlowbirdRepository> flowbirdRepositoryProvider) {
    return new AbstractFragment_MembersInjector(fontManagerProvider, flowbirdDBRepositoryProvider, resourceHelperProvider, moduleManagerProvider, ePurseFeatureProvider, flowbirdRepositoryProvider);
  }

  /**
   * Plain field assignment with no null check; a null argument leaves the fragment's field null.
   */
  public static void injectEPurseFeature(AbstractFragment instance,
      EPurseFeature ePurseFeature) {
    instance.ePurseFeature = ePurseFeature;
  }

  public static void injectFlowbirdDBRepository(AbstractFragment instance,
      FlowbirdDBRepository flowbirdDBRepository) {
    instance.flowbirdDBRepository = flowbirdDBRepository;
  }

  public static void injectFlowbirdRepository(AbstractFragment instance,
      FlowbirdRepository flowbirdRepository) {
    instance.flowbirdRepository = flowbirdRepository;
  }

  public static void injectModuleManager(AbstractFragment instance,
      SplitInstallManager moduleManager) {
    instance.moduleManager = moduleManager;
  }

  public static void injectResourceHelper(AbstractFragment instance,
      ResourceHelper resourceHelper) {
    instance.resourceHelper = resourceHelper;
  }

  /**
   * Runs the assignments in a fixed order, font manager first, calling get() once per provider on
   * every invocation. If a provider throws, the fields after it stay unset.
   */
  @Override
  public void injectMembers(AbstractFragment instance) {
    // The font manager field is set through DynamicUiFragment_MembersInjector's static method, not
    // a method of this class.
    DynamicUiFragment_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    injectFlowbirdDBRepository(instance, flowbirdDBRepositoryProvider.get());
    injectResourceHelper(instance, resourceHelperProvider.get());
    injectModuleManager(instance, moduleManagerProvider.get());
    injectEPurseFeature(instance, ePurseFeatureProvider.get());
    injectFlowbirdRepository(instance, flowbirdRepositoryProvider.get());
  }
}
