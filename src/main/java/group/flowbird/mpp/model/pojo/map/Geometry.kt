package group.flowbird.mpp.model.pojo.map

/**
 * The geometry object of a geocoded location.
 */
data class Geometry(
    val location: LocationLatLon
)
