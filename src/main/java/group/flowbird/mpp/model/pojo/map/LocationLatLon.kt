/*
 * Holds a coordinate pair as Float values, unlike the Double-based map objects.
 */
package group.flowbird.mpp.model.pojo.map

data class LocationLatLon(val lat: Float, val lng: Float)
