/*
 * Holds the top-level directions response mapped by Gson: the travel modes, geocoded waypoints,
 * routes and a status string. The lists default to empty and the modes and status to null, so a
 * result can be built with no arguments; equals, hashCode and toString cover all four fields.
 */
package group.flowbird.mpp.rest

import com.google.gson.annotations.SerializedName

data class WebDirectionsResult(
    @SerializedName("available_travel_modes")
    val availableTravelModes: List<String>? = null,
    @SerializedName("geocoded_waypoints")
    val geocodedWaypoints: List<WebGeocodedWaypoint> = ArrayList(),
    @SerializedName("routes")
    val routes: List<WebDirectionsRoute> = ArrayList(),
    @SerializedName("status")
    val status: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebDirectionsResult) return false

        if (availableTravelModes != other.availableTravelModes) return false
        if (geocodedWaypoints != other.geocodedWaypoints) return false
        if (routes != other.routes) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        // A null mode list starts the hash at 0, unlike an empty list whose hash is 1, which
        // matches equals also telling them apart.
        var result = availableTravelModes?.hashCode() ?: 0
        result = 31 * result + geocodedWaypoints.hashCode()
        result = 31 * result + routes.hashCode()
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WebDirectionsResult(availableTravelModes=$availableTravelModes, geocodedWaypoints=$geocodedWaypoints, routes=$routes, status=$status)"
    }
}
