/*
 * Dagger members injector that fills OrderConfirmationTracker's gaTrackManager field from a
 * provider. create wraps the provider, and each injectMembers call fetches a value and hands it to
 * injectGaTrackManager. injectGaTrackManager writes the field directly, so that field must stay
 * visible to this package.
 */
package group.flowbird.mpp.analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderConfirmationTracker_MembersInjector implements MembersInjector<OrderConfirmationTracker> {
  private final Provider<GATrackManager> gaTrackManagerProvider;

  public OrderConfirmationTracker_MembersInjector(
      Provider<GATrackManager> gaTrackManagerProvider) {
    this.gaTrackManagerProvider = gaTrackManagerProvider;
  }

  public static MembersInjector<OrderConfirmationTracker> create(
      Provider<GATrackManager> gaTrackManagerProvider) {
    return new OrderConfirmationTracker_MembersInjector(gaTrackManagerProvider);}

  @Override
  public void injectMembers(OrderConfirmationTracker instance) {
    injectGaTrackManager(instance, gaTrackManagerProvider.get());
  }

  public static void injectGaTrackManager(OrderConfirmationTracker instance,
      GATrackManager gaTrackManager) {
    instance.gaTrackManager = gaTrackManager;
  }
}
