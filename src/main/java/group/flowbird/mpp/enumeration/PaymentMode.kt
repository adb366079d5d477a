/*
 * Defines payment modes whose string ids also serve as their toString form. create matches an id
 * ignoring case, so "epurse" gives EPURSE, and any unmatched id gives BANK_CARD.
 */
package group.flowbird.mpp.enumeration

enum class PaymentMode(private val modeId: String) {
    BANK_CARD("bankingCard"),
    EPURSE("ePurse");


    override fun toString(): String {
        return modeId
    }

    companion object {

        fun create(modeId: String): PaymentMode {
            for (mode in values()) {
                if (modeId.equals(mode.modeId, ignoreCase = true)) {
                    return mode
                }
            }
            return BANK_CARD
        }
    }
}
