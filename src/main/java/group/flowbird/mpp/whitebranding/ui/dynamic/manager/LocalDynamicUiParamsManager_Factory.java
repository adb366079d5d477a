/*
 * Builds LocalDynamicUiParamsManager objects from a Context and a UiParamsParser. get resolves
 * both stored providers through provideInstance, which calls the constructor.
 * newLocalDynamicUiParamsManager performs the same construction for callers that already hold both
 * values, and create only wraps the two providers.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.manager;

import android.content.Context;

import dagger.internal.Factory;

import group.flowbird.mpp.whitebranding.ui.parser.UiParamsParser;

import javax.inject.Provider;

public final class LocalDynamicUiParamsManager_Factory implements Factory<LocalDynamicUiParamsManager> {
  private final Provider<Context> contextProvider;

  private final Provider<UiParamsParser> uiParamsParserProvider;

  public LocalDynamicUiParamsManager_Factory(Provider<Context> contextProvider,
      Provider<UiParamsParser> uiParamsParserProvider) {
    this.contextProvider = contextProvider;
    this.uiParamsParserProvider = uiParamsParserProvider;
  }

  @Override
  public LocalDynamicUiParamsManager get() {
    return provideInstance(contextProvider, uiParamsParserProvider);
  }

  public static LocalDynamicUiParamsManager provideInstance(
      Provider<Context> contextProvider, Provider<UiParamsParser> uiParamsParserProvider) {
    // Each call asks both providers and constructs a new manager, so nothing is reused at this
    // level. Java evaluates the arguments left to right, so the Context is fetched before the
    // parser.
    return new LocalDynamicUiParamsManager(contextProvider.get(), uiParamsParserProvider.get());
  }

  public static LocalDynamicUiParamsManager_Factory create(Provider<Context> contextProvider,
      Provider<UiParamsParser> uiParamsParserProvider) {
    return new LocalDynamicUiParamsManager_Factory(contextProvider, uiParamsParserProvider);
  }

  public static LocalDynamicUiParamsManager newLocalDynamicUiParamsManager(Context context,
      UiParamsParser uiParamsParser) {
    return new LocalDynamicUiParamsManager(context, uiParamsParser);
  }
}
