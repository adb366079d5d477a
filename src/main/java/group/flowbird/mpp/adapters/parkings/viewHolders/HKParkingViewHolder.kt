/*
 * Binds a parking ticket row inflated from the parking_ticket_hk layout. After the base binding it
 * gives the cancel button the shared NoOpClickListener instance and tints the extend button with
 * the theme's button colour. Its action count is derived from the order's isExtendable flag rather
 * than from view visibility.
 */
package group.flowbird.mpp.adapters.parkings.viewHolders

import android.view.ViewGroup
import android.widget.Button
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.parkings.OnParkingOrderDetailsClickListener
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.viewModels.OngoingParkingViewModel
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

class HKParkingViewHolder(parent: ViewGroup) : AbstractParkingViewHolder(parent, R.layout.parking_ticket_hk) {

    private val cancelButton: Button by lazy { itemView.findViewById(R.id.cancelConnectionButton) }

    override fun bindTicketView(
        ticketActionFragment: TicketActionFragment,
        order: OngoingParkingViewModel,
        detailsClickListener: OnParkingOrderDetailsClickListener
    ) {
        super.bindTicketView(ticketActionFragment, order, detailsClickListener)
        cancelButton.setOnClickListener(NoOpClickListener.instance)
        order.initActionData(ticketActionFragment)

        UiParamsSetter.applyColorOnButton(getExtendButton(), uiParams.buttonsThemeColor)
    }

    override fun calculateActionsCount(data: OngoingParkingViewModel): Int {
        // Starts at one. An order with isExtendable true counts two; false or null stays at one.
        var menuActionCount = 1

        if (data.isExtendable == true) {
            menuActionCount += 1
        }
        return menuActionCount
    }

    override fun OngoingParkingViewModel.initActionData(ticketActionFragment: TicketActionFragment) {
    }
}
