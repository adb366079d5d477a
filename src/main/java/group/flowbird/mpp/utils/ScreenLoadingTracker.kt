/*
 * Measures the time from the start call to the first finish call and reports it once as a user
 * timing under the screen name. Call start first: otherwise the elapsed value is computed from -1.
 * Once finished, later finish calls are ignored, even after a new start.
 */
package group.flowbird.mpp.utils

import android.content.Context
import androidx.annotation.StringRes
import group.flowbird.mpp.ApplicationParkeon

class ScreenLoadingTracker(private val trackScreenName: String) {

    private var startTimeMillis: Long = -1

    private var loadingFinished: Boolean = false

    constructor(context: Context, @StringRes trackScreenNameResId: Int)
            : this(context.getString(trackScreenNameResId))

    fun handleScreenLoadingStart() {
        startTimeMillis = System.currentTimeMillis()
    }

    fun handleScreenLoadingFinished() {
        if (!loadingFinished) {
            val elapsedMillis = System.currentTimeMillis() - startTimeMillis
            ApplicationParkeon.getParkeonApplication().sendUserTimings(trackScreenName, elapsedMillis)
            loadingFinished = true
        }
    }

}
