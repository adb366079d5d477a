/*
 * Shows a map for booking off-street parking over a chosen time window. Once the map is ready and
 * a start point is known, each far-enough map move queries reservable parkings for the window
 * around the map centre, and the results become price markers. Tapping a marker fills a bottom
 * sheet with photo, address, tabbed details, how-to-park steps and hours. The sheet's main button
 * hands the parking and both dates to the vehicle-picking screen. startTime and endTime are set in
 * onViewCreated before any picker, query or button can read them, and googleMapHelper is created
 * there too.
 */
package group.flowbird.mpp.fragments.offstreet

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.core.provider.FontsContractCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.dialogs.DateTimePickerDialog
import group.flowbird.mpp.helpers.BottomSheetHelper
import group.flowbird.mpp.helpers.GoogleMapHelper
import group.flowbird.mpp.models.BaseGoogleMapObject
import group.flowbird.mpp.rest.DataServiceOptions
import group.flowbird.mpp.rest.ParkingObject
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.ValidationStep
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.ResourcesUtils
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.whitebranding.WhitebrandingTypefaceSpan
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.internal.Ref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the callback for both the bottom sheet's main button and the map helper. Map events
 * arrive through the GoogleMapHelperCallback overrides, and the sheet's button arrives through
 * onButtonClick.
 */
class OffStreetReservationMapFragment : ManagedAbstractFragment<ScreenManager>(), BottomSheetHelper.OnMainButtonClickCallback, GoogleMapHelper.GoogleMapHelperCallback {

    /**
     * Recomputed on every read from the location helper's cached fix. It is null when there is no
     * helper or no fix yet.
     */
    private val lastKnownLatLng: LatLng?
        get() {
            val latLng: LatLng?
            val lastKnownLocation = getLocationHelper()?.lastKnownLocation
            latLng = if (lastKnownLocation != null) LatLng(lastKnownLocation.latitude, lastKnownLocation.longitude) else null
            return latLng
        }

    private lateinit var googleMapHelper: GoogleMapHelper

    /**
     * The point the map is centred on and used for preselection. A place passed in arguments wins
     * over the device location. Once set, onLocationFound leaves it alone.
     */
    private var userLatLng: LatLng? = null

    /**
     * Lets only the first non-empty result from the wider search tiers auto-select the closest
     * parking. It is cleared after that result, so later map moves do not change the user's
     * selection.
     */
    private var shouldPreSelect = true

    /**
     * Both dates are always assigned through updateStartTime and updateEndTime, which keeps the
     * stored value and the on-screen label in step.
     */
    private lateinit var startTime: Date
    private lateinit var endTime: Date
    /**
     * Becomes true once the user picks an end time explicitly. After that, a new start time no
     * longer overwrites the end unless the start passes it.
     */
    private var endTimeSelected = false

    lateinit var bottomSheetHelper: BottomSheetHelper

