/*
 * Request body for storing or updating a payment token. The secondary constructor flattens a
 * PaymentMethodModel and its data into the primary fields.
 */
package group.flowbird.mpp.models

/**
 * Every field is private and this class defines no accessors for them.
 */
open class UpdateTokenReqModel(
    private val cardType: String? = null,
    private val uid: String?= null,
    private val label : String ?= null,
    private val expiryDate: String? = null,
    private val newToken: Boolean? = null,
    private val paymentSystem: String,
    private val maskedPAN: String? = null,
    private val token: String? = null,
    private val customer: String,
    private val type: String? = null,
    private val default: Boolean? = null,
) : ReqModel() {

    /**
     * A null label and a null pspId become "", and a null isNewToken becomes false. The empty
     * string is needed because paymentSystem is non-null. The customer id is passed through
     * unchanged.
     */
    constructor(fullCustomerId: String, paymentMethod: PaymentMethodModel, isNewToken: Boolean?) : this(
        paymentMethod.data.cardType,
        paymentMethod.uid,
        paymentMethod.label ?: "",
        paymentMethod.data.expiryDate,
        isNewToken ?: false,
        paymentMethod.data.pspId ?: "",
        paymentMethod.data.maskedPANNumber,
        paymentMethod.data.token,
        fullCustomerId,
        paymentMethod.data.type,
        paymentMethod.isDefault,
    )


}
