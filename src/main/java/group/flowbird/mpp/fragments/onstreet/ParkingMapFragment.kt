/*
 * Shows parking points (Pos), point groups (LatLonGroup), park facilities and, optionally,
 * parking-pressure lines on a Google map, and lets the user search them by point number or by
 * address. GoogleMapHelper is built with this fragment as its callback, so map readiness, camera
 * moves and marker taps come back here. Each far-enough camera move ends in onMapMoved, which
 * chooses between showing facilities only or requesting groups and points through Rest. The
 * results are stored in repository.appStateRepository.mapObjects, which feeds both the markers and
 * the search list. Selection state (selectedPos, posInfoWindow), the map type and the view mode
 * are kept in fields shared by the callbacks, and googleMapHelper must be set in onViewCreated
 * before any lifecycle or map callback reads it.
 */
package group.flowbird.mpp.fragments.onstreet

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.material.floatingactionbutton.FloatingActionButton

import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.adapters.ParkingSearchAdapter
import group.flowbird.mpp.fragments.NavigationAbstractFragment
import group.flowbird.mpp.fragments.offstreet.OffStreetReservationMapFragment
import group.flowbird.mpp.fragments.parking.AddParkingVehicleFragment
import group.flowbird.mpp.fragments.parking.MapBottomSheetFragment
import group.flowbird.mpp.helpers.GoogleMapHelper
import group.flowbird.mpp.helpers.GooglePlacesApiHelper
import group.flowbird.mpp.helpers.MapActivityHelper
import group.flowbird.mpp.map.ClusterBitmapProvider
import group.flowbird.mpp.map.MarkerableInfoWindowAdapter
import group.flowbird.mpp.map.markerOptions.ParkFacilityMarkerOptionsGenerator
import group.flowbird.mpp.map.observables.CameraCircleVision
import group.flowbird.mpp.map.posIcons.PosMarkerIconDrawableProvider
import group.flowbird.mpp.map.posSelection.MarkerHighlighter
import group.flowbird.mpp.map.posSelection.OnInfoViewClickListener
import group.flowbird.mpp.map.posSelection.PosInfoWindow
import group.flowbird.mpp.model.pojo.map.LatLonGroup
import group.flowbird.mpp.model.pojo.map.LinesResult
import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.model.pojo.map.Pos
import group.flowbird.mpp.model.pojo.map.SearchPosesGroupResult
import group.flowbird.mpp.models.BaseGoogleMapObject
import group.flowbird.mpp.rest.ParkingObject
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.model.MEditText
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.ParkFacilityIdGrabber
import group.flowbird.mpp.utils.ParkFacilityProvider
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.views.infoMessages.MapInfoMessage
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.ParkingMapFragmentSetter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Date

/**
 * Map screen that subclasses can reuse; screenNameResId only changes the analytics screen name
 * returned by getTrackScreenNameResId.
 */
