/*
 * Token request subclassing UpdateTokenReqModel, buildable from a payment method.
 */
package group.flowbird.mpp.models

data class DeleteTokenReqModel(
        private val uid: String,
        private val paymentSystem: String,
        private val customer: String
) : UpdateTokenReqModel(uid=uid, paymentSystem = paymentSystem, customer =  customer) {
    /**
     * A null uid or pspId becomes an empty string; fullCustomerId passes through unchanged.
     */
    constructor(fullCustomerId: String, paymentMethod: PaymentMethodModel) : this(
            paymentMethod.uid ?: "",
            paymentMethod.data.pspId ?: "",
            fullCustomerId
    )
}
