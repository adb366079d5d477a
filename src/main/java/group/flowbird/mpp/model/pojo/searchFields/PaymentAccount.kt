/*
 * Identifies a payment account by uid, with a masked card number and an optional label.
 */
package group.flowbird.mpp.model.pojo.searchFields

data class PaymentAccount(
    val uid: String,
    val maskedPANNumber: String,
    val label: String?
)
