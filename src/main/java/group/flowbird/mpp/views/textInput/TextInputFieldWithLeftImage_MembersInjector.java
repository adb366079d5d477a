/*
 * Fills the font and dynamic UI parameter fields of a TextInputFieldWithLeftImage from two
 * providers. It writes them through the static setters of TextInputField_MembersInjector, so the
 * fields live on TextInputField and this injector keeps no setters of its own.
 */
package group.flowbird.mpp.views.textInput;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

/**
 * The same providers are kept for its whole life and are queried again on every injection.
 */
public final class TextInputFieldWithLeftImage_MembersInjector implements MembersInjector<TextInputFieldWithLeftImage> {
  private final Provider<FontManager> fontManagerProvider;

  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public TextInputFieldWithLeftImage_MembersInjector(Provider<FontManager> fontManagerProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.fontManagerProvider = fontManagerProvider;
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<TextInputFieldWithLeftImage> create(
      Provider<FontManager> fontManagerProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new TextInputFieldWithLeftImage_MembersInjector(fontManagerProvider, dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(TextInputFieldWithLeftImage instance) {
    // Each get call happens per injection, so each view receives whatever instance the provider
    // returns at that moment.
    TextInputField_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    TextInputField_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }
}
