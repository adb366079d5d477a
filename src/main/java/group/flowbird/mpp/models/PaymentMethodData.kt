/*
 * Holds the nested payment-method payload that Gson maps to and from JSON. The keys "class" and
 * "3DSecureTransaction" are not valid Kotlin names, so two fields carry @SerializedName. Only
 * token is required; every other field has a default.
 */
package group.flowbird.mpp.models

import com.google.gson.annotations.SerializedName

data class PaymentMethodData(
    val balance: Float? = null,
    val currency: String? = null,
    val recipient: String? = null,
    val autoRecharge: AutoRechargeData? = null,
    val minThreshold: Double? = null,
    val recipientName: String? = null,
    @SerializedName("class")
    val cls: String? = null,
    val psp: String? = null,
    val pspId: String? = null,
    val maskedPANNumber: String? = null,
    val cardType: String? = null,
    val type: String? = null,
    var isAutoRechargeable: Boolean = false,
    var isDeletable: Boolean = false,
    @SerializedName("3DSecureTransaction")
    val dddSecureTransaction: String? = null,
    val token: String,
    val expiryDate: String? = null
)
