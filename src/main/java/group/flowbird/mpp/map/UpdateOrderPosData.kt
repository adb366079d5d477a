/*
 * Carries the POS id, label, optional country code, distance and a miles flag together as one
 * value, with a readable toString for logging.
 */
package group.flowbird.mpp.map

data class UpdateOrderPosData(val posId: String,
                              val label: String,
                              val countryCode: String?,
                              val distance: Float,
                              val showInMiles: Boolean
) {
    override fun toString(): String = "UpdateOrderPosData(posId=$posId, label=$label, countryCode=$countryCode, distance=$distance, showInMiles=$showInMiles)"

}
