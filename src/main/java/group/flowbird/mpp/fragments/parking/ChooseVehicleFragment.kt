/*
 * Vehicle-picking step of starting a parking session. It inflates the layout and puts one of two
 * vehicle-list child fragments into vehicleListContainer. The choice depends on whether the
 * customer may edit vehicles, and the chosen vehicle comes back through onVehiclePick. A pick
 * creates or updates the current order in the account repository, starts a payment time tracker,
 * shows a progress dialog, and checks location permission and location settings. The location
 * callbacks then either run ChooseVehicleRunnable after a Google Play services check, or start
 * ChoosePosActivity for a result, which onActivityResult sends on to a map fragment or
 * MapActivityHelper. The companion functions take all their state as arguments.
 */
package group.flowbird.mpp.fragments.parking

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.model.LatLng

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.account.AccountRepository
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.ChoosePosActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.fragments.account.vehicle.AddVehicleFragment
import group.flowbird.mpp.fragments.offstreet.OffStreetParkingMapFragment
import group.flowbird.mpp.fragments.vehicles.AddPickParkingVehicleListFragment
import group.flowbird.mpp.fragments.vehicles.OnVehiclePickListener
import group.flowbird.mpp.fragments.vehicles.PickParkingVehicleListFragment
import group.flowbird.mpp.fragments.vehicles.ViewVehiclesListFragment
import group.flowbird.mpp.helpers.LocationHelper
import group.flowbird.mpp.helpers.MapActivityHelper
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.model.order.Order
import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.model.pojo.map.Pos
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.utils.InitUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.analytics.PaymentTimeTracker
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.FragmentWithHeaderUiParamsSetter

