package group.flowbird.mpp.models

/**
 * Class of a payment account, as sent in the "class" field and filter.
 */
enum class PaymentMethodType(private val typeId: String) {
    BANK_CARD("bankingCard"),
    EPURSE("ePurse");

    override fun toString(): String {
        return typeId
    }
}
