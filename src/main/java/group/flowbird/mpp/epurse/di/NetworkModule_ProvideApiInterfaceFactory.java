/*
 * Factory that supplies ApiInterface by calling NetworkModule.provideApiInterface on every get(),
 * and throws NullPointerException if that call returns null. It caches nothing itself; the
 * component wraps it in DoubleCheck, so the module is called only once per component.
 */
package group.flowbird.mpp.epurse.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.epurse.ApiInterface;

public final class NetworkModule_ProvideApiInterfaceFactory implements Factory<ApiInterface> {
    private final NetworkModule module;

    public NetworkModule_ProvideApiInterfaceFactory(NetworkModule module) {
        this.module = module;
    }

    public static NetworkModule_ProvideApiInterfaceFactory create(NetworkModule module) {
        return new NetworkModule_ProvideApiInterfaceFactory(module);
    }

    public static ApiInterface proxyProvideApiInterface(NetworkModule instance) {
        return Preconditions.checkNotNull(instance.provideApiInterface(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ApiInterface provideInstance(NetworkModule module) {
        return proxyProvideApiInterface(module);
    }

    @Override
    public ApiInterface get() {
        return provideInstance(module);
    }
}
