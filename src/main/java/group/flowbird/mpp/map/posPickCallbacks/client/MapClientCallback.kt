/*
 * Extends the pin-pick listener with a settable, nullable list of DistanceLatLon entries.
 */
package group.flowbird.mpp.map.posPickCallbacks.client

import group.flowbird.mpp.map.data.DistanceLatLon

interface MapClientCallback : PndPickListener {

    var latLonList: List<DistanceLatLon>?

}
