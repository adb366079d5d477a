/*
 * Adds a vehicle the same way the parking flow does, then leaves the screen through the back
 * action.
 */
package group.flowbird.mpp.fragments.account.vehicle

import group.flowbird.mpp.fragments.parking.AddParkingVehicleFragment

class OffStreetAddVehicleFragment : AddParkingVehicleFragment() {

    override fun addVehicle() {
        super.addVehicle()
        activity?.onBackPressed()
    }
}
