/*
 * Dagger factory that yields a FlowbirdDBRepository by taking a FlowbirdDB from its provider and
 * passing it to DBModule.provideRepository. It caches nothing, so each get asks the database
 * provider again and calls the module again.
 */
package group.flowbird.mpp.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DBModule_ProvideRepositoryFactory implements Factory<FlowbirdDBRepository> {
    private final DBModule module;

    private final Provider<FlowbirdDB> flowbirdDbProvider;

    public DBModule_ProvideRepositoryFactory(DBModule module,
            Provider<FlowbirdDB> flowbirdDbProvider) {
        this.module = module;
        this.flowbirdDbProvider = flowbirdDbProvider;
    }

    @Override
    public FlowbirdDBRepository get() {
        // Delegates to the static path, so code that has no factory instance can build the
        // repository the same way.
        return provideInstance(module, flowbirdDbProvider);
    }

    public static DBModule_ProvideRepositoryFactory create(DBModule module,
            Provider<FlowbirdDB> flowbirdDbProvider) {
        return new DBModule_ProvideRepositoryFactory(module, flowbirdDbProvider);
    }

    public static FlowbirdDBRepository provideInstance(DBModule module,
            Provider<FlowbirdDB> flowbirdDbProvider) {
        return proxyProvideRepository(module, flowbirdDbProvider.get());
    }

    public static FlowbirdDBRepository proxyProvideRepository(DBModule instance,
            FlowbirdDB flowbirdDb) {
        // A null from provideRepository throws NullPointerException here instead of reaching the
        // injection site.
        return Preconditions.checkNotNull(instance.provideRepository(flowbirdDb), "Cannot return null from a non-@Nullable @Provides method");
    }
}
