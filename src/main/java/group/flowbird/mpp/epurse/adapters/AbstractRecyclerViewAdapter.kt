package group.flowbird.mpp.epurse.adapters

import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.epurse.interfaces.RecyclerViewAdapterInterface
import group.flowbird.mpp.epurse.viewModels.AbstractViewModel
import group.flowbird.mpp.epurse.views.AbstractViewHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * This is an abstract RecyclerView Adapter that can be extended by any adapter
 * which provides data to one particular view holder.
 * It accepts three generic parameters which describes the complete scenario of data handling
 * and linking the data to the view.
 * VMT:     Any child class of AbstractViewModel which must be linked to the recycler view.
 * AIT:     Any child interface of RecyclerViewAdapterInterface.
 *          Describes the interface linking back to the owner instance
 * VHT:     Any child class of AbstractViewHolder
 */
abstract class AbstractRecyclerViewAdapter<
        VMT : AbstractViewModel,
        AIT : RecyclerViewAdapterInterface<VMT>,
        VHT : AbstractViewHolder<VMT, AIT>
        >(protected var items: List<VMT>? = null, var uiParams: UiParams? = null, var adapterInterface: AIT? = null) : RecyclerView.Adapter<VHT>() {

    /**
     * A null list counts as empty, so no rows appear until setData supplies data.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Rebinds every row whenever the adapter is attached, so data set beforehand is drawn.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        notifyDataSetChanged()
    }

    /**
     * Sets data to display and calls for redrawing
     */
    fun setData(data: List<VMT>?){
        items = data
        notifyDataSetChanged()
    }

    /**
     * Use this function to bind the data
     */
    override fun onBindViewHolder(viewHolder: VHT, position: Int) {
        (items != null && (items?.size ?: 0) > position).let {
            // Positions outside the list are skipped, leaving the holder with its earlier binding
            // and click listener.
            when (it) {
                true -> {
                    val adapter: AbstractRecyclerViewAdapter<VMT, AIT, VHT> = this
                    val model: VMT = items?.get(position)!!
                    // A new listener is set on every bind, so a recycled holder reports the model
                    // it now shows rather than an earlier one.
                    viewHolder.itemView.setOnClickListener(ItemClickListener(model, adapter, position, viewHolder))
                    viewHolder.bind(model, this.adapterInterface)
                }
                false -> {}
            }
        }
    }
}
