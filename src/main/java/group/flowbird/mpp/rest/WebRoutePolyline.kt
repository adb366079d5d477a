package group.flowbird.mpp.rest

import com.google.gson.annotations.SerializedName

/**
 * Holds the points as one string, which stays null when the JSON omits "points".
 */
data class WebRoutePolyline(
        /**
         * The points of the polyline.
         */
        @SerializedName("points") val points: String? = null
)
