package group.flowbird.mpp.model.pojo.trademark

/**
 * This class merely contains a couple geographical coordinates (latitude & longitude)
 * as well as a distance.
 */
data class GeoCoordinates(
    val latitude: Double,
    val longitude: Double,
    val distance: Float
)
