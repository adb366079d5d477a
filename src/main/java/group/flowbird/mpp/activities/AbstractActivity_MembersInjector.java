/*
 * Fills the eight dependency fields of an AbstractActivity instance for the Dagger
 * dependency-injection framework. Each dependency is held as a javax.inject Provider, and
 * injectMembers asks every provider for a value only when it runs, so the scope set up for each
 * binding decides whether the activity gets a shared or a fresh object. The static inject methods
 * each write one field directly, and injectMembers goes through them, so the target fields must be
 * reachable from this package. create is a factory that only wraps the constructor.
 */
package group.flowbird.mpp.activities;

import dagger.MembersInjector;

import group.flowbird.mpp.analytics.FATrackManager;
import group.flowbird.mpp.analytics.GATrackManager;
import group.flowbird.mpp.di.FlowbirdComponent;
import group.flowbird.mpp.di.FlowbirdRepository;
import group.flowbird.mpp.helpers.ResourceHelper;
import group.flowbird.mpp.utils.ParkFacilityProvider;
import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector contract for AbstractActivity; instances hold providers, not
 * resolved objects.
 */
public final class AbstractActivity_MembersInjector implements MembersInjector<AbstractActivity> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  private final Provider<FontManager> fontManagerProvider;

  private final Provider<ResourceHelper> resourceHelperProvider;

  private final Provider<GATrackManager> gaTrackManagerProvider;

  private final Provider<FATrackManager> faTrackManagerProvider;

  private final Provider<ParkFacilityProvider> parkFacilityProviderProvider;

  private final Provider<FlowbirdComponent> flowbirdComponentProvider;

  private final Provider<FlowbirdRepository> flowbirdRepositoryProvider;

  public AbstractActivity_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider,
      Provider<FontManager> fontManagerProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<GATrackManager> gaTrackManagerProvider,
      Provider<FATrackManager> faTrackManagerProvider,
      Provider<ParkFacilityProvider> parkFacilityProviderProvider,
      Provider<FlowbirdComponent> flowbirdComponentProvider,
      Provider<FlowbirdRepository> flowbirdRepositoryProvider) {
    // The providers are only stored here; no dependency is resolved until injectMembers calls get
    // on each one.
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
    this.fontManagerProvider = fontManagerProvider;
    this.resourceHelperProvider = resourceHelperProvider;
    this.gaTrackManagerProvider = gaTrackManagerProvider;
    this.faTrackManagerProvider = faTrackManagerProvider;
    this.parkFacilityProviderProvider = parkFacilityProviderProvider;
    this.flowbirdComponentProvider = flowbirdComponentProvider;
    this.flowbirdRepositoryProvider = flowbirdRepositoryProvider;
  }

  /**
   * Returns a new injector over the same eight providers, in the same parameter order as the
   * constructor.
   */
  public static MembersInjector<AbstractActivity> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider,
      Provider<FontManager> fontManagerProvider,
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<GATrackManager> gaTrackManagerProvider,
      Provider<FATrackManager> faTrackManagerProvider,
      Provider<ParkFacilityProvider> parkFacilityProviderProvider,
      Provider<FlowbirdComponent> flowbirdComponentProvider,
      Provider<FlowbirdRepository> flowbirdRepositoryProvider) {
    return new AbstractActivity_MembersInjector(dynamicUiParamsManagerProvider, fontManagerProvider, resourceHelperProvider, gaTrackManagerProvider, faTrackManagerProvider, parkFacilityProviderProvider, flowbirdComponentProvider, flowbirdRepositoryProvider);
  }

  /**
   * Each inject method assigns one field with no checks, so a null argument leaves that field null
   * on the activity.
   */
  public static void injectDynamicUiParamsManager(AbstractActivity instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }

  public static void injectFontManager(AbstractActivity instance, FontManager fontManager) {
    instance.fontManager = fontManager;
  }

  public static void injectResourceHelper(AbstractActivity instance,
      ResourceHelper resourceHelper) {
    instance.resourceHelper = resourceHelper;
  }

  public static void injectGaTrackManager(AbstractActivity instance,
      GATrackManager gaTrackManager) {
    instance.gaTrackManager = gaTrackManager;
  }

  public static void injectFaTrackManager(AbstractActivity instance,
      FATrackManager faTrackManager) {
    instance.faTrackManager = faTrackManager;
  }

  public static void injectParkFacilityProvider(AbstractActivity instance,
      ParkFacilityProvider parkFacilityProvider) {
    instance.parkFacilityProvider = parkFacilityProvider;
  }

  public static void injectFlowbirdComponent(AbstractActivity instance,
      FlowbirdComponent flowbirdComponent) {
    instance.flowbirdComponent = flowbirdComponent;
  }

  public static void injectFlowbirdRepository(AbstractActivity instance,
      FlowbirdRepository flowbirdRepository) {
    instance.flowbirdRepository = flowbirdRepository;
  }

  /**
   * Calls get on every provider once per call, in declaration order, and assigns each result.
   * Injecting the same instance twice asks each provider again and overwrites the fields.
   */
  @Override
  public void injectMembers(AbstractActivity instance) {
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    injectFontManager(instance, fontManagerProvider.get());
    injectResourceHelper(instance, resourceHelperProvider.get());
    injectGaTrackManager(instance, gaTrackManagerProvider.get());
    injectFaTrackManager(instance, faTrackManagerProvider.get());
    injectParkFacilityProvider(instance, parkFacilityProviderProvider.get());
    injectFlowbirdComponent(instance, flowbirdComponentProvider.get());
    injectFlowbirdRepository(instance, flowbirdRepositoryProvider.get());
  }
}
