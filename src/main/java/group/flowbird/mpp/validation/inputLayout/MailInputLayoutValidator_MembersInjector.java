/*
 * Dagger members injector that fills the dynamicUiParamsManager field of a
 * MailInputLayoutValidator from a Provider. MailInputLayoutValidator.validate reads that field, so
 * injection has to happen before validate is called.
 */
package group.flowbird.mpp.validation.inputLayout;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class MailInputLayoutValidator_MembersInjector implements MembersInjector<MailInputLayoutValidator> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public MailInputLayoutValidator_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<MailInputLayoutValidator> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new MailInputLayoutValidator_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(MailInputLayoutValidator instance) {
    // Provider.get runs on each injection, so whether validators share one manager depends on how
    // the provider is bound.
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  public static void injectDynamicUiParamsManager(MailInputLayoutValidator instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    // A direct assignment works because the field is package-private and this class is in the same
    // package.
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
