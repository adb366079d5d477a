/*
 * Injects two dependencies into an AbstractPaymentProvider by writing its repository and
 * uiParamsManager fields directly. It is built around one Provider per field. injectMembers asks
 * each provider for a value at injection time, repository first, then UI params manager. The
 * static inject methods let callers set either field without a Provider.
 */
package group.flowbird.mpp.model.card;

import dagger.MembersInjector;

import group.flowbird.mpp.di.FlowbirdRepository;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class AbstractPaymentProvider_MembersInjector implements MembersInjector<AbstractPaymentProvider> {

    private final Provider<FlowbirdRepository> repositoryProvider;

    private final Provider<DynamicUiParamsManager> uiParamsManagerProvider;

    public AbstractPaymentProvider_MembersInjector(Provider<FlowbirdRepository> repositoryProvider,
                                                   Provider<DynamicUiParamsManager> uiParamsManagerProvider) {
        this.repositoryProvider = repositoryProvider;
        this.uiParamsManagerProvider = uiParamsManagerProvider;
    }

    public static MembersInjector<AbstractPaymentProvider> create(Provider<FlowbirdRepository> repositoryProvider,
                                                                  Provider<DynamicUiParamsManager> uiParamsManagerProvider) {
        return new AbstractPaymentProvider_MembersInjector(repositoryProvider, uiParamsManagerProvider);
    }

    /**
     * Calls get() on each provider on every injection, so the instance received depends on how
     * each provider is bound; the repository is always set before the UI params manager.
     */
    @Override
    public void injectMembers(AbstractPaymentProvider instance) {
        injectRepository(instance, repositoryProvider.get());
        injectUiParamsManager(instance, uiParamsManagerProvider.get());
    }

    /**
     * Assigns the field directly, so AbstractPaymentProvider must keep repository visible to this
     * package; null is stored as given.
     */
    public static void injectRepository(AbstractPaymentProvider instance, FlowbirdRepository repository) {
        instance.repository = repository;
    }

    public static void injectUiParamsManager(AbstractPaymentProvider instance, DynamicUiParamsManager uiParamsManager) {
        instance.uiParamsManager = uiParamsManager;
    }

}
