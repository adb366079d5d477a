/*
 * Keeps one Provider per dependency; injectMembers calls get on each and hands the values to the
 * static inject methods, which assign the widget's fields, DynamicUiParamsManager first and
 * ResourceHelper second.
 */
package group.flowbird.mpp.widget;

import dagger.MembersInjector;

import group.flowbird.mpp.helpers.ResourceHelper;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

/**
 * Dagger field injector for FlowbirdWidget. The lateinit fields are written directly, so they
 * cannot be private.
 */
public final class FlowbirdWidget_MembersInjector implements MembersInjector<FlowbirdWidget> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  private final Provider<ResourceHelper> resourceHelperProvider;

  public FlowbirdWidget_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider,
      Provider<ResourceHelper> resourceHelperProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
    this.resourceHelperProvider = resourceHelperProvider;
  }

  /**
   * A static factory doing the same as the constructor.
   */
  public static MembersInjector<FlowbirdWidget> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider,
      Provider<ResourceHelper> resourceHelperProvider) {
    return new FlowbirdWidget_MembersInjector(dynamicUiParamsManagerProvider, resourceHelperProvider);
  }

  @Override
  public void injectMembers(FlowbirdWidget instance) {
    // get is called at each injection; whether two widgets share an instance depends on the
    // provider's binding.
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    injectResourceHelper(instance, resourceHelperProvider.get());
  }

  public static void injectDynamicUiParamsManager(FlowbirdWidget instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    // The static form lets callers with a value already in hand assign the field without a
    // provider.
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }

  public static void injectResourceHelper(FlowbirdWidget instance, ResourceHelper resourceHelper) {
    instance.resourceHelper = resourceHelper;
  }
}
