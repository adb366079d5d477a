package group.flowbird.mpp.rest

import com.google.gson.annotations.SerializedName

/**
 * A numeric value together with its textual representation.
 */
data class WebRouteValue(
        /**
         * The numeric value.
         */
        @SerializedName("value") val value: Long = 0,
        /**
         * The textual representation of the value.
         */
        @SerializedName("text") val text: String? = null
)
