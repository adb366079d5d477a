/*
 * One order within a top-up response; the annotation maps the JSON key "TopUpOrderResponse" onto
 * the lowercase property, while TopUpOrder keeps the key's own name.
 */
package group.flowbird.mpp.epurse.topUp.models

import com.google.gson.annotations.SerializedName

data class Orders (
    val channel:String? = null,
    val status:String? = null,
    val id:String? = null,
    val TopUpOrder:TopUpOrder,
    @SerializedName("TopUpOrderResponse")
    val topUpOrderResponse:TopUpOrderResponse,
) {
    override fun toString(): String {
        return "Orders(channel=$channel, status=$status, id=$id, TopUpOrder=$TopUpOrder, TopUpOrderResponse=$topUpOrderResponse)"
    }

}
