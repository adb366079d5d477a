/*
 * Lets the user pick a vehicle for an off-street parking reservation and turns that pick into an
 * order-create request. onViewCreated reads the parking object and the start and end dates from
 * the arguments. A list click builds an Order from them and enqueues it with OrderCreateCallback.
 * Success stores the confirmation in the account repository and opens the pay-for-parking screen;
 * errors show an alert, a message, or a duplicate-ticket dialog that can resend the same order. A
 * newly added vehicle is appended and sent down the same click path.
 */
package group.flowbird.mpp.fragments.offstreet

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.dialogs.DuplicateTicketDialog
import group.flowbird.mpp.fragments.parking.AddParkingVehicleFragment
import group.flowbird.mpp.fragments.vehicles.AddPickParkingVehicleListFragment
import group.flowbird.mpp.fragments.vehicles.OnVehiclePickListener
import group.flowbird.mpp.model.order.Order
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.rest.ParkingObject
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.UserErrorProvider
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.InitUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OffStreetPickVehicleForReservationFragment : AddPickParkingVehicleListFragment(), NoTitleActivity.NavigationBarNotNeeded, AddPickParkingVehicleListFragment.OnAddVehicleButtonClickListener, OnVehiclePickListener {

    /**
     * Set once in onViewCreated and read by the click listener and the callbacks, so they must be
     * initialised before any list click is handled.
     */
    private lateinit var currentPos: ParkingObject
    private lateinit var startTime: Date
    private lateinit var endTime: Date

    override val layoutId: Int
        get() = R.layout.fragment_offstreet_reservation_vehicle_pick

    /**
     * lazy keeps its first result, so if the view is still null on first access, this stays null
     * for the fragment's life.
     */
    private val listViewLazy: ListView? by lazy { view?.findViewById<ListView>(com.parkeon.whoosh.R.id.listView) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? NoTitleActivity)?.setDefaultToolbar(view.findViewById<Toolbar>(R.id.toolbar))
        setHasOptionsMenu(true)
        // The casts are to non-null types, so missing arguments or a missing key throw here rather
        // than leaving the fields unset.
        currentPos = arguments?.getParcelable<ParkingObject>("group.flowbird.reservation_current_parking") as ParkingObject
        startTime = arguments?.getSerializable("com.parkeon-mpp.androidapp.start_date") as Date
        endTime = arguments?.getSerializable("com.parkeon-mpp.androidapp.end_date") as Date
    }

    /**
     * Runs on a row click: shows progress and builds an order from the row's vehicle, the current
     * customer's email and the parking object. The gallery image is set only when the parking data
     * has one. The duration is whole seconds between the dates, e.g. 09:00 to 10:30 gives 5400.
     * The order is sent with false as the second argument.
     */
    override val clickListener = { _: AdapterView<*>, _: View, position: Int, _: Long ->
        displayProgressDialog()
        val vehicle: IdentifiedVehicle = customerCarsList[position]
        val currentCustomer = repository.accountRepository.currentCustomer
        val order: Order = InitUtils.initEmptyOrderOffStreet(context)
        order.updateAuthor(currentCustomer?.email)
        order.updateVehicle(vehicle)
        order.updatePos(currentPos.id)
        order.updatePosLabel(currentPos.label)
        currentPos.data.image?.gallery?.let { order.updatePosImage(it.url) }
        order.updatePosAddress(currentPos.data.address)
        order.updateStartTime(formatTimeForOrderCreate(startTime))
        order.updateEndTime(formatTimeForOrderCreate(endTime))
        order.updateDuration(DateUtils.iso860DurationStringFromSeconds((endTime.time - startTime.time) / 1000))
        order.updateProposalId(currentPos.data.proposalId)
        Rest.orderCreate(order, false, currentPos.trademark, currentPos.parkCode).enqueue(OrderCreateCallback(this, order))
    }

    private fun formatTimeForOrderCreate(date: Date): String {
        // Formats the instant in UTC, then appends a literal
        // Z. For example, with a +1h offset, 14:30 local becomes "…T13:30:00Z".
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
    }

    /**
     * Does nothing unless the host is a NoTitleActivity.
     */
    private fun showPayForParkingFragment(orderConfirmation: OrderConfirmation) {
        (activity as? NoTitleActivity)?.apply {
            goToFragment(OffStreetPayForParkingFragment::class.java.canonicalName,
                    Bundle().also {
                        // The confirmation travels through the account repository rather than the
                        // bundle, which carries only the parking object.
                        repository.accountRepository.orderConfirmation = orderConfirmation
                        it.putParcelable("group.flowbird.reservation_current_parking", currentPos)
                    },
                    false)
        }
    }

    override fun onAddVehicleButtonClickListener() {
        (activity as? NoTitleActivity)?.goToFragment(AddParkingVehicleFragment::class.java.canonicalName, null, false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Clearing before super leaves this screen with no menu items of its own.
        menu.clear()
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Appends the new vehicle, closes the add-vehicle screen, then simulates a click on the last
     * row so ordering starts at once. With two vehicles already listed, the new one is at position
     * 2. If the list view is null, the vehicle is only appended.
     */
    override fun onVehiclePick(identifiedVehicle: IdentifiedVehicle) {
        customerCarsList.add(identifiedVehicle)
        listViewLazy?.let { listView ->
            fragmentManager?.popBackStackImmediate()
            clickListener(listView, listView, customerCarsList.size - 1, -1)
        }
    }

    /**
     * Keeps the fragment and the order so that the duplicate-ticket path can resend the same
     * order.
     */
    private class OrderCreateCallback(private val listener: OffStreetPickVehicleForReservationFragment, private val order: Order) : Callback<OrderConfirmation> {

        override fun onFailure(call: Call<OrderConfirmation>, t: Throwable) {
            listener.hideProgressDialog()
            (listener.activity as? NoTitleActivity)?.displayAlertDialog(t.localizedMessage, null)
        }

        override fun onResponse(call: Call<OrderConfirmation>, response: Response<OrderConfirmation>) {
            listener.hideProgressDialog()
            if (response.isSuccessful) {
                // A successful response with an empty body only hides the progress dialog.
                response.body()?.let { listener.showPayForParkingFragment(it) }
            } else {
                // Maps the failed response to a string resource through the order-create error
                // table. Only the duplicate-ticket message gets the retry dialog; any other
                // message is shown directly.
                val errorMessageResId = UserErrorProvider.getUserErrorMessageResID(response, Constants.ORDER_CREATE_ERRORS)
                if (errorMessageResId == R.string.parkings_create_ticket_confirmation_duplicate_tickets_found) {
                    // Skipped when the fragment has no context.
                    listener.context?.let {
                        listener.displayDialog(
                                DuplicateTicketDialog(it, object : DuplicateTicketDialog.OnSubmitDuplicateTicketListener {
                                    override fun onSubmitDuplicateTicket() {
                                        listener.displayProgressDialog()
                                        // Resends the unchanged order with true as the second
                                        // argument. This callback opens the payment screen
                                        // whenever a body is present.
                                        Rest.orderCreate(order, true, listener.currentPos.trademark, listener.currentPos.parkCode).enqueue(object : Callback<OrderConfirmation> {
                                            override fun onFailure(call: Call<OrderConfirmation>, t: Throwable) {
                                                listener.hideProgressDialog()
                                                (listener.activity as? NoTitleActivity)?.displayAlertDialog(t.localizedMessage, null)
                                            }

                                            override fun onResponse(call: Call<OrderConfirmation>, response: Response<OrderConfirmation>) {
                                                listener.hideProgressDialog()
                                                response.body()?.let { listener.showPayForParkingFragment(it) }
                                            }

                                        })
                                    }
                                }, listener.uiParams))
                    }
                } else {
                    listener.displayMessage(errorMessageResId)
                }
            }
        }
    }
}
