/*
 * Sets up the plate-update ticket action by passing its button, the order's isVehicleEditable flag
 * and a click listener to initTicketActionView. A tap asks the button's context to open plate
 * updating with the order's plate number, order id and vehicle category.
 */
package group.flowbird.mpp.ticketActions.longTerm

import android.content.Context
import android.view.View
import android.widget.Button

import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.fragments.parking.CarTicketListSwitch
import group.flowbird.mpp.ticketActions.AbstractTicketActions

class UpdatePlateTicketAction(
    ticketActionsFragment: TicketActionFragment,
    private val updateOrderPlateData: UpdateOrderPlateData,
    private val updatePlateButton: Button
) : AbstractTicketActions(ticketActionsFragment) {

    override fun initActionsViews() {
        initTicketActionView(updatePlateButton, updateOrderPlateData.isVehicleEditable, View.OnClickListener {
            val context: Context = updatePlateButton.context
            (context as? CarTicketListSwitch)?.run {
                goToPlateUpdating(updateOrderPlateData.plateNumber, updateOrderPlateData.orderId, updateOrderPlateData.vehicleCategory)
            }
        })
    }
}
