/*
 * Fills four dependency fields of a BaseEPurseActivity from Dagger providers. The constructor, or
 * create, stores one Provider per field. injectMembers then reads each provider once and passes
 * the value to the matching static inject method, which writes it straight into the activity's
 * field. The static inject methods can also be called alone to set a single field without touching
 * the others.
 */
package group.flowbird.mpp.epurse;

import dagger.MembersInjector;

import group.flowbird.mpp.features.ePurse.EPurseFeature;
import group.flowbird.mpp.translation.SharedPreferencesManager;
import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class BaseEPurseActivity_MembersInjector implements MembersInjector<BaseEPurseActivity> {
  /**
   * Each provider is queried once per injectMembers call. Whether repeated calls hand back the
   * same object or a new one depends on how the provider is bound, not on this class.
   */
  private final Provider<EPurseFeature> ePurseProvider;

  private final Provider<FontManager> fontManagerProvider;

  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  public BaseEPurseActivity_MembersInjector(Provider<EPurseFeature> ePurseProvider,
      Provider<FontManager> fontManagerProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    this.ePurseProvider = ePurseProvider;
    this.fontManagerProvider = fontManagerProvider;
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
  }

  public static MembersInjector<BaseEPurseActivity> create(
      Provider<EPurseFeature> ePurseProvider, Provider<FontManager> fontManagerProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider) {
    // Same as calling the constructor, but typed as the MembersInjector interface so callers need
    // not name this class.
    return new BaseEPurseActivity_MembersInjector(ePurseProvider, fontManagerProvider, dynamicUiParamsManagerProvider, sharedPreferencesManagerProvider);
  }

  public static void injectDynamicUiParamsManager(BaseEPurseActivity instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    // Assigns the field directly, so the activity's field must be reachable from this package and
    // cannot be private.
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }

  public static void injectEPurse(BaseEPurseActivity instance, EPurseFeature ePurse) {
    instance.ePurse = ePurse;
  }

  public static void injectFontManager(BaseEPurseActivity instance, FontManager fontManager) {
    instance.fontManager = fontManager;
  }

  public static void injectSharedPreferencesManager(BaseEPurseActivity instance,
      SharedPreferencesManager sharedPreferencesManager) {
    instance.sharedPreferencesManager = sharedPreferencesManager;
  }

  @Override
  public void injectMembers(BaseEPurseActivity instance) {
    // Fields are set in this fixed order. If a provider's get() throws, fields set earlier in the
    // method keep their new values and the later ones are left as they were.
    injectEPurse(instance, ePurseProvider.get());
    injectFontManager(instance, fontManagerProvider.get());
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    injectSharedPreferencesManager(instance, sharedPreferencesManagerProvider.get());
  }
}
