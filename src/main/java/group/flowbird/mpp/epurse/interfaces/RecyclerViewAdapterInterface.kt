/*
 * Callback contract through which list adapters report the clicked item's view model.
 */
package group.flowbird.mpp.epurse.interfaces

import group.flowbird.mpp.epurse.viewModels.AbstractViewModel

interface RecyclerViewAdapterInterface<VMT : AbstractViewModel?> {
    fun onItemClick(item: VMT)
}
