/*
 * Fills the two injected fields of a BaseConfirmationDialog. injectMembers takes one value from
 * each provider, the ResourceHelper first and then the FlowbirdRepository, and writes them through
 * the static inject methods. Those methods assign the fields directly, so they only work from the
 * dialog's package. Because the providers are queried on every injectMembers call, each dialog
 * gets whatever they return at that moment.
 */
package group.flowbird.mpp.dialogs;

import dagger.MembersInjector;

import group.flowbird.mpp.di.FlowbirdRepository;
import group.flowbird.mpp.helpers.ResourceHelper;

import javax.inject.Provider;

public final class BaseConfirmationDialog_MembersInjector implements MembersInjector<BaseConfirmationDialog> {
  private final Provider<ResourceHelper> resourceHelperProvider;

  private final Provider<FlowbirdRepository> repositoryProvider;

  public BaseConfirmationDialog_MembersInjector(Provider<ResourceHelper> resourceHelperProvider,
      Provider<FlowbirdRepository> repositoryProvider) {
    this.resourceHelperProvider = resourceHelperProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<BaseConfirmationDialog> create(
      Provider<ResourceHelper> resourceHelperProvider,
      Provider<FlowbirdRepository> repositoryProvider) {
    return new BaseConfirmationDialog_MembersInjector(resourceHelperProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(BaseConfirmationDialog instance) {
    injectResourceHelper(instance, resourceHelperProvider.get());
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectResourceHelper(BaseConfirmationDialog instance,
      ResourceHelper resourceHelper) {
    // Plain field assignment with no null check; whatever the provider returned is stored as is.
    instance.resourceHelper = resourceHelper;
  }

  public static void injectRepository(BaseConfirmationDialog instance,
      FlowbirdRepository repository) {
    instance.repository = repository;
  }
}
