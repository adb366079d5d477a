/*
 * Plate update input for an order; vehicleCategory defaults to null when omitted.
 */
package group.flowbird.mpp.ticketActions.longTerm

data class UpdateOrderPlateData(val orderId: String,
                                val isVehicleEditable: Boolean,
                                val plateNumber: String,
                                val vehicleCategory: String? = null)
