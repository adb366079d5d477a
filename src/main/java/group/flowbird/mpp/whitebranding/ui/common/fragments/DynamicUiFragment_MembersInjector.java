/*
 * Assigns a FontManager to a DynamicUiFragment's fontManager field, taking it from the Provider
 * given at creation each time injectMembers runs.
 */
package group.flowbird.mpp.whitebranding.ui.common.fragments;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.FontManager;

import javax.inject.Provider;

public final class DynamicUiFragment_MembersInjector implements MembersInjector<DynamicUiFragment> {
  private final Provider<FontManager> fontManagerProvider;

  public DynamicUiFragment_MembersInjector(Provider<FontManager> fontManagerProvider) {
    this.fontManagerProvider = fontManagerProvider;
  }

  public static MembersInjector<DynamicUiFragment> create(Provider<FontManager> fontManagerProvider) {
    return new DynamicUiFragment_MembersInjector(fontManagerProvider);
  }

  @Override
  public void injectMembers(DynamicUiFragment instance) {
    injectFontManager(instance, fontManagerProvider.get());
  }

  /**
   * The assignment has no null check, so passing null leaves the fragment with no font manager.
   */
  public static void injectFontManager(DynamicUiFragment instance, FontManager fontManager) {
    instance.fontManager = fontManager;
  }
}
