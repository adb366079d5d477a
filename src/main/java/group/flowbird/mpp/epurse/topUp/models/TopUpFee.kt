/*
 * Fee for a top-up and its tax, both held as strings.
 */
package group.flowbird.mpp.epurse.topUp.models

data class TopUpFee(
    val topUpFee:String? = "",
    val topUpFeeTaxAmount:String? = "",
) {
    override fun toString(): String {
        return "TopUpFee(topUpFee=$topUpFee, topUpFeeTaxAmount=$topUpFeeTaxAmount)"
    }
}
