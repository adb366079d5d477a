/*
 * Activity base that routes plate-update requests from ticket screens to vehicle fragments; both
 * navigations do nothing when the UI params turn off vehicle visibility.
 */
package group.flowbird.mpp.ticketActions

import android.os.Bundle
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.fragments.parking.CarTicketListSwitch
import group.flowbird.mpp.fragments.parking.UpdatePlateAddParkingVehicleFragment
import group.flowbird.mpp.fragments.parking.UpdatePlateAddPickVehicleListFragment
import group.flowbird.mpp.fragments.parking.UpdatePlatePickVehicleListFragment

abstract class TicketActionAuthenticatedActivity : AuthenticatedActivity(),
    CarTicketListSwitch {
    override fun goToAddNewCarForPlateUpdating() {
        if (uiParams.isVehicleVisibilityEnabled) {
            goToFragment(UpdatePlateAddParkingVehicleFragment::class.java.canonicalName, null, false)
        }
    }

    override fun goToPlateUpdating(
        currentVehiclePlate: String,
        orderNumber: String,
        vehicleCategory: String?
    ) {
        // The next fragment reads the current plate, category and order number from these keys; a
        // null category is stored as a null entry.
        val bundle = Bundle()
        bundle.putString("currentCarPlate", currentVehiclePlate)
        bundle.putString("vehicleCategory", vehicleCategory)
        bundle.putString("orderNumber", orderNumber)
        if (uiParams.isVehicleVisibilityEnabled) {
            // Customers allowed to edit vehicles get the list that also lets them add one; a null
            // customer or person falls back to the pick-only list.
            val nextFragmentTag: String = if (repository.accountRepository.currentCustomer?.person?.canEditVehicles == true) {
                UpdatePlateAddPickVehicleListFragment::class.java.canonicalName!!
            } else {
                UpdatePlatePickVehicleListFragment::class.java.canonicalName!!
            }
            goToFragment(nextFragmentTag, bundle, false)
        }
    }
}