open class ChooseVehicleFragment : ScreenTrackAbstractFragment<ScreenManager>(),
    OnVehiclePickListener, AddPickParkingVehicleListFragment.OnAddVehicleButtonClickListener,
    OnBackPressedListener {

    /**
     * Built on the first vehicle pick and reused on later picks; onLocationFound only goes on once
     * this order carries a car plate.
     */
    private var currentOrder: Order? = null

    val layoutId: Int = R.layout.parking_vehicle_picking

    override fun getTrackScreenNameResId(): Int =
        R.string.firebase_analytics_screen_user_profile_parking_vehicle_screen
    private val toolbarLazy = lazy { view?.findViewById<Toolbar>(com.parkeon.whoosh.R.id.toolbar) }


    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every child fragment sees the result first, so the vehicle-list children can handle
        // their own requests before the request codes below are matched here.
        childFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
        }

        when (requestCode) {
            // For request code 15 a pending child back-stack entry is popped. An
            // AddVehicleFragment is popped only while its resumeAfterPlateCountryChoose flag is
            // set, and the flag is cleared first so a later result does not pop again.
            15 -> if (childFragmentManager.backStackEntryCount != 0) {
                val currentFragment: Fragment? = childFragmentManager.findFragmentById(R.id.vehicleListContainer)
                when (currentFragment) {
                    is AddVehicleFragment -> if (currentFragment.resumeAfterPlateCountryChoose) {
                        currentFragment.resumeAfterPlateCountryChoose = false
                        childFragmentManager.popBackStack()
                    }
                    else -> childFragmentManager.popBackStack()
                }
            }
            Constants.RequestCode.RC_NEW_PARKING_SESSION -> {
                // The chosen place may arrive as either a Serializable or a Parcelable under the
                // same key; the Serializable lookup is tried first, and missing extras give null.
                val `object` = data?.extras?.let {
                    it.getSerializable("com.parkeon-mpp.androidapp.city_chosen")
                        ?: it.getParcelable<Parcelable>("com.parkeon-mpp.androidapp.city_chosen")
                }
                (activity as? NoTitleActivity)?.let {
                    // Only a NoTitleActivity host handles the place. A ParkFacility or a LatLng
                    // becomes a lat/lng bundle for the parking-session map, a Pos goes to
                    // MapActivityHelper, and any other type, including null, is ignored.
                    when (`object`) {
                        is ParkFacility -> {
                            val bundle = Bundle()
                            bundle.putParcelable(
                                "group.flowbird.place_lat_lng",
                                LatLng(`object`.latitude, `object`.longitude)
                            )
                            goToMap(it, bundle, true)
                        }
                        is Pos -> {
                            MapActivityHelper.onPosPick(it, `object`)
                        }
                        is LatLng -> {
                            val bundle = Bundle()
                            bundle.putParcelable(
                                "group.flowbird.place_lat_lng",
                                `object`
                            )
                            goToMap(it, bundle, true)
                        }
                    }

                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
    /**
     * Only an explicit true opens ParkingSessionMapFragment; false and null both open
     * OffStreetParkingMapFragment. For example, hideOffStreet = null gives the off-street map. The
     * bundle goes to goToFragment unchanged.
     */
    fun goToMap(activity: AbstractActivity, bundle: Bundle?, hideOffStreet: Boolean?) {
        activity.goToFragment(
            when (hideOffStreet == true) {
                true -> ParkingSessionMapFragment::class.java.canonicalName
                else -> OffStreetParkingMapFragment::class.java.canonicalName
            }, bundle, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        val parkeonActivity = activity as? NoTitleActivity
        // The toolbar is installed only when the host is a NoTitleActivity; under any other host
        // the layout toolbar is left as inflated.
        parkeonActivity?.setDefaultToolbar(view.findViewById<Toolbar>(com.parkeon.whoosh.R.id.toolbar))
        val customer = repository.accountRepository.currentCustomer
        // Customers whose person record allows vehicle editing get the list with an add button. A
        // null customer, a null person or a false flag falls back to the pick-only list.
        val fragmentClass: String? = if (customer?.person?.canEditVehicles == true) {
            AddPickParkingVehicleListFragment::class.java.canonicalName
        } else {
            PickParkingVehicleListFragment::class.java.canonicalName
        }
        fragmentClass?.let { canonicalName ->
            val fragMan = childFragmentManager
            fragMan.javaClass.classLoader?.let {
                // The child is built by the fragment factory with the manager's class loader and
                // tagged with its own class name. commitAllowingStateLoss lets the replace go
                // through even after state is saved, though the transaction may then be lost on
                // restore.
                val fragment = fragMan.fragmentFactory.instantiate(it, canonicalName)
                fragMan.beginTransaction()
                    .replace(R.id.vehicleListContainer, fragment, fragment::class.java.canonicalName)
                    .commitAllowingStateLoss()
            }
        }
        // Header theming runs after the child fragment is queued, and the step label takes the
        // theme colour.
        FragmentWithHeaderUiParamsSetter().setParams(this, uiParams)
        view.findViewById<TextView>(R.id.textViewParkingProgressStep1)?.setTextColor(uiParams.themeColor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // onVehiclePick can leave the progress dialog open while waiting for permission or
        // location, so it is closed whenever this screen pauses.
        hideProgressDialog()
    }

    override fun onResume() {
        super.onResume()
        // The ticket tracker time is reset on every resume, including returns from the permission,
        // settings and picker screens.
        ApplicationParkeon.getParkeonApplication().resetTicketTrackerTime()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId, container, false)
    }

    override fun onLocationStuffInitialized() = handleLocation()

    override fun onLocationFound(location: Location) {
        super.onLocationFound(location)
        // Only goes on after a vehicle has been set on the order; TextUtils.isEmpty treats a null
        // order, car or plate the same as an empty plate.
        if (!TextUtils.isEmpty(currentOrder?.car?.plate)) {
            checkGoogleApiOrRun(this, ChooseVehicleRunnable(this))
        }
    }

    override fun onLocationUnavailable(error: LocationHelper.Error?) {
        super.onLocationUnavailable(error)
        // With isShowMapNoLocation set, a placeholder Location with no real fix is fed to
        // onLocationFound, so the flow still reaches the Play services check and the runnable.
        if(uiParams.isShowMapNoLocation) {
            onLocationFound(Location("dummyprovider"))
        } else {
            val activity = this.activity
            if (activity != null) {
                // Request code RC_NEW_PARKING_SESSION is the one handled in onActivityResult for a
                // place picked on ChoosePosActivity.
                activity.startActivityForResult(
                    Intent(activity, ChoosePosActivity::class.java),
                    Constants.RequestCode.RC_NEW_PARKING_SESSION
                )
                // This pops one entry from the child back stack if there is one; it does not leave
                // this fragment.
                onBackPressed()
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Only the topmost fragment in the parent manager clears the menu and rebuilds it; a
        // fragment lower in the stack leaves the menu untouched.
        val currentFragment = fragmentManager?.fragments?.last()
        if (this == currentFragment) {
            menu.clear()
            super.onPrepareOptionsMenu(menu)
        }
    }

    override fun onVehiclePick(identifiedVehicle: IdentifiedVehicle) {
        // Without an attached activity the pick is ignored, so no order, tracker or dialog is
        // created.
        activity?.let { activity ->
            fragmentManager?.popBackStack()
            // The last ViewVehiclesListFragment child, if any, reloads its vehicles so the list
            // reflects the vehicle just picked.
            childFragmentManager.fragments.lastOrNull { it is ViewVehiclesListFragment }?.let {
                (it as ViewVehiclesListFragment).requestVehicles()
            }
            // A new tracker replaces any earlier one on each pick, so payment timing always starts
            // at the latest vehicle choice.
            repository.analyticsRepository.orderTimeTracker = PaymentTimeTracker(activity).apply {
                setStartTime(System.currentTimeMillis())
            }

            if(currentOrder == null) {
                // An order already built by an earlier pick is kept, and only its vehicle and
                // language are replaced below.
                currentOrder = initOrder(activity, repository.accountRepository)
            }

            updateOrderCar(activity, repository.accountRepository, currentOrder, identifiedVehicle)
            displayProgressDialog()
            // Without fine location permission, the flow stops here and the progress dialog stays
            // open. Request code LOCATION_REQUEST_CODE identifies the permission result.
            if (!checkLocationPermission(activity)) {
                showAlertDialog(
                    R.string.geolocation_modal_alert, false, { dialog, which ->
                        requestPermissions(
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            Constants.RequestCode.LOCATION_REQUEST_CODE
                        )
                        dismissAlertDialog()
                    })
                return
            }

            // With location services switched off, a dialog asks the user to turn them on. Its
            // button callback goes through onLocationUnavailable(null), which leads either to the
            // no-location map path or to ChoosePosActivity.
            if (!ParkeonUtils.isLocationEnabled(this.activity)) {
                (this.activity as AbstractActivity).showTurnOnLocationDialog { _, _ -> onLocationUnavailable(null) }
                return
            }

        }
    }

    override fun onAddVehicleButtonClickListener() {
        // The add-vehicle tap is logged as an analytics event before navigating, and the
        // navigation is skipped when there is no screenManager.
        trackEvent(
            getString(R.string.firebase_analytics_categpry_user),
            getString(R.string.firebase_analytics_action_add_vehicle),
            null, null,
        )
        screenManager?.goToFragment(
            AddParkingVehicleFragment::class.java.canonicalName,
            null, false
        )
    }

    /**
     * Returns true after popping a child entry synchronously, so the caller stops there; false
     * means no child entry exists and the caller's own back handling should run.
     */
    override fun onBackPressed(): Boolean {
        return if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStackImmediate()
            true
        } else {
            false
        }
    }

    companion object {
        /**
         * Clears the stored order and the saved-vehicle flag, then builds a new order for the
         * current customer through InitUtils. xmlName is passed only when given. The new order is
         * stored as the current order before it is returned.
         */
        @JvmStatic
        fun initOrder(context: Context,
                      accountRepository: AccountRepository,
                      xmlName: String? = null): Order {
            accountRepository.currentOrder = null
            accountRepository.isVehicleSaved = false

            val customer = accountRepository.currentCustomer
            val order = if (xmlName == null) {
                InitUtils.initNewOrder(context, customer, null)
            } else {
                InitUtils.initNewOrder(context, customer, null, xmlName)
            }
            accountRepository.currentOrder = order
            return order
        }

        /**
         * With a null order nothing changes. Otherwise the vehicle and the general_locale_bo
         * string are set on the order, which is stored as current. isVehicleSaved becomes true for
         * any vehicle id other than 1, so id 7 gives true and id 1 gives false.
         */
        @JvmStatic
        fun updateOrderCar(context: Context, accountRepository: AccountRepository,
                           currentOrder: Order?, identifiedVehicle: IdentifiedVehicle) {
            currentOrder?.also {
                it.updateVehicle(identifiedVehicle)
                it.updateLanguage(context.getString(R.string.general_locale_bo))
            }?.let {
                accountRepository.currentOrder = it
                accountRepository.isVehicleSaved = identifiedVehicle.id != 1
            }
        }

        /**
         * A status of zero runs the runnable at once. Any other status shows the popup from
         * googlePlayServicesIssue, using the theme colour for both colours, with a negative button
         * that opens ChoosePosActivity. If no popup comes back, GoogleApiAvailability's own error
         * dialog is shown with request code 0. Without an attached activity nothing is shown.
         */
        @JvmStatic
        fun checkGoogleApiOrRun(fragment: ManagedAbstractFragment<out ScreenManager>, runnable: Runnable) {
            val status = fragment.checkPlayServices()
            if (status == 0) {
                runnable.run()
            } else {
                fragment.activity?.let {
                    ParkeonUtils.googlePlayServicesIssue(
                        it, status,
                        fragment.uiParams.themeColor, fragment.uiParams.themeColor
                    )?.also { popup: Popup ->
                        popup.setNegativeButton(
                            R.string.general_google_play_no_thanks,
                            ChoosePosClickListener(it)
                        )
                        fragment.displayDialog(popup)
                    }
                        ?: GoogleApiAvailability.getInstance().getErrorDialog(it, status, 0).show()
                }
            }
        }
    }
}
