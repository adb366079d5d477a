/*
 * Sets the dynamic UI parameter manager and font manager fields of an existing MSwitch. Unlike the
 * sibling injectors, its constructor and create take the parameter manager provider first, so
 * arguments must be passed in that order.
 */
package group.flowbird.mpp.translation.model;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class MSwitch_MembersInjector implements MembersInjector<MSwitch> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  private final Provider<FontManager> fontManagerProvider;

  public MSwitch_MembersInjector(Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider,
      Provider<FontManager> fontManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
    this.fontManagerProvider = fontManagerProvider;
  }

  /**
   * Only stores the providers; no instance is fetched here.
   */
  public static MembersInjector<MSwitch> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider,
      Provider<FontManager> fontManagerProvider) {
    return new MSwitch_MembersInjector(dynamicUiParamsManagerProvider, fontManagerProvider);
  }

  /**
   * Assigns the parameter manager before the font manager, fetching each from its provider on
   * every call.
   */
  @Override
  public void injectMembers(MSwitch instance) {
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    injectFontManager(instance, fontManagerProvider.get());
  }

  /**
   * Writes straight into the field, which must be reachable from this package.
   */
  public static void injectDynamicUiParamsManager(MSwitch instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }

  public static void injectFontManager(MSwitch instance, FontManager fontManager) {
    instance.fontManager = fontManager;
  }
}
