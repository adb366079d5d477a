/*
 * Populates the two manager fields of an existing MTextView from providers. The factory and
 * constructor keep the providers in final fields; each is only queried inside injectMembers.
 */
package group.flowbird.mpp.translation.model;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class MTextView_MembersInjector implements MembersInjector<MTextView> {
  private final Provider<FontManager> fontManagerProvider;

  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public MTextView_MembersInjector(Provider<FontManager> fontManagerProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.fontManagerProvider = fontManagerProvider;
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<MTextView> create(Provider<FontManager> fontManagerProvider,
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new MTextView_MembersInjector(fontManagerProvider, dynamicUiParamsManagerProvider);
  }

  /**
   * Queries both providers on each call, font manager first, then passes the results to the static
   * setters below.
   */
  @Override
  public void injectMembers(MTextView instance) {
    injectFontManager(instance, fontManagerProvider.get());
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  /**
   * The static setters can be called without an injector instance; they assign the field with no
   * null check.
   */
  public static void injectFontManager(MTextView instance, FontManager fontManager) {
    instance.fontManager = fontManager;
  }

  public static void injectDynamicUiParamsManager(MTextView instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