open class ParkingMapFragment(
    private val screenNameResId: Int = R.string.firebase_analytics_screen_user_profile_parking_location_screen
) : NavigationAbstractFragment(), GoogleMapHelper.GoogleMapHelperCallback, ParkingSearchAdapter.OnItemClickListener,
    NoTitleActivity.OnBackFragmentPressed {

    /**
     * Selected map layer; pressure lines are requested only when this is Availability or All,
     * never for Parking.
     */
    private var mapType: MapType = MapType.Parking

    enum class MapType {
        Parking,
        Availability,
        All
    }

    /**
     * Map hides the search panel and Search shows it; a back press first returns from Search to
     * Map before leaving the screen.
     */
    private var viewMode: ViewMode = ViewMode.Map

    enum class ViewMode {
        Search, Map
    }

    companion object {
        /**
         * Zoom level from which pressure lines may be shown and the layer chooser opens; for
         * example zoom 15.5 clears the lines and makes the chooser button show a toast.
         */
        const val PRESSURE_MIN_ZOOM_DISPLAY = 16
    }

    /**
     * Assigned only in onViewCreated when the host is a NoTitleActivity; the lifecycle overrides
     * below read it without a check, so they need that assignment to have happened.
     */
    lateinit var googleMapHelper: GoogleMapHelper
        protected set
    /**
     * Point whose marker is currently highlighted; clearPosSelection uses it to find the marker
     * and restore its normal look.
     */
    private var selectedPos: Pos? = null
    /**
     * Reference point for the automatic closest-object selection; filled in onMapReady from the
     * arguments or the last known location.
     */
    private var currentLocation: Location? = null

    /**
     * Loaded once in onViewCreated; used for the zoomed-out markers, to fill each point's city and
     * to centre the camera when there is only one facility.
     */
    private lateinit var parkFacilities: List<ParkFacility>
    /**
     * Visible-radius threshold in km: above it only park facilities are drawn. Starts at 1 and is
     * replaced by the stored preference in onViewCreated.
     */
    private var biggestParkFacilityRadiusKm = 1f

    /**
     * When true, the first groups-and-points response that yields map objects auto-selects the
     * closest object; it is then set to false, so this happens at most once per true.
     */
    var shouldPreSelect = true

    /**
     * Set once the camera has been centred on a given or found location, so that later location
     * updates in onLocationFound no longer move the camera.
     */
    private var locationCentered = false
    private lateinit var mapInfoMessage: MapInfoMessage
    /**
     * Info panel of the selected point; null when nothing is selected.
     */
    private var posInfoWindow: PosInfoWindow? = null
    private val fragmentSetter = ParkingMapFragmentSetter()

    // Search
    private lateinit var adapter: ParkingSearchAdapter
    private lateinit var placesHelper: GooglePlacesApiHelper

    override fun getTrackScreenNameResId(): Int = screenNameResId

    override fun getCurrentParkingStep(): NavigationAbstractFragment.ParkingSteps? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.map_fragment, container, false)
    }

    /**
     * All setup runs only when the host is a NoTitleActivity; with any other host the lateinit
     * fields (googleMapHelper, adapter, placesHelper, mapInfoMessage, parkFacilities) stay unset.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? NoTitleActivity)?.let {
            it.setDefaultToolbar(view.findViewById<Toolbar>(R.id.toolbar))
            checkLocationPermission(it)

            setHasOptionsMenu(true)
            fragmentSetter.setParams(this, uiParams)

            // Hidden again in onMapReady or when a groups-and-points request finishes, whichever
            // runs.
            displayProgressDialog()

            // Passing this as callback routes onMapReady, onMapMoved and the click callbacks of
            // the map back into this fragment.
            googleMapHelper = GoogleMapHelper(
                it,
                view.findViewById(R.id.map_view),
                this,
                savedInstanceState,
                true
            )

            // Must be loaded before onMapReady and onMapMoved read parkFacilities.
            parkFacilities = it.parkFacilityProvider.readParkFacilityList()

            // The layer button is offered only when parking pressure is enabled in the UI
            // parameters.
            if (uiParams.isParkingPressureEnabled) {
                view.findViewById<FloatingActionButton>(R.id.change_mapType_button).show()
            } else {
                view.findViewById<FloatingActionButton>(R.id.change_mapType_button).hide()
            }

            // The same view is looked up again as its ImageButton superclass only to enable it.
            val changeMapTypeButton = view.findViewById<ImageButton>(R.id.change_mapType_button)
            changeMapTypeButton.apply {
                isEnabled = true
            }

            view.findViewById<FloatingActionButton>(R.id.change_mapType_button).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {

                    // The layer chooser opens only at zoom 16 or closer; further out a toast
                    // explains that pressure is unavailable.
                    if (isPressureAvailable()) {
                        // Without a fragment manager the sheet cannot be shown, so the click is
                        // ignored.
                        val fragmentManager = getFragmentManager() ?: return

                        // The sheet receives the current layer so it can show it, and hands the
                        // chosen one to setMapType, which refreshes only if the layer changed.
                        val bottomSheetFragment = MapBottomSheetFragment(object : MapBottomSheetFragment.MapTypeChosenCallback {
                            override fun onMapChosen(mapType: MapType) {
                                this@ParkingMapFragment.setMapType(mapType)
                            }

                        }, mapType)

                            bottomSheetFragment.show(
                                fragmentManager,
                                bottomSheetFragment.getTag()
                            )
                    } else {
                        Toast.makeText(getActivity(), getTranslatedString(R.string.messages_map_parkingPressure_is_not_available), Toast.LENGTH_SHORT).show()
                    }

                }
            })

            // Info message
            mapInfoMessage = MapInfoMessage(it, view, uiParams)
            // Lets the info message decide on its own whether to appear when the screen opens.
            mapInfoMessage.showMessageIfItNeedShowAutomatically()

            // Stored radius of the largest park facility; falls back to 1 km when the preference
            // is absent.
            biggestParkFacilityRadiusKm = it.getSharedPreferences(
                Constants.PreferencesKey.PARKEON_PREFS,
                Context.MODE_PRIVATE
            ).getFloat(
                "biggest_park_facility_radius_km_pref_key", 1f)

            // Recentres on the last known location; does nothing while no location is known.
            view.findViewById<FloatingActionButton>(R.id.my_location_button).setOnClickListener {
                moveCameraToLastKnownLocation()
            }

            // Title
            view.findViewById<MTextView>(R.id.titleTextView).apply {
                setTextColor(uiParams.themeColor)
            }

            // Input
            view.findViewById<MEditText>(R.id.searchEditText).setHintTextColor(
                uiParams.inputHintTextColor
            )
            // Dispatches each edit: empty text restores all loaded objects; text that parses as an
            // Int searches by point number; anything else searches by address when enabled,
            // otherwise filters loaded objects by title. For example "123" calls searchByPos(123),
            // while "12a" or "99999999999" (too large for Int) throw NumberFormatException and
            // take the address or filter path.
            view.findViewById<MEditText>(R.id.searchEditText).addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(search: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    val searchTxt = s.toString()

                    if (searchTxt.isEmpty()) {
                        // mapObjects may be null here, which the adapter receives as is.
                        adapter.setItems(repository.appStateRepository.mapObjects)
                    } else {
                        try {
                            val search = Integer.valueOf(searchTxt)
                            searchByPos(search)
                        } catch (e: NumberFormatException) {
                            if (uiParams.isMapAddressSearching) {
                                searchByAddress(searchTxt)
                            } else {
                                // we don't hide progress dialog if we are searching by address because it will be hide when Google Places API finish
                                setSearchProgressVisible(false)
                                adapter.setItems(
                                    filterByInput(
                                        searchTxt,
                                        repository.appStateRepository.mapObjects
                                    )
                                )
                            }
                        }
                    }
                }
            })
            // Clearing the search goes through SearchClearClickListener, which holds a reference
            // to this fragment.
            view.findViewById<AppCompatImageView>(R.id.clear_search_button).setOnClickListener(
                SearchClearClickListener(this)
            )

            // Starts with both the spinner and the clear button hidden, since the field is empty
            // at this point.
            setSearchProgressVisible(false)

            // The text watcher registered above reads adapter, so no text event may reach it
            // before this assignment.
            placesHelper = GooglePlacesApiHelper(it)
            adapter = ParkingSearchAdapter(this)
            view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(it)
            view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

            // Runs after the view exists because the method reads it through requireView.
            setFloatingButtonsIconsColor(it)
            checkLocationPermission(it)
        }
    }

    /**
     * False when the map is not ready yet, because a null result compared with == true is false.
     */
    private fun isPressureAvailable(): Boolean {
        return googleMapHelper.getGoogleMap()?.run {
            this.cameraPosition.zoom >= PRESSURE_MIN_ZOOM_DISPLAY
        } == true
    }

    /**
     * Changing the layer forces a full refresh as if the camera moved far and zoomed: groups and
     * points are dropped and reloaded, and pressure lines are fetched or cleared for the new
     * layer.
     */
    private fun setMapType(mapType: MapType) {
        if (this.mapType != mapType) {
            this.mapType = mapType
            onMapMoved(true, true, null)
        }
    }

    /**
     * Camera priority: a LatLng passed in the arguments wins over the user's last known location,
     * which wins over nothing; a single park facility then overrides both because its move is
     * issued last.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        val locationFromArgs = arguments?.getParcelable<LatLng>("group.flowbird.place_lat_lng")
        if (null != locationFromArgs) {
            // Given Google Place location must be prioritized on current user location
            googleMapHelper.moveCameraToRadius(
                locationFromArgs,
                50f,
                true
            )

            // Only latitude and longitude are copied, since currentLocation is used only as the
            // reference point for pre-selection.
            currentLocation = Location("").apply {
                longitude = locationFromArgs.longitude
                latitude = locationFromArgs.latitude
            }
            // Marks the camera as centred so the first location fix in onLocationFound does not
            // pull it away from the given place.
            locationCentered = true
        } else if (null != getLocationHelper()?.lastKnownLocation) {
            currentLocation = getLocationHelper()?.lastKnownLocation
            moveCameraToLastKnownLocation()
        } else {
            // With no known location this moves nothing; onLocationFound centres the camera once a
            // fix arrives.
            moveCameraToLastKnownLocation()
        }

        googleMap.setInfoWindowAdapter(
            MarkerableInfoWindowAdapter(
                layoutInflater,
                uiParams = uiParams
            )
        )

        hideProgressDialog()

        // start move camera directly to the only available parkfacility for pos selection
        if (parkFacilities.size == 1) {
            // Issued after the earlier camera moves, so this facility is what the user ends up
            // seeing.
            val parkFacility = parkFacilities[0]
            val parkFacilityLatLong = LatLng(parkFacility.latitude, parkFacility.longitude)
            googleMapHelper.moveCameraToRadius(parkFacilityLatLong, 50f, true)
        }
    }

    /**
     * Back press: from Search return to Map. In Map mode, with several fragments present, select
     * the parking tab if an AddParkingVehicleFragment is among them, otherwise pop the back stack;
     * with only this fragment, finish the activity. Nothing happens when there is no fragment
     * manager.
     */
    override fun onBackFragmentPressed() {
        if (viewMode != ViewMode.Map) {
            setViewMode(ViewMode.Map)
        } else {
            fragmentManager?.run {
                this.fragments
            }?.run {
                if (this.size > 1) {
                    // Coming from AddParkingVehicleFragment: switch to the parking tab instead of popping
                    val addVehicleFragment = this.find { it is AddParkingVehicleFragment }
                    // Holds the same information as addVehicleFragment != null.
                    var addVehicleFragmentIsPresent = false
                    if (addVehicleFragment != null) {
                        addVehicleFragmentIsPresent = true
                    }
                    if (addVehicleFragmentIsPresent) {
                        (this@ParkingMapFragment.activity as? NoTitleActivity)?.selectBottomNavigationItemById(com.parkeon.whoosh.R.id.parking)
                    } else {
                        this@ParkingMapFragment.fragmentManager?.popBackStack()
                    }
                } else {
                    this@ParkingMapFragment.activity?.finish()
                }
            }
        }
    }

    /**
     * Called from the search list: records a search-selection analytics event and hands the point
     * to MapActivityHelper; unlike a pick from the map's info panel, it does not go through the
     * overridable onPosPickAction.
     */
    override fun onPosClicked(pos: Pos) {
        activity?.let {
            trackEvent(
                getString(R.string.firebase_analytics_categpry_user),
                getString(R.string.firebase_analytics_action_select_location_by_search)
            )
            MapActivityHelper.onPosPick(it as AbstractActivity, pos)
        }
    }

    /**
     * A tap on empty map drops any highlighted point and its info panel.
     */
    override fun onMapClicked() {
        clearPosSelection()
    }

    /**
     * The text check only fails when the view or the search field is missing; otherwise the
     * spinner is shown and the camera zooms to the group without animation, which triggers a
     * reload through onMapMoved.
     */
    override fun onGroupClicked(group: LatLonGroup) {
        if ((view?.findViewById<AppCompatEditText>(R.id.searchEditText)?.text?.toString()) != null) {
            setSearchProgressVisible(true)
            moveCameraToGroup(group, false)
        }
    }

    /**
     * Any earlier selection is cleared first so that at most one point is highlighted. Groups and
     * facilities only open their marker info window, while a point gets the bottom info panel and
     * a highlighted marker.
     */
    override fun onMapObjectClicked(clickedObject: BaseGoogleMapObject) {
        clearPosSelection()

        if (clickedObject is LatLonGroup || clickedObject is ParkFacility) {
            googleMapHelper.showInfoWindow(clickedObject)
        } else if (clickedObject is Pos) {
            if (clickedObject.objectId != selectedPos?.objectId) {
                val marker = googleMapHelper.getMarkerForObject(clickedObject)
                // Recorded so that clearPosSelection can later find this marker and restore its
                // normal look.
                selectedPos = clickedObject

                // Tapping the panel records a map-selection analytics event and calls
                // onPosPickAction, which subclasses may override.
                view?.findViewById<LinearLayout>(R.id.infoLinearLayout)?.let {
                    posInfoWindow = PosInfoWindow(it).apply {
                        display(true, clickedObject, object : OnInfoViewClickListener {
                            override fun onInfoViewClick(updateOrderPosData: Pos) {
                                trackEvent(
                                    getString(R.string.firebase_analytics_categpry_user),
                                    getString(R.string.firebase_analytics_action_select_location_by_map)
                                )
                                onPosPickAction(updateOrderPosData)
                            }
                        })
                    }

                    // The marker keeps the point's own colour while highlighted; with no marker or
                    // no context, only the panel is shown.
                    marker?.let {
                        context?.let {
                            MarkerHighlighter.highlightMarker(it, marker, clickedObject.color, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Tapping an info window closes it and zooms in: to radius 50 around a facility, or one radius
     * step closer for a group, both animated.
     */
    override fun onMarkerInfoClicked(clickedObject: BaseGoogleMapObject) {
        googleMapHelper.hideInfoWindow(clickedObject)

        val position = LatLng(clickedObject.objectLatitude, clickedObject.objectLongitude)

        if (clickedObject is ParkFacility) {
            googleMapHelper.moveCameraToRadius(position, 50f, true)
        } else if (clickedObject is LatLonGroup) {
            moveCameraToGroup(clickedObject, true)
        }
    }

    /**
     * Title and anchors per object kind. A group with number 5 gets the group word, 5 and the
     * meter word, or, with group wording off, just 5 and the meter word, and its anchor is
     * centred. Facilities and points use a pin anchor, and any other kind is centred.
     */
    override fun getMarkerOptions(clickedObject: BaseGoogleMapObject): MarkerOptions {
        val markerOptions = MarkerOptions().title(clickedObject.objectTitle)
        if (clickedObject is LatLonGroup) {
            val metedGroupString = getTranslatedString(R.string.parkings_create_ticket_parking_meter_group_de)
            val metedSingular = getTranslatedString(R.string.parking_horodateurs_lower)

            val number = clickedObject.number
            markerOptions.title(
                if (uiParams.isMapPosGroupWordingEnabled) {
                    "$metedGroupString $number $metedSingular"
                } else {
                    "$number $metedSingular"
                }
            )

            markerOptions.anchor(0.5f, 0.5f) // number = center
            markerOptions.infoWindowAnchor(0.5f, 0.4f)

        } else if (clickedObject is ParkFacility || clickedObject is Pos) {
            markerOptions.anchor(0.35f, 1f) // pin = bottom, slightly left of center
            markerOptions.infoWindowAnchor(0.35f, 0.4f)
        } else {
            markerOptions.anchor(0.5f, 0.5f) // icon = center
            markerOptions.infoWindowAnchor(0.5f, 0.5f)
        }

        return markerOptions
    }

    /**
     * Builds the marker icon for each supported kind; returns null when the fragment has no
     * context or the object is of another kind.
     */
    override fun getMapBitmapForObject(clickedObject: BaseGoogleMapObject): Bitmap? {
        context?.let {
            return when(clickedObject) {
                is ParkFacility -> ParkFacilityMarkerOptionsGenerator.getBitmapForParkFacility(
                    it,
                    clickedObject
                )
                is LatLonGroup -> ClusterBitmapProvider.createClusterBitmap(it, clickedObject.color, uiParams)
                is Pos -> {
                    // The point's drawable is rendered at its own intrinsic size.
                    val posDrawable = PosMarkerIconDrawableProvider.getPosDrawable(it, clickedObject)
                    ParkeonUtils.drawableToBitmap(
                        posDrawable,
                        posDrawable.intrinsicWidth,
                        posDrawable.intrinsicHeight
                    )
                }
                is ParkingObject -> {
                    // Reservation parkings reuse the off-street screen's bitmap, tinted with the
                    // secondary theme colour.
                    OffStreetReservationMapFragment.createBitmapForReservationParking(
                        it,
                        clickedObject,
                        uiParams.secondaryThemeColor
                    )
                }
                else -> {
                    null
                }
            }
        }
        return null
    }

    /**
     * Centres on the first location fix only, and only once the map helper exists, since location
     * updates can arrive before onViewCreated has assigned it.
     */
    override fun onLocationFound(location: Location) {
        super.onLocationFound(location)

        if (this::googleMapHelper.isInitialized && !locationCentered) {
            moveCameraToLastKnownLocation()
            locationCentered = true
        }
    }

    /**
     * Tints every menu icon with the nav-bar action colour; items without an icon are left as they
     * are.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.parking_map_menu, menu)

        (0 until menu.size()).forEach {
            val menuItem = menu.getItem(it)
            menuItem.icon?.let {
                UiParamsSetter.applyTintColorOnDrawable(it, uiParams.navBarActionColor)
            }
        }

    }

    /**
     * Returns the superclass result, so the click is not reported as consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.map -> {
                hideSoftKeyboard()
                setViewMode(ViewMode.Map)
            }

            R.id.info -> {
                mapInfoMessage.showExplanationMessage()
            }

            R.id.search -> {
                setViewMode(ViewMode.Search)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each time the menu is prepared, the screen is forced back into Map mode, so invalidating the
     * menu also closes the search panel.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        setViewMode(ViewMode.Map)
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * These lifecycle calls forward to the map view's helper and need googleMapHelper to have been
     * assigned in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()

        googleMapHelper.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        googleMapHelper.onLowMemory()
    }

    override fun onPause() {
        super.onPause()

        googleMapHelper.onPause()
    }

    override fun onStart() {
        super.onStart()

        googleMapHelper.onStart()
    }

    override fun onResume() {
        super.onResume()

        googleMapHelper.onResume()
    }

    /**
     * Location handling is started only once the base class reports that its location objects are
     * ready.
     */
    override fun onLocationStuffInitialized() {
        handleLocation()
    }

    /**
     * Needs a ready map and camera, otherwise it does nothing. When the visible radius exceeds the
     * largest facility radius, for example 3 km against 1 km, only facilities are drawn and the
     * list is emptied. Otherwise, after a far-enough move, facilities are removed, groups and
     * points are dropped on zoom change, and new ones are requested for the visible circle.
     * Pressure lines are then fetched or cleared from the zoom level and layer.
     */
    override fun onMapMoved(isMovedFarEnough: Boolean, isZoomChanged: Boolean, cameraTarget: LatLng?) {
        getCurrentCameraCircleVision()?.let { cameraCircleVision ->
            getCurrentCameraPosition()?.let { cameraPosition ->
                if (cameraCircleVision.radiusKiloMeters > biggestParkFacilityRadiusKm) {
                    // Zoomed out beyond the biggest park facility radius: only park facilities are displayed
                    googleMapHelper.let {
                        // Only one removal call is made, with whichever non-facility object is
                        // found first.
                        val posAndGroups = it.getAddedObjects().firstOrNull { obj ->
                            obj !is ParkFacility
                        }

                        if (posAndGroups != null) {
                            it.removeAllObjectsByType(posAndGroups)
                        }

                        it.setMarkers(parkFacilities)
                        adapter.setItems(null)
                    }
                } else {

                    // This return leaves the whole method, so small moves also skip the
                    // pressure-line refresh below.
                    if (!isMovedFarEnough) {
                        return
                    }

                    googleMapHelper.let {
                        // Local value that shadows the parkFacilities field inside this block.
                        val parkFacilities = it.getAddedObjects().firstOrNull { obj -> obj is ParkFacility }
                        if (parkFacilities != null) {
                            it.removeAllObjectsByType(parkFacilities)
                        }

                        // TODO remove it and try to use BaseGoogleMapObject object.id to be able to
                        //  compare Pos and avoid useless displaying

                        if (isZoomChanged) {
                            // Remove the displayed LatLonGroup and Pos markers so they are
                            // redrawn after a zoom change.
                            val latLonGroup =
                                it.getAddedObjects().firstOrNull { obj -> obj is LatLonGroup }
                            if (latLonGroup != null) {
                                it.removeAllObjectsByType(latLonGroup)
                            }

                            val pos = it.getAddedObjects().firstOrNull { obj -> obj is Pos }
                            if (pos != null) {
                                it.removeAllObjectsByType(pos)
                            }

                        }

                        // Groups and poses
                        val target = cameraPosition.target
                        // Uses the visible radius at the camera target, so the request covers what
                        // is on screen; with no callback only the map and list are refreshed.
                        requestGroupsAndPoses(cameraCircleVision.radiusKiloMeters, target.latitude, target.longitude, null)
                    }

                }
                // Pressure
                if (cameraPosition.zoom >= PRESSURE_MIN_ZOOM_DISPLAY
                    && (mapType == MapType.Availability || mapType == MapType.All)
                ) {
                    // The request covers the visible rectangle, with the current time in epoch
                    // milliseconds and the current zoom.
                    val bounds = cameraCircleVision.bounds
                    Rest.getLines(
                        bounds.northeast.latitude,
                        bounds.northeast.longitude,
                        bounds.southwest.latitude,
                        bounds.southwest.longitude,
                        Date().time,
                        cameraPosition.zoom,
                    ).enqueue(object : Callback<LinesResult> {
                        override fun onResponse(call: Call<LinesResult>, response: Response<LinesResult>) {
                                // A missing body or missing segments leave the lines already drawn
                                // unchanged.
                                response.body()?.segments?.let { linePathList ->
                                    googleMapHelper.displayLines(linePathList)
                                }
                        }

                        override fun onFailure(call: Call<LinesResult>, t: Throwable) {
                            // On failure the earlier lines stay on the map and the error is only
                            // logged.
                            Log.e(this@ParkingMapFragment.javaClass.name, t.message, t)
                        }
                    })
                } else {
                    googleMapHelper.clearLines()
                }
            }
        }
    }

    /**
     * Centres on the last known location with radius 50, animated; does nothing while no location
     * is known.
     */
    private fun moveCameraToLastKnownLocation() {
        getLocationHelper()?.lastKnownLocation?.let { location ->
            googleMapHelper.moveCameraToRadius(
                LatLng(location.latitude, location.longitude),
                50f,
                true
            )
        }
    }

    /**
     * The spinner and the clear button never show together: with text "abc", false shows the clear
     * button and true hides it; an empty or blank field always hides it.
     */
    private fun setSearchProgressVisible(visible: Boolean) {
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = if (visible) View.VISIBLE else View.GONE
        view?.findViewById<AppCompatImageView>(R.id.clear_search_button)?.visibility =
            if (!view?.findViewById<MEditText>(R.id.searchEditText)?.text.isNullOrBlank() && !visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * @param search pos number entered in the search field.
     */
    private fun searchByPos(search: Int) {
        // Finds the park facility nearest the camera centre, extracts its number and asks the
        // server for the point with the typed number. The list then shows that point first,
        // followed by loaded points whose id contains the number. Without a camera position or
        // facility number, no request is sent.
        setSearchProgressVisible(true)

        context?.let {
            val center = getCurrentCameraPosition()?.target ?: return
            val parkFacilityProvider = ParkFacilityProvider(it)
            val parkFacility = parkFacilityProvider.getParFacilityBeside(LatLng(center.latitude, center.longitude))
            // A null number means no request is made for this facility.
            val parkFacilityIdNumber = ParkFacilityIdGrabber(parkFacility.id).grabParkFacilityIdNumber()

            if (parkFacilityIdNumber != null) {
                Rest.getPos(parkFacilityIdNumber, search.toString()).enqueue(object : Callback<Pos> {
                    override fun onResponse(call: Call<Pos>, response: Response<Pos>) {
                        setSearchProgressVisible(false)
                        // With no body the list shows only the matching points already loaded.
                        val item = arrayListOf<BaseGoogleMapObject>()
                        response.body()?.let { item.add(it) }

                        adapter.setItems(
                            item + getMapObjectsContainingPosId(search.toString(), except = item)
                        )
                    }

                    override fun onFailure(call: Call<Pos>, t: Throwable) {
                        onFailureAction(t)
                    }
                })
            }
        }
    }

    /**
     * Keeps only loaded points not already in except (compared by objectId) whose trimmed id
     * contains the typed digits; returns an empty list when nothing is loaded.
     */
    private fun getMapObjectsContainingPosId(search: String, except: List<BaseGoogleMapObject>): List<BaseGoogleMapObject> {
        return repository.appStateRepository.mapObjects?.filter { obj ->
            obj is Pos && except.none { excluded -> obj.objectId == excluded.objectId } &&
                removeBackSlashAndEnd(obj.objectId).contains(search)
        } ?: emptyList()
    }

    /**
     * Drops the last character, then removes everything before the last slash while keeping the
     * slash: "x/45/" becomes "x/45" and then "/45". An id without a slash after trimming stays as
     * it is.
     */
    private fun removeBackSlashAndEnd(posId: String) = posId.dropLast(1).replaceBeforeLast("/", "")


    /**
     * Address search: autocompletes the text within the visible bounds and the country of the
     * nearest facility, fetches the first prediction, then loads groups and points within radius
     * 50 around it and shows all loaded objects. With no prediction it falls back to the local
     * title filter. If the camera is not ready it only hides the spinner.
     */
    private fun searchByAddress(search: String) {
        context?.let {
            setSearchProgressVisible(true)

            val centerPosition = getCurrentCameraPosition()?.target
            centerPosition?.let { center ->
                adapter.setCurrentLocation(LatLng(center.latitude, center.longitude))

                val countryIso = ParkFacilityProvider(it).getParFacilityBeside(LatLng(center.latitude, center.longitude)).country
                val bounds = getCurrentCameraCircleVision()?.bounds?.run {
                    RectangularBounds.newInstance(this)
                }

                placesHelper.findAutocompletePredictions(
                    search,
                    bounds,
                    countryIso,
                    object : GooglePlacesApiHelper.OnAutocompleteSuccessListener {
                        override fun onSuccess(autocompletePredictions: List<AutocompletePrediction>) {
                            if (autocompletePredictions.isNotEmpty()) {
                                placesHelper.fetchRequest(
                                    autocompletePredictions[0],
                                    object : GooglePlacesApiHelper.OnFetchPlaceResponseListener {
                                        override fun onSuccess(place: Place) {
                                            // The spinner is hidden before the groups-and-points
                                            // request starts; if the place has no coordinates,
                                            // nothing else happens.
                                            setSearchProgressVisible(false)

                                            place.latLng?.let { fetchedLocation ->
                                                requestGroupsAndPoses(
                                                    50f,
                                                    fetchedLocation.latitude,
                                                    fetchedLocation.longitude,
                                                    object : Callback<SearchPosesGroupResult> {
                                                        override fun onResponse(
                                                            call: Call<SearchPosesGroupResult>,
                                                            response: Response<SearchPosesGroupResult>
                                                        ) {
                                                            adapter.setItems(
                                                                repository.appStateRepository.mapObjects
                                                            )
                                                        }

                                                        // requestGroupsAndPoses has already logged the error
                                                        // and hidden the progress dialog, so the list keeps
                                                        // its previous contents.
                                                        override fun onFailure(
                                                            call: Call<SearchPosesGroupResult>,
                                                            t: Throwable
                                                        ) {
                                                        }
                                                    })
                                            }
                                        }
                                    },
                                    object : GooglePlacesApiHelper.OnFailureListener {
                                        override fun onFailure(exception: Exception) {
                                            onFailureAction(exception)
                                        }
                                    }
                                )
                            } else {
                                setSearchProgressVisible(false)
                                // No prediction found: filter the loaded map objects by the input instead
                                adapter.setItems(
                                    filterByInput(
                                        search,
                                        repository.appStateRepository.mapObjects
                                    )
                                )
                            }
                        }
                    },
                    object : GooglePlacesApiHelper.OnFailureListener {
                        override fun onFailure(exception: Exception) {
                            onFailureAction(exception)
                        }
                    })

                // Leaves before the line below, which only runs when the camera position is
                // missing.
                return
            }

            setSearchProgressVisible(false)
        }
    }

    /**
     * Any search failure hides the spinner, logs the message and empties the result list.
     */
    private fun onFailureAction(e: Throwable) {
        setSearchProgressVisible(false)
        Log.e(this@ParkingMapFragment.javaClass.name, e.message)
        adapter.setItems(null)
    }

    /**
     * Case-sensitive match on the title: "Main" matches "Main St" but not "main st". An empty or
     * null search returns the list unchanged, and a null list stays null.
     */
    private fun filterByInput(search: String?, item: List<BaseGoogleMapObject>?): List<BaseGoogleMapObject>? {
        if (search?.isNotEmpty() == true) {
            return item?.filter { it.objectTitle.contains(search) }
        }
        return item
    }

    // TODO backend should return closest(searchPosition) for poses
    private fun requestGroupsAndPoses(
        radiusKilometers: Float,
        latitude: Double,
        longitude: Double,
        callback: Callback<SearchPosesGroupResult>?
    ) {
        // On any response, including an error status whose body is null, the loaded objects are
        // replaced with the points followed by the groups, which may leave an empty list. Markers
        // and the list are refreshed, the optional closest pre-selection runs, and the response is
        // then forwarded to the callback. On failure only the progress dialog is hidden and the
        // error is logged before forwarding.
        Rest.getLatLonGroupsAndPoses(radiusKilometers, latitude, longitude).enqueue(object : Callback<SearchPosesGroupResult> {
            override fun onResponse(
                call: Call<SearchPosesGroupResult>,
                response: Response<SearchPosesGroupResult>
            ) {
                hideProgressDialog()
                val result: SearchPosesGroupResult? = response.body()
                with(repository.appStateRepository) {
                    val mapObjects = arrayListOf<BaseGoogleMapObject>()

                    result?.poses?.let {
                        // Each point's city is the name of the first facility whose id appears in
                        // the point's id, or null if none does.
                        it.forEach { pos ->
                            pos.city = parkFacilities.firstOrNull { facility -> pos.id.contains(facility.id) }?.name
                        }
                        mapObjects.addAll(it)
                    }

                    result?.latLonGroups?.let { mapObjects.addAll(it) }

                    this.mapObjects = mapObjects
                }

                setSearchProgressVisible(false)

                adapter.setItems(repository.appStateRepository.mapObjects)
                repository.appStateRepository.mapObjects?.let { mapObjects ->
                    googleMapHelper.setMarkers(mapObjects)

                    if (shouldPreSelect) {
                        currentLocation?.let {
                            var disposable: Disposable? = null
                            // The closest object is computed off the main thread and delivered on
                            // it, then handled exactly like a tap through onMapObjectClicked.
                            disposable = googleMapHelper.closestPreSelect(it, mapObjects)
                                ?.subscribeOn(Schedulers.io())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe({ pre ->
                                    disposable?.dispose()
                                    onMapObjectClicked(pre)
                                }, { e ->
                                    disposable?.dispose()
                                    Log.e("ParkingMapFragment", e.message, e)
                                })
                        }
                        // Cleared even when currentLocation is null, so a missing location at the
                        // first response gives up pre-selection for good.
                        shouldPreSelect = false
                    }
                }
                callback?.onResponse(call, response)
            }

            override fun onFailure(call: Call<SearchPosesGroupResult>, t: Throwable) {
                hideProgressDialog()
                Log.e(this@ParkingMapFragment.javaClass.canonicalName, t.message, t)

                callback?.onFailure(call, t)
            }
        })
    }

    private fun moveCameraToGroup(selectedGroup: LatLonGroup, animate: Boolean) {
        // Chooses the last entry of defaultRadiuses that is smaller than the current visible
        // radius, falling back to 0.8 when none is smaller or the camera is not ready; with a list
        // such as 0.5, 1, 2, 5 and a visible radius of 3, the radius used is 2.
        val radius = GoogleMapHelper.defaultRadiuses.findLast {
            it < (getCurrentCameraCircleVision()?.radiusKiloMeters ?: 0.8f)
        } ?: 0.8f

        googleMapHelper.moveCameraToRadius(
            LatLng(selectedGroup.latitude, selectedGroup.longitude),
            radius,
            animate
        )
    }

    /**
     * Safe to call with nothing selected: it restores the selected marker if it is still on the
     * map, forgets the selection and hides the info panel.
     */
    private fun clearPosSelection() {
        if (null != selectedPos) {
            googleMapHelper.run {
                val marker = getMarkerForObject(selectedPos!!)
                if (marker != null) {
                    context?.let { MarkerHighlighter.unHighMarker(it, marker, selectedPos!!.color, false) }
                }
            }
            selectedPos = null
        }

        posInfoWindow?.hide()
        posInfoWindow = null
    }

    /**
     * Empties the search result list and hides the search progress.
     */
    fun clearSearchResults() {
        setSearchProgressVisible(false)
        adapter.setItems(null)
    }

    /**
     * Null until GoogleMapHelper has a map.
     */
    fun getCurrentCameraPosition(): CameraPosition? {
        return googleMapHelper.getGoogleMap()?.cameraPosition
    }

    /**
     * Combines the camera target, the visible distance in km, the visible bounds and the zoom;
     * this is the basis for the facility threshold, the request radius, the pressure bounds and
     * the search bounds.
     */
    protected fun getCurrentCameraCircleVision(): CameraCircleVision? {
        val googleMap = googleMapHelper.getGoogleMap() ?: return null
        val cameraPosition = getCurrentCameraPosition() ?: return null
        val visibleRegion = googleMap.projection.visibleRegion
        return CameraCircleVision(
            cameraPosition.target,
            GoogleMapHelper.calculateVisibleDistanceKm(visibleRegion),
            visibleRegion.latLngBounds,
            cameraPosition.zoom
        )
    }

    // This is customisable. Change that if you need to change the color of the two FAB for example
    protected open fun setFloatingButtonsIconsColor(context: Context) {
        // Both drawables are tinted with the map-button icon colour; the !! assertions need both
        // drawable resources to exist.
        val color: Int = uiParams.mapButtonIconColor
        val myLocation = UiParamsSetter.applyTintColorOnDrawable(
            AppCompatResources.getDrawable(context, R.drawable.ic_location_pink)!!,
            color
        )
        val mapTypes = UiParamsSetter.applyTintColorOnDrawable(
            AppCompatResources.getDrawable(context, R.drawable.ic_layers_enable)!!,
            color
        )
        requireView().findViewById<FloatingActionButton>(R.id.my_location_button).setImageDrawable(myLocation)
        requireView().findViewById<FloatingActionButton>(R.id.change_mapType_button).setImageDrawable(mapTypes)
    }

    /**
     * Default pick from the map's info panel; subclasses override it to handle the chosen point
     * differently.
     */
    open fun onPosPickAction(pos: Pos) {
        activity?.let {
            MapActivityHelper.onPosPick(it as AbstractActivity, pos)
        }
    }

    /**
     * Search shows the search panel and only the Map item; Map hides the panel and shows Search
     * and Info. When the toolbar or its menu is missing, only the field changes.
     */
    protected open fun setViewMode(viewMode: ViewMode) {
        this.viewMode = viewMode
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            val menu: Menu? = toolbar.menu
            if (menu != null) {
                when (this.viewMode) {
                    ViewMode.Search -> {
                        requireView().findViewById<LinearLayout>(R.id.search_layout).visibility = View.VISIBLE
                        menu.findItem(R.id.map)?.isVisible = true
                        menu.findItem(R.id.search)?.isVisible = false
                        menu.findItem(R.id.info)?.isVisible = false
                    }
                    ViewMode.Map -> {
                        requireView().findViewById<LinearLayout>(R.id.search_layout).visibility = View.GONE
                        menu.findItem(R.id.map)?.isVisible = false
                        menu.findItem(R.id.search)?.isVisible = true
                        menu.findItem(R.id.info)?.isVisible = true
                    }
                }
            }
        }
    }
}
