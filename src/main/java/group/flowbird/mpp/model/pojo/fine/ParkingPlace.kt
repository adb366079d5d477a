/*
 * Serializable value pairing a parking place's label with its address.
 */
package group.flowbird.mpp.model.pojo.fine

import java.io.Serializable

data class ParkingPlace(
    val label: String,
    val address: String
) : Serializable
