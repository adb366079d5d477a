/*
 * Base for analytics backends that holds the application context weakly and turns string resource
 * ids into text before forwarding to the name-based methods that subclasses implement; each helper
 * does nothing once the context has been collected.
 */
package group.flowbird.mpp.analytics

import android.content.Context
import group.flowbird.mpp.R
import java.lang.ref.Reference
import java.lang.ref.WeakReference

abstract class AnalyticsTrackManager(appContext: Context) : AnalyticsInterface {
    private val contextRef: Reference<Context> = WeakReference(appContext)

    protected val context: Context?
        get() = contextRef.get()

    override fun trackScreen(screenNameId: Int) {

        context?.let { context ->
            if (screenNameId != 0) {
                // Reached only for a non-zero id, since zero is not a valid Android resource id.
                val screenName = context.getString(screenNameId)
                trackScreen(screenName)
            }
        }
    }

    fun trackUserTimings(screenName: String, timingIntervalMilliseconds: Long) {
        context?.let { context ->
            val timingName = context.getString(R.string.stats_timing_screen_loaded)
            // The screen name doubles as the timing label, while the timing name comes from a
            // fixed string resource.
            val timingLabel = screenName
            trackUserTimings(screenName, timingIntervalMilliseconds, timingName, timingLabel)
        }
    }

    fun trackEvent(categoryResId: Int, actionResId: Int, labelResId: Int, value: Long? = null) {
        context?.let { context ->
            val category = context.getString(categoryResId)
            val action = context.getString(actionResId)
            val label = context.getString(labelResId)
            trackEvent(category, action, label, value)
        }
    }
}
