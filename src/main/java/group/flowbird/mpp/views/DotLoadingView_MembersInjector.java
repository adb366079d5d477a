/*
 * Implements dagger's MembersInjector for DotLoadingView. It holds a provider of
 * DynamicUiParamsManager, and on each injectMembers call it takes one value from that provider and
 * writes it into the view's field. The static create method and the static setter let callers
 * build the injector, or set the field directly, without going through an instance.
 */
package group.flowbird.mpp.views;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DotLoadingView_MembersInjector implements MembersInjector<DotLoadingView> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public DotLoadingView_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<DotLoadingView> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new DotLoadingView_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(DotLoadingView instance) {
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(DotLoadingView instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    // Assigns the field directly, so the field must be reachable from this package; the value is
    // not checked for null.
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
