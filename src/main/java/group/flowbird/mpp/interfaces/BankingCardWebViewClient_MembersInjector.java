/*
 * Injects the repository field of a BankingCardWebViewClient for Dagger. create wraps a Provider.
 * Each injectMembers call asks that Provider for a FlowbirdRepository and passes it to the static
 * injectRepository, which writes the field directly.
 */
package group.flowbird.mpp.interfaces;

import dagger.MembersInjector;

import group.flowbird.mpp.di.FlowbirdRepository;

import javax.inject.Provider;

public final class BankingCardWebViewClient_MembersInjector implements MembersInjector<BankingCardWebViewClient> {
  private final Provider<FlowbirdRepository> repositoryProvider;

  public BankingCardWebViewClient_MembersInjector(Provider<FlowbirdRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<BankingCardWebViewClient> create(
      Provider<FlowbirdRepository> repositoryProvider) {
    return new BankingCardWebViewClient_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(BankingCardWebViewClient instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(BankingCardWebViewClient instance,
      FlowbirdRepository repository) {
    // This plain assignment only compiles while the repository field is not private and is visible
    // from this package.
    instance.repository = repository;
  }
}
