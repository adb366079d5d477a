/*
 * Binds one filter option to a toggle button, setting its label and checked state from the view
 * model and, when UiParams is present, its text colour through UiUtils.
 */
package group.flowbird.mpp.epurse.details.views

import android.view.ViewGroup
import android.widget.ToggleButton
import group.flowbird.mpp.epurse.R
import group.flowbird.mpp.epurse.UiUtils
import group.flowbird.mpp.epurse.details.interfaces.ToggleFilterAdapterInterface
import group.flowbird.mpp.epurse.details.viewModels.ToggleFilterViewModel
import group.flowbird.mpp.epurse.views.AbstractViewHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class ToggleFilterViewHolder(parent: ViewGroup, uiParams: UiParams? = null) : AbstractViewHolder<ToggleFilterViewModel, ToggleFilterAdapterInterface>(parent, R.layout.e_purse_toggle_filter_item, uiParams) {

    private val toggleButton: ToggleButton by lazy { this.itemView.findViewById<ToggleButton>(R.id.btnType) }

    override fun bind(viewModel: ToggleFilterViewModel, adapterInterface: ToggleFilterAdapterInterface?) {
        this.toggleButton.text = viewModel.title
        // Set on every bind so a recycled button never keeps the previous option's checked state.
        this.toggleButton.isChecked = viewModel.isChecked
        this.uiParams?.run {
            UiUtils.applyTextColorOnToggleButton(this@ToggleFilterViewHolder.toggleButton, this.ePurseMarkedValueTextColor)
        }
    }

}
