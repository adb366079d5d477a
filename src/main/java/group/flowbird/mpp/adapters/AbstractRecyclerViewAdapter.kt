/*
 * Generic RecyclerView adapter base holding a nullable list of view models, optional styling
 * parameters and an optional click interface. Binding hands each row's model to the holder's bind
 * and forwards row clicks to adapterInterface.onItemClick. setData swaps the whole list and
 * refreshes every row. Subclasses still create the holders.
 */
package group.flowbird.mpp.adapters

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.interfaces.RecyclerViewAdapterInterface
import group.flowbird.mpp.viewModels.AbstractViewModel
import group.flowbird.mpp.views.AbstractViewHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

abstract class AbstractRecyclerViewAdapter<VMT: AbstractViewModel, AIT: RecyclerViewAdapterInterface<VMT>, VHT: AbstractViewHolder<VMT, AIT>>(protected var items: List<VMT>? = null, var uiParams: UiParams? = null, var adapterInterface: AIT? = null) : RecyclerView.Adapter<VHT>() {
    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return items?.size ?: 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        notifyDataSetChanged()
    }

    fun setData(items: List<VMT>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: VHT, idx: Int) {
        items?.let { items ->
            if (items.size > idx) {
                val model = items[idx]
                // Customize subview background standard color if parameter set
                uiParams?.let { uiParams ->
                    if (viewHolder.itemView.background == null || viewHolder.itemView.background is ColorDrawable) {
                        viewHolder.itemView.setBackgroundColor(uiParams.subViewBGColor)
                    }
                }
                viewHolder.itemView.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View?) {
                        adapterInterface?.onItemClick(model)
                    }
                })
                viewHolder.bind(model, adapterInterface)
            }
        }
    }
}
