package group.flowbird.mpp.model.pojo.map

/**
 * Maps the JSON response payload of a geocoder request.
 *
 * results  list of geocoded locations of type [Location].
 */
data class GeocoderResult(
    val results: List<Location>
)
