/*
 * Provides an existing MToggleButton with a font manager and a dynamic UI parameter manager.
 * Providers passed to create or the constructor are held in final fields, and instances are
 * requested from them only in injectMembers.
 */
package group.flowbird.mpp.translation.model;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class MToggleButton_MembersInjector implements MembersInjector<MToggleButton> {
  private final Provider<FontManager> fontManagerProvider;

  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public MToggleButton_MembersInjector(Provider<FontManager> fontManagerProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.fontManagerProvider = fontManagerProvider;
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<MToggleButton> create(Provider<FontManager> fontManagerProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new MToggleButton_MembersInjector(fontManagerProvider, dynamicUiParamsManagerProvider);
  }

  /**
   * Requests one instance from each provider per call and sets the font manager first.
   */
  @Override
  public void injectMembers(MToggleButton instance) {
    injectFontManager(instance, fontManagerProvider.get());
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectFontManager(MToggleButton instance, FontManager fontManager) {
    instance.fontManager = fontManager;
  }

  /**
   * Assigns the parameter manager field directly, with no null check on the value.
   */
  public static void injectDynamicUiParamsManager(MToggleButton instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
