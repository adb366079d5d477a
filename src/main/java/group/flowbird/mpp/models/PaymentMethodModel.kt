/*
 * Wraps a PaymentMethodData payload with the customer, label, default flag and a class string that
 * isEPurse checks. Each companion create overload builds a model and leaves created and updated
 * null. One overload takes raw card details and always tags the result as a bank card. The other
 * copies an existing PaymentMethod and adds recipient and currency, choosing the class from an
 * explicit argument or from the provider name.
 */
package group.flowbird.mpp.models

import com.google.gson.annotations.SerializedName

import group.flowbird.mpp.model.customer.PaymentAccountType
import group.flowbird.mpp.model.customer.PaymentMethod

data class PaymentMethodModel(
    var uid: String? = null,
    @SerializedName("class")
    val cls: String,
    var label: String? = null,
    var isDefault: Boolean,
    val customerId: String,
    val data: PaymentMethodData,
    val created: String? = null,
    val updated: String? = null,
    val isValid: Boolean? = null,
    var isTokenization: Boolean = true,
) {
    /**
     * Compares cls with the string form of EPURSE without regard to case, so a class read from
     * JSON in any casing still matches.
     */
    fun isEPurse(): Boolean = PaymentMethodType.EPURSE.toString().equals(cls, ignoreCase = true)

    companion object {
        fun create(
            customerId: String,
            paymentSystem: String,
            token: String,
            cardType: String,
            maskedPan: String,
            expiryDate: String?,
            label: String,
            isDefault: Boolean,
            type: PaymentAccountType,
            uid: String?,
        ): PaymentMethodModel {
            // Tokenization is forced on here. The card fields go into the nested data, with
            // paymentSystem stored as pspId; no balance, currency or recipient is set.
            return PaymentMethodModel(
                uid = uid,
                cls = PaymentMethodType.BANK_CARD.toString(),
                label = label,
                isTokenization = true,
                isDefault = isDefault,
                customerId = customerId,
                created = null,
                updated = null,
                data = PaymentMethodData(
                    pspId = paymentSystem,
                    maskedPANNumber = maskedPan,
                    cardType = cardType,
                    type = type.toString(),
                    token = token,
                    expiryDate = expiryDate,
                ),
            )
        }

        fun create(
            customerId: String,
            recipientId: String,
            recipientName: String,
            currency: String,
            paymentMean: PaymentMethod,
            cls: String? = null,
        ): PaymentMethodModel {
            val uidBool = paymentMean.uid
            // An explicit cls wins. Otherwise, a providerName equal to the EPURSE string in any
            // case gives EPURSE. Any other provider, including null, falls back to BANK_CARD.
            val clsString = cls
                ?: if (paymentMean.providerName.equals(PaymentMethodType.EPURSE.toString(), ignoreCase = true)) {
                    PaymentMethodType.EPURSE.toString()
                } else {
                    PaymentMethodType.BANK_CARD.toString()
                }
            val labelBool = paymentMean.label
            val isDefaultBool = paymentMean.isDefault
            val paymentSystemString = paymentMean.paymentSystem
            val providerNameString = paymentMean.providerName
            val expiryDateString = paymentMean.expiryDate
            val cardTypeString = paymentMean.cardType
            val typeString = paymentMean.type
            // PaymentMethodData requires a non-null token, so a missing token is stored as an
            // empty string.
            val tokenString = paymentMean.token.orEmpty()
            val maskedPANString = paymentMean.maskedPAN
            // Converted to Float to fit the data field; a null balance stays null.
            val balanceFloat = paymentMean.balance?.toFloat()

            val data = PaymentMethodData(
                token = tokenString,
                balance = balanceFloat,
                currency = currency,
                recipient = recipientId,
                psp = providerNameString,
                pspId = paymentSystemString,
                maskedPANNumber = maskedPANString,
                cardType = cardTypeString,
                expiryDate = expiryDateString,
                type = typeString,
                recipientName = recipientName,
            )
            // isTokenization is not passed, so it keeps its default of true, and isValid stays
            // null.
            return PaymentMethodModel(
                uid = uidBool,
                cls = clsString,
                label = labelBool,
                isDefault = isDefaultBool,
                customerId = customerId,
                created = null,
                updated = null,
                data = data,
            )
        }
    }
}
