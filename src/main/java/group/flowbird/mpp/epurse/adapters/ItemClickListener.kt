/*
 * Forwards a tap on a list row to the adapter's owner with that row's model; onBindViewHolder sets
 * a new one on each bound row view.
 */
package group.flowbird.mpp.epurse.adapters

import android.view.View
import group.flowbird.mpp.epurse.interfaces.RecyclerViewAdapterInterface
import group.flowbird.mpp.epurse.viewModels.AbstractViewModel
import group.flowbird.mpp.epurse.views.AbstractViewHolder

internal class ItemClickListener<
        VMT : AbstractViewModel,
        AIT : RecyclerViewAdapterInterface<VMT>,
        VHT : AbstractViewHolder<VMT, AIT>>
    (private val model: VMT,
     private val adapter: AbstractRecyclerViewAdapter<VMT, AIT, VHT>,
     position: Int,
     holder: VHT) : View.OnClickListener {

    override fun onClick(view: View) {
        // The interface is read at click time, so reassigning it on the adapter applies to rows
        // already bound; when it is null the click does nothing.
        adapter.adapterInterface?.onItemClick(model)
    }
}
