package group.flowbird.mpp.epurse.di

import dagger.Module
import dagger.Provides
import group.flowbird.mpp.epurse.EPurse
import group.flowbird.mpp.features.ePurse.EPurseFeature

@Module
internal class EPurseModule {

    /**
     * Lets callers ask for the EPurseFeature interface and receive EPurse.
     */
    @Provides
    @JvmName("provideEPurse\$epurse_whooshProd") // the name the feature module gave it, which its Dagger factory calls
    internal fun provideEPurse(ePurse: EPurse): EPurseFeature = ePurse
}
