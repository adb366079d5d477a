/*
 * Shows the user's ongoing parking sessions and keeps them current by polling the server once a
 * minute while the screen is resumed. ticketsObservable fetches each page on the io scheduler and
 * hands it on the main thread to OngoingTicketsDisposableObserver. That observer calls
 * refreshListView, which stores the list in the Caller singleton, updates the home-screen widgets
 * and rebuilds adapterItems for OngoingParkingsAdapter. Polling starts in onResume and refresh and
 * is disposed in onPause and before each restart. Adapter callbacks open order details, route to
 * the car through location lookup or Google Maps, and add bookmarks; widget arguments can start an
 * extend payment or a route at view creation.
 */
package group.flowbird.mpp.fragments.parking

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.ChoosePosActivity
import group.flowbird.mpp.activities.CircularPaymentActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.adapters.parkings.OnParkingOrderDetailsClickListener
import group.flowbird.mpp.adapters.parkings.OngoingParkingsAdapter
import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.enumeration.OriginScreen
import group.flowbird.mpp.fragments.TicketActionFragment
import group.flowbird.mpp.fragments.offstreet.my_sessions.MySessionsFragment
import group.flowbird.mpp.helpers.LocationHelper
import group.flowbird.mpp.model.Area
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.model.pojo.bookmarks.CreateBookmarkRequest
import group.flowbird.mpp.model.pojo.parking.ParkingOrder
import group.flowbird.mpp.model.pojo.vehicle.OrderVehicle
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.ticketActions.hourly.OrderExtendData
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.InitUtils
import group.flowbird.mpp.utils.NavigationUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.viewModels.OngoingParkingViewModel
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.ParkingCurrentsFragmentSetter
import group.flowbird.mpp.widget.FlowbirdWidget

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also acts as an AdapterView item listener. Location, progress, alert and network hooks come from
 * TicketActionFragment.
 */
open class ParkingCurrentsFragment : TicketActionFragment(), AdapterView.OnItemClickListener {
    /**
     * Holds the current poll subscription. It is null until the first startObserveOngoingTickets
     * call and is reassigned on each restart.
     */
    protected var ongoingTicketsDisposableObserver: DisposableObserver<List<ParkingOrder>>? = null
    /**
     * Holds the list as read back from Caller after the last refreshListView, so it is null before
     * the first load. onResume reports its size and the widget handling in onViewCreated searches
     * it.
     */
    private var tickets: List<ParkingOrder>? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var ticketsRecyclerView: RecyclerView? = null
    private var newParkingButton: FloatingActionButton? = null
    /**
     * Holds the car's position for the pedestrian route. It is set in onGoToCarClick or
     * openOrderLocation and passed as arg_target_loc in onLocationFound, so it stays null if
     * neither has run.
     */
    private var posArea: LatLng? = null
    /**
     * This observable is cold, so each subscribeWith starts a new interval that ticks at once and
     * then every minute. flatMap does not cancel a request still in flight when the next tick
     * arrives. An error from any request ends that subscription, and polling resumes only on the
     * next startObserveOngoingTickets.
     */
    private val ticketsObservable = Observable.interval(0, 1, TimeUnit.MINUTES)
        .flatMap {
            // When the fragment is detached, activity is null, so the runnable is skipped but the
            // request below is still made.
            activity?.runOnUiThread( OngoingTicketsUpdateRunnable(this) )

            // Always asks for the first page, so at most 20 sessions are ever shown.
            Rest.getCurrentParkingsObservable(
                0,
                // For max elements on parking currents page
                20
            )
        }.subscribeOn( Schedulers.io() )
        .observeOn( AndroidSchedulers.mainThread() )

    /**
     * Gets its fragment and uiParams references in onViewCreated.
     */
    private val uiSetter = ParkingCurrentsFragmentSetter()

