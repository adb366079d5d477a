/*
 * Factory that turns an EPurse into the EPurseFeature that EPurseModule.provideEPurse returns.
 * get() takes an EPurse from the provider on each call and passes it through the module, and
 * nothing is cached here. The static proxy method lets a caller that already holds an EPurse skip
 * the provider, as the component's activity injection does.
 */
package group.flowbird.mpp.epurse.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.epurse.EPurse;
import group.flowbird.mpp.features.ePurse.EPurseFeature;

import javax.inject.Provider;

public final class EPurseModule_ProvideEPurse$epurse_whooshProdFactory implements Factory<EPurseFeature> {
    private final EPurseModule module;

    private final Provider<EPurse> provider;

    public EPurseModule_ProvideEPurse$epurse_whooshProdFactory(EPurseModule module, Provider<EPurse> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static EPurseModule_ProvideEPurse$epurse_whooshProdFactory create(EPurseModule module, Provider<EPurse> provider) {
        return new EPurseModule_ProvideEPurse$epurse_whooshProdFactory(module, provider);
    }

    public static EPurseFeature proxyProvideEPurse$epurse_whooshProd(EPurseModule instance, EPurse ePurse) {
        // A null result from the module throws NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideEPurse$epurse_whooshProd(ePurse), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static EPurseFeature provideInstance(EPurseModule module, Provider<EPurse> provider) {
        return proxyProvideEPurse$epurse_whooshProd(module, provider.get());
    }

    @Override
    public EPurseFeature get() {
        return provideInstance(module, provider);
    }
}
