/*
 * Shows the customer's vehicles as selectable rows. A tap passes the chosen IdentifiedVehicle to
 * the first OnVehiclePickListener in the fragment manager and then pops the back stack at once,
 * closing this list.
 */
package group.flowbird.mpp.fragments.vehicles

import android.view.View
import android.widget.AdapterView
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.AbstractViewHolder
import group.flowbird.mpp.holders.vehicle.PickVehicleItemHolder
import group.flowbird.mpp.holders.vehicle.VehicleListItem

open class PickVehicleListFragment  : ViewVehiclesListFragment(){
    override val layoutId: Int = R.layout.account_vehicles

    override fun isVehiclesSelectable(): Boolean = true
    override val holder: Class<out AbstractViewHolder<VehicleListItem>> = PickVehicleItemHolder::class.java

    override val clickListener: (AdapterView<*>, View, Int, Long) -> Unit = { _, _, position, _ ->
        fragmentManager?.fragments?.firstOrNull { it is OnVehiclePickListener }?.let {
            (it as OnVehiclePickListener).onVehiclePick(customerCarsList[position])
            // The pop happens only when a listener was found; with none, the tap leaves this
            // fragment on screen.
            fragmentManager?.popBackStackImmediate()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
