/*
 * Keeps a map marker that was placed together with the options holder it came from, so one can be
 * looked up from the other.
 */
package group.flowbird.mpp.map.data

import com.google.android.gms.maps.model.Marker

import group.flowbird.mpp.map.MarkerableOptionsHolder

data class MarkerableHolder(val marker: Marker, val markerableOptionsHolder: MarkerableOptionsHolder) {

    override fun toString() = "MarkerableHolder(marker=$marker, markerableOptionsHolder=$markerableOptionsHolder)"

}
