/*
 * Holds one transaction with its nested result, card, customer, billing, custom-parameter and risk
 * models, and decides validity by matching a result code against shared regexes. The companion
 * wraps each SimplePayRegexFactory constant in a lazy delegate, so each pattern is compiled on
 * first use and then reused across all instances.
 */
package group.flowbird.mpp.model.pojo.payment.simplePay

import group.flowbird.mpp.enumeration.SimplePayCardType

data class SimplePayTransaction(
    val result: SimplePayResultModel,
    val buildNumber: String? = null,
    val timestamp: String,
    val ndc: String,
    val id: String,
    val paymentBrand: String?,
    val card: SimplePayCardModel?,
    val customer: SipmlePayCustomerModel?,
    val billing: SimplePayBillingModel?,
    val customParameters: SimplePayCustomParametersModel?,
    val risk: SimplePayRiskModel?
) {
    /**
     * Only the code argument is checked, not result.code. A null code gives false. Without a card,
     * the code must start with 000.200; with a card, it must match the success pattern. So
     * "000.200.100" is valid only when card is null.
     */
    fun isTransactionValid(code: String?): Boolean {
        return when (code) {
            null -> false
            else -> when (this.card) {
                null -> REGEX_PENDING.containsMatchIn(code)
                else -> REGEX_SUCCESS.containsMatchIn(code)
            }
        }
    }

    companion object {
        /**
         * The factory is passed to lazy as its initializer, and the default synchronized mode runs
         * invoke once.
         */
        val REGEX_SUCCESS by lazy(SimplePayRegexFactory.SUCCESS)
        val REGEX_SUCCESS_REVIEW by lazy(SimplePayRegexFactory.SUCCESS_REVIEW)
        val REGEX_PENDING by lazy(SimplePayRegexFactory.PENDING)
        val REGEX_PENDING_LONG by lazy(SimplePayRegexFactory.PENDING_LONG)
        val REGEX_3D_SEC_REJECT by lazy(SimplePayRegexFactory.SECURE_3D_REJECT)
        val REGEX_CONNECTION_ERROR by lazy(SimplePayRegexFactory.CONNECTION_ERROR)
        val REGEX_SYSTEM_ERROR by lazy(SimplePayRegexFactory.SYSTEM_ERROR)
        val REGEX_SYNC_ERROR by lazy(SimplePayRegexFactory.SYNC_ERROR)
    }

    data class SimplePayResultModel(
        val code: String?,
        val description: String?
    )

    data class SimplePayCardModel(
        val bin: String,
        val last4Digits: String,
        val holder: String,
        val expiryMonth: String,
        val expiryYear: String
    ) {
        /**
         * Built on first access and then cached; because it is declared in the class body, it is
         * left out of the data class equals, hashCode and toString.
         */
        val expiry: CardExpiryModel by lazy {
            CardExpiryModel(
                expiryMonth,
                expiryYear
            )
        }

        /** Masked PAN built from the last four digits; AMEX numbers are one digit shorter */
        fun maskedPAN(paymentBrand: String?): String {
            return if (SimplePayCardType.valueOfCode(paymentBrand) == SimplePayCardType.AMEX) {
                "XXXXXXXXXXX${this.last4Digits}"
            } else {
                "XXXXXXXXXXXX${this.last4Digits}"
            }
        }
    }

    data class CardExpiryModel(
        val expiryMonth: String,
        val expiryYear: String
    ) {
        /**
         * Joins the stored strings with a hyphen and adds no padding or reformatting.
         */
        override fun toString(): String = "$expiryMonth-$expiryYear"
    }

    data class SipmlePayCustomerModel(
        val givenName: String?,
        val surname: String?,
        val email: String?,
        val ip: String?
    )

    data class SimplePayBillingModel(
        val street1: String?,
        val city: String?,
        val postcode: String?,
        val country: String?
    )

    data class SimplePayCustomParametersModel(
        val SHOPPER_EndToEndIdentity: String?
    )

    data class SimplePayRiskModel(
        val score: Float
    )
}
