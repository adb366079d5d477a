/*
 * Remembers when ongoing tickets were last updated and reports whether
 * UPDATE_INTERVAL_MILLISECONDS has passed since then. Callers check isUpdateOngoingTicketsTime and
 * then call trackUpdateTime, and both steps are logged under LOG_TAG.
 */
package group.flowbird.mpp.ticketActions.ongoingTicketsUpdating

import android.util.Log

class OngoingTicketsUpdateTimeTracker {

    var lastUpdateTime: Long? = null

    fun isUpdateOngoingTicketsTime(): Boolean {
        // Starts as true so that, when no update has been recorded yet, the check always allows an
        // update.
        var isTimeForUpdate = true
        lastUpdateTime?.run {
                val afterLastUpdateDuration = System.currentTimeMillis() - this
                // For example, a last update at 1000 and a current time of 9000 give 8000 ms,
                // which is below 10000, so the result is false.
                isTimeForUpdate = afterLastUpdateDuration >= UPDATE_INTERVAL_MILLISECONDS
                Log.d(LOG_TAG, "afterLastUpdateDuration ${afterLastUpdateDuration} isTimeForUpdate $isTimeForUpdate")
        }?:(Log.d(LOG_TAG, "lastUpdateTime is not set. IsTimeForUpdate true"))
        return isTimeForUpdate
    }

    /**
     * Defaults to the current wall-clock time, which is the same clock the check measures against.
     */
    fun trackUpdateTime(updateTime: Long = System.currentTimeMillis()) {
        lastUpdateTime = updateTime
        Log.d(LOG_TAG, "trackUpdateTime $updateTime")
    }

    companion object {
        const val LOG_TAG = "UpdateTime"
        const val UPDATE_INTERVAL_MILLISECONDS = 10000L
    }
}
