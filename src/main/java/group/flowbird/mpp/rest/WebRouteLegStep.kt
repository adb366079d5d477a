package group.flowbird.mpp.rest

import com.google.gson.annotations.SerializedName
import com.google.maps.model.LatLng

/**
 * A step contains a single step within the calculated directions.
 */
data class WebRouteLegStep(
        @SerializedName("travel_mode") val travel_mode: String? = null,
        /**
         * The starting location of the step.
         */
        @SerializedName("start_location") val startLocation: LatLng? = null,
        /**
         * The ending location of the step.
         */
        @SerializedName("end_location") val endLocation: LatLng? = null,
        /**
         * The polyline of the step.
         */
        @SerializedName("polyline") val polyline: WebRoutePolyline? = null,

        @SerializedName("duration") val duration: WebRouteValue = WebRouteValue(),
        @SerializedName("distance") val distance: WebRouteValue = WebRouteValue(),
        /**
         * Contains formatted instructions for the step, presented as an HTML text string.
         */
        @SerializedName("html_instructions") val html_instructions: String? = null
)
