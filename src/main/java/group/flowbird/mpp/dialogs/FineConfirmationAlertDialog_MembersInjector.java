/*
 * Sets the resource helper, repository and analytics tracker fields of an already constructed
 * FineConfirmationAlertDialog, following Dagger's MembersInjector contract. The instance holds one
 * javax.inject Provider per dependency. injectMembers takes a value from each provider and passes
 * it to the matching static inject method. Each static method writes one dialog field directly and
 * can also be called on its own to set a single field.
 */
package group.flowbird.mpp.dialogs;

import dagger.MembersInjector;

import group.flowbird.mpp.analytics.GATrackManager;
import group.flowbird.mpp.di.FlowbirdRepository;
import group.flowbird.mpp.helpers.ResourceHelper;

import javax.inject.Provider;

public final class FineConfirmationAlertDialog_MembersInjector implements MembersInjector<FineConfirmationAlertDialog> {
    private final Provider<GATrackManager> gaTrackManagerProvider;

    private final Provider<FlowbirdRepository> repositoryProvider;

    private final Provider<ResourceHelper> resourceHelperProvider;

    /**
     * Providers are only stored here, so no dependency is resolved until injectMembers runs.
     */
    public FineConfirmationAlertDialog_MembersInjector(Provider<ResourceHelper> resourceHelperProvider, Provider<FlowbirdRepository> repositoryProvider, Provider<GATrackManager> gaTrackManagerProvider) {
        this.resourceHelperProvider = resourceHelperProvider;
        this.repositoryProvider = repositoryProvider;
        this.gaTrackManagerProvider = gaTrackManagerProvider;
    }

    /**
     * Equivalent to the constructor and takes the providers in the same order.
     */
    public static MembersInjector<FineConfirmationAlertDialog> create(Provider<ResourceHelper> resourceHelperProvider, Provider<FlowbirdRepository> repositoryProvider, Provider<GATrackManager> gaTrackManagerProvider) {
        return new FineConfirmationAlertDialog_MembersInjector(resourceHelperProvider, repositoryProvider, gaTrackManagerProvider);
    }

    /**
     * The field is assigned directly, so the dialog field must be visible within this package.
     */
    public static void injectGaTrackManager(FineConfirmationAlertDialog fineConfirmationAlertDialog, GATrackManager gATrackManager) {
        fineConfirmationAlertDialog.gaTrackManager = gATrackManager;
    }

    public static void injectRepository(FineConfirmationAlertDialog fineConfirmationAlertDialog, FlowbirdRepository flowbirdRepository) {
        fineConfirmationAlertDialog.repository = flowbirdRepository;
    }

    public static void injectResourceHelper(FineConfirmationAlertDialog fineConfirmationAlertDialog, ResourceHelper resourceHelper) {
        fineConfirmationAlertDialog.resourceHelper = resourceHelper;
    }

    @Override
    public void injectMembers(FineConfirmationAlertDialog fineConfirmationAlertDialog) {
        // Fields are filled in the order resource helper, repository, tracker. get() is called
        // again on every injection, so each dialog receives whatever each provider returns at that
        // moment.
        injectResourceHelper(fineConfirmationAlertDialog, this.resourceHelperProvider.get());
        injectRepository(fineConfirmationAlertDialog, this.repositoryProvider.get());
        injectGaTrackManager(fineConfirmationAlertDialog, this.gaTrackManagerProvider.get());
    }
}
