/*
 * Pairs a coordinate with an optional integer distance, serializable so it can be passed between
 * components.
 */
package group.flowbird.mpp.map.data

import group.flowbird.mpp.model.pojo.map.LatLon

import java.io.Serializable

data class DistanceLatLon(val latLon: LatLon, val distance: Int?) : Serializable {

    override fun toString() = "DistanceLatLon(latLon=$latLon, distance=$distance)"

}
