/*
 * Describes one point of sale as a serializable map object, exposing its own id, coordinates and
 * label through the generic object accessors that its map supertypes declare.
 */
package group.flowbird.mpp.model.pojo.map

import group.flowbird.mpp.models.BaseGoogleMapObject
import java.io.Serializable

data class Pos(
    val id: String,
    val label: String,
    val posNumber: Int?,
    val category: String?,
    val color: String,
    override val latitude: Double,
    override val longitude: Double,
    val imperialUnits: Boolean,
    val payBySpace: Boolean,
    val startStop: Boolean,
    val zoneNumber: String,
    val platform: String,
    val details: String?,
    val alternateName: String?,
    var city: String? = null
) : BaseGoogleMapObject(), Markerable, LatLon, Serializable {

    override val objectId: String
        get() = id

    override val objectLatitude: Double
        get() = latitude

    override val objectLongitude: Double
        get() = longitude

    /**
     * The label serves as the object title; city is the only mutable field and stays null unless
     * it is passed in or set later.
     */
    override val objectTitle: String
        get() = label

}
