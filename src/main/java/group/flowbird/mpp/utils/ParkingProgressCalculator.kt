/*
 * Works out what fraction of a parking duration has elapsed from the total and remaining times in
 * seconds. The secondary constructor first parses a duration string through IsoUtils.formatDate.
 */
package group.flowbird.mpp.utils

import group.flowbird.mpp.model.DateHolder

class ParkingProgressCalculator(
    durationDateHolder: DateHolder,
    remainingTimeDateHolder: DateHolder
) {

    private val durationInSeconds = durationDateHolder.durationInSeconds.toFloat()

    private val remainingTimeInSeconds = remainingTimeDateHolder.durationInSeconds.toFloat()

    constructor(
        durationString: String,
        remainingTimeDateHolder: DateHolder
    ): this(IsoUtils.formatDate(durationString), remainingTimeDateHolder)

    /** @return [0,1] */
    fun calcParkingProgress(): Float {
        // A duration of 3600 s with 900 s remaining gives (3600 - 900) / 3600 = 0.75.
        val result = (durationInSeconds - remainingTimeInSeconds) / durationInSeconds
        return when {
            // Results outside [0,1] give 0 rather than being clamped, so a remaining time longer
            // than the duration shows no progress.
            result < 0f || result > 1f -> 0f
            else -> result
        }
    }


}
