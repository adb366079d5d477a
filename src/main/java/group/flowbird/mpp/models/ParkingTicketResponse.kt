/*
 * Holds one parking ticket response as an immutable value in which only the ticket type is
 * required and every other field is optional.
 */
package group.flowbird.mpp.models

import group.flowbird.mpp.model.pojo.parking.ParkingTicketType

/**
 * Amounts, times and durations stay as unparsed strings that default to null, while the four
 * Boolean flags default to false but still accept null, so readers see three possible states.
 */
data class ParkingTicketResponse(
    val type: ParkingTicketType,
    val proposalId: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val duration: String? = null,
    val paidDuration: String? = null,
    val paidAndFreeDuration: String? = null,
    val freeDuration: String? = null,
    val timezone: String? = null,
    val currency: String? = null,
    val parkingAmount: String? = null,
    val totalAmount: String? = null,
    val isExtendable: Boolean? = false,
    val isStoppable: Boolean? = false,
    val isCancellable: Boolean? = false,
    val timestamp: String? = null,
    val confirmationAmount: String? = null,
    val remindersAmount: String? = null,
    val reminderAmount: String? = null,
    val serviceFeeAmount: String? = null,
    val taxAmount: String? = null,
    val suggestTokenization: Boolean? = false,
    val externalId: String? = null,
    val externalAuthCode: String? = null,
    val scanCodeLink: String? = null,
)
