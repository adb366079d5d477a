/*
 * Dagger component that wires the e-purse feature. The builder collects the network, dynamic UI
 * and feature-dependency modules, the constructor turns them into providers, and each inject
 * method fills one kind of screen object from those providers. ApiInterface, EPurse, FontManager
 * and DynamicUiParamsManager are wrapped in DoubleCheck, so each is created once and then shared
 * by every injection from this component. The Application and the SharedPreferencesManager are
 * instead read from the dependencies on every request. build() needs networkModule,
 * dynamicUiModule and dependencies to be set; ePurseModule is optional.
 */
package group.flowbird.mpp.epurse.di;

import android.app.Application;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import group.flowbird.mpp.epurse.ApiInterface;
import group.flowbird.mpp.epurse.BaseEPurseActivity;
import group.flowbird.mpp.epurse.BaseEPurseActivity_MembersInjector;
import group.flowbird.mpp.epurse.EPurse;
import group.flowbird.mpp.epurse.EPurseFragment;
import group.flowbird.mpp.epurse.EPurseFragment_MembersInjector;
import group.flowbird.mpp.epurse.EPurse_Factory;
import group.flowbird.mpp.epurse.topUp.TopUpConfirmationDialog;
import group.flowbird.mpp.epurse.topUp.TopUpConfirmationDialog_MembersInjector;
import group.flowbird.mpp.epurse.views.EPurseAlert;
import group.flowbird.mpp.epurse.views.EPursePurchaseView;
import group.flowbird.mpp.epurse.views.EPursePurchaseView_MembersInjector;
import group.flowbird.mpp.features.ePurse.EPurseFeature;
import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.internal.di.modules.DynamicUiModule;
import group.flowbird.mpp.whitebranding.internal.di.modules.DynamicUiModule_FontManager$whoosh_whooshProdFactory;
import group.flowbird.mpp.whitebranding.internal.di.modules.DynamicUiModule_ProvideDynamicUiParamsManager$whoosh_whooshProdFactory;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

public final class DaggerEPurseComponent implements EPurseComponent {
    /**
     * Not cached: each get() asks the dependencies for the Application again.
     */
    private ApplicationProvider applicationProvider;

    private Provider<ApiInterface> apiInterfaceProvider;

    private Provider<EPurse> ePurseProvider;

    private EPurseModule ePurseModule;

    private Provider<FontManager> fontManagerProvider;

    private Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

    private EPurseFeature.Dependencies dependencies;

