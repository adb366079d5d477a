package group.flowbird.mpp.map.posPickCallbacks.client

import group.flowbird.mpp.map.data.DistanceLatLon
import group.flowbird.mpp.model.pojo.map.LatLonGroup
import group.flowbird.mpp.model.pojo.map.SearchPosesGroupResult

/**
 * Extends PndPickListener, so a list-based view also gets pin picks and view-mode toggles besides
 * group clicks and search-result conversion.
 */
interface ListPickCallback : PndPickListener {
    /**
     * Controller call this function when the user click on an element in a list of LatLonGroup
     * object.
     * @param latLonGroup An LatLonGroup object the user selected in a list
     */
    fun onGroupInListClick(latLonGroup: LatLonGroup)

    /**
     * Converts the list of LatLonGroup of a search result into a list of DistanceLatLon.
     * @param result A list of LatLonGroup that can be associated to DistanceLatLon object.
     * @return A list of DistanceLatLon computed from the [SearchPosesGroupResult]'s
     *  list of [LatLonGroup].
     */
    fun convertSearchResultToLatLonList(result : SearchPosesGroupResult) : List<DistanceLatLon>
}
