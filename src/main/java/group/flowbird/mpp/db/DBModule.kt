/*
 * Dagger module that creates one FlowbirdDB per component and wraps it in the repository that
 * exposes its DAO-backed stores.
 */
package group.flowbird.mpp.db

import android.app.Application

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class DBModule {

    @Provides
    @Singleton
    fun provideFlowbirdDB(application: Application): FlowbirdDB = FlowbirdDB.build(application)

    @Provides
    @Singleton
    fun provideRepository(flowbirdDB: FlowbirdDB): FlowbirdDBRepository = FlowbirdDBRepository(flowbirdDB)
}
