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
    internal fun provideEPurse(ePurse: EPurse): EPurseFeature = ePurse
}
