/*
 * Loads the e-purse feature by reflection, so the app still runs when the provider class is
 * absent.
 */
package group.flowbird.mpp.di

import dagger.Module
import dagger.Provides

import group.flowbird.mpp.features.ePurse.EPurseFeature
import group.flowbird.mpp.utils.BkLog

import kotlin.jvm.JvmStatic

/**
 * The escaped dollar gives the JVM name of the Provider class nested in EPurse, as Class.forName
 * expects.
 */
const val PROVIDER_CLASS_EPURSE = "group.flowbird.mpp.epurse.EPurse\$Provider"

@Module
object DynamicFeatureObject {

    private var cachedEPurseFeature: EPurseFeature? = null

    @JvmStatic
    @Provides
    fun provideEPurseFeature(flowbirdComponent: FlowbirdComponent): EPurseFeature? {
        // The cache lives in this object, so it outlives any one component. A lookup that yields
        // null is not cached and is tried again.
        return cachedEPurseFeature ?: try {
            (Class.forName(PROVIDER_CLASS_EPURSE).kotlin.objectInstance as? EPurseFeature.Provider)?.let {
                cachedEPurseFeature = it.get(flowbirdComponent)
                cachedEPurseFeature
            }
        } catch (e: ClassNotFoundException) {
            BkLog.e(PROVIDER_CLASS_EPURSE.javaClass.simpleName, "Provider class not found", e)
            null
        }
    }
}
