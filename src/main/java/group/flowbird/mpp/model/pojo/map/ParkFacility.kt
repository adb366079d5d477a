/*
 * Describes a facility with an id, theme, country, timezone, name, coordinates and radius. Its id,
 * coordinates and name fill the overridden object properties.
 */
package group.flowbird.mpp.model.pojo.map

import group.flowbird.mpp.models.BaseGoogleMapObject
import java.io.Serializable

data class ParkFacility(
        val id: String,
        val theme: String?,
        val country: String,
        val timezone: String,
        val name: String,
        override val latitude: Double,
        override val longitude: Double,
        val radius: Float) : BaseGoogleMapObject(), Markerable, Serializable {

    /**
     * The facility id is used unchanged, so facilities sharing an id share an objectId.
     */
    override val objectId: String get() {
        return id
    }

    override val objectLatitude: Double get() {
        return latitude
    }

    override val objectLongitude: Double get() {
        return longitude
    }

    override val objectTitle: String get() {
        return name
    }
}