    override fun getTrackScreenNameResId(): Int = R.string.firebase_analytics_screen_user_profile_ongoing_parking_session_screen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so that onOptionsItemSelected receives action_refresh.
        setHasOptionsMenu(true)
    }

    /**
     * Inflates without attaching. All view lookups and wiring happen in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.parking_currents, container, false)

        return rootView
    }

    /**
     * Displays the list that Caller holds after the set, not the argument itself, so the screen,
     * the widgets and the tickets field all agree with the singleton. If Caller gives back null,
     * the adapter keeps its old rows but checkEmptyView still runs.
     */
    fun refreshListView(tickets: List<ParkingOrder>) {
        Caller.getInstance().setTicketsList( tickets )

        val finalTicketsList = Caller.getInstance().ticketsList

        activity?.let {
            FlowbirdWidget.updateWidgets( it, Caller.getInstance().ticketsList )
        }

        this.tickets = finalTicketsList

        // adapterItems is the same list instance the adapter got at creation. It is cleared and
        // refilled in place, then passed again through setData.
        finalTicketsList?.let { ticketsList ->
            adapterItems.clear()

            // Builds one view model per order, flattening parkingTicket fields and putting the
            // vehicle fields into an OrderVehicle.
            ticketsList.forEach {
                adapterItems.add(
                    OngoingParkingViewModel(
                        it.id,
                        it.parkingTicket.type,
                        it.parkingTicket.pndNumber,
                        it.parkingTicket.pndLabel,
                        it.parkingTicket.city,
                        it.parkingTicket.consumedTime,
                        it.parkingTicket.remainingTime,
                        it.parkingTicket.currencyCode,
                        it.parkingTicket.parkingAmount,
                        it.parkingTicket.totalAmount,
                        it.parkingTicket.startTime,
                        it.parkingTicket.endTime,
                        it.parkingTicket.timezone,
                        it.parkingTicket.freeDuration,
                        it.parkingTicket.duration,
                        it.parkingTicket.pos,
                        it.parkingTicket.userType,
                        it.parkingTicket.posAlternateName,
                        it.orderDetails.area,
                        it.channel,
                        it.parkingTicket.isExtendable,
                        it.parkingTicket.isStoppable,
                        it.parkingTicket.isRenewable,
                        it.parkingTicket.autoRenewal,
                        it.parkingTicket.isBookmarked,
                        it.parkingTicket.note,
                        it.parkingTicket.theme,
                        OrderVehicle(
                            it.parkingTicket.vehicleLabel,
                            it.parkingTicket.vehiclePlate,
                            "",
                            it.parkingTicket.vehicleCategory
                        ),
                        it.parkingTicket.isVehicleEditable,
                        it.orderDetails.pedestrianNavigationActive
                    )
                )
            }

            (ticketsRecyclerView?.adapter as? OngoingParkingsAdapter)?.setData( adapterItems )
        }

        // Runs after every refresh, whether or not the list changed.
        checkEmptyView()
    }

    /**
     * Hook for subclasses. This class leaves it empty.
     */
    open fun checkEmptyView() {}

    override fun onResume() {
        super.onResume()

        // Unauthenticated users get neither the screen metric nor polling. The metric value is the
        // count from the last load, so it is 0 on the first resume.
        if (isUserAuthenticated()) {
            trackScreenWithMetric( getString( R.string.stats_screen_my_tickets ), 15, (tickets?.size ?: 0).toFloat() )

            startObserveOngoingTickets()
        }
    }

    /**
     * Finds the views, wires the adapter, button and swipe listener, then handles any widget
     * button arguments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set ref of uiSetter params
        uiSetter.setParams( this, uiParams )

        // Set ref of ticketsRecyclerView
        ticketsRecyclerView = getView()?.findViewById( R.id.parkingsRecyclerView )

        // Set ref of newParkingButton
        newParkingButton = getView()?.findViewById(R.id.newParkingButton)

        // Set ref of swipeRefreshLayout
        swipeRefreshLayout = getView()?.findViewById(R.id.swipeRefreshTicketListLayout)

        ticketsRecyclerView?.apply {
            layoutManager = LinearLayoutManager( context, LinearLayoutManager.VERTICAL, false  )

            // The adapter and this fragment share adapterItems, so changes made in the callbacks
            // below are visible to the adapter before it is notified.
            adapter = OngoingParkingsAdapter(
                this@ParkingCurrentsFragment,
                adapterItems,
                object : OnParkingOrderDetailsClickListener {
                    override fun onParkingOrderDetailsClick( parkingOrderId: String ) {
                        trackEvent(
                            getString( R.string.firebase_analytics_categpry_user ),
                            getString( R.string.firebase_analytics_action_open_parking_session_detail )
                        )

                        // Get OrderDetails to display it
                        showOrderDetails( parkingOrderId )
                    }

                    // Without an area, the order's details are fetched to find one. Here the
                    // pedestrian route depends only on uiParams, while openOrderLocation also
                    // requires the order's pedestrianNavigationActive flag.
                    override fun onGoToCarClick( parkingOrderId: String, area: Area? ) {
                        if ( area == null ) {
                            openOrderLocation( parkingOrderId )
                        } else {
                            // Both coordinates must be non-zero. For example, latitude 0.0 with
                            // longitude 2.3 does nothing at all.
                            if (
                                area.latitude != 0.00f &&
                                area.longitude != 0.00f
                            ) {
                                activity?.let {
                                    if ( uiParams.isPedestrianNavigationEnabled ) {
                                        posArea = LatLng(
                                            area.latitude.toDouble(),
                                            area.longitude.toDouble()
                                        )

                                        // The permission request is made only after the user
                                        // confirms the dialog. Its result comes back under request
                                        // code LOCATION_REQUEST_CODE.
                                        if ( !checkLocationPermission( it ) ) {
                                            showAlertDialog(
                                                R.string.map_no_access_to_location_error_message,
                                                false,
                                                DialogInterface.OnClickListener { _, _ ->
                                                    requestPermissions(
                                                        arrayOf( Manifest.permission.ACCESS_FINE_LOCATION ),
                                                        Constants.RequestCode.LOCATION_REQUEST_CODE
                                                    )

                                                    dismissAlertDialog()
                                                }
                                            )
                                        }
                                    } else {
                                        // With pedestrian navigation off, Google Maps opens a
                                        // route to the area's coordinates.
                                        NavigationUtils.showGoogleMapsWitRouteTo( it, area.latitude, area.longitude )
                                    }
                                }
                            }
                        }
                    }

                    // Returns silently when no customer login is known. The order id is sent as an
                    // Int, so it must be a decimal integer string.
                    override fun onAddToBookmarkClick( parkingOrderId: String, position: Int ) {
                        val currentCustomer = repository.accountRepository?.currentCustomer
                        val login = currentCustomer?.login ?: return

                        Rest.putBookmark(
                            login,
                            CreateBookmarkRequest( parkingOrderId.toInt() )
                        )
                            .subscribeOn( Schedulers.io() )
                            .observeOn( AndroidSchedulers.mainThread() )
                            .subscribe(
                                {
                                    // A poll may rebuild adapterItems between the click and the
                                    // response, so the clicked position is trusted only if it
                                    // still holds this order. For example, a click at position 2
                                    // whose order has moved to 0 resolves to 0. If the order is
                                    // gone, indexOfFirst gives -1 and nothing is changed.
                                    val finalPosition =
                                        if ( adapterItems.getOrNull( position )?.orderId == parkingOrderId ) {
                                            position
                                        } else {
                                            adapterItems.indexOfFirst { item -> item.orderId == parkingOrderId }
                                        }

                                    if ( finalPosition >= 0 ) {
                                        adapterItems[ finalPosition ].isBookmarked = true

                                        // Posted on the RecyclerView, so the row update and the
                                        // toast run on its UI queue after the flag is set.
                                        post( BookmarkAddedToastRunnable(TicketListRefreshRunnable(TicketListRefreshRunnable.TicketList(this@ParkingCurrentsFragment, this@apply), finalPosition)) )
                                    }
                                },
                                {
                                    // On failure the same position lookup is done, and the row is
                                    // marked not bookmarked.
                                    val finalPosition =
                                        if ( adapterItems.getOrNull( position )?.orderId == parkingOrderId ) {
                                            position
                                        } else {
                                            adapterItems.indexOfFirst { item -> item.orderId == parkingOrderId }
                                        }

                                    if ( finalPosition >= 0 ) {
                                        adapterItems[ finalPosition ].isBookmarked = false

                                        // The error toast gets the throwable together with the row
                                        // update for the resolved position.
                                        post( ErrorToastRunnable(TicketListRefreshRunnable(TicketListRefreshRunnable.TicketList(this@ParkingCurrentsFragment, this@apply), finalPosition), it ) )
                                    }
                                }
                            )
                    }

                },
                uiParams
            )
        }

        // When nested in MySessionsFragment, the new-session button stays hidden.
        if ( parentFragment is MySessionsFragment ) {
            newParkingButton?.hide()
        } else {
            newParkingButton?.apply {
                setOnClickListener( OnNewTicketClickListener() )
                show()
            }
        }

        swipeRefreshLayout?.apply {
            UiParamsSetter.applyColorOnSwipeToRefreshLayout( this, uiParams.themeColor )
            // Applies the theme color to the swipe spinner and sets its refresh listener.
            setOnRefreshListener( ParkingCurrentsRefreshListener( this@ParkingCurrentsFragment ) )
        }

        // Widget buttons pass a ticket's pndNumber, which is matched against the tickets loaded so
        // far: before this fragment's first load, the app's last loaded list, which the widget
        // shows. The extend key takes precedence over the go key.
        val bundle = arguments

        if ( bundle?.containsKey("extendButtonClickFromWidget") == true ) {
            val data = arguments?.getString("extendButtonClickFromWidget")

            (tickets ?: Caller.getInstance().ticketsList)?.forEach {
                if (it.parkingTicket.pndNumber == data) {
                    trackEvent(
                        this.getString(R.string.firebase_analytics_categpry_user),
                        this.getString(R.string.firebase_analytics_action_extend_parking_session)
                    )

                    val parkingTicket = it.parkingTicket
                    // Puts a fresh order into the account repository and marks the vehicle as
                    // saved before the payment screen opens.
                    val order = InitUtils.initNewOrder(context, repository.accountRepository?.currentCustomer, null)
                    repository.accountRepository?.currentOrder = order
                    repository.accountRepository?.isVehicleSaved = true

                    // Carries the fields the payment screen needs to extend this session.
                    val ticketToExtend = OrderExtendData(
                        it.id,
                        parkingTicket.pos,
                        parkingTicket.userType,
                        parkingTicket.vehiclePlate,
                        parkingTicket.startTime,
                        parkingTicket.duration,
                        parkingTicket.parkingAmount,
                        parkingTicket.freeDuration
                    )

                    val paymentActivity = Intent(
                        context,
                        CircularPaymentActivity::class.java
                    )

                    paymentActivity.putExtra(
                        "com.parkeon-mpp.androidapp.sis_theme",
                        parkingTicket.theme
                    )

                    paymentActivity.putExtra(
                        "com.parkeon-mpp.androidapp.ticket_to_extend",
                        ticketToExtend
                    )

                    context?.apply {
                        this.startActivity(paymentActivity)
                    }
                }
            }
        } else if (arguments?.containsKey("goButtonClickFromWidget") == true) {
            val pndNumber = arguments?.getString("goButtonClickFromWidget")

            (tickets ?: Caller.getInstance().ticketsList)?.firstOrNull {
                it.parkingTicket.pndNumber == pndNumber
            }?.let { order ->
                openOrderLocation( order.id )
            }
        }
    }

    /**
     * Posted to the UI thread so it can be called from any thread. When detached, activity is null
     * and neither the spinner nor the dialog is touched.
     */
    override fun hideProgressDialog() {
        activity?.runOnUiThread {
            setVisibilityRefreshingViews(false)
            super.hideProgressDialog()
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Only logs. No navigation happens on item click.
        BkLog.d(TAG, "onItemClick position = $position")
        val order = tickets?.get(position)
    }

    override fun onSuccessResponse(call: Call<Any>, successResponse: Response<Any>) {
        super.onSuccessResponse(call, successResponse)

        // Hides the progress dialog after the base class has handled the response.
        hideProgressDialog()
    }

    /**
     * Re-enables the swipe layout, then restarts polling. The old subscription is disposed first
     * so that only one interval runs, and the new one fetches at once because the interval starts
     * at zero.
     */
    fun refresh() {
        swipeRefreshLayout?.apply {
            isEnabled = true
        }

        trackEvent(
            this.getString( R.string.firebase_analytics_categpry_user ),
            this.getString( R.string.firebase_analytics_action_update_parking_session )
        )

        ongoingTicketsDisposableObserver?.dispose()

        startObserveOngoingTickets()
    }

    override fun onLocationStuffInitialized() {
        // Once the base location setup is done, the location request goes through handleLocation.
        handleLocation()
    }

    override fun onLocationUnavailable(error: LocationHelper.Error?) {
        super.onLocationUnavailable(error)

        context?.let {
            // Picks the message from the permission and location state. Permission denied gives
            // the no-access message. Permission granted with location enabled gives the
            // no-location message. Permission granted with location disabled gives 0, so no dialog
            // is shown.
            val stringResId =
                if  (
                    ( ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) )
                    !=
                    PackageManager.PERMISSION_GRANTED
                ) {
                    R.string.map_no_access_to_location_error_message
                } else if ( ParkeonUtils.isLocationEnabled( activity ) ) {
                    R.string.map_no_location_error_message
                } else {
                    0
                }

            if ( stringResId != 0 ) showAlertDialog( stringResId, true, null )
        }
    }

    override fun onLocationFound(location: Location) {
        super.onLocationFound(location)

        // Without Play Services, the route map is replaced by an error dialog.
        val locationFoundCheckPlayServices = checkPlayServices()

        if (locationFoundCheckPlayServices == ConnectionResult.SUCCESS) {
            val bundle = Bundle()
            // Passes the device location as the route start and posArea as the target to
            // RouteMapFragment.
            bundle.putParcelable(
                "arg_current_loc",
                LatLng(
                    location.latitude,
                    location.longitude
                )
            )
            bundle.putParcelable("arg_target_loc", posArea)

            RouteMapFragment::class.java.canonicalName?.let { fragmentClassName ->
                screenManager?.goToFragment(
                    fragmentClassName,
                    bundle,
                    false
                )
            }
        } else {
            val errorDialogBuilder = ParkeonUtils.googlePlayServicesIssue(
                activity,
                locationFoundCheckPlayServices, uiParams.themeColor, uiParams.themeColor
            )

            // If the builder is null, Google's own resolution dialog is shown instead. Its "no
            // thanks" button opens ChoosePosActivity.
            if (errorDialogBuilder != null) {
                errorDialogBuilder.setNegativeButton(R.string.general_google_play_no_thanks,
                    DialogInterface.OnClickListener { _, _ ->
                        startActivity(
                            Intent(activity, ChoosePosActivity::class.java)
                        )
                    }
                )

                displayDialog(errorDialogBuilder)

            } else {
                GoogleApiAvailability.getInstance()
                    .getErrorDialog(activity, locationFoundCheckPlayServices, 0 /* requestCode */)
                    .show()
            }
        }
    }

    /**
     * Shows progress, fetches the order and opens its detail screen with CURRENT_PARKINGS as the
     * origin. Both an unsuccessful response and a failure hide the progress and show the message
     * resolved by ParkeonApiError.
     */
    internal fun showOrderDetails( orderId: String ) {
        displayProgressDialog()

        networkManager?.requestOrderDetails(
            orderId,
            object : Callback<OrderDetails> {
                override fun onResponse(
                    call: Call<OrderDetails>,
                    response: Response<OrderDetails>
                ) {
                    hideProgressDialog()

                    if ( response.isSuccessful ) {
                        // A successful response with no body, or a detached fragment, closes the
                        // progress dialog without showing anything.
                        response.body()?.let { details ->
                            activity?.let {
                                trackEvent(
                                    getString( R.string.stats_category_feature ),
                                    getString( R.string.stats_action_request ),
                                    getString( R.string.stats_label_ticket_details )
                                )

                                trackEvent(
                                    getString( R.string.firebase_analytics_categpry_user ),
                                    getString( R.string.firebase_analytics_action_open_parking_session_detail )
                                )

                                // Call ScreenManager to display OrderDetails
                                screenManager?.showOrderDetails(
                                    details,
                                    OriginScreen.CURRENT_PARKINGS
                                )
                            }
                        }
                    } else {
                        screenManager?.displayAlertDialog(
                            ParkeonApiError(response).messageId
                        )
                    }
                }

                override fun onFailure(
                    call: Call<OrderDetails>,
                    throwable: Throwable
                ) {
                    hideProgressDialog()

                    screenManager?.displayAlertDialog(
                        ParkeonApiError(throwable).messageId
                    )
                }
            }
        )
    }

    /**
     * A null id returns before any progress dialog is shown.
     */
    internal fun openOrderLocation(orderId: String?) {
        if (orderId == null) return

        displayProgressDialog()

        networkManager?.requestOrderDetails(
            orderId,
            object : Callback<OrderDetails> {
                override fun onResponse(
                    call: Call<OrderDetails>,
                    response: Response<OrderDetails>
                ) {
                    hideProgressDialog()

                    // Gives no feedback for a missing body, a missing area or zero coordinates:
                    // only the progress dialog closes.
                    response.body()?.area?.let { area ->
                        if (
                            area.latitude != 0.00f &&
                            area.longitude != 0.00f
                        ) {
                            response.body()?.let {
                                // The pedestrian route needs both the app setting and the order's
                                // own flag. Otherwise Google Maps opens a route.
                                if (
                                    uiParams.isPedestrianNavigationEnabled &&
                                    it.pedestrianNavigationActive
                                ) {
                                    posArea = LatLng(
                                        area.latitude.toDouble(),
                                        area.longitude.toDouble()
                                    )

                                    // Only records the target and checks permission. If permission
                                    // is missing, no explanatory dialog is shown here, unlike in
                                    // onGoToCarClick.
                                    activity?.let { checkLocationPermission( it ) }
                                } else {
                                    NavigationUtils.showGoogleMapsWitRouteTo(
                                        activity,
                                        area.latitude,
                                        area.longitude
                                    )
                                }
                            }
                        }
                    }
                }

                // A failure only closes the progress dialog, with no alert, unlike
                // showOrderDetails.
                override fun onFailure(
                    call: Call<OrderDetails>,
                    t: Throwable
                ) {
                    hideProgressDialog()
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Nothing to do for this request
            Constants.RequestCode.ADD_NOTE_REQUEST_CODE -> {}

            // A refresh happens only when the result is OK and carries a non-empty update extra.
            // Code ADD_NOTE_REQUEST_CODE is ignored on purpose.
            Constants.RequestCode.TICKET_DETAILS_ACTIVITY -> if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK from the details screen must carry a non-null intent, or this line
                // throws.
                if (!TextUtils.isEmpty(data!!.getStringExtra("com.parkeon-mpp.androidapp.update"))) {
                    refresh()
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Changes only the affected row. The adapter gives back the row's index, or null if the order
     * isn't listed.
     */
    override fun onRenewalUpdate(
        orderId: String,
        newAutoRenewalValue: Boolean
    ) {
        ((ticketsRecyclerView?.adapter) as? OngoingParkingsAdapter)?.apply {
            updateTicketAutoRenew( orderId, newAutoRenewalValue )?.let { notifyItemChanged( it ) }
        }
    }

    /**
     * The refresh menu item restarts polling and consumes the event. Any other item goes to the
     * base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when ( item.itemId ) {
            R.id.action_refresh -> {
                refresh()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Stops polling and clears any spinner or progress dialog before the fragment pauses. The next
     * onResume starts a fresh subscription.
     */
    override fun onPause() {
        ongoingTicketsDisposableObserver?.dispose()
        displayOngoingTicketsStopUpdatingProgress()

        super.onPause()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open inner class OnNewTicketClickListener
        : View.OnClickListener
    {
        // The hosting activity must implement NewParkingSessionRedirector, or this cast throws.
        override fun onClick( v: View ) {
            ( activity as NewParkingSessionRedirector ).redirectToNewParkingSession()
        }
    }

    /**
     * Receives one ticket list per poll on the main thread.
     */
    inner class OngoingTicketsDisposableObserver: DisposableObserver<List<ParkingOrder>>() {
        override fun onNext(tickets: List<ParkingOrder>) {
            // Clears the progress on every tick, so only the first load shows it for long.
            displayOngoingTicketsStopUpdatingProgress()

            refreshListView(tickets)
        }

        override fun onError(throwable: Throwable) {
            // The alert is shown only when the host is a NoTitleActivity that isn't finishing.
            // Otherwise the error is dropped and the progress dialog stays as it was.
            val ongoingTicketsActivity = activity as? NoTitleActivity

            if ( ongoingTicketsActivity != null && !ongoingTicketsActivity.isFinishing ) {
                throwable.printStackTrace()

                displayOngoingTicketsStopUpdatingProgress()
                ongoingTicketsActivity.displayAlertDialog(
                    ParkeonApiError(throwable).messageId
                )
            }
        }

        /**
         * Never reached in practice, since an interval never completes on its own.
         */
        override fun onComplete() {}
    }

    /**
     * Overwrites the field without disposing the previous subscription, so callers must dispose it
     * first, as refresh and onPause do.
     */
    protected fun startObserveOngoingTickets() {
        displayOngoingTicketsStartUpdatingProgress()

        ongoingTicketsDisposableObserver = ticketsObservable.subscribeWith(OngoingTicketsDisposableObserver())
    }

    protected fun displayOngoingTicketsStartUpdatingProgress() {
        displayProgressDialog()
    }

    protected fun displayOngoingTicketsStopUpdatingProgress() {
        setVisibilityRefreshingViews(false)
        hideProgressDialog()
    }

    /**
     * Only toggles the swipe spinner. The progress dialog is handled separately.
     */
    fun setVisibilityRefreshingViews( refreshing: Boolean ) {
        swipeRefreshLayout?.apply { isRefreshing = refreshing }
    }

    /**
     * Shared by reference with OngoingParkingsAdapter and changed in place by refreshListView and
     * the bookmark callbacks.
     */
    protected var adapterItems: ArrayList<OngoingParkingViewModel> = ArrayList()

    companion object {
        // Used as the log tag in onItemClick.
        const val TAG = "ParkingCurrentsFragment"
    }
}
