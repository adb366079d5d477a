/*
 * Backs a RecyclerView of ongoing parking tickets and adds one footer row after a non-empty list.
 * getItemViewType maps each ticket's type to a view type. onCreateViewHolder, however, chooses
 * between the two ticket holders by whether the default favourite country is "HK", not by that
 * view type. onBindViewHolder passes the ticket, the fragment and the click listener to the
 * holder. setData replaces tickets and refreshes every row, while updateTicketAutoRenew edits one
 * entry in place.
 */
package group.flowbird.mpp.adapters.parkings

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import group.flowbird.mpp.adapters.parkings.viewHolders.AbstractParkingViewHolder
import group.flowbird.mpp.adapters.parkings.viewHolders.FooterViewHolder
import group.flowbird.mpp.adapters.parkings.viewHolders.HKParkingViewHolder
import group.flowbird.mpp.adapters.parkings.viewHolders.ParkingViewHolder
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.model.pojo.parking.ParkingTicketType
import group.flowbird.mpp.viewModels.OngoingParkingViewModel
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

class OngoingParkingsAdapter(private val ticketActionFragment: TicketActionFragment, var tickets: List<OngoingParkingViewModel>?,
                             val detailsClickListener: OnParkingOrderDetailsClickListener,
                             val uiParams: UiParams)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object Const {
        internal const val ITEM_VIEW_TYPE_FOOTER = -1
        private const val ITEM_VIEW_TYPE_HOURLY = 0
        private const val ITEM_VIEW_TYPE_LONGTERM = 1
        private const val ITEM_VIEW_TYPE_MULTIPARK = 2
    }

    /**
     * The footer is counted only when there is at least one ticket. Three tickets give 4 rows,
     * with the footer at position 3. An empty or null list gives 0 rows and no footer.
     */
    override fun getItemCount(): Int {
        tickets?.let {
            return if (it.size > 0) {
                it.size + 1// add extra view to show the footer view
            } else {
                it.size
            }
        }
        return 0
    }


        /**
         * Any position past the last ticket is the footer, and so is every position when tickets
         * is null. Types other than the three named ones fall back to the hourly view type.
         */
        override fun getItemViewType(position: Int): Int {
        return tickets?.let {
            if (position >= it.size) {
                ITEM_VIEW_TYPE_FOOTER
            } else {
                return when (it[position].type) {
                    ParkingTicketType.HOURLY -> ITEM_VIEW_TYPE_HOURLY
                    ParkingTicketType.START_STOP -> ITEM_VIEW_TYPE_MULTIPARK
                    ParkingTicketType.LONG_TERM -> ITEM_VIEW_TYPE_LONGTERM
                    else -> return ITEM_VIEW_TYPE_HOURLY
                }
            }

        } ?: ITEM_VIEW_TYPE_FOOTER
    }


            /**
             * The footer holder is not an AbstractParkingViewHolder, and getOrNull yields null
             * past the end, so binding the footer row does nothing.
             */
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? AbstractParkingViewHolder)?.let { viewHolder ->
            tickets?.getOrNull(position)?.apply { viewHolder.bindTicketView(ticketActionFragment, this, detailsClickListener) }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_FOOTER -> FooterViewHolder(parent.context)
            else -> if (uiParams.defaultFavouriteCountry.equals("HK", ignoreCase = true)) {
                HKParkingViewHolder(parent)
            } else {
                ParkingViewHolder(parent)
            }
        }
    }


    fun setData(items: List<OngoingParkingViewModel>?) {
        this.tickets = items
        notifyDataSetChanged()
    }

    /**
     * Sets the auto-renew flag on the first ticket whose orderId matches and returns its index. It
     * returns null when nothing matches or there is no list, and it does not notify the adapter
     * itself.
     */
    fun updateTicketAutoRenew(orderId: String, newAutoRenewValue: Boolean): Int? {
        var index = 0
        tickets?.let {
            for (ticket in it) {
                if (ticket.orderId.equals(orderId)) {
                    ticket.isAutoRenewal = newAutoRenewValue
                    return index
                }
                index++
            }
        }
        return null
    }

}
