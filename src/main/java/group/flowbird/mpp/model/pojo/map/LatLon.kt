package group.flowbird.mpp.model.pojo.map

/**
 * A point of the map (a zone or a group of zones) given by its coordinates.
 */
interface LatLon {
    val latitude: Double
    val longitude: Double
}
