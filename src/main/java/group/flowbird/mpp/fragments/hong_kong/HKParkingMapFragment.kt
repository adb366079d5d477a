/*
 * Shows a parking map built on the shared on-street map fragment, drawing its own marker bitmaps
 * and opening a tabbed bottom sheet when a Pos marker is tapped. onViewCreated wires the zoom, QR,
 * map-type and transport-type buttons and creates the bottomSheetHelper that the marker and tab
 * callbacks later use. The QR button goes through a camera permission check, after which
 * openQrScanner fetches poses and passes the first one to a scanner fragment. The fields
 * transportTypeState and selectedTransportType are shared by selectTransportType,
 * updateFloatingButtons and hideFloatingActionButtons to decide which floating buttons show and
 * which icon the map-type button carries.
 */
package group.flowbird.mpp.fragments.hong_kong

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.hong_kong.HKMainActivity
import group.flowbird.mpp.fragments.offstreet.OffStreetReservationMapFragment
import group.flowbird.mpp.fragments.onstreet.ParkingMapFragment
import group.flowbird.mpp.fragments.parking.ChooseVehicleFragment
import group.flowbird.mpp.helpers.BottomSheetHelper
import group.flowbird.mpp.model.UserType
import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.model.pojo.map.Pos
import group.flowbird.mpp.model.pojo.map.SearchPosesGroupResult
import group.flowbird.mpp.models.BaseGoogleMapObject
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Overrides the marker bitmaps, marker click handling and pos pick action of ParkingMapFragment,
 * and receives the bottom sheet main button clicks as BottomSheetHelper.OnMainButtonClickCallback.
 */
class HKParkingMapFragment:ParkingMapFragment(), BottomSheetHelper.OnMainButtonClickCallback {

    /**
     * Assigned in onViewCreated. Reading it earlier, for example from onMapObjectClicked or a tab
     * listener, throws UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetHelper: BottomSheetHelper
    /**
     * Opened means the car, bus and truck buttons show in place of the zoom and location buttons,
     * and Closed means the reverse. Only updateFloatingButtons writes it, and
     * hideFloatingActionButtons(false) reads it back to restore the buttons.
     */
    private var transportTypeState = TransportTypeState.Closed
    /**
     * The last chosen transport type, where All means none. The map-type button click uses it to
     * decide between clearing the choice and toggling the panel.
     */
    private var selectedTransportType = TransportType.All

