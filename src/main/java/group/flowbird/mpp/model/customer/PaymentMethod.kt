/*
 * Holds one payment method for a customer, built directly or from one of two model types. Each
 * secondary constructor replaces missing model fields with defaults.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.models.PaymentMethodModel
import group.flowbird.mpp.models.PaymentMethodsTopUp

import java.io.Serializable

class PaymentMethod(val type: String,
                    var providerName: String,
                    var paymentSystem: String,
                    var status: String,
                    var cardsAccepted: List<CardPayment>,
                    var token: String? = null,
                    var uid: String? = null,
                    val balance: Double? = null,
                    val expiryDate: String? = null,
                    val cardType: String? = null,
                    val maskedPAN: String? = null,
                    val label: String? = null,
                    val isDefault: Boolean = false,
                    val userType: String? = "personal") : Serializable {

    /**
     * Maps a PaymentMethodModel: psp becomes providerName, pspId becomes paymentSystem, and status
     * is always "available". When no card payment is given, one is built from the model's card
     * type with empty strings for its other two values. Balance, expiry, label and the remaining
     * fields keep their defaults.
     */
    constructor(paymentAccount: PaymentMethodModel, cardPayment: CardPayment? = null) : this(paymentAccount.data.type
            ?: "", paymentAccount.data.psp
            ?: "", paymentAccount.data.pspId
            ?: "", "available", listOf(cardPayment
            ?: CardPayment(paymentAccount.data.cardType ?: "", "", "")), paymentAccount.data.token, paymentAccount.uid)

    /**
     * Maps a top-up entry: missing strings become empty rather than null, while balance stays
     * null. isDefault is true only when default is exactly "yes", so "Yes" gives false. userType
     * is not passed and stays "personal".
     */
    constructor(paymentAccount: PaymentMethodsTopUp) : this(paymentAccount.type ?: "", paymentAccount.psp
            ?: "", paymentAccount.name ?: "", paymentAccount.status
            ?: "", initCardsAccepted(paymentAccount.cardTypeAccepted), paymentAccount.token
            ?: "", paymentAccount.uid
            ?: "", null, paymentAccount.expiryDate ?: "", paymentAccount.cardType
            ?: "", paymentAccount.maskedPANNumber
            ?: "", paymentAccount.label
            ?: "", paymentAccount.default == "yes")

    companion object {
        private const val serialVersionUID = 5848186380797971522L

        /**
         * Each accepted card name becomes a card payment with no security occurrence or type.
         */
        fun initCardsAccepted(cardTypes: List<String>): List<CardPayment> =
            cardTypes.map { CardPayment(it, null, null) }
    }
}
