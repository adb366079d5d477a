/*
 * Orders DistanceLatLon entries by ascending distance, with a null distance treated as 0 so those
 * entries come first. Equal distances compare as 0, so a stable sort keeps their order.
 */
package group.flowbird.mpp.map

import group.flowbird.mpp.map.data.DistanceLatLon

class DecreaseDistancePndComparator : Comparator<DistanceLatLon> {
    override fun compare(first: DistanceLatLon, second: DistanceLatLon): Int {
        var result: Int
        val realDistance0 = first.distance ?: 0
        val realDistance1 = second.distance ?: 0

        when {
            realDistance0 > realDistance1 ->
                result = 1
            realDistance0 < realDistance1 ->
                result = -1
            else ->
                result = 0
        }

        return result
    }
}
