/*
 * Implements dagger's MembersInjector for Popup, holding providers for DynamicUiParamsManager and
 * FontManager. injectMembers takes one value from each provider and writes both into the popup
 * through the two static setters. Those setters can also be called on their own with ready values.
 */
package group.flowbird.mpp.views;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class Popup_MembersInjector implements MembersInjector<Popup> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  private final Provider<FontManager> fontManagerProvider;

  public Popup_MembersInjector(Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider,
      Provider<FontManager> fontManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
    this.fontManagerProvider = fontManagerProvider;
  }

  public static MembersInjector<Popup> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider,
      Provider<FontManager> fontManagerProvider) {
    return new Popup_MembersInjector(dynamicUiParamsManagerProvider, fontManagerProvider);
  }

  @Override
  public void injectMembers(Popup instance) {
    // The UI params manager is set before the font manager. Both providers are queried on every
    // call, and each setter assigns whatever value it receives without checking it.
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    injectFontManager(instance, fontManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(Popup instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }

  public static void injectFontManager(Popup instance, FontManager fontManager) {
    instance.fontManager = fontManager;
  }
}
