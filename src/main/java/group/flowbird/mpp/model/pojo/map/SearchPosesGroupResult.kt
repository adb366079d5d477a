/*
 * Gson reads the groups from pndGroup and the points of sale from pos; either list may be null.
 */
package group.flowbird.mpp.model.pojo.map

import com.google.gson.annotations.SerializedName

data class SearchPosesGroupResult(@SerializedName("pndGroup") val latLonGroups: List<LatLonGroup>?, @SerializedName("pos") val poses: List<Pos>?)
