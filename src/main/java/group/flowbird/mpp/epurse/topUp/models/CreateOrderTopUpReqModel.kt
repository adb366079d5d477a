/*
 * Request body for creating a top-up order; Gson writes mClass under the JSON key "class".
 */
package group.flowbird.mpp.epurse.topUp.models

import com.google.gson.annotations.SerializedName

import group.flowbird.mpp.models.ReqModel

class CreateOrderTopUpReqModel(
    @SerializedName("class")
    private val mClass:String? = null,
    private val channel:String? = null,
    private val pos:String? = null
): ReqModel(){
    /**
     * Fills class with "topUp" and channel with "android".
     */
    constructor(pos: String, auto: Boolean) :
            this("topUp",
                "android",
                pos)
}
