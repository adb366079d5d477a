/*
 * Holds one selectable top-up option: its position, amount, fee and optional currency, with a
 * mutable checked flag for selection state.
 */
package group.flowbird.mpp.epurse.topUp.adapters

import group.flowbird.mpp.epurse.viewModels.AbstractViewModel

data class TopUpStepViewModel(
    val idx:Int,
    val amount:Double,
    val fee:Double,
    val currency:String? = null,
    var isChecked:Boolean = false

): AbstractViewModel() {

    override fun toString(): String {
        return "TopUpStepViewModel(idx=$idx, amount=$amount, fee=$fee, currency=$currency, isChecked=$isChecked)"
    }

}
