/*
 * Pairs each LatLon with its distance in whole meters from an optional location. With a location,
 * distances come from Location.distanceBetween and the list is returned nearest first. Without
 * one, every distance stays null and the input order is kept.
 */
package group.flowbird.mpp.map

import android.location.Location

import com.google.android.gms.maps.model.LatLng

import group.flowbird.mpp.map.data.DistanceLatLon
import group.flowbird.mpp.model.pojo.map.LatLon

object DistanceLatLonListGenerator {
    fun generateDistancePndListWithDistance(location: LatLng? = null, latLonList: List<LatLon>): List<DistanceLatLon>{
        val distanceLatLon: MutableList<DistanceLatLon> = mutableListOf()
        for (latLon in latLonList){
            var distance: Int? = null
            if (location != null) {
                val result = FloatArray(3)
                Location.distanceBetween(location.latitude, location.longitude, latLon.latitude, latLon.longitude, result)
                // result[0] holds the distance in meters; toInt truncates it, so 12.9 m becomes
                // 12.
                distance = result[0].toInt()
            }
            distanceLatLon.add(DistanceLatLon(latLon, distance))
        }
        if (location != null) {
            return distanceLatLon.sortedWith(DecreaseDistancePndComparator())
        }
        return distanceLatLon
    }
}
