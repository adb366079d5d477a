/*
 * Pairs the radius the widening search stopped at with the markers it found.
 */
package group.flowbird.mpp.map.observables

import group.flowbird.mpp.map.data.DistanceLatLon

data class WidenSearchResult(val lastSearchRadius: Float, val foundedMarkerables: List<DistanceLatLon>)
