/*
 * Mutable auto-recharge settings: amount, active flag, optional payment method.
 */
package group.flowbird.mpp.models

data class AutoRechargeData(
    var amount: Double,
    var isActive: Boolean,
    var paymentMethod: String? = null
)
