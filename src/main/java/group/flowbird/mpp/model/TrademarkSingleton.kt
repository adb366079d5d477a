/*
 * Keeps the current Trademark in an in-memory cache and saves it as JSON in private
 * SharedPreferences so it survives restarts. initializePreferences must be called before any
 * saving or reloading can happen. Until then, initTrademark only updates the cache, and the
 * trademark getter returns only what is cached. A read first checks the cache, then decodes from
 * preferences, and caches whatever it found.
 */
package group.flowbird.mpp.model

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.model.pojo.trademark.DeploymentCountry
import group.flowbird.mpp.model.pojo.trademark.Trademark

object TrademarkSingleton {
    private const val PREFERENCES = "trademark preferences"
    private const val KEY_TRADEMARK = "trademark"

    /**
     * Gson is created on first use and then reused for every encode and decode.
     */
    private val gsonLazy = lazy { Gson() }

    private var cachedTrademark: Trademark? = null

    // cache trademark methods

    private fun cacheTrademark(c: Trademark?) {
        this.cachedTrademark = c
        Log.d(
                TrademarkSingleton::class.java.name,
                "set trademark as $c")
    }

    @JvmStatic
    fun getDeploymentCountry(favouriteCountryCode: String?): DeploymentCountry? {
        // Returns null when no trademark is cached or stored.
        return trademark?.getDeploymentCountry(favouriteCountryCode)
    }


    // get trademark methods

    val trademark: Trademark?
        get() {
            var c: Trademark? = null
            if (this.cachedTrademark != null) {
                // Restore from property (temporary cache)
                Log.d(
                        TrademarkSingleton::class.java.name,
                        "trademark restored from property $cachedTrademark")
                c = cachedTrademark
            } else {
                // Reading from preferences is skipped when initializePreferences has not run yet.
                if (sharedPreferences != null && sharedPreferences!!.contains(KEY_TRADEMARK)) {
                    // Restore from SharedPreferences
                    sharedPreferences!!.getString(KEY_TRADEMARK, null)?.let {
                        c = gsonLazy.value.fromJson<Trademark>(it, Trademark::class.java)
                    }
                }
                Log.d(
                        TrademarkSingleton::class.java.name,
                        "trademark restored from SharedPreferences $c")
                // A null result is cached too, but since null does not count as cached, the next
                // read tries preferences again.
                cacheTrademark(c)
            }

            return c
        }


    // init trademark methods

    fun initTrademark(trademark: Trademark) {
        val s = gsonLazy.value.toJson(trademark)
        if (this.sharedPreferences != null) {
            val editor = sharedPreferences!!.edit()
            editor.putString(KEY_TRADEMARK, s)
            // apply writes in the background. The cache is set right after, so reads in the same
            // process see the new trademark at once.
            editor.apply()
            Log.d(TrademarkSingleton::class.java.name,
                    "trademark saved to SharedPreferences")
        }

        cacheTrademark(trademark)
    }

    // Preferences

    private var sharedPreferences: SharedPreferences? = null
    fun initializePreferences(applicationContext: ApplicationParkeon) {
        this.sharedPreferences = applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

        Log.d(TrademarkSingleton::class.java.name, "Initialized Preferences")

    }
}
