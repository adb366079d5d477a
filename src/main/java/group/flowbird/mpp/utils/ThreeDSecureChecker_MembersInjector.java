/*
 * Fills the repository field of a ThreeDSecureChecker from a Provider of FlowbirdRepository.
 * injectMembers asks the provider on every call, while the static injectRepository assigns a
 * repository the caller supplies.
 */
package group.flowbird.mpp.utils;

import dagger.MembersInjector;

import group.flowbird.mpp.di.FlowbirdRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ThreeDSecureChecker_MembersInjector implements MembersInjector<ThreeDSecureChecker> {
  private final Provider<FlowbirdRepository> repositoryProvider;

  public ThreeDSecureChecker_MembersInjector(Provider<FlowbirdRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<ThreeDSecureChecker> create(
      Provider<FlowbirdRepository> repositoryProvider) {
    return new ThreeDSecureChecker_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(ThreeDSecureChecker instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(ThreeDSecureChecker instance, FlowbirdRepository repository) {
    // This is a direct field write, so repository cannot be private and must be visible from this
    // package.
    instance.repository = repository;
  }
}