    private DaggerEPurseComponent(Builder builder) {
        this.applicationProvider = new ApplicationProvider(builder.dependencies);
        // Order matters here: applicationProvider and apiInterfaceProvider must be assigned before
        // the EPurse factory on the next line receives them, or that factory would get null.
        this.apiInterfaceProvider = DoubleCheck.provider(NetworkModule_ProvideApiInterfaceFactory.create(builder.networkModule));
        // Because the ApiInterface provider is shared, the EPurse uses the same ApiInterface
        // instance that is injected into fragments and dialogs.
        this.ePurseProvider = DoubleCheck.provider(EPurse_Factory.create(this.applicationProvider, this.apiInterfaceProvider));
        this.ePurseModule = builder.ePurseModule;
        this.fontManagerProvider = DoubleCheck.provider(DynamicUiModule_FontManager$whoosh_whooshProdFactory.create(builder.dynamicUiModule));
        this.dynamicUiParamsManagerProvider = DoubleCheck.provider(DynamicUiModule_ProvideDynamicUiParamsManager$whoosh_whooshProdFactory.create(builder.dynamicUiModule));
        this.dependencies = builder.dependencies;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(BaseEPurseActivity activity) {
        // The activity does not get the raw EPurse; it gets what the module's provideEPurse
        // returns for the shared instance, and a null from the module throws NullPointerException.
        BaseEPurseActivity_MembersInjector.injectEPurse(activity, EPurseModule_ProvideEPurse$epurse_whooshProdFactory.proxyProvideEPurse$epurse_whooshProd(this.ePurseModule, ePurseProvider.get()));
        BaseEPurseActivity_MembersInjector.injectFontManager(activity, fontManagerProvider.get());
        BaseEPurseActivity_MembersInjector.injectDynamicUiParamsManager(activity, dynamicUiParamsManagerProvider.get());
        // This value comes straight from the dependencies on each inject call, and a null throws
        // NullPointerException with the message shown.
        BaseEPurseActivity_MembersInjector.injectSharedPreferencesManager(activity, Preconditions.checkNotNull(dependencies.getSharedPreferencesManager(), "Cannot return null from a non-@Nullable component method"));
    }

    @Override
    public void inject(EPurseFragment fragment) {
        EPurseFragment_MembersInjector.injectApiInterface(fragment, apiInterfaceProvider.get());
        EPurseFragment_MembersInjector.injectDynamicUiParamsManager(fragment, dynamicUiParamsManagerProvider.get());
    }

    @Override
    public void inject(EPursePurchaseView view) {
        EPursePurchaseView_MembersInjector.injectDynamicUiParamsManager(view, dynamicUiParamsManagerProvider.get());
    }

    @Override
    public void inject(TopUpConfirmationDialog dialog) {
        TopUpConfirmationDialog_MembersInjector.injectApiInterface(dialog, apiInterfaceProvider.get());
    }

    /**
     * EPurseAlert gets no members from this component.
     */
    @Override
    public void inject(EPurseAlert alert) {}

    @Override
    public void inject(EPurse.Provider provider) { }

    /**
     * Returns the shared EPurse directly, without going through the module step used in the
     * activity injection.
     */
    @Override
    public EPurse ePurseFeature() {
        return ePurseProvider.get();
    }

    public static final class Builder {
        private NetworkModule networkModule;
        private EPurseModule ePurseModule;
        private DynamicUiModule dynamicUiModule;
        private EPurseFeature.Dependencies dependencies;

        private Builder() { }

        /**
         * Checks networkModule, then dynamicUiModule, then dependencies, and throws
         * IllegalStateException naming the first one missing; for example, with only dependencies
         * set, the message names NetworkModule. A missing ePurseModule is filled with a new
         * default instance.
         */
        public EPurseComponent build() {
            if (this.networkModule == null) {
                throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
            } else {
                if (this.ePurseModule == null) {
                    this.ePurseModule = new EPurseModule();
                }

                if (this.dynamicUiModule == null) {
                    throw new IllegalStateException(DynamicUiModule.class.getCanonicalName() + " must be set");
                } else if (this.dependencies == null) {
                    throw new IllegalStateException(EPurseFeature.Dependencies.class.getCanonicalName() + " must be set");
                } else {
                    return new DaggerEPurseComponent(this);
                }
            }
        }

        /**
         * Each setter rejects null at once with NullPointerException; a module that is never set
         * fails later in build() with IllegalStateException instead.
         */
        public Builder dependencies(EPurseFeature.Dependencies dependencies) {
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }

        public Builder dynamicUiModule(DynamicUiModule dynamicUiModule) {
            this.dynamicUiModule = Preconditions.checkNotNull(dynamicUiModule);
            return this;
        }

        public Builder ePurseModule(EPurseModule ePurseModule) {
            this.ePurseModule = Preconditions.checkNotNull(ePurseModule);
            return this;
        }

        public Builder networkModule(NetworkModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

    }

    // Supplies the Application taken from the feature's dependencies.
    private static class ApplicationProvider implements Provider<Application> {
        private final EPurseFeature.Dependencies dependencies;

        ApplicationProvider(EPurseFeature.Dependencies dependencies) {
            this.dependencies = dependencies;
        }

        @Override
        public Application get() {
            // Checked on every call, so a null Application first fails when EPurse is created,
            // which happens on the first EPurse request.
            return Preconditions.checkNotNull(this.dependencies.getApplication(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
