/*
 * Extends the plate-update vehicle picker with an add-vehicle button. The button is made visible
 * once the view exists and hands control to the host activity. A vehicle that comes back from that
 * flow goes straight to the same replacement confirmation dialog used for picked vehicles.
 */
package group.flowbird.mpp.fragments.parking

import android.os.Bundle
import android.view.View
import com.parkeon.whoosh.R
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle

open class UpdatePlateAddPickVehicleListFragment : UpdatePlatePickVehicleListFragment() {

    private val addCarButton by lazy { view?.findViewById<View>(R.id.add_car_button) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addCarButton?.apply {
            visibility = View.VISIBLE
            setOnClickListener { goToAddVehicle() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun hideFooterLoader(footerView: View) {
        footerView.visibility = View.INVISIBLE
    }

    fun onNewVehicleAdded(vehicle: IdentifiedVehicle) {
        // display confirmation dialog for the new wahicle
        showConfirmationDialog(vehicle)
    }

    /**
     * Does nothing when the host activity is not a CarTicketListSwitch.
     */
    protected open fun goToAddVehicle() {
        (activity as? CarTicketListSwitch)?.goToAddNewCarForPlateUpdating()
    }
}
