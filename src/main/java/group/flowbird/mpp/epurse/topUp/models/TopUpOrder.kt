/*
 * Gson model with two optional strings, one serialized under the JSON key class.
 */
package group.flowbird.mpp.epurse.topUp.models

import com.google.gson.annotations.SerializedName

data class TopUpOrder(

    @SerializedName("class")
    val cls: String? = null,
    val pos: String? = null

)
