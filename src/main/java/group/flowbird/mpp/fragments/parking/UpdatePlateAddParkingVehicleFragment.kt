/*
 * After a successful vehicle addition, passes the new vehicle to the
 * UpdatePlateAddPickVehicleListFragment held by the same fragment manager.
 */
package group.flowbird.mpp.fragments.parking

import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle

class UpdatePlateAddParkingVehicleFragment : AddParkingVehicleFragment() {
    override fun onSuccessVehicleAddition(vehicle: IdentifiedVehicle) {
        // The list fragment is looked up by its canonical class name as tag; if it is absent,
        // nothing happens.
        val fragment = fragmentManager?.findFragmentByTag(UpdatePlateAddPickVehicleListFragment::class.java.canonicalName)
        if (fragment is UpdatePlateAddPickVehicleListFragment) {
            fragment.onNewVehicleAdded(vehicle)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
