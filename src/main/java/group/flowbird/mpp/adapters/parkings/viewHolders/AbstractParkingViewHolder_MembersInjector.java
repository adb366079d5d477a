/*
 * Dagger members injector that sets the repository field of an AbstractParkingViewHolder. create
 * wraps a provider, and each injectMembers call takes one FlowbirdRepository from it and passes it
 * to injectRepository. injectRepository writes the field directly, so that field must stay
 * reachable from this package.
 */
package group.flowbird.mpp.adapters.parkings.viewHolders;

import dagger.MembersInjector;

import group.flowbird.mpp.di.FlowbirdRepository;

import javax.inject.Provider;

public final class AbstractParkingViewHolder_MembersInjector implements MembersInjector<AbstractParkingViewHolder> {
  private final Provider<FlowbirdRepository> repositoryProvider;

  public AbstractParkingViewHolder_MembersInjector(Provider<FlowbirdRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<AbstractParkingViewHolder> create(
      Provider<FlowbirdRepository> repositoryProvider) {
    return new AbstractParkingViewHolder_MembersInjector(repositoryProvider);}

  @Override
  public void injectMembers(AbstractParkingViewHolder instance) {
    // A new get() is made on every injection, so whether holders share one repository depends on
    // how the provider is bound.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(AbstractParkingViewHolder instance,
      FlowbirdRepository repository) {
    instance.repository = repository;
  }
}
