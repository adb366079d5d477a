/*
 * Builds each row of the operation list on top of the shared recycler adapter base, passing the
 * items, UI parameters and callback interface straight through; everything else, including
 * binding, is inherited from that base.
 */
package group.flowbird.mpp.epurse.details.adapters

import android.view.ViewGroup
import group.flowbird.mpp.epurse.adapters.AbstractRecyclerViewAdapter
import group.flowbird.mpp.epurse.details.interfaces.OperationAdapterInterface
import group.flowbird.mpp.epurse.details.viewModels.EPurseOperationViewModel
import group.flowbird.mpp.epurse.details.views.EPurseOperationViewHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class EPurseOperationListAdapter(items: List<EPurseOperationViewModel>?, uiParams: UiParams, operationInterface: OperationAdapterInterface):
    AbstractRecyclerViewAdapter<EPurseOperationViewModel, OperationAdapterInterface, EPurseOperationViewHolder>(items, uiParams, operationInterface)
{
    /**
     * viewId is never read, so every row gets the same holder type, styled with the shared
     * uiParams.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewId: Int): EPurseOperationViewHolder {
        return EPurseOperationViewHolder(parent, uiParams)
    }
}
