/*
 * Shows filter options as a single-choice list. Tapping a row stores it in selectedItem, unchecks
 * every other item, redraws the whole list and then reports the item to the optional callback. The
 * choice is thus kept both in selectedItem and in each item's isChecked flag.
 */
package group.flowbird.mpp.epurse.details.adapters

import android.view.ViewGroup
import group.flowbird.mpp.epurse.adapters.AbstractRecyclerViewAdapter
import group.flowbird.mpp.epurse.details.interfaces.ToggleFilterAdapterInterface
import group.flowbird.mpp.epurse.details.viewModels.ToggleFilterViewModel
import group.flowbird.mpp.epurse.details.views.ToggleFilterViewHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class ToggleFilterAdapter(
    items: List<ToggleFilterViewModel>?,
    uiParams: UiParams,
    adapterInterface: ToggleFilterAdapterInterface?
) : AbstractRecyclerViewAdapter<ToggleFilterViewModel, ToggleFilterAdapterInterface, ToggleFilterViewHolder>(
    items,
    uiParams,
    adapterInterface
)  {

    var selectedItem: ToggleFilterViewModel? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToggleFilterViewHolder =
        ToggleFilterViewHolder(parent, uiParams)

    /**
     * A null list or a position past its end leaves the holder unbound and without a click
     * listener.
     */
    override fun onBindViewHolder(holder: ToggleFilterViewHolder, position: Int) {
        items?.let { list ->
            if (list.size > position) {
                val item = list[position]
                holder.itemView.setOnClickListener {
                    selectedItem = item
                    // only the clicked item stays checked
                    list.map {
                        // This relies on the view model's equals, so any item equal to the clicked
                        // one also stays checked.
                        it.isChecked = it == selectedItem
                    }
                    notifyDataSetChanged()
                    adapterInterface?.onItemClick(item)
                }
                holder.bind(item, adapterInterface)
            }
        }
    }
}
