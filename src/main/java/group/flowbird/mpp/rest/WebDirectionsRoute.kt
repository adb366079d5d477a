package group.flowbird.mpp.rest

import com.google.gson.annotations.SerializedName
import com.google.maps.model.Bounds
import com.google.maps.model.LatLng

/**
 * Contains a single route.
 */
data class WebDirectionsRoute(
        /**
         * Contains a short textual description for the route.
         */
        @SerializedName("summary") val summary: String? = null,
        /**
         * Contains information about the legs of the journey.
         */
        @SerializedName("legs") val legs: MutableList<WebDirectionsLeg> = mutableListOf<WebDirectionsLeg>(),
        /**
         * The types of the route.
         */
        @SerializedName("types") val types: List<String>? = null,
        /**
         * The `start_location` of the route.
         */
        @SerializedName("start_location") val startLocation: LatLng? = null,
        /**
         * The `end_location` of the route.
         */
        @SerializedName("end_location") val endLocation: LatLng? = null,
        /**
         * The copyright information about this route.
         */
        @SerializedName("copyrights") val copyrights: String? = null,
        /**
         * The overview_polyline of the route.
         */
        @SerializedName("overview_polyline") val overviewPolyline: WebRoutePolyline? = null,
        /**
         * Gets the warnings for this route.
         */
        @SerializedName("warnings") val warnings: List<String>? = null,
        /**
         * The `waypoint_order` of the route.
         */
        @SerializedName("waypoint_order") val waypointOrder: List<Int>? = null,
        /**
         * The bounds of the route.
         */
        @SerializedName("bounds") val bounds: Bounds? = null
)
