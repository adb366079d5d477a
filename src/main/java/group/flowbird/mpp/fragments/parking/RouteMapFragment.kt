/*
 * Shows a walking route between two points on a Google map, with the route's time and distance.
 * onViewCreated reads the start and destination from the fragment arguments and wraps the map view
 * in a GoogleMapHelper. The fragment forwards its lifecycle calls to that helper. When the helper
 * reports the map ready, onMapReady adds the markers and asks Rest for walking directions. The
 * callback then draws the decoded route, fills in the detail texts and fits the camera to both
 * points. mapHelper, start and destination must all be assigned in onViewCreated before any
 * lifecycle forwarding, click or map callback reads them.
 */
package group.flowbird.mpp.fragments.parking

import android.content.Context
import android.graphics.Bitmap
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.GeoApiContext
import com.google.maps.android.PolyUtil
import com.google.maps.model.TravelMode

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.helpers.GoogleMapHelper
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.models.BaseGoogleMapObject
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.rest.WebDirectionsResult
import group.flowbird.mpp.translation.model.MButton
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.DirectionsApiUtils
import group.flowbird.mpp.utils.NavigationUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.RouteMapFragmentSetter

import java.util.concurrent.TimeUnit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RouteMapFragment : ScreenTrackAbstractFragment<ScreenManager>(),
    GoogleMapHelper.GoogleMapHelperCallback {

    /**
     * A repeating 10-pixel gap followed by a dot, so the route polyline is drawn dotted rather
     * than solid.
     */
    private val strokePattern: List<PatternItem> =
        listOf<PatternItem>(Gap(10f), Dot())

    private lateinit var mapHelper: GoogleMapHelper

    /**
     * Set from ARG_CURRENT_LOCATION in onViewCreated. It is read by the my-location button,
     * onMapReady and the directions callback, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var start: LatLng

    /**
     * Set from ARG_TARGET_LOCATION. It is the navigation target for btnGo and the visible marker
     * on the map.
     */
    private lateinit var destination: LatLng

    override fun initFragmentBackground() {
        view?.setBackgroundColor(uiParams.mainBGColor)
    }

    /**
     * Returns null because this screen draws no helper-managed objects; its two markers are added
     * directly in onMapReady.
     */
    override fun getMarkerOptions(`object`: BaseGoogleMapObject): MarkerOptions? {
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.route_map_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeoApiContext.Builder()
            .apiKey(getString(R.string.key_directions_api))
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .queryRateLimit(1)
            .build()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Everything below runs only when the host is an AbstractActivity; otherwise mapHelper and
        // the coordinates stay unassigned.
        RouteMapFragmentSetter().run {
            (activity as? AbstractActivity)?.let { host ->
                setParams(this@RouteMapFragment, uiParams)
                (host as? NoTitleActivity)?.let { activity ->
                    activity.setDefaultToolbar(requireView().findViewById(R.id.toolbar))
                }

                // The helper receives this fragment as its callback, so onMapReady and the other
                // overrides below are driven by it.
                mapHelper = GoogleMapHelper(
                    host,
                    requireView().findViewById(R.id.map_view),
                    this@RouteMapFragment,
                    savedInstanceState,
                    true
                )

                // If arguments is null the coordinate fields are never set; if either parcelable
                // is missing, the !! throws NullPointerException here.
                arguments?.let {
                    start = it.getParcelable(ARG_CURRENT_LOCATION)!!
                    destination = it.getParcelable(ARG_TARGET_LOCATION)!!
                }

                // Hands the destination to external navigation. The Float conversion keeps about
                // seven significant digits of each coordinate.
                view.findViewById<MButton>(R.id.btnGo).apply {
                    setOnClickListener {
                        NavigationUtils.showGoogleMapsWitRouteTo(
                            host,
                            destination.latitude.toFloat(),
                            destination.longitude.toFloat()
                        )
                    }
                }

                view.findViewById<FloatingActionButton>(R.id.my_location_button).apply {
                    setOnClickListener {
                        // Recenters on the start point passed in the arguments, not a fresh fix;
                        // the GPS provider check only decides between moving the camera and
                        // showing the no-access message.
                        val locationManager =
                            this@RouteMapFragment.context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                        if (locationManager != null && locationManager.isProviderEnabled(
                                LocationManager.GPS_PROVIDER
                            )
                        ) {
                            mapHelper.moveCameraToRadius(
                                start,
                                50f, true
                            )
                        } else {
                            displayMessage(R.string.map_no_access_to_location_error_message)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        super.onDestroy()
        mapHelper.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapHelper.onLowMemory()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The start marker is added hidden, so only the destination marker shows, but the start
        // position still exists on the map as a marker.
        googleMap.addMarker(
            MarkerOptions()
                .position(start)
                .title(this.getTranslatedString(R.string.map_me_marker_title))
                .visible(false)
                .snippet(this.getTranslatedString(R.string.map_me_marker_description))
        )
        googleMap.addMarker(
            MarkerOptions()
                .position(destination)
                .title(this.getTranslatedString(R.string.map_car_marker_title))
                .snippet(this.getTranslatedString(R.string.map_car_marker_description))
        )
        // Records the directions request as a feature event before the call is made, whether or
        // not it later succeeds.
        trackEvent(
            getString(R.string.stats_category_feature),
            getString(R.string.stats_action_request), getString(R.string.stats_label_google_directions_request)
        )

        val start = com.google.maps.model.LatLng(start.latitude, start.longitude)
        val destination = com.google.maps.model.LatLng(destination.latitude, destination.longitude)

        Rest.getDirectionsResult(start, destination, TravelMode.WALKING).enqueue(object :
            Callback<WebDirectionsResult> {
            // A failed request is only logged; the map keeps its markers and the detail texts stay
            // unchanged.
            override fun onFailure(call: Call<WebDirectionsResult>, t: Throwable) {
                Log.e(this@RouteMapFragment.javaClass.name, t.message)
            }

            override fun onResponse(
                call: Call<WebDirectionsResult>,
                response: Response<WebDirectionsResult>
            ) {
                // The response can arrive after the fragment is detached; resources and translated
                // strings used below need it still added.
                if (!isAdded) return
                // A null body or a null conversion result ends silently. The not-found fallback
                // runs only when the result has no routes. A first route without an encoded path
                // also draws nothing and shows no message.
                response.body()?.let { webResult ->
                    DirectionsApiUtils.webResultToApiResult(webResult)?.let { result ->
                        result.routes.firstOrNull()?.also { route ->
                            route.overviewPolyline?.encodedPath?.let { encodedPath ->
                                val decodedPath: List<LatLng> = PolyUtil.decode(encodedPath)
                                googleMap.addPolyline(
                                    PolylineOptions()
                                        .addAll(decodedPath)
                                        .color(
                                            ResourcesCompat.getColor(
                                                resources,
                                                R.color.indigo,
                                                null
                                            )
                                        )
                                        .pattern(strokePattern)
                                )
                                view?.findViewById<MTextView>(R.id.tvRouteDetailsTime)
                                    ?.apply {
                                        // Only the first leg is shown; with no legs the time view
                                        // shows the not-found text instead of a duration.
                                        text = result.routes[0].legs.let { legs ->
                                            if (legs.isEmpty()) getTranslatedString(R.string.map_route_not_found)
                                            else legs[0].duration.humanReadable
                                        }
                                    }
                                view?.findViewById<MTextView>(R.id.tvRouteDetailsDistance)
                                    ?.apply {
                                        // The distance view is blanked when there are no legs, so
                                        // the not-found text appears only once, in the time view.
                                        text = result.routes[0].legs.let { legs ->
                                            if (legs.isEmpty()) ""
                                            else legs[0].distance.humanReadable
                                        }
                                    }
                                // Fits the camera to a box containing both original points. It
                                // uses the fields because the locals above have the other LatLng
                                // type.
                                mapHelper.moveCameraToBounds(
                                    LatLngBounds.builder()
                                        .include(this@RouteMapFragment.start)
                                        .include(this@RouteMapFragment.destination)
                                        .build(), true
                                )
                            }
                        } ?: run {
                            // Reached when the result has no first route. It shows the message,
                            // marks the time view, then recenters on the start exactly as the
                            // my-location button does.
                            displayMessage(R.string.map_route_not_found)
                            view?.findViewById<MTextView>(R.id.tvRouteDetailsTime)?.apply {
                                text = getTranslatedString(R.string.map_route_not_found)
                            }
                            val locationManager =
                                context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
                            if (locationManager != null && locationManager.isProviderEnabled(
                                    LocationManager.GPS_PROVIDER
                                )
                            ) {
                                mapHelper.moveCameraToRadius(
                                    this@RouteMapFragment.start,
                                    50f, true
                                )
                            } else {
                                displayMessage(R.string.map_no_access_to_location_error_message)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Null because no helper-managed objects are drawn, so no custom marker bitmaps are needed.
     */
    override fun getMapBitmapForObject(`object`: BaseGoogleMapObject): Bitmap? {
        return null
    }

    /**
     * Clicks and map movement need no handling on this screen; these overrides exist only to
     * satisfy the helper callback interface.
     */
    override fun onMapObjectClicked(clickedObject: BaseGoogleMapObject) {

    }

    override fun onMarkerInfoClicked(clickedObject: BaseGoogleMapObject) {

    }

    override fun onMapClicked() {

    }

    /**
     * The map view inside the helper needs each lifecycle event forwarded to it in step with the
     * fragment.
     */
    override fun onPause() {
        super.onPause()
        mapHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapHelper.onResume()
    }

    override fun onStart() {
        super.onStart()
        mapHelper.onStart()
    }

    override fun onMapMoved(isMovedFarEnough: Boolean, isZoomChanged: Boolean, latLng: LatLng?) {

    }

    companion object {
        /**
         * Argument keys under which the caller must store both points as Android LatLng
         * parcelables; onViewCreated reads them with !!, so both are required.
         */
        const val ARG_CURRENT_LOCATION = "arg_current_loc"
        const val ARG_TARGET_LOCATION = "arg_target_loc"
    }
}
