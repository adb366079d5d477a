/*
 * Adds a vehicle and passes the created vehicle to the first OnVehiclePickListener it finds. The
 * parent fragment is asked first; failing that, each fragment in the fragment manager is tried in
 * order, and the early returns mean only one listener is notified.
 */
package group.flowbird.mpp.fragments.parking

import android.view.View

import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment
import group.flowbird.mpp.fragments.vehicles.OnVehiclePickListener
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle

open class AddParkingVehicleFragment : AddVehicleFragment() {

    override val headerStringResId: Int
        get() = 0

    override val actionButtonTextResId: Int
        get() = R.string.authent_create_account_step_one_next_step_label

    override fun getTrackScreenNameResId(): Int =
        0


    override fun initCheckboxes() {
        defaultCheckbox?.visibility = View.GONE
        saveCheckbox?.visibility = View.VISIBLE
    }

    override fun onSuccessVehicleAddition(vehicle: IdentifiedVehicle) {
        (parentFragment as? OnVehiclePickListener)?.let { fragment ->
            fragment.onVehiclePick(vehicle)
            return
        }

        // With no fragment manager, orEmpty yields an empty list, so no listener is called and the
        // vehicle is not passed on.
        for (f in fragmentManager?.fragments.orEmpty()) {
            (f as? OnVehiclePickListener)?.let { fragment ->
                fragment.onVehiclePick(vehicle)
                return
            }
        }
    }

}
