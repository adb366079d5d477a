package group.flowbird.mpp.map

import com.google.android.gms.maps.model.MarkerOptions

import group.flowbird.mpp.model.pojo.map.Markerable

/**
 * Basic structure holding Markerable and MarkerOptions objects
 * @param markerable Basic Markerable object
 * @param markerOptions Markerable Options
 */
data class MarkerableOptionsHolder(
    val markerable: Markerable,
    val markerOptions: MarkerOptions
)
