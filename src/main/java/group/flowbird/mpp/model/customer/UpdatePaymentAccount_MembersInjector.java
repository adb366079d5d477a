/*
 * Dagger members injector that assigns a DynamicUiParamsManager to the dynamicUiParamsManager
 * field of an UpdatePaymentAccount. injectMembers asks the provider for an instance on each call,
 * so whether instances share one manager depends on the provider.
 */
package group.flowbird.mpp.model.customer;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class UpdatePaymentAccount_MembersInjector implements MembersInjector<UpdatePaymentAccount> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public UpdatePaymentAccount_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<UpdatePaymentAccount> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new UpdatePaymentAccount_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(UpdatePaymentAccount instance) {
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  /**
   * Assigns the field directly, which works because the field is package-private and this class is
   * in the same package.
   */
  public static void injectDynamicUiParamsManager(
      UpdatePaymentAccount instance, DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