    /**
     * Returns false so touches are never consumed and still reach the list's own handling. It is
     * installed on the amenities list to replace any listener set earlier.
     */
    private object NoOpTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?) = false
    }

    override fun initFragmentBackground() {
        view?.setBackgroundColor(uiParams.mainBGColor)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_offstreet_reservation_map, viewGroup, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every later step needs NoTitleActivity for its toolbar, translations and fragment
        // manager. Any other host leaves the view unconfigured.
        val activity = (activity as? NoTitleActivity) ?: return

        activity.setDefaultToolbar(requireView().findViewById<Toolbar>(R.id.toolbar))
        setHasOptionsMenu(true)

        // Permission is asked only when no cached fix exists. A later fix reaches this fragment
        // through onLocationFound.
        if (lastKnownLatLng == null) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    LOCATION_PERMISSION_REQUEST_CODE)
        }

        requireView().findViewById<MTextView>(R.id.current_address).setTextColor(uiParams.secondaryThemeColor)
        requireView().findViewById<MTextView>(R.id.from_date).setTextColor(uiParams.secondaryThemeColor)
        requireView().findViewById<MTextView>(R.id.to_date).setTextColor(uiParams.secondaryThemeColor)

        // Picking a start also moves the end when the user has not chosen one, or when the new
        // start falls after it. Example: a start picked at 10:00 with no end chosen gives an end
        // of 15:00. A start of 20:00 against a chosen end of 18:00 resets the end to 01:00 the
        // next day.
        requireView().findViewById<MTextView>(R.id.from_date).setOnClickListener {
            DateTimePickerDialog(
                    callback = object : DateTimePickerDialog.DateTimePickerCallback() {
                        override fun onDateTimePicked(timestamp: Long?) {
                            // A null timestamp means nothing was picked, so both dates stay as
                            // they are.
                            if (timestamp != null) {
                                updateStartTime(timestamp)
                                if (!endTimeSelected || timestamp > endTime.time) {
                                    updateEndTime(timestamp + FIVE_HOURS_IN_MILLIS)
                                }
                            }
                        }
                    },
                    currentTimeStamp = startTime.time
            ).show(activity.supportFragmentManager, DateTimePickerDialog::class.java.name)
        }

        // Sets the end exactly as picked, with no check against the start, and marks it as
        // user-chosen.
        requireView().findViewById<MTextView>(R.id.to_date).setOnClickListener {
            DateTimePickerDialog(
                    callback = object : DateTimePickerDialog.DateTimePickerCallback() {
                        override fun onDateTimePicked(timestamp: Long?) {
                            if (timestamp != null) {
                                updateEndTime(timestamp)
                                endTimeSelected = true
                            }
                        }
                    },
                    currentTimeStamp = endTime.time
            ).show(activity.supportFragmentManager, DateTimePickerDialog::class.java.name)
        }

        // The default window starts now and lasts FIVE_HOURS_IN_MILLIS. These calls must run
        // before the pickers or a query read the lateinit dates.
        val currentTime = Calendar.getInstance()
        updateStartTime(currentTime.timeInMillis)
        updateEndTime(startTime.time + FIVE_HOURS_IN_MILLIS)

        // Shows the passed place address when one exists. Otherwise it shows the translated text
        // for GPS-based positioning.
        requireView().findViewById<MTextView>(R.id.current_address).text = arguments?.getString("group.flowbird.place_address") ?: activity.getTranslatedText(R.string.reservation_map_screen_address_field_gps_activated_text)
        requireView().findViewById<LinearLayout>(R.id.top_part_of_address).setOnClickListener(BackClickListener(activity))

        // A LatLng passed under this key overrides the device location as the search start point.
        userLatLng = arguments?.getParcelable<LatLng>("group.flowbird.place_lat_lng") ?: lastKnownLatLng
        bottomSheetHelper = BottomSheetHelper(context = activity, view = view, buttonCallback = this)
        bottomSheetHelper.setBottomSheetHideable(true)

        // The helper receives savedInstanceState and this fragment as its callback. onStart,
        // onResume, onPause, onLowMemory and onDestroy below forward the lifecycle to it.
        googleMapHelper = GoogleMapHelper(activity = activity, mapView = view.findViewById<MapView>(R.id.map_view), mapHelperCallback = this, savedInstanceState = savedInstanceState)
    }

    /**
     * Returning null leaves marker styling to the helper. Markers take their look from
     * getMapBitmapForObject instead.
     */
    override fun getMarkerOptions(baseMapObject: BaseGoogleMapObject): MarkerOptions? = null

    /**
     * Only ParkingObject gets a bitmap: its price label on a background tinted with the secondary
     * theme colour. Any other object, or a host that isn't NoTitleActivity, yields null.
     */
    override fun getMapBitmapForObject(baseMapObject: BaseGoogleMapObject): Bitmap? =
            (activity as? NoTitleActivity)?.let { activity ->
                if (baseMapObject is ParkingObject) {
                    return@let createBitmapForReservationParking(context = activity, pos = baseMapObject, tintColor = uiParams.secondaryThemeColor)
                }
                null
            }

    /**
     * Opens the vehicle picker with the selected parking and the current window. Dates are read at
     * click time, so a change made after the marker was selected is still carried over.
     */
    override fun onButtonClick(currentPos: BaseGoogleMapObject) {
        if (currentPos is ParkingObject) {
            (activity as? NoTitleActivity)?.apply {
                goToFragment(OffStreetPickVehicleForReservationFragment::class.java.name, bundleOf("group.flowbird.reservation_current_parking" to currentPos,
                        "com.parkeon-mpp.androidapp.start_date" to startTime,
                        "com.parkeon-mpp.androidapp.end_date" to endTime), false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        googleMapHelper.onDestroy()
    }

    /**
     * Only the first fix counts, and only when neither the arguments nor the cached location gave
     * a start point. That first fix also places and flies to the location marker.
     */
    override fun onLocationFound(location: Location) {
        super.onLocationFound(location)

        if (userLatLng == null) {
            userLatLng = LatLng(location.latitude, location.longitude).also { showCurrentLocationMarker(it) }
        }
    }

    override fun onLocationStuffInitialized() {
        handleLocation()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        googleMapHelper.onLowMemory()
    }

    override fun onMapClicked() {}

    /**
     * Queries are skipped for small moves or a missing centre. Every request uses the current
     * startTime and endTime and asks for at most MAX_ITEM_COUNT_REQUEST items.
     */
    override fun onMapMoved(isMovedFarEnough: Boolean, isZoomChanged: Boolean, latLng: LatLng?) {
        if (isMovedFarEnough && latLng != null) {
            // Dates go out as UTC with a literal Z. Example: 14:30 local time in a UTC+2 zone is
            // sent as 12:30:00Z on the same day.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

            // Search radius is widened step by step while no parking is found
            Rest.getReservationItems(latLng.latitude, latLng.longitude, sdf.format(startTime), sdf.format(endTime),
                    MAX_ITEM_COUNT_REQUEST, 0.8f).enqueue(object : Callback<List<ParkingObject>> {
                override fun onFailure(call: Call<List<ParkingObject>>, t: Throwable) {
                    // Each tier hides the progress dialog on a failure and on a null body, so the
                    // dialog shown in onMapReady cannot be left open by an error.
                    hideProgressDialog()

                    Log.e(OffStreetReservationMapFragment::class.java.name, t.message)
                }

                override fun onResponse(call: Call<List<ParkingObject>>, response: Response<List<ParkingObject>>) {
                    if (response.body() == null) hideProgressDialog()
                    response.body()?.let { markers ->
                        if (markers.isNotEmpty()) {
                            hideProgressDialog()

                            googleMapHelper.setMarkers(markers)
                        } else {
                            // Reached only when the first tier returned an empty list. The same
                            // centre and dates are sent again with a larger radius argument.
                            Rest.getReservationItems(latLng.latitude, latLng.longitude, sdf.format(startTime), sdf.format(endTime),
                                    MAX_ITEM_COUNT_REQUEST, 3.0f).enqueue(object : Callback<List<ParkingObject>> {
                                override fun onFailure(call: Call<List<ParkingObject>>, t: Throwable) {
                                    hideProgressDialog()

                                    Log.e(OffStreetReservationMapFragment::class.java.name, t.message)
                                }

                                override fun onResponse(call: Call<List<ParkingObject>>, response: Response<List<ParkingObject>>) {
                                    if (response.body() == null) hideProgressDialog()
                                    response.body()?.let { markers ->
                                        if (markers.isNotEmpty()) {
                                            hideProgressDialog()

                                            googleMapHelper.setMarkers(markers)

                                            // The holder is given to both consumers instead of the
                                            // Disposable itself, because the Disposable exists
                                            // only after subscribe returns and is stored into the
                                            // holder then.
                                            val baseGoogleMapObjectRx = Ref.ObjectRef<Disposable?>()
                                            userLatLng?.let {
                                                if (shouldPreSelect) {
                                                    // The user's point is wrapped in a Location so
                                                    // closestPreSelect can measure against the markers.
                                                    // The work runs on the io scheduler and its result
                                                    // is delivered on the main thread.
                                                    baseGoogleMapObjectRx.element = googleMapHelper.closestPreSelect(Location("").also { location ->
                                                        location.latitude = it.latitude
                                                        location.longitude = it.longitude
                                                    }, markers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MapObjectClickConsumer(baseGoogleMapObjectRx, this@OffStreetReservationMapFragment, markers), MapErrorLogConsumer(baseGoogleMapObjectRx))
                                                }
                                            }

                                            shouldPreSelect = false
                                        } else {
                                            // Last tier, used only when the first two came back
                                            // empty. An empty result here ends the search with no
                                            // markers and leaves shouldPreSelect set.
                                            Rest.getReservationItems(latLng.latitude, latLng.longitude, sdf.format(startTime), sdf.format(endTime),
                                                    MAX_ITEM_COUNT_REQUEST, 50.0f).enqueue(object : Callback<List<ParkingObject>> {
                                                override fun onFailure(call: Call<List<ParkingObject>>, t: Throwable) {
                                                    hideProgressDialog()

                                                    Log.e(OffStreetReservationMapFragment::class.java.name, t.message)
                                                }

                                                override fun onResponse(call: Call<List<ParkingObject>>, response: Response<List<ParkingObject>>) {
                                                    // Unlike the tiers above, the dialog is hidden at
                                                    // once, whatever the body holds.
                                                    hideProgressDialog()

                                                    response.body()?.let { markers ->
                                                        if (markers.isNotEmpty()) {
                                                            googleMapHelper.setMarkers(markers)

                                                            val baseGoogleMapObjectRx = Ref.ObjectRef<Disposable?>()
                                                            userLatLng?.let {
                                                                if (shouldPreSelect) {
                                                                    baseGoogleMapObjectRx.element = googleMapHelper.closestPreSelect(Location("").also { location ->
                                                                        location.latitude = it.latitude
                                                                        location.longitude = it.longitude
                                                                    }, markers).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MapObjectClickConsumer(baseGoogleMapObjectRx, this@OffStreetReservationMapFragment, markers), MapErrorLogConsumer(baseGoogleMapObjectRx))
                                                                }
                                                            }

                                                            shouldPreSelect = false
                                                        }
                                                    }
                                                }
                                            })
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            })
        }
    }

    /**
     * Rebuilds the sheet content from scratch for each tapped parking. Objects that are not
     * ParkingObject are ignored.
     */
    override fun onMapObjectClicked(baseMapObject: BaseGoogleMapObject) {
        (activity as? NoTitleActivity)?.let { activity ->
            if (baseMapObject is ParkingObject) {
                val detailsView = LayoutInflater.from(activity).inflate(R.layout.reservation_bottom_sheet_fill, null, false)

                val parkingPicture = detailsView.findViewById<AppCompatImageView>(R.id.park_photo)
                // Loads the gallery image when one exists, with a themed placeholder meanwhile.
                // Without a gallery, the app launcher icon is shown.
                baseMapObject.data.image?.gallery?.let {
                    Glide
                            .with(activity as Context)
                            .load(it.url)
                            .placeholder(NoTitleActivity.getImagePlaceholder(activity, activity.uiParams.themeColor))
                            .fitCenter()
                            .into(parkingPicture)
                } ?: parkingPicture.setImageDrawable(AppCompatResources.getDrawable(activity, R.mipmap.ic_launcher))

                detailsView.findViewById<MTextView>(R.id.title).text = baseMapObject.label
                detailsView.findViewById<MTextView>(R.id.address).apply {
                    setTextColor(uiParams.separatorColor)
                    // Example: address "1 Main St", region "North" and postal code "12345" become
                    // "1 Main St, North 12345".
                    text = String.format("%s, %s %s", baseMapObject.data.address, baseMapObject.data.region, baseMapObject.data.postalCode)
                }

                // Pager
                val recycler = detailsView.findViewById<RecyclerView>(R.id.paged_recycler)
                val tabs = detailsView.findViewById<TabLayout>(R.id.tab_layout)
                // Each pair holds a view type and a tab label. The list order fixes both the tab
                // order and the pager positions, so tab i always shows pager page i.
                val pagerItems = listOf(
                        Pair(DETAILS_ITEM_TYPE, getTranslatedString(R.string.parking_historique_detail_actionsheet)),
                        Pair(HOW_TO_PARK_ITEM_TYPE, getTranslatedString(R.string.reservation_garage_info_bottom_sheet_how_to_park_tab_label)),
                        Pair(HOURS_ITEM_TYPE, getTranslatedString(R.string.reservation_garage_info_bottom_sheet_hours_tab_label))
                )

                tabs.setBackgroundColor(uiParams.subViewBGColor)
                // Unselected tab text uses the separator colour at alpha 50 of 255, so it is
                // strongly faded. The selected text and the indicator use the secondary theme
                // colour.
                UiParamsSetter.applyColorOnTabLayout(tabLayout = tabs, textColor = ColorUtils.setAlphaComponent(uiParams.separatorColor, 50), indicatorColor = uiParams.secondaryThemeColor, selectedTextColor = uiParams.secondaryThemeColor)

                for (item in pagerItems) {
                    tabs.addTab(tabs.newTab().setText(item.second))
                }

                for (i in 0 until tabs.tabCount) {
                    tabs.getTabAt(i)?.let { tab ->
                        fontManager.getFont(uiParams.fontFamily, attrs = null, callback = object : FontsContractCompat.FontRequestCallback() {
                            override fun onTypefaceRetrieved(typeface: Typeface?) {
                                super.onTypefaceRetrieved(typeface)

                                val title = SpannableString(tab.text)
                                if (typeface != null) {
                                    title.setSpan(WhitebrandingTypefaceSpan(uiParams.fontFamily, typeface), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                                tab.text = title
                            }
                        })
                    }
                }

                // Choosing a tab scrolls the pager to the same index and expands the sheet, so
                // both the tab and the content stay visible.
                tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {}
                    override fun onTabUnselected(tab: TabLayout.Tab?) {}
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab?.position?.let { recycler.smoothScrollToPosition(it) }
                        bottomSheetHelper.setState(BottomSheetBehavior.STATE_EXPANDED)
                    }
                })

                val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                val snapHelper = PagerSnapHelper()
                recycler.apply {
                    this.layoutManager = layoutManager
                    this.adapter = RecyclerViewPagerAdapter(parkingObject = baseMapObject, items = pagerItems)
                    this.setHasFixedSize(true)
                }
                snapHelper.attachToRecyclerView(recycler)
                // Once a swipe settles, the snapped page's position selects the matching tab. This
                // fires onTabSelected, which scrolls to the page already shown and expands the
                // sheet.
                recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            snapHelper.findSnapView(layoutManager)?.let { snapView ->
                                val itemPosition = layoutManager.getPosition(snapView)
                                val current = tabs.getTabAt(itemPosition)
                                current?.select()
                            }
                        }
                    }
                })

                // Example: the translated confirm label followed by the label ParkeonUtils returns
                // for the amount and currency. Currency.getInstance needs a valid ISO 4217 code.
                bottomSheetHelper.setMainButtonTitle("${getTranslatedString(R.string.reservation_garage_info_confirm_button_label)} ${ParkeonUtils.getFreeOrAmountLabel(activity, baseMapObject.data.amount, Currency.getInstance(baseMapObject.data.currency))}", uiParams.themeColor)
                bottomSheetHelper.setCurrentPos(baseMapObject)
                bottomSheetHelper.setViewToInsert(detailsView)
                // The close button hides the sheet through a listener that holds this fragment.
                detailsView.findViewById<View>(R.id.close_button).setOnClickListener(OffStreetSheetHideListener(this))
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        (activity as? NoTitleActivity)?.let { activity ->

            try {
                // Without Google Play services the method returns early, so no progress dialog or
                // location marker is shown.
                MapsInitializer.initialize(activity)
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
                return
            }

            // The progress dialog is opened only when a start point is known. The search tiers in
            // onMapMoved close it again.
            userLatLng?.let {
                displayProgressDialog()
                showCurrentLocationMarker(it)
            }
        }
    }

    override fun onMarkerInfoClicked(baseMapObject: BaseGoogleMapObject) {}

    /**
     * Both handled items return false after acting. GPS re-centres on the location marker; the
     * other item goes back, matching the address bar's click.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                GPS_ITEM_ID -> {
                    googleMapHelper.flyToMainLocation()

                    false
                }
                NAVBAR_ITEM_ID -> {
                    activity?.onBackPressed()

                    false
                }
                else -> super.onOptionsItemSelected(item)
            }

    override fun onPause() {
        super.onPause()
        googleMapHelper.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        context?.let {
            // The presence of a passed place address decides everything here. Without one the menu
            // offers the GPS item with the location arrow; with one it offers the navigation item
            // with the vector icon.
            val noPlaceAddress = arguments?.getString("group.flowbird.place_address") == null
            val icon = AppCompatResources.getDrawable(it, if (noPlaceAddress) R.drawable.location_arrow else R.drawable.ic_vector)!!
            DrawableCompat.setTint(icon, uiParams.navigationBarTextColor)
            // The menu is prepared again each time it is shown, so the item added before goes
            // first.
            menu.removeItem(GPS_ITEM_ID)
            // Both IDs are removed, since either may have been added on an earlier pass and only
            // one is wanted.
            menu.removeItem(NAVBAR_ITEM_ID)

            if (noPlaceAddress) {
                // The item is placed after the existing items, since its order is menu.size(), and
                // it always shows as an action.
                menu.add(Menu.NONE, GPS_ITEM_ID, menu.size(), getTranslatedString(R.string.reservation_map_screen_address_field_gps_activated_text)).apply {
                    this.icon = icon
                    setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }
            } else {
                menu.add(Menu.NONE, NAVBAR_ITEM_ID, menu.size(), getTranslatedString(R.string.parkings_history_search_button_label)).apply {
                    this.icon = icon
                    setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }
            }
            super.onPrepareOptionsMenu(menu)
        }
    }

    override fun onResume() {
        super.onResume()
        googleMapHelper.onResume()
    }

    override fun onStart() {
        super.onStart()
        googleMapHelper.onStart()
    }

    /**
     * Does nothing until onViewCreated has assigned googleMapHelper, so an early location callback
     * cannot touch the uninitialised property.
     */
    private fun showCurrentLocationMarker(location: LatLng) {
        if (::googleMapHelper.isInitialized) {
            (activity as? NoTitleActivity)?.let { activity ->
                val myLocationDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_reservation_current_location)
                // The drawable is rendered as a square of MY_LOCATION_MARKER_SIZE dp converted to
                // pixels on both axes.
                val myLocationBitmap = ParkeonUtils.drawableToBitmap(myLocationDrawable, ResourcesUtils.dpToPx(activity, MY_LOCATION_MARKER_SIZE), ResourcesUtils.dpToPx(activity, MY_LOCATION_MARKER_SIZE))
                // With anchorV 1.0, the bottom edge of the icon sits on the location, like a pin
                // tip.
                googleMapHelper.setMainLocationMarker(location, myLocationBitmap, anchorV = 1.0f)
                googleMapHelper.flyToMainLocation()
            }
        }
    }

    /**
     * Lists the parking's how-to-park steps, each with an icon, its instructions and a numbered
     * label.
     */
    inner class ValidationStepsAdapter(val items: ArrayList<ValidationStep>) : RecyclerView.Adapter<ValidationStepsAdapter.ViewHolder>() {

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            // Positions outside the list are skipped. The bind also does nothing if the host is no
            // longer attached.
            if (i in 0 until itemCount) {
                (activity as AbstractActivity?)?.let { activity ->
                    items[i].apply {
                        Glide
                                .with(activity)
                                .load(this.icon.path)
                                .placeholder(NoTitleActivity.getImagePlaceholder(activity, activity.uiParams.themeColor))
                                .fitCenter()
                                .into(viewHolder.icon)
                        viewHolder.text.text = this.instructions
                        // Step numbers are 1-based: position 0 is shown as step 1, formatted in
                        // the device locale.
                        viewHolder.label.text = String.format(Locale.getDefault(), activity.getTranslatedString(R.string.general_reservation_how_to_park_step), i + 1)
                    }
                }
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_validation_step, viewGroup, false))

        override fun getItemCount(): Int = items.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val icon: AppCompatImageView = itemView.findViewById(R.id.step_icon)
            val text: MTextView = itemView.findViewById(R.id.step_text)
            val label: MTextView = itemView.findViewById(R.id.step_label)
        }
    }

    companion object {

        /**
         * Five hours: 5 × 3600 × 1000 = 18000000 ms. It is the default window length and the gap
         * kept when the start moves.
         */
        const val FIVE_HOURS_IN_MILLIS = 18000000

        /**
         * The largest number of parkings asked for in each search request.
         */
        const val MAX_ITEM_COUNT_REQUEST = 20

        private const val MY_LOCATION_MARKER_SIZE = 52

        private const val LOCATION_PERMISSION_REQUEST_CODE = Constants.RequestCode.LOCATION_REQUEST_CODE

        /**
         * Menu item IDs for onPrepareOptionsMenu and onOptionsItemSelected. Only one of the two is
         * in the menu at any time.
         */
        private const val GPS_ITEM_ID = 0
        private const val NAVBAR_ITEM_ID = 1

        /**
         * Pager view types. They must differ from each other so onCreateViewHolder can tell the
         * pages apart.
         */
        private const val DETAILS_ITEM_TYPE = 2
        private const val HOW_TO_PARK_ITEM_TYPE = 3
        private const val HOURS_ITEM_TYPE = 4

        @JvmStatic
        fun getWeekdayWithTime(date: Date): String =
                SimpleDateFormat("EEE,\u00A0MMM\u00A0dd\u00A0| hh:mm\u00A0a", Locale.getDefault()).format(date.time)

        /**
         * Renders the marker image: the price label inflated into a text view with a tinted popup
         * background, then drawn to a bitmap. The drawable is tinted only when it loads.
         */
        fun createBitmapForReservationParking(context: Context, pos: ParkingObject, tintColor: Int): Bitmap {
            val item = AppCompatResources.getDrawable(context, R.drawable.reservation_map_popup)
            item?.let { DrawableCompat.setTint(it, tintColor) }

            val parkingLayout = LayoutInflater.from(context).inflate(R.layout.reservation_map_popup, null, false) as MTextView
            parkingLayout.apply {
                background = item
                text = ParkeonUtils.getFreeOrAmountLabel(context, pos.data.amount, Currency.getInstance(pos.data.currency))
            }

            return createBitmapFromView(parkingLayout)
        }

        @JvmStatic
        fun createBitmapFromView(v: View): Bitmap {
            v.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)

            val bitmap = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
            val c = Canvas(bitmap)
            v.layout(v.left, v.top, v.right, v.bottom)
            v.draw(c)

            return bitmap
        }
    }

    /**
     * Shows the parking's service options as a horizontal row of tinted icons.
     */
    private inner class AmenitiesAdapter (private val context: Context, private val amenities: ArrayList<DataServiceOptions>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        init {
            amenities.sortedByDescending { it.description }
        }

        private inner class AmenityViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            val icon: AppCompatImageView = view.findViewById(R.id.image_view)
        }

        override fun getItemCount(): Int = amenities.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            if (i in 0 until itemCount) {
                val item = amenities[i]
                // Maps known option keys to icons. "shuttle" and "attended" share one icon, and
                // unknown keys get null.
                val icon = when(item.key) {
                    "vehicle_charging" -> R.drawable.ic_amenity_vehichle_charging
                    "handicap" -> R.drawable.ic_amenity_accessible
                    "indoor" -> R.drawable.ic_amenity_covered
                    "price_premium" -> R.drawable.ic_amenity_price_premium
                    "reentry" -> R.drawable.ic_amenity_reentry_allowed
                    "restrooms" -> R.drawable.ic_amenity_restroom
                    "rv" -> R.drawable.ic_amenity_rv
                    "security" -> R.drawable.ic_amenity_security
                    "shuttle", "attended" -> R.drawable.ic_amenity_attended
                    "shuttle_from_venue" -> R.drawable.ic_amenity_attended_departure
                    "shuttle_to_venue" -> R.drawable.ic_amenity_attended_arrival
                    "valet" -> R.drawable.ic_amenity_valet
                    "tailgate" -> R.drawable.ic_amenity_tailgating
                    "unobstructed" -> R.drawable.ic_amenity_unobstructed
                    "printed_pass" -> R.drawable.ic_amenity_printed_pass
                    else -> null
                }

                // An unknown key leaves the holder's image untouched. An option that is not
                // enabled is tinted fully transparent, so it keeps its space but is invisible.
                if (icon != null) {
                    // If the drawable cannot be loaded, the bind returns without changing the
                    // icon.
                    val drawable = AppCompatResources.getDrawable(context, icon)?.apply {
                        DrawableCompat.setTint(this, if (item.enabled)  uiParams.secondaryThemeColor else Color.TRANSPARENT)
                    } ?: return
                    (holder as AmenityViewHolder).icon.setImageDrawable(drawable)
                }
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder =
                AmenityViewHolder(LayoutInflater.from(context).inflate(R.layout.amenity_view_holder, viewGroup, false))
    }

    /**
     * Pager recycler view adapter
     */
    private inner class RecyclerViewPagerAdapter(private val parkingObject: ParkingObject, private val items: List<Pair<Int, String>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = items.size
        override fun getItemViewType(position: Int): Int = items[position].first
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) = (holder as ViewHolder).updateUI(i)

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(viewGroup.context)

            // Any type outside the three known ones falls back to the hours page.
            return when (i) {
                // This page is a RecyclerView made in code, not inflated, so its layout params are
                // set in the holder.
                HOW_TO_PARK_ITEM_TYPE -> HowToParkViewHolder(RecyclerView(viewGroup.context))
                HOURS_ITEM_TYPE -> HoursViewHolder(inflater.inflate(R.layout.bottom_sheet_hours, viewGroup, false) as TextView)
                DETAILS_ITEM_TYPE -> DetailsViewHolder(inflater.inflate(R.layout.bottom_sheet_details, viewGroup, false))
                else -> HoursViewHolder(inflater.inflate(R.layout.bottom_sheet_hours, viewGroup, false) as TextView)
            }
        }

        /**
         * Gives the adapter one updateUI call for every page, whatever its kind.
         */
        private abstract inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            abstract fun updateUI(adapterPosition: Int)
        }

        private inner class DetailsViewHolder(view: View) : ViewHolder(view) {

            private val amenitiesRecyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
            private val generalInfo: MTextView = view.findViewById(R.id.general_info)

            init {
                // The same bottom-sheet touch listener is set on every page's root view.
                view.setOnTouchListener(bottomSheetHelper.tabItemsOnTouchListener)
            }

            /**
             * Runs only while the fragment has a context. A fresh layout manager and amenities
             * adapter are set on each bind.
             */
            override fun updateUI(adapterPosition: Int) {
                context?.let { ctx ->
                    amenitiesRecyclerView.apply {
                        layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
                        adapter = AmenitiesAdapter(ctx, parkingObject.data.serviceOptions)

                        setOnTouchListener(NoOpTouchListener)
                    }
                    // Disclaimers are joined with \n, and then "\r\n" is replaced before "\n".
                    // Doing it in this order stops a Windows break from becoming a stray \r plus a
                    // separator. Example: ["A\r\nB", "C"] gives A, B and C on separate lines.
                    generalInfo.text = parkingObject.data.disclaimers.joinToString("\n").replace("\r\n", System.lineSeparator()).replace("\n", System.lineSeparator())
                }
            }
        }

        private inner class HoursViewHolder(private val hoursTextView: TextView) : ViewHolder(hoursTextView) {

            init {
                hoursTextView.setOnTouchListener(bottomSheetHelper.tabItemsOnTouchListener)
            }

            override fun updateUI(adapterPosition: Int) {
                hoursTextView.apply {
                    setTextColor(uiParams.secondaryThemeColor)
                    text = parkingObject.data.hours
                }
            }
        }

        private inner class HowToParkViewHolder(private val recyclerView: RecyclerView) : ViewHolder(recyclerView) {

            init {
                // -1 is MATCH_PARENT, so the steps list fills the page width and wraps its height.
                recyclerView.layoutParams = ViewGroup.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT)
                recyclerView.setOnTouchListener(bottomSheetHelper.tabItemsOnTouchListener)
            }

            override fun updateUI(i: Int) {
                recyclerView.layoutManager = LinearLayoutManager(context)
                // The steps are copied into a new ArrayList, so the adapter does not share the
                // parking's list.
                recyclerView.adapter = ValidationStepsAdapter(ArrayList(parkingObject.data.validation.validation_steps))
            }
        }
    }

    /**
     * requireView() throws once the view is gone, so this must run only while the fragment's view
     * exists. Picker callbacks and onViewCreated meet that rule.
     */
    private fun updateStartTime(stamp: Long) {
        startTime = Date(stamp)
        requireView().findViewById<MTextView>(R.id.from_date).text = getWeekdayWithTime(Date(stamp))
    }

    private fun updateEndTime(stamp: Long) {
        endTime = Date(stamp)
        requireView().findViewById<MTextView>(R.id.to_date).text = getWeekdayWithTime(Date(stamp))
    }
}
