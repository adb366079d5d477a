/*
 * Carries psp, trademark and orderId strings; @SerializedName fixes each JSON key so that renaming
 * a property leaves the key unchanged.
 */
package group.flowbird.mpp.model.pojo

import com.google.gson.annotations.SerializedName

class UpdateTransactionSimplePay(
    @SerializedName("psp")
    val psp: String,
    @SerializedName("trademark")
    val trademark: String,
    @SerializedName("orderId")
    val orderId: String
)
