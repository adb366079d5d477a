/*
 * Shows a list of top-up options in a RecyclerView, with each row inflated from item_grid_step and
 * filled by StepsListViewHolder. Callers supply the data through setStepList. Each new holder gets
 * the optional click callback and the e-purse text color from uiParams.
 */
package group.flowbird.mpp.epurse.topUp.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import group.flowbird.mpp.epurse.R
import group.flowbird.mpp.epurse.topUp.StepsListViewHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class TopUpStepsAdapter(
    private val uiParams: UiParams,
    private val onItemClick: ((TopUpStepViewModel) -> Unit)? = null,
    ): RecyclerView.Adapter<StepsListViewHolder>(){

    /**
     * Starts empty, so no rows appear until setStepList is called.
     */
    private var steps:List<TopUpStepViewModel> = listOf()

    override fun getItemCount(): Int {
        return steps.size
    }

    fun setStepList(topUpSteps: List<TopUpStepViewModel>){
        steps = topUpSteps
        // Redraws every row because the whole list is replaced at once.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: StepsListViewHolder, position: Int) {
        val itemContent = steps[position]
        viewHolder.bindView(itemContent)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepsListViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_grid_step, parent, false)

        return StepsListViewHolder(
            itemView = view,
            onStepClick = onItemClick,
            textColor = uiParams.ePurseTextColor
        )
    }
}
