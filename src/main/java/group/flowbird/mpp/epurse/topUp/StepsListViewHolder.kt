/*
 * View holder for one preset top-up amount, shown as a toggle button. The click listener is
 * attached once in init and reads viewModel only when clicked, so bindView must run before any
 * click, and a recycled row reports whichever step was bound to it last. bindView sets the text
 * color, the amount with its currency symbol placed by CurrencyUtils, and the checked state.
 */
package group.flowbird.mpp.epurse.topUp

import android.view.View
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.epurse.CurrencyUtils
import group.flowbird.mpp.epurse.R
import group.flowbird.mpp.epurse.topUp.adapters.TopUpStepViewModel
import java.util.Currency

class StepsListViewHolder(itemView: View, onStepClick: ((TopUpStepViewModel) -> Unit)?, val textColor: Int) :
    RecyclerView.ViewHolder(itemView) {
    private lateinit var viewModel: TopUpStepViewModel

    private val toggle by lazy {
        itemView.findViewById<ToggleButton>(R.id.stepToggle)
    }

    init {
        with(itemView) {
            setOnClickListener {
                onStepClick?.invoke(viewModel)
            }
        }
    }

    fun bindView(viewModel: TopUpStepViewModel) {
        this.viewModel = viewModel
        toggle.setTextColor(textColor)
        toggle.text =
            CurrencyUtils.adaptCurrencyPositionToSymbol(
                viewModel.amount.toString(),
                Currency.getInstance(viewModel.currency)
            )
        toggle.isChecked = viewModel.isChecked
    }

}
