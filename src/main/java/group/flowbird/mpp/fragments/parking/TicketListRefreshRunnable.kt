package group.flowbird.mpp.fragments.parking

import androidx.recyclerview.widget.RecyclerView

/**
 * Redraws the row at [position] of the ongoing tickets list held by [outer].
 */
class TicketListRefreshRunnable(val outer: TicketList, val position: Int) : Runnable {

    /**
     * The ongoing tickets list and the fragment showing it.
     */
    class TicketList(val fragment: ParkingCurrentsFragment, val recyclerView: RecyclerView)

    override fun run() {
        outer.recyclerView.adapter?.notifyItemChanged(position)
    }
}
