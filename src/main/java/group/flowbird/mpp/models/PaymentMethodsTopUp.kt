/*
 * Data holder for a payment method offered for top-up, with every field nullable and defaulting to
 * null except cardTypeAccepted, which callers must always supply.
 */
package group.flowbird.mpp.models

data class PaymentMethodsTopUp (
    val type: String? = null,
    val psp: String? = null,
    val name: String? = null,
    val status: String? = null,
    val token: String? = null,
    val uid: String? = null,
    val default: String? = null,
    val maskedPANNumber: String? = null,
    val cardType: String? = null,
    val label: String? = null,
    val expiryDate: String? = null,
    val cardTypeAccepted: List<String>

)
