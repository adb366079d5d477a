/*
 * Calls VehiclesEditionHelper.setVehicleAdded before asking the fragment to submit its form, so
 * the helper's state is set before submission starts.
 */
package group.flowbird.mpp.fragments.account.vehicle

import android.view.View
import group.flowbird.mpp.fragments.vehicles.VehiclesEditionHelper

class SubmitFormClickListener(private val fragment : AddVehicleFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        VehiclesEditionHelper.setVehicleAdded()
        fragment.submitForm()
    }
}
