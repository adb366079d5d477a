package group.flowbird.mpp.interfaces

import group.flowbird.mpp.viewModels.AbstractViewModel

/**
 * Receives the event on clicking some item of the RecyclerView.
 * @param VMT the View Model to represent data bound to the item.
 */
interface RecyclerViewAdapterInterface<VMT : AbstractViewModel> {

    /**
     * Called on clicking an item of the RecyclerView with this item's
     * [AbstractViewModel] as a parameter.
     */
    fun onItemClick(item: VMT)
}
