/*
 * Dagger members injector for ApplicationParkeon. injectMembers takes a GATrackManager from the
 * provider and writes it into the package-visible gaTrackManager field. The static
 * injectTrackManager lets a component set that field directly with an instance it already holds.
 */
package group.flowbird.mpp;

import dagger.MembersInjector;

import group.flowbird.mpp.analytics.GATrackManager;

import javax.inject.Provider;

public final class ApplicationParkeon_MembersInjector implements MembersInjector<ApplicationParkeon> {
    private final Provider<GATrackManager> trackManagerProvider;

    public ApplicationParkeon_MembersInjector(Provider<GATrackManager> trackManagerProvider) {
        this.trackManagerProvider = trackManagerProvider;
    }

    public static MembersInjector<ApplicationParkeon> create(
            Provider<GATrackManager> trackManagerProvider) {
        return new ApplicationParkeon_MembersInjector(trackManagerProvider);
    }

    @Override
    public void injectMembers(ApplicationParkeon instance) {
        injectTrackManager(instance, trackManagerProvider.get());
    }

    public static void injectTrackManager(ApplicationParkeon instance, GATrackManager trackManager) {
        // A direct field write, which is why gaTrackManager cannot be private.
        instance.gaTrackManager = trackManager;
    }
}
