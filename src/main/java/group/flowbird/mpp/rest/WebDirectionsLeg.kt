/*
 * Holds one leg of a directions route as Gson maps it from JSON: duration and distance as
 * WebRouteValue, optional start and end addresses, and the list of steps. Every property has a
 * Kotlin default, so a leg can be built with no arguments.
 */
package group.flowbird.mpp.rest

import com.google.gson.annotations.SerializedName

data class WebDirectionsLeg(
    @SerializedName("duration")
    val duration: WebRouteValue = WebRouteValue(),
    @SerializedName("distance")
    val distance: WebRouteValue = WebRouteValue(),
    @SerializedName("start_address")
    val startAddress: String? = null,
    @SerializedName("end_address")
    val endAddress: String? = null,
    @SerializedName("steps")
    val steps: List<WebRouteLegStep> = ArrayList()
) {
    /**
     * Compares field by field and returns at the first difference; steps compares the step lists
     * element by element in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebDirectionsLeg) return false

        if (duration != other.duration) return false
        if (distance != other.distance) return false
        if (startAddress != other.startAddress) return false
        if (endAddress != other.endAddress) return false
        if (steps != other.steps) return false

        return true
    }

    override fun hashCode(): Int {
        var result = duration.hashCode()
        result = 31 * result + distance.hashCode()
        // A null address adds 0 to the hash, so two legs that both lack an address still hash
        // alike, as equals treats them as equal.
        result = 31 * result + (startAddress?.hashCode() ?: 0)
        result = 31 * result + (endAddress?.hashCode() ?: 0)
        result = 31 * result + steps.hashCode()
        return result
    }

    override fun toString(): String {
        return "WebDirectionsLeg(duration=$duration, distance=$distance, startAddress=$startAddress, endAddress=$endAddress, steps=$steps)"
    }
}
