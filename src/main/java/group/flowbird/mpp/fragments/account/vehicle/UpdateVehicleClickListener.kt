/*
 * Handles a popup button. It closes the dialog, turns the fragment's savedVehicle into an
 * IdentifiedVehicle, and sends an update that carries the id of the vehicle given to the
 * constructor together with the saved vehicle's fields.
 */
package group.flowbird.mpp.fragments.account.vehicle

import android.content.DialogInterface
import group.flowbird.mpp.R
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.NotIdentifiedVehicle
import group.flowbird.mpp.translation.model.MCheckBox
import group.flowbird.mpp.views.Popup

class UpdateVehicleClickListener(private val popup: Popup, private val fragment: AddVehicleFragment, private val vehicle : IdentifiedVehicle) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        dialog!!.dismiss()

        // savedVehicle must be one of these two types. A NotIdentifiedVehicle is converted, and
        // its notification flag is read from the popup's checkbox, or set to false when that
        // checkbox is absent.
        val editedVehicle: IdentifiedVehicle = if (fragment.savedVehicle is IdentifiedVehicle) {
            fragment.savedVehicle as IdentifiedVehicle
        } else {
            with(fragment.savedVehicle as NotIdentifiedVehicle) {
                IdentifiedVehicle(1, this.nullIfFalseLabel, this.plate, this.countryPlate, this.regionPlate, this.category, this.default, popup.findViewById<MCheckBox?>(R.id.externalTicketNotificationCheckBox)?.isChecked ?: false)
            }
        }

        with(editedVehicle) {
            // The id 1 set during conversion never reaches the request, which always uses
            // vehicle.id.
            fragment.performUpdateVehicleRequest(IdentifiedVehicle(vehicle.id, nullIfFalseLabel, plate, countryPlate, regionPlate, category, default, isExternalTicketNotification))
        }

    }

}
