package group.flowbird.mpp.rest

import com.google.gson.annotations.SerializedName

/**
 * Contains the geocoder status for each waypoint provided to the Directions API.
 */
data class WebGeocodedWaypoint(
        /**
         * Gets the geocoderStatus
         */
        @SerializedName("geocoder_status") val geocoderStatus: String,
        @SerializedName("place_id") val placeId: String? = null,
        @SerializedName("types") val types: List<String>? = null
)
