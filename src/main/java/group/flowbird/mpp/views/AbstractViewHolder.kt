package group.flowbird.mpp.views

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import group.flowbird.mpp.interfaces.RecyclerViewAdapterInterface
import group.flowbird.mpp.viewModels.AbstractViewModel
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * Row of an AbstractRecyclerViewAdapter. Inflates layoutId into an item view not yet attached to
 * parent, because RecyclerView attaches it itself. VMT fixes the view model type bind accepts,
 * and AIT the adapter interface passed with it.
 */
abstract class AbstractViewHolder<VMT : AbstractViewModel, AIT : RecyclerViewAdapterInterface<VMT>>(parent: ViewGroup,
                                                                                                  layoutId: Int,
                                                                                                  protected val uiParams: UiParams? = null) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    /**
     * Fills the row from the view model; the adapter interface, when given, receives the row's
     * events.
     */
    abstract fun bind(viewModel: VMT, adapterInterface: AIT? = null)
}
