package group.flowbird.mpp.di

import android.app.Application
import group.flowbird.mpp.account.AccountRepository
import javax.inject.Singleton

/**
 * All four repositories are built in the constructor, so each getter returns the same instance for
 * as long as this object lives.
 */
@Singleton
class FlowbirdRepository(application: Application) {
    private val accountRepository: AccountRepository = AccountRepository(application)
    private val analyticsRepository: AnalyticsRepository = AnalyticsRepository(application)
    private val ePurseRepository: EPurseRepository = EPurseRepository(application)
    private val appStateRepository: AppStateRepository = AppStateRepository(application)

    fun getAccountRepository(): AccountRepository {
        return accountRepository
    }

    fun getAnalyticsRepository(): AnalyticsRepository {
        return analyticsRepository
    }

    fun getEPurseRepository(): EPurseRepository {
        return ePurseRepository
    }

    fun getAppStateRepository(): AppStateRepository {
        return appStateRepository
    }
}
