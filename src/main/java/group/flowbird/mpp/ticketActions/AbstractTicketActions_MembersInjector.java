/*
 * Fills the repository and analytics-tracker fields of an AbstractTicketActions instance from two
 * providers. injectMembers takes one value from each provider per call and passes it to the static
 * setters, which write the fields directly; the setters can also be called on their own with ready
 * values.
 */
package group.flowbird.mpp.ticketActions;

import dagger.MembersInjector;

import group.flowbird.mpp.analytics.GATrackManager;
import group.flowbird.mpp.di.FlowbirdRepository;

import javax.inject.Provider;

public final class AbstractTicketActions_MembersInjector implements MembersInjector<AbstractTicketActions> {
  private final Provider<FlowbirdRepository> repositoryProvider;

  private final Provider<GATrackManager> gaTrackManagerProvider;

  public AbstractTicketActions_MembersInjector(Provider<FlowbirdRepository> repositoryProvider,
      Provider<GATrackManager> gaTrackManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.gaTrackManagerProvider = gaTrackManagerProvider;
  }

  public static MembersInjector<AbstractTicketActions> create(
      Provider<FlowbirdRepository> repositoryProvider,
      Provider<GATrackManager> gaTrackManagerProvider) {
    return new AbstractTicketActions_MembersInjector(repositoryProvider, gaTrackManagerProvider);
  }

  @Override
  public void injectMembers(AbstractTicketActions instance) {
    // The repository is set before the tracker, and both providers are asked again on every call
    // rather than cached here.
    injectRepository(instance, repositoryProvider.get());
    injectGaTrackManager(instance, gaTrackManagerProvider.get());
  }

  public static void injectRepository(AbstractTicketActions instance, FlowbirdRepository repository) {
    instance.repository = repository;
  }

  public static void injectGaTrackManager(AbstractTicketActions instance,
      GATrackManager gaTrackManager) {
    instance.gaTrackManager = gaTrackManager;
  }
}
