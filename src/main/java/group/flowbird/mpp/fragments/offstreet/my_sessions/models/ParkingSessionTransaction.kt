/*
 * Holds one parking session transaction as plain strings and two SMS flags, covering times,
 * durations, the amount breakdown and payment details, with no parsing or checks.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions.models

data class ParkingSessionTransaction(
    val transactionType: String,
    val startTime: String,
    val endTime: String,
    val duration: String,
    val freeDuration: String,
    val totalAmount: String,
    val parkingAmount: String,
    val serviceFeeAmount: String,
    val parkingTaxAmount: String,
    val SMSconfirmation: Boolean,
    val SMSreminder: Boolean,
    val paymentType: String,
    val paymentDate: String,
    val paymentId: String
)
