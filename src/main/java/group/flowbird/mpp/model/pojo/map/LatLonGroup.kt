/*
 * Holds a coloured, numbered map point with a distance and an optional unit flag. It exposes its
 * coordinates, an id and a title through the properties it overrides.
 */
package group.flowbird.mpp.model.pojo.map

import group.flowbird.mpp.models.BaseGoogleMapObject
import java.io.Serializable

data class LatLonGroup(val color: String = "",
                       override val latitude: Double = 0.toDouble(),
                       override val longitude: Double = 0.toDouble(),
                       val number: Int = 0,
                       val distance: Double = 0.toDouble(),
                       val imperialUnits: Boolean? = false) : BaseGoogleMapObject(), Markerable, LatLon, Serializable {

    override val objectId: String get() {
        return "" + latitude + longitude + distance
    }

    override val objectLatitude: Double get() {
       return latitude
    }

    override val objectLongitude: Double get() {
        return longitude
    }

    override val objectTitle: String get() {
        return number.toString()
    }
}
