/*
 * Hands Dagger the FontManager that DynamicUiModule provides. get delegates to provideInstance,
 * which calls the module's fontManager method through the static proxy, so code that holds only
 * the module can take the same path without the factory object.
 */
package group.flowbird.mpp.whitebranding.internal.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.whitebranding.FontManager;

public final class DynamicUiModule_FontManager$whoosh_whooshProdFactory implements Factory<FontManager> {
  private final DynamicUiModule module;

  public DynamicUiModule_FontManager$whoosh_whooshProdFactory(DynamicUiModule module) {
    this.module = module;
  }

  @Override
  public FontManager get() {
    return provideInstance(module);
  }

  public static FontManager provideInstance(DynamicUiModule module) {
    return proxyFontManager$whoosh_whooshProd(module);
  }

  public static DynamicUiModule_FontManager$whoosh_whooshProdFactory create(DynamicUiModule module) {
    return new DynamicUiModule_FontManager$whoosh_whooshProdFactory(module);
  }

  public static FontManager proxyFontManager$whoosh_whooshProd(DynamicUiModule instance) {
    // checkNotNull throws a NullPointerException with this message when fontManager returns null,
    // so get never hands back null.
    return Preconditions.checkNotNull(
        instance.fontManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
