/*
 * Dagger module that creates a FlowbirdRepository, two tracking managers and a Play split-install
 * manager as soon as the module is constructed. Its @Singleton provider methods return those same
 * instances. ParkFacilityProvider is the exception: it is built on the first call to its provider
 * and reused afterwards.
 */
package group.flowbird.mpp.di

import android.app.Application
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import dagger.Module
import dagger.Provides
import group.flowbird.mpp.analytics.FATrackManager
import group.flowbird.mpp.analytics.GATrackManager
import group.flowbird.mpp.utils.ParkFacilityProvider
import javax.inject.Singleton

@Module
class WhooshModule(application: Application) {
    private val flowbirdRepository = FlowbirdRepository(application)
    private val gaTrackManager = GATrackManager(application)
    private val splitInstallManager = SplitInstallManagerFactory.create(application)
    private val faTrackManager = FATrackManager(application)
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
     * ParkFacilityProvider.
     */
    private val parkFacilityLazy = lazy { ParkFacilityProvider(application) }

    @Provides
    @Singleton
    fun provideRepository(): FlowbirdRepository {
        return flowbirdRepository
    }

    @Provides
    @Singleton
    fun provideGATrackManager(): GATrackManager {
        return gaTrackManager
    }

    @Provides
    @Singleton
    fun provideSplitInstallManager(): SplitInstallManager {
        return splitInstallManager
    }

    @Provides
    @Singleton
    fun provideFATrackManager(): FATrackManager {
        return faTrackManager
    }

    @Provides
    @Singleton
    fun provideParkFacilityProvider(): ParkFacilityProvider {
        return parkFacilityLazy.value
    }
}
