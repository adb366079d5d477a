/*
 * Holds the display data for one off-street booking as an immutable record. Only orderId is
 * required, and every other field defaults to null so a booking can be built from whatever data is
 * at hand.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions.viewModels

import group.flowbird.mpp.model.customer.Car
import group.flowbird.mpp.viewModels.AbstractViewModel

/**
 * Each nullable field may be absent, so any code that reads this record must handle null for it.
 */
data class BookingViewModel(
    val orderId: String,
    val parkingName: String? = null,
    val parkingAddress: String? = null,
    val dateFrom: String? = null,
    val dateTo: String? = null,
    val photoLink: String? = null,
    val qrCodeLink: String? = null,
    val purchaseDate: String? = null,
    val timeZone: String? = null,
    val cardType: String? = null,
    val cardMaskedPan: String? = null,
    val vehiclePlate: String? = null,
    val vehicleLabel: String? = null,
    val vehicleCategory: Car.VehicleCategory? = null,
    val totalAmount: String? = null,
    val currency: String? = null
) : AbstractViewModel() {
}
