/*
 * Injects members into Caller: injectMembers takes a DynamicUiParamsManager from the provider and
 * writes it straight into Caller's field.
 */
package group.flowbird.mpp.data;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class Caller_MembersInjector implements MembersInjector<Caller> {
    private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

    public Caller_MembersInjector(Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
        this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
    }

    public static MembersInjector<Caller> create(
            Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
        return new Caller_MembersInjector(dynamicUiParamsManagerProvider);
    }

    @Override
    public void injectMembers(Caller instance) {
        // The provider is called on every injection, so whether the manager is shared depends on
        // that provider's scope.
        injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    }

    public static void injectDynamicUiParamsManager(Caller instance,
            DynamicUiParamsManager dynamicUiParamsManager) {
        // This direct field write needs the field to stay non-private and Caller to stay in this
        // package.
        instance.dynamicUiParamsManager = dynamicUiParamsManager;
    }
}