    companion object {
        /**
         * A single stateless listener that only dismisses the dialog it is attached to.
         * onButtonClick passes it to showAlertDialog.
         */
        private object DismissDialogListener: DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                di.dismiss()
            }
        }
    }

    /**
     * The base tinting runs first. The zoom icons are then tinted here with the same
     * mapButtonIconColor so they match the other map buttons. requireView throws if the fragment
     * has no view.
     */
    override fun setFloatingButtonsIconsColor(context: Context) {
        super.setFloatingButtonsIconsColor(context)
        val mapButtonIconColor = uiParams.mapButtonIconColor
        UiParamsSetter.applyTintColorOnDrawable(AppCompatResources.getDrawable(context, R.drawable.add), mapButtonIconColor).also {
            requireView().findViewById<FloatingActionButton>(R.id.zoom_plus).setImageDrawable(it)
        }
        UiParamsSetter.applyTintColorOnDrawable(AppCompatResources.getDrawable(context, R.drawable.remove), mapButtonIconColor).also {
            requireView().findViewById<FloatingActionButton>(R.id.zoom_minus).setImageDrawable(it)
        }
    }

    /**
     * Builds the Details tab content. The two labels get translated text and the hint color, and
     * the value fields get the main list-item color. The layout is inflated with no parent, so the
     * caller must add the returned view to a container. Each call makes a fresh view, so tab
     * switches never reuse an old one.
     */
    private fun createDetailsLayout(inflater: LayoutInflater): View {
        val ll = inflater.inflate(R.layout.hk_bottom_sheet_details_layout, null, false)
        arrayOf(
            ll.findViewById<TextView>(R.id.longest_parking_period_label).also {
                it.text = getTranslatedString(R.string.garage_info_bottom_sheet_lpp_label)
            },
            ll.findViewById<TextView>(R.id.parking_meter_status_label).also {
                it.text = getTranslatedString(R.string.garage_info_bottom_sheet_parking_meter_status_label)
            }
        ).forEach {
            it.setTextColor(uiParams.inputHintTextColor)
        }

        ll.findViewById<TextView>(R.id.private_cars)?.apply {
            UiParamsSetter.applyTextColor(this, uiParams.listItemMainTextColor)
        }
        UiParamsSetter.applyTextColor(ll.findViewById(R.id.longest_parking_period_label), uiParams.inputHintTextColor)
        ll.findViewById<TextView>(R.id.longest_parking_period)?.apply {
            UiParamsSetter.applyTextColor(this, uiParams.listItemMainTextColor)
        }
        UiParamsSetter.applyTextColor(ll.findViewById(R.id.tvChargeTitle), uiParams.inputHintTextColor)
        ll.findViewById<TextView>(R.id.tvChrgeValue)?.apply {
            UiParamsSetter.applyTextColor(this, uiParams.listItemMainTextColor)
        }
        UiParamsSetter.applyTextColor(ll.findViewById(R.id.parking_meter_status_label), uiParams.inputHintTextColor)
        ll.findViewById<TextView>(R.id.parking_meter_status)?.apply {
            UiParamsSetter.applyTextColor(this, uiParams.listItemMainTextColor)
        }

        return ll
    }

    private fun openQrScanner(activity: HKMainActivity){
        displayProgressDialog()
        // The three fixed arguments are passed as they stand. The result is used only to pick a
        // pos for the scanner.
        Rest.getLatLonGroupsAndPoses(0.27206367f, 22.302663757912946, 114.17706459760666)
            .enqueue(object : Callback<SearchPosesGroupResult> {
                override fun onFailure(call: Call<SearchPosesGroupResult>, t: Throwable) {
                    hideProgressDialog()
                }

                override fun onResponse(call: Call<SearchPosesGroupResult>, response: Response<SearchPosesGroupResult>) {
                    // The progress dialog is hidden in both callbacks, so a failure or an empty
                    // result just ends the wait with no navigation.
                    hideProgressDialog()
                    // Only the first pos of the response is used. A null body, null poses or an
                    // empty list all give null, and then nothing opens.
                    response.body()?.poses?.firstOrNull().also {
                        if(it != null) {
                            val args = Bundle()
                            args.putSerializable("arg_test_pos", it)
                            // API 21 and above get HKQRScannerFragment, and older devices get
                            // HKQRScannerFragmentOld. Both receive the same args bundle, with the
                            // pos under "arg_test_pos".
                            if(Build.VERSION.SDK_INT >= 21) {
                                activity.goToFragment(HKQRScannerFragment::class.java.canonicalName, args, false)
                            } else {
                                activity.goToFragment(HKQRScannerFragmentOld::class.java.canonicalName, args, false)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Applies a transport type choice. Picking the type already selected shows the layers icon
     * again, while a new type shows its own icon, with All also mapping to layers. Example: with
     * Car selected, tapping Car again gives the layers icon, closes the panel and leaves Car
     * stored. Nothing happens when the fragment has no context.
     */
    private fun selectTransportType(type: TransportType){
        context?.also {
            if(selectedTransportType == type) {
                UiParamsSetter.applyTintColorOnDrawable(AppCompatResources.getDrawable(it, R.drawable.ic_layers_enable),
                    uiParams.mapButtonIconColor)?.also { drawable ->
                    requireView().findViewById<FloatingActionButton>(R.id.change_mapType_button).setImageDrawable(drawable)
                }
            } else {
                UiParamsSetter.applyTintColorOnDrawable(AppCompatResources.getDrawable(it, when(type) {
                    TransportType.Car -> R.drawable.ic_type_car
                    TransportType.Bus -> R.drawable.ic_type_bus
                    TransportType.Truck -> R.drawable.ic_type_truck
                    else ->  R.drawable.ic_layers_enable
                }), uiParams.mapButtonIconColor)?.also { drawable ->
                    requireView().findViewById<FloatingActionButton>(R.id.change_mapType_button).setImageDrawable(drawable)
                }
            }
            // Both branches close the panel and then store the type.
            updateFloatingButtons(TransportTypeState.Closed)
            selectedTransportType = type
        }
    }

    /**
     * Stores the state first so hideFloatingActionButtons can restore it later, then shows one
     * group and hides the other. Opened shows car, bus and truck and hides zoom and location, and
     * Closed does the reverse. The QR and map-type buttons are not touched.
     */
    private fun updateFloatingButtons(state: TransportTypeState){
        transportTypeState = state
        val transportTypeButtons = arrayOf(requireView().findViewById<FloatingActionButton>(R.id.car_button), requireView().findViewById<FloatingActionButton>(R.id.bus_button), requireView().findViewById<FloatingActionButton>(R.id.truck_button))
        val buttons = arrayOf(requireView().findViewById<FloatingActionButton>(R.id.zoom_plus), requireView().findViewById<FloatingActionButton>(R.id.zoom_minus), requireView().findViewById<FloatingActionButton>(R.id.my_location_button))
        when(state) {
            TransportTypeState.Opened -> {
                buttons.forEach { it?.hide() }
                transportTypeButtons.forEach { it.show() }
            }
            TransportTypeState.Closed -> {
                buttons.forEach { it?.show() }
                transportTypeButtons.forEach { it.hide() }
            }
        }
    }

    /**
     * Hides the zoom, location and transport type buttons, or shows them again as the transport
     * type panel state wants.
     */
    private fun hideFloatingActionButtons(hide: Boolean) {
        // Hiding covers both groups whatever the state. It uses view?, so nothing happens once the
        // view is gone.
        if (hide) {
            arrayOf(R.id.zoom_plus, R.id.zoom_minus, R.id.my_location_button, R.id.car_button, R.id.bus_button, R.id.truck_button)
                .forEach { view?.findViewById<FloatingActionButton>(it)?.hide() }
        } else {
            // Showing the buttons again goes through the stored transportTypeState, so if the
            // panel was open before the hide, the transport buttons come back rather than the zoom
            // buttons.
            updateFloatingButtons(transportTypeState)
        }
    }

    /**
     * Picks a marker bitmap by type. A Pos gets the parking icon at its intrinsic size, and a
     * ParkFacility gets the district icon drawn under a centred white "1". Any other type, or a
     * missing context, falls through to the base implementation, but a missing drawable returns
     * null instead.
     */
    override fun getMapBitmapForObject(posObject: BaseGoogleMapObject): Bitmap? {
        context?.also { ctx ->
            when(posObject) {
                is Pos -> {
                    return AppCompatResources.getDrawable(ctx, R.drawable.hk_parking_icon)?.let {
                        ParkeonUtils.drawableToBitmap(it, it.intrinsicWidth, it.intrinsicHeight)
                    }
                }
                is ParkFacility -> {
                    return AppCompatResources.getDrawable(ctx, R.drawable.hk_district_icon)?.let { drawable ->
                        val bitmap = TextView(ctx).apply {
                            width = drawable.intrinsicWidth
                            height = drawable.intrinsicHeight
                            setTextColor(Color.WHITE)
                            background = drawable
                            gravity = Gravity.CENTER
                            text = "1"
                        }
                        OffStreetReservationMapFragment.createBitmapFromView(bitmap)
                    }
                }
            }
        }
        return super.getMapBitmapForObject(posObject)
    }

    /**
     * A ParkFacility tap keeps the base behaviour, a Pos tap builds the bottom sheet here, and any
     * other object type is ignored.
     */
    override fun onMapObjectClicked(clickedObject: BaseGoogleMapObject) {
        when(clickedObject) {
            is ParkFacility -> {
                super.onMapObjectClicked(clickedObject)
            }
            is Pos -> {
                context?.also {ctx ->
                    LayoutInflater.from(ctx).also { inflater ->
                        val view = inflater.inflate(R.layout.hk_bottom_sheet_fill, null, false)
                        view.findViewById<MTextView>(R.id.title)?.apply {
                            UiParamsSetter.applyTextColor(this, uiParams.themeColor)
                            // The title is the translated space-number label and the pos number
                            // joined by one space, so posNumber 123 ends the title with " 123".
                            text = String.format("%s %s"
                                , getTranslatedString(R.string.garage_info_bottom_sheet_space_number_label)
                                , clickedObject.posNumber)
                        }
                        view.findViewById<MTextView>(R.id.address)?.apply {
                            UiParamsSetter.applyTextColor(this, uiParams.listItemMainTextColor)
                        }

                        view.findViewById<MTextView>(R.id.vacant)?.apply {
                            UiParamsSetter.applyTextColor(this, uiParams.secondaryThemeColor)
                        }

                        view.findViewById<TabLayout>(R.id.tab_layout).also {tabLayout ->
                            val tabsContainer = view.findViewById<ViewGroup>(R.id.tabs_container)
                            tabLayout.apply {
                                addTab(this.newTab().setText(getTranslatedString(R.string.parking_garage_info_bottom_sheet_details_tab_label)))
                                addTab(this.newTab().setText(getTranslatedString(R.string.parking_garage_info_bottom_sheet_hours_tab_label)))
                                // Each selection replaces the container content with a freshly
                                // inflated layout and expands the sheet. Position 0 gives Details,
                                // and any other position gives Hours.
                                addOnTabSelectedListener(object: TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                                    override fun onTabReselected(p0: TabLayout.Tab?) { }
                                    override fun onTabUnselected(p0: TabLayout.Tab?) { }
                                    override fun onTabSelected(p0: TabLayout.Tab?) {
                                        p0?.also {
                                            val child = (when(p0.position) {
                                                0 -> {
                                                    createDetailsLayout(inflater)
                                                }
                                                else -> {
                                                    inflater.inflate(R.layout.hk_bottom_sheet_hours_layout, null, false).also {
                                                        it.findViewById<MTextView>(R.id.digit_time)?.apply {
                                                            UiParamsSetter.applyTextColor(this, uiParams.listItemMainTextColor)
                                                        }
                                                        it.findViewById<MTextView>(R.id.string_time)?.apply {
                                                            UiParamsSetter.applyTextColor(this, uiParams.listItemMainTextColor)
                                                        }
                                                    }
                                                }
                                            })
                                            tabsContainer.also {
                                                it.removeAllViews()
                                                it.addView(child)
                                            }
                                            bottomSheetHelper.setState(BottomSheetBehavior.STATE_EXPANDED)
                                        }
                                    }
                                })
                            }

                            // The listener is attached after both tabs are added, so the first
                            // tab's initial selection never reaches it. The Details content is
                            // therefore added here directly, so the sheet opens on it.
                            tabsContainer.addView(createDetailsLayout(inflater))
                        }

                        // Gives the helper the tapped pos and the view to insert. How the sheet
                        // then appears is handled inside BottomSheetHelper.
                        bottomSheetHelper.apply {
                            setCurrentPos(clickedObject)
                            setViewToInsert(view)
                        }

                        // Closing hides the sheet and then restores the floating buttons through
                        // the stored panel state.
                        view.findViewById<AppCompatImageView>(R.id.close_button).setOnClickListener {
                            bottomSheetHelper.setState(BottomSheetBehavior.STATE_HIDDEN)
                            hideFloatingActionButtons(false)
                        }
                    }
                }
            }
            else -> {
            }
        }
    }
    /**
     * An order is created only when the account has none, so an order already in progress keeps
     * its data when another pos is picked. The base pick action runs in both cases, but only while
     * an activity is attached.
     */
    override fun onPosPickAction(pos: Pos) {
        activity?.also {  activity ->
                //Do not reInit itOrder if order exist
                if (repository.accountRepository.currentOrder == null) {
                    val itOrder = ChooseVehicleFragment.initOrder(activity, repository.accountRepository, "hk_order.xml")
                    //Remove vehicle and set the default user type if vehicles are disabled in Settings
                    if (!uiParams.isVehicleVisibilityEnabled) {
                        // When vehicles are hidden in settings, the new order has no car and uses
                        // the default user type.
                        itOrder.car = null
                        itOrder.updateStatus(UserType.getDefault())
                    }
                    repository.accountRepository.currentOrder = itOrder
                }
            super.onPosPickAction(pos)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val firstNotGrantedPermission = grantResults.firstOrNull {  it != PermissionChecker.PERMISSION_GRANTED }
        // Requires code CAMERA_REQUEST_CODE, the same code the camera request in onViewCreated
        // passes. firstOrNull is null when every result is granted, and also when grantResults is
        // empty, so an empty result opens the scanner too.
        if(requestCode == Constants.RequestCode.CAMERA_REQUEST_CODE && firstNotGrantedPermission == null) {
            (activity as HKMainActivity?)?.also {activity ->
                openQrScanner(activity)
            }
        }
    }

    /**
     * Wires all map buttons after the base setup. Everything sits inside the HKMainActivity block,
     * so with no activity no listener is attached and bottomSheetHelper stays unassigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HKMainActivity?)?.also {activity ->
            activity.setDefaultToolbar(requireView().findViewById(R.id.toolbar))
            requireView().findViewById<FloatingActionButton>(R.id.zoom_plus).setOnClickListener {
                googleMapHelper.getCurrentZoom()?.also {
                    // Each tap moves two zoom levels, for example from 14 to 16. Nothing happens
                    // while the current zoom is unknown.
                    googleMapHelper.setCurrentZoom(it + 2f)
                }
            }

            requireView().findViewById<FloatingActionButton>(R.id.qr_code_button).setOnClickListener {
                // With the permission already granted, the scanner opens at once. Otherwise the
                // result comes back through onRequestPermissionsResult under code
                // CAMERA_REQUEST_CODE.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openQrScanner(activity)
                } else {
                    this@HKParkingMapFragment.requestPermissions(
                        arrayOf(Manifest.permission.CAMERA),
                        Constants.RequestCode.CAMERA_REQUEST_CODE
                    )
                }
            }

            requireView().findViewById<FloatingActionButton>(R.id.zoom_minus).setOnClickListener {
                googleMapHelper.getCurrentZoom()?.also {
                    googleMapHelper.setCurrentZoom(it - 2f)
                }
            }

            // With a type chosen, the tap clears it back to All, which shows the layers icon and
            // closes the panel. With All already set, the tap opens or closes the car, bus and
            // truck panel.
            requireView().findViewById<FloatingActionButton>(R.id.change_mapType_button).setOnClickListener {
                if(selectedTransportType != TransportType.All) {
                    selectTransportType(TransportType.All)
                } else {
                    when(transportTypeState) {
                        TransportTypeState.Opened -> updateFloatingButtons(TransportTypeState.Closed)
                        TransportTypeState.Closed -> updateFloatingButtons(TransportTypeState.Opened)
                    }
                }
            }

            // Created before the calls below so that marker taps and tab listeners find it. The
            // sheet can be hidden, and its main button carries the translated route label in the
            // theme color.
            bottomSheetHelper = BottomSheetHelper(activity, view, this@HKParkingMapFragment).also {
                it.setBottomSheetHideable(true)
                it.setMainButtonTitle(getTranslatedString(R.string.garage_info_bottom_sheet_route_button_label)
                    , uiParams.themeColor)
            }
            // Starts with the panel closed and no type chosen. Because selectedTransportType is
            // already All, selectTransportType takes its same-type branch and sets the layers
            // icon.
            updateFloatingButtons(TransportTypeState.Closed)
            selectTransportType(TransportType.All)

            // The three buttons share one listener that matches the clicked view against each
            // button. A view matching none of them would select All.
            arrayOf(requireView().findViewById<FloatingActionButton>(R.id.car_button), requireView().findViewById<FloatingActionButton>(R.id.bus_button), requireView().findViewById<FloatingActionButton>(R.id.truck_button))
                .forEach {floatingActionButton ->
                    floatingActionButton.setOnClickListener { notUse ->
                        selectTransportType(when(notUse) {
                            requireView().findViewById<FloatingActionButton>(R.id.car_button) ->TransportType.Car
                            requireView().findViewById<FloatingActionButton>(R.id.bus_button) ->TransportType.Bus
                            requireView().findViewById<FloatingActionButton>(R.id.truck_button) -> TransportType.Truck
                            else -> TransportType.All
                        })
                    }
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The sheet's main button shows an alert with a fixed message, closed through
     * DismissDialogListener, whichever pos is current.
     */
    override fun onButtonClick(currentPos: BaseGoogleMapObject) {
        showAlertDialog("Ooops!\nWill come later", true, DismissDialogListener)
    }

    /**
     * Keeps the base menu but hides the info item when it exists.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.info)?.isVisible = false
    }

    /**
     * Tracks whether the transport-type panel is showing; updateFloatingButtons applies it.
     */
    enum class TransportTypeState {
        Opened,
        Closed
    }

    /**
     * All stands for no specific type and maps to the layers icon.
     */
    enum class TransportType {
        All,
        Car,
        Bus,
        Truck
    }

    /**
     * The view is not attached to the container here, because the fragment framework adds the
     * returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_hk_parking_map_fragment, container, false)
    }

}
