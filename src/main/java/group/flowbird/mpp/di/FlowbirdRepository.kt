/*
 * Builds one account, analytics, e-purse and app-state repository from the given Application when
 * this object is constructed. It exposes each one both as a property and through a get method that
 * returns that same instance.
 */
package group.flowbird.mpp.di

import android.app.Application
import group.flowbird.mpp.account.AccountRepository
import javax.inject.Singleton

@Singleton
class FlowbirdRepository(application: Application) {
    /**
     * JvmName renames the property getters because their default JVM names would clash with the
     * explicit get methods below.
     */
    @get:JvmName("accountRepository") val accountRepository: AccountRepository = AccountRepository(application)
    @get:JvmName("analyticsRepository") val analyticsRepository: AnalyticsRepository = AnalyticsRepository(application)
    @get:JvmName("ePurseRepository") val ePurseRepository: EPurseRepository = EPurseRepository(application)
    @get:JvmName("appStateRepository") val appStateRepository: AppStateRepository = AppStateRepository(application)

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
