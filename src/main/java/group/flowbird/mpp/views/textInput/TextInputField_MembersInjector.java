/*
 * Sets the fontManager and dynamicUiParamsManager fields of a TextInputField, taking each value
 * from its provider when injectMembers runs. The two public static setters write the fields
 * directly and are also called by the injectors of FlagSelectionInputField and
 * TextInputFieldWithLeftImage, so those subtypes get their inherited fields filled the same way.
 */
package group.flowbird.mpp.views.textInput;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class TextInputField_MembersInjector implements MembersInjector<TextInputField> {
  private final Provider<FontManager> fontManagerProvider;

  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public TextInputField_MembersInjector(Provider<FontManager> fontManagerProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.fontManagerProvider = fontManagerProvider;
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<TextInputField> create(Provider<FontManager> fontManagerProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new TextInputField_MembersInjector(fontManagerProvider, dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(TextInputField instance) {
    injectFontManager(instance, fontManagerProvider.get());
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  /**
   * Assigns the field directly with no null check, so the field must stay visible to this package
   * for the assignment to compile.
   */
  public static void injectFontManager(TextInputField instance, FontManager fontManager) {
    instance.fontManager = fontManager;
  }

  /**
   * Same direct assignment as injectFontManager and shared with the subtype injectors.
   */
  public static void injectDynamicUiParamsManager(TextInputField instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
