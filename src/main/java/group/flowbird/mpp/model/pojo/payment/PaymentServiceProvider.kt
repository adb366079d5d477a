/*
 * Holds a payment service provider's configuration as read by Gson. The JSON key "psp" fills name,
 * and every other field uses its own name as its key.
 */
package group.flowbird.mpp.model.pojo.payment

import com.google.gson.annotations.SerializedName

/**
 * certificatePinningActive is the only nullable field; Gson does not enforce Kotlin's non-null
 * types, so a missing key can still leave another field null.
 */
data class PaymentServiceProvider(
    @SerializedName("psp")
    val name: String,
    val merchantId: String,
    val defaultCurrency: String,
    val tokenCreationFormUrl: String,
    val tokenUpdateFormUrl: String,
    val tokenOppUrl: String,
    val cardTypeAccepted: List<String>,
    val certificatePinningActive: Boolean?,
    val shaInKey: String,
    val channel: String,
    val securitySender: String,
    val transactionMode: String,
    val userLogin: String,
    val userPwd: String,
    val accessToken: String,
    val accessKey: String,
    val profileId: String,
    val secretKey: String,
    val transactionKey: String
)
