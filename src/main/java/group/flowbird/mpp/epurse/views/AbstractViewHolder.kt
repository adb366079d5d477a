package group.flowbird.mpp.epurse.views

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import group.flowbird.mpp.epurse.interfaces.RecyclerViewAdapterInterface
import group.flowbird.mpp.epurse.viewModels.AbstractViewModel
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * Inflates layoutId into an item view not yet attached to parent, because RecyclerView attaches it
 * itself. VMT fixes the view model type bind accepts, and AIT the adapter interface passed with
 * it.
 */
abstract class AbstractViewHolder<VMT: AbstractViewModel, AIT: RecyclerViewAdapterInterface<VMT>>(parent: ViewGroup,
                                                                                                layoutId: Int,
                                                                                                protected val uiParams: UiParams? = null):
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    /**
     * Method used to bind a view model to a view
     *
     * @param viewModel A ViewModel that will be used to bind and populate the concrete View Holder
     */
    abstract fun bind(viewModel: VMT, adapterInterface: AIT? = null)
}
