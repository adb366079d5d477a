/*
 * Carries one fine's details as an immutable Serializable value, with amounts and times kept as
 * strings.
 */
package group.flowbird.mpp.model.pojo.fine

import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.model.pojo.vehicle.OrderVehicle
import java.io.Serializable

/**
 * Only parkFacility has a default (null), so callers may omit it; Java serialization also needs
 * the vehicle and each PaymentMethod to be serializable.
 */
data class FineResponse(
    val fineLegalId: String,
    val fineId: String,
    val city: String,
    val timezone: String,
    val timestamp: String,
    val statementStreetAddress: String,
    val statementDateTime: String,
    val validityDateTime: String,
    val reducedDateTime: String?,
    val fineAmount: String,
    val fineDiscountAmount: String,
    val fineAlreadyPaidAmount: String,
    val totalAmount: String,
    val currency: String,
    val vehicle: OrderVehicle,
    val paymentMethods: ArrayList<PaymentMethod>,
    val suggestTokenization: Boolean,
    val parkFacility: String? = null
) : Serializable
