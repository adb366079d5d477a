/*
 * Narrows the shared adapter callback to filter view models and adds onApply, which takes a
 * nullable selected item.
 */
package group.flowbird.mpp.epurse.details.interfaces

import group.flowbird.mpp.epurse.details.viewModels.ToggleFilterViewModel
import group.flowbird.mpp.epurse.interfaces.RecyclerViewAdapterInterface

interface ToggleFilterAdapterInterface : RecyclerViewAdapterInterface<ToggleFilterViewModel>
{
    fun onApply(selectedItem: ToggleFilterViewModel?)
}
