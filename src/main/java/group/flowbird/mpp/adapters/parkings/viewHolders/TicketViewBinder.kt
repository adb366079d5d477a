/*
 * Declares the single operation a parking ticket view holder implements to fill its row from an
 * order, the hosting fragment and a details listener.
 */
package group.flowbird.mpp.adapters.parkings.viewHolders

import group.flowbird.mpp.adapters.parkings.OnParkingOrderDetailsClickListener
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.viewModels.OngoingParkingViewModel

interface TicketViewBinder {
    fun bindTicketView(
        ticketActionFragment: TicketActionFragment,
        order: OngoingParkingViewModel,
        detailsClickListener: OnParkingOrderDetailsClickListener
    )
}
