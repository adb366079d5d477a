/*
 * Shows the customer's vehicles as selectable PickVehicleItemHolder rows on a background taken
 * from uiParams.mainBGColor, with headerStringResId set to 0. Paging and loading come from
 * ViewVehiclesListFragment. After the base view is built, a lazily created setter applies uiParams
 * to this fragment. A tapped row passes the matching IdentifiedVehicle to an
 * OnVehiclePickListener, taken from the parent fragment or else from the fragment manager, and the
 * back stack is left as it is.
 */
package group.flowbird.mpp.fragments.vehicles

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.AbstractViewHolder
import group.flowbird.mpp.holders.vehicle.PickVehicleItemHolder
import group.flowbird.mpp.holders.vehicle.VehicleListItem
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.PickParkingVehicleListFragmentSetter

open class PickParkingVehicleListFragment  : ViewVehiclesListFragment(){

    /**
     * Lazy, so the setter is first created when onViewCreated calls it.
     */
    protected val fragmentUiSetter by lazy { PickParkingVehicleListFragmentSetter() }

    override fun getTrackScreenNameResId(): Int = R.string.firebase_analytics_screen_user_profile_vehicle_screen
    override fun isVehiclesSelectable(): Boolean = true
    override val layoutId: Int = R.layout.account_vehicles

    override fun initFragmentBackground(){
        view?.setBackgroundColor(uiParams.mainBGColor)
    }

    override val headerStringResId: Int = 0
    override val holder: Class<out AbstractViewHolder<VehicleListItem>> = PickVehicleItemHolder::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated so the setter works on a view the base fragment has
        // already built.
        fragmentUiSetter.setParams(this, uiParams)
    }
    /**
     * The position indexes customerCarsList, which the base fragment keeps in the same order as
     * the rows; if no listener is found, the tap does nothing.
     */
    override val clickListener: (AdapterView<*>, View, Int, Long) -> Unit = { _, _, position, _ ->
        // Prefer the parent fragment, otherwise the first fragment in the manager that listens for picks
        val listener : OnVehiclePickListener? = (parentFragment as? OnVehiclePickListener) ?: fragmentManager?.fragments?.firstOrNull { it is OnVehiclePickListener } as? OnVehiclePickListener
        listener?.onVehiclePick(customerCarsList[position])
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
