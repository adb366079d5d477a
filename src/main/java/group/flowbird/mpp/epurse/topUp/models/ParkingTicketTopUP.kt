/*
 * Top-up details attached to a parking ticket in the order response: city, amounts, balance,
 * currency and timezone. Gson fills cls from the JSON key "class", which Kotlin reserves.
 */
package group.flowbird.mpp.epurse.topUp.models

import com.google.gson.annotations.SerializedName

data class ParkingTicketTopUP(
    @SerializedName("class")
    val cls:String? = null,
    val city:String? = null,
    val topUpAmount:Int? = null,
    val totalAmount:Int? = null,
    val transientBalance:Double? = null,
    val currency:String? = null,
    val timezone:String? = null
) {
    override fun toString(): String {
        return "ParkingTicketTopUP(cls=$cls, city=$city, topUpAmount=$topUpAmount, totalAmount=$totalAmount, transientBalance=$transientBalance, currency=$currency, timezone=$timezone)"
    }
}
