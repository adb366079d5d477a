package group.flowbird.mpp.model.pojo.map

/**
 * An object shown as a marker on the map, at its coordinates.
 */
interface Markerable {
    val latitude: Double
    val longitude: Double
}
