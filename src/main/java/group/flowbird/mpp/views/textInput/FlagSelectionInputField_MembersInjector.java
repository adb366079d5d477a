/*
 * Fills the font and dynamic UI parameter fields of a FlagSelectionInputField from two providers.
 * It reuses the static setters of TextInputField_MembersInjector, which only compiles because
 * FlagSelectionInputField is a TextInputField subtype.
 */
package group.flowbird.mpp.views.textInput;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

/**
 * Holds only the two providers and asks them for values only when injectMembers runs, not when it
 * is built.
 */
public final class FlagSelectionInputField_MembersInjector implements MembersInjector<FlagSelectionInputField> {
  private final Provider<FontManager> fontManagerProvider;

  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public FlagSelectionInputField_MembersInjector(Provider<FontManager> fontManagerProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.fontManagerProvider = fontManagerProvider;
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<FlagSelectionInputField> create(
      Provider<FontManager> fontManagerProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new FlagSelectionInputField_MembersInjector(fontManagerProvider, dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(FlagSelectionInputField instance) {
    // Each provider is read on every call, so each injected field gets whatever its provider hands
    // out at that moment, shared or fresh.
    TextInputField_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    TextInputField_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }
}
