/*
 * Subclasses must supply an id, a title, latitude and longitude.
 */
package group.flowbird.mpp.models

abstract class BaseGoogleMapObject {
    abstract val objectId: String
    abstract val objectTitle: String
    abstract val objectLatitude: Double
    abstract val objectLongitude: Double
}
