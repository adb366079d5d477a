/*
 * Dagger factory that yields a FlowbirdDB by passing the Application from its provider to
 * DBModule.provideFlowbirdDB. It keeps no instance itself. Each get call reaches the module again,
 * so any reuse must come from the module or from the component's scope.
 */
package group.flowbird.mpp.db;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DBModule_ProvideFlowbirdDBFactory implements Factory<FlowbirdDB> {
    private final DBModule module;

    private final Provider<Application> applicationProvider;

    public DBModule_ProvideFlowbirdDBFactory(DBModule module,
            Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public FlowbirdDB get() {
        return provideInstance(module, applicationProvider);
    }

    public static DBModule_ProvideFlowbirdDBFactory create(DBModule module,
            Provider<Application> applicationProvider) {
        return new DBModule_ProvideFlowbirdDBFactory(module, applicationProvider);
    }

    public static FlowbirdDB provideInstance(DBModule module,
            Provider<Application> applicationProvider) {
        return proxyProvideFlowbirdDB(module, applicationProvider.get());
    }

    public static FlowbirdDB proxyProvideFlowbirdDB(DBModule instance, Application application) {
        // A null result from the module throws NullPointerException with this message instead of
        // being injected.
        return Preconditions.checkNotNull(instance.provideFlowbirdDB(application), "Cannot return null from a non-@Nullable @Provides method");
    }
}
