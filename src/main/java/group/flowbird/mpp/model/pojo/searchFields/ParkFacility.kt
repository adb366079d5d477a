/*
 * Describes a parking facility in which only finePrefixId can change, and both the prefix and the
 * external link may be null.
 */
package group.flowbird.mpp.model.pojo.searchFields

data class ParkFacility(
    val id: String,
    val name: String,
    var finePrefixId: String?,
    val fpsPaymentExternalLink: String?,
)
