/*
 * Serializable snapshot of an order, passed as an intent extra when extending a ticket; times and
 * amounts are strings.
 */
package group.flowbird.mpp.ticketActions.hourly

import java.io.Serializable

data class OrderExtendData(
    val orderId: String,
    val pos: String? = null,
    val userType: String,
    val vehiclePlate: String,
    val startTime: String,
    val duration: String,
    val parkingAmount: String,
    val freeDuration: String?
): Serializable
