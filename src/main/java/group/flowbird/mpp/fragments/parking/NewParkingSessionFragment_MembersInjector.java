/*
 * Dagger members injector that fills the injected fields of a NewParkingSessionFragment from seven
 * providers. create builds it from those providers. injectMembers calls get on each provider in
 * turn. It hands six of the values to the static setters of the DynamicUiFragment and
 * AbstractFragment injectors and sets the dynamic UI params manager through this class's own
 * static setter.
 */
package group.flowbird.mpp.fragments.parking;

import com.google.android.play.core.splitinstall.SplitInstallManager;

import dagger.MembersInjector;

import group.flowbird.mpp.db.FlowbirdDBRepository;
import group.flowbird.mpp.di.FlowbirdRepository;
import group.flowbird.mpp.features.ePurse.EPurseFeature;
import group.flowbird.mpp.fragments.AbstractFragment_MembersInjector;
import group.flowbird.mpp.helpers.ResourceHelper;
import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.common.fragments.DynamicUiFragment_MembersInjector;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class NewParkingSessionFragment_MembersInjector implements MembersInjector<NewParkingSessionFragment> {
  /**
   * Providers are stored rather than values, so each injectMembers call gets whatever its provider
   * yields at that moment, which may be a shared instance.
   */
  private final Provider<FontManager> fontManagerProvider;

  private final Provider<FlowbirdDBRepository> flowbirdDBRepositoryProvider;

  private final Provider<ResourceHelper> resourceHelperProvider;

  private final Provider<SplitInstallManager> splitInstallManagerProvider;

  private final Provider<EPurseFeature> ePurseFeatureProvider;

  private final Provider<FlowbirdRepository> flowbirdRepositoryProvider;

  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public NewParkingSessionFragment_MembersInjector(Provider<FontManager> fontManagerProvider,
      Provider<FlowbirdDBRepository> flowbirdDBRepositoryProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<SplitInstallManager> splitInstallManagerProvider,
      Provider<EPurseFeature> ePurseFeatureProvider,
      Provider<FlowbirdRepository> flowbirdRepositoryProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.fontManagerProvider = fontManagerProvider;
    this.flowbirdDBRepositoryProvider = flowbirdDBRepositoryProvider;
    this.resourceHelperProvider = resourceHelperProvider;
    this.splitInstallManagerProvider = splitInstallManagerProvider;
    this.ePurseFeatureProvider = ePurseFeatureProvider;
    this.flowbirdRepositoryProvider = flowbirdRepositoryProvider;
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  /**
   * Static factory for the injector; it only calls the constructor with the same providers in the
   * same order.
   */
  public static MembersInjector<NewParkingSessionFragment> create(
      Provider<FontManager> fontManagerProvider,
      Provider<FlowbirdDBRepository> flowbirdDBRepositoryProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<SplitInstallManager> splitInstallManagerProvider,
      Provider<EPurseFeature> ePurseFeatureProvider,
      Provider<FlowbirdRepository> flowbirdRepositoryProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new NewParkingSessionFragment_MembersInjector(fontManagerProvider, flowbirdDBRepositoryProvider, resourceHelperProvider, splitInstallManagerProvider, ePurseFeatureProvider, flowbirdRepositoryProvider, dynamicUiParamsManagerProvider);
  }

  /**
   * Static so that code holding a ready value can set just this field; it writes the
   * package-visible field directly, which is why that field cannot be private.
   */
  public static void injectDynamicUiParamsManager(NewParkingSessionFragment instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }

  /**
   * Fields declared by the superclasses are set first, starting with DynamicUiFragment's and then
   * AbstractFragment's, and the fragment's own field is set last; the providers are queried only
   * now, not when the injector is built.
   */
  @Override
  public void injectMembers(NewParkingSessionFragment instance) {
    DynamicUiFragment_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    AbstractFragment_MembersInjector.injectFlowbirdDBRepository(instance, flowbirdDBRepositoryProvider.get());
    AbstractFragment_MembersInjector.injectResourceHelper(instance, resourceHelperProvider.get());
    // The SplitInstallManager goes into the field that AbstractFragment's injector calls the
    // module manager.
    AbstractFragment_MembersInjector.injectModuleManager(instance, splitInstallManagerProvider.get());
    AbstractFragment_MembersInjector.injectEPurseFeature(instance, ePurseFeatureProvider.get());
    AbstractFragment_MembersInjector.injectFlowbirdRepository(instance, flowbirdRepositoryProvider.get());
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }
}
