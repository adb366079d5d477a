/*
 * Stops a running hourly parking order. initActionsViews wires the stop button using the stoppable
 * flag, and a click runs requestOrderStop. That method shows the progress dialog, builds an empty
 * order-stop document for the current customer, tags it with the ticket type name and sends it
 * through Rest.stopOrder. The fragment keeps the pending call and also receives the result as its
 * Callback, so it must implement Callback<OrderConfirmation> or the cast fails.
 */
package group.flowbird.mpp.ticketActions.hourly

import android.view.View
import android.widget.Button

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.ticketActions.AbstractTicketActions
import group.flowbird.mpp.utils.InitUtils
import group.flowbird.mpp.utils.XhtmlUtils

import retrofit2.Call
import retrofit2.Callback

class StopTicketAction (ticketActionFragment: TicketActionFragment,
                        private val stopTicketActionsData: StopTicketActionsData,
                        private val stopButton: Button
) : AbstractTicketActions(ticketActionFragment) {

    private fun requestOrderStop(data: OrderStopData) {
        val application = ApplicationParkeon.getParkeonApplication()

        ticketActionFragment.displayProgressDialog()

        val orderStop = InitUtils.initEmptyOrderStop(application, repository.accountRepository.currentCustomer)

        val parkingTicketTypeName = data.parkingTicketTypeName

        // Tag the order stop with the parking ticket type as its class attribute
        XhtmlUtils.injectAttr(orderStop.documentRef, "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrderStop']", "class", parkingTicketTypeName)

        val call: Call<OrderConfirmation> = Rest.stopOrder(data.orderId, orderStop)
        // Stored on the fragment, which also receives the response through the enqueue below.
        ticketActionFragment.orderStopCall = call
        call.enqueue(ticketActionFragment as Callback<OrderConfirmation>)
    }

    override fun initActionsViews() {
        initTicketActionView(stopButton, stopTicketActionsData.stoppable,
                View.OnClickListener { requestOrderStop(stopTicketActionsData.orderStopData) })
    }
}
