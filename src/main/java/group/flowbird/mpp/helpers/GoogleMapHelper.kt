/*
 * Wraps a MapView and its GoogleMap, so that screens get marker, polyline and camera handling
 * through a callback interface. Construction forwards onCreate and requests the map
 * asynchronously. onMapReady then installs the click, camera-idle and info-window listeners and
 * stores the map, and every later map call goes through a nullable reference that does nothing
 * before that point. Markers are kept in a Marker-to-object map that routes clicks back to domain
 * objects and prevents duplicate markers by objectId. Polylines are kept by a string key so that
 * redrawing a line replaces it.
 */
package group.flowbird.mpp.helpers

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.VisibleRegion

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.map.ZoomLevelCalculator
import group.flowbird.mpp.model.pojo.map.LinePath
import group.flowbird.mpp.models.BaseGoogleMapObject

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Predicate

import java.util.ArrayList
import java.util.HashMap
import java.util.Hashtable

import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import kotlin.math.min

/**
 * The host must still forward onStart, onResume, onPause, onDestroy and onLowMemory, because init
 * only forwards onCreate.
 */
class GoogleMapHelper(
    private val activity: AbstractActivity,
    private val mapView: MapView,
    private val mapHelperCallback: GoogleMapHelperCallback,
    savedInstanceState: Bundle?,
    private val isMyLocationEnabled: Boolean = false,
    private val cameraMoveThresholdInMeters: Long = 200,
    private val isMapMovable: Boolean = true,
) : OnMapReadyCallback {
    /**
     * Stays null until onMapReady receives a non-null map; until then the marker, line and camera
     * methods silently do nothing.
     */
    private var googleMap: GoogleMap? = null
    private var mainLocationMarker: Marker? = null
    /**
     * The position last reported to onMapMoved; while it is null, the first idle event reports
     * isMovedFarEnough true and isZoomChanged false.
     */
    private var lastCameraPosition: CameraPosition? = null
    /**
     * Holds every object that currently has a marker, and is what setMarkers uses to decide which
     * objects are new.
     */
    private var addedMarkers: HashMap<Marker, BaseGoogleMapObject> = hashMapOf()

    /**
     * Keys are built in displayLines from a line's p, lats and lons, so drawing an identical line
     * again replaces the earlier polyline.
     */
    private var polylinesByKey: Hashtable<String, Polyline> = Hashtable()

    // Initialize, Lifecycle and Instance callbacks
    init {
        // Gives the saved state to the MapView before the map is requested on the next line.
        this.onCreate(savedInstanceState)
        this.mapView.getMapAsync(this)
    }

    /**
     * Callbacks run on the map's listener thread; getMarkerOptions returning null keeps the
     * default centred anchor and no title.
     */
    interface GoogleMapHelperCallback {
        fun getMapBitmapForObject(obj: BaseGoogleMapObject): Bitmap?

        fun getMarkerOptions(obj: BaseGoogleMapObject): MarkerOptions? = null

        fun onMapObjectClicked(clickedObject: BaseGoogleMapObject)

        fun onMapClicked()

        fun onMapReady(googleMap: GoogleMap)

        /**
         * isMovedFarEnough is true when the target moved beyond cameraMoveThresholdInMeters or the
         * zoom changed; latLng is the new camera target.
         */
        fun onMapMoved(
            isMovedFarEnough: Boolean,
            isZoomChanged: Boolean,
            latLng: LatLng?,
        )

        fun onMarkerInfoClicked(clickedObject: BaseGoogleMapObject)
    }

    fun onCreate(savedInstanceState: Bundle?) {
        this.mapView.onCreate(savedInstanceState)
    }

    fun onStart() {
        this.mapView.onStart()
    }

    fun onResume() {
        this.mapView.onResume()
    }

    fun onPause() {
        this.mapView.onPause()
    }

    fun onDestroy() {
        this.mapView.onDestroy()
    }

    fun onLowMemory() {
        this.mapView.onLowMemory()
    }

    /**
     * A null map returns early, which leaves googleMap null, so the helper stays inert.
     */
    override fun onMapReady(map: GoogleMap?) {
        if (map == null) {
            return
        }

        // Both fine and coarse location must be granted; otherwise isMyLocationEnabled is never
        // set here, even if the constructor asked for it.
        if (ContextCompat.checkSelfPermission(
                this.activity,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this.activity,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            map.isMyLocationEnabled = this.isMyLocationEnabled
        }

        // The built-in my-location button is always hidden, while isMapMovable only controls
        // scroll gestures.
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isScrollGesturesEnabled = this.isMapMovable

        // Lookup is by marker id; returning true consumes the click and suppresses the map's
        // default behaviour, and false (a marker this helper did not add) lets the default run.
        map.setOnMarkerClickListener { marker: Marker ->
            val clickedObject = this.addedMarkers.keys.firstOrNull { it.id == marker.id }?.let {
                this.addedMarkers[it]
            }

            return@setOnMarkerClickListener if (clickedObject == null) {
                false
            } else {
                this.mapHelperCallback.onMapObjectClicked(clickedObject)
                true
            }
        }

        map.setOnMapClickListener { this.mapHelperCallback.onMapClicked() }

        map.setOnCameraIdleListener {
            val cameraPosition = map.cameraPosition
            // An idle event with exactly the same zoom and target as the last report is ignored,
            // so onMapMoved fires only on real changes.
            if (cameraPosition.zoom == this.lastCameraPosition?.zoom &&
                cameraPosition.target.latitude == this.lastCameraPosition?.target?.latitude &&
                cameraPosition.target.longitude == this.lastCameraPosition?.target?.longitude
            ) {
                return@setOnCameraIdleListener
            }

            var isMovedFarEnough = true
            var isZoomChanged = false
            // Example with the default threshold of 200: a pan of 150 m at the same zoom reports
            // false, a pan of 250 m reports true, and any zoom change reports true regardless of
            // distance.
            this.lastCameraPosition?.let {
                val results = floatArrayOf(0.0f, 0.0f, 0.0f)
                android.location.Location.distanceBetween(
                    cameraPosition.target.latitude,
                    cameraPosition.target.longitude,
                    it.target.latitude,
                    it.target.longitude,
                    results,
                )

                isZoomChanged = cameraPosition.zoom != this.lastCameraPosition?.zoom

                isMovedFarEnough =
                    (results[0] > this.cameraMoveThresholdInMeters) || isZoomChanged
            }
            this.mapHelperCallback.onMapMoved(isMovedFarEnough, isZoomChanged, cameraPosition.target)
            // Stored after the callback, so the callback can still read the previous position
            // through no other path than this helper's own state.
            this.lastCameraPosition = cameraPosition
        }

        // Unlike the click listener, this looks the marker up directly as a map key.
        map.setOnInfoWindowClickListener { marker ->
            this.addedMarkers[marker]?.let {
                this.mapHelperCallback.onMarkerInfoClicked(it)
            }
        }

        // Assigned after the listeners and before the callback, so the host's onMapReady can
        // already call setMarkers and the camera methods.
        this.googleMap = map
        this.mapHelperCallback.onMapReady(map)
    }

    // Markers management

    private fun createMarker(
        latLng: LatLng,
        markerImg: Bitmap,
        zIndex: Float,
        anchorU: Float,
        anchorV: Float,
    ): Marker? {
        val markerOptions = MarkerOptions()
            .position(LatLng(latLng.latitude, latLng.longitude))
            .anchor(anchorU, anchorV)
            .zIndex(zIndex)
            .icon(BitmapDescriptorFactory.fromBitmap(markerImg))

        // Returns null when the map is not ready yet.
        return this.googleMap?.addMarker(markerOptions)
    }

    /**
     * When the callback returns no bitmap, the object gets no entry, so the next setMarkers call
     * treats it as new again.
     */
    private fun addObjectMarker(
        obj: BaseGoogleMapObject,
        map: HashMap<Marker, BaseGoogleMapObject>,
        zIndex: Float,
    ) {
        val markerImg = this.mapHelperCallback.getMapBitmapForObject(obj)

        if (markerImg != null) {
            val marker = this.createMarker(
                LatLng(obj.objectLatitude, obj.objectLongitude),
                markerImg,
                zIndex,
                0.5f,
                0.5f,
            )

            // Only the title, anchor and info-window anchor are taken from these options; position
            // and icon come from the object and its bitmap.
            this.mapHelperCallback.getMarkerOptions(obj)?.let { markerOptions ->
                marker?.title = markerOptions.title
                marker?.setAnchor(markerOptions.anchorU, markerOptions.anchorV)
                marker?.setInfoWindowAnchor(
                    markerOptions.infoWindowAnchorU,
                    markerOptions.infoWindowAnchorV,
                )
            }

            // Only markers that were actually created are recorded, so a call before the map is
            // ready adds nothing.
            if (marker != null) {
                map[marker] = obj
            }
        }
    }

    /**
     * Returns each list element whose objectId is not among the added objects; two entries with
     * the same new objectId both come back, since the map is not updated during the scan.
     */
    @Synchronized
    private fun findNewObjects(
        list: ArrayList<BaseGoogleMapObject>,
        map: HashMap<Marker, BaseGoogleMapObject>,
    ): List<BaseGoogleMapObject> {
        val result = mutableListOf<BaseGoogleMapObject>()
        list.forEach { obj ->
            if (map.values.find { it.objectId == obj.objectId } == null) {
                result.add(obj)
            }
        }
        return result
    }

    /**
     * Adds markers for new objects only and never removes objects merely because they are absent
     * from mapObjects; once something was added, it drops every marker, new ones included, whose
     * position is outside the visible region. When nothing is new, nothing is pruned.
     */
    fun setMarkers(
        mapObjects: List<BaseGoogleMapObject>,
        zIndex: Float = 0f,
    ) {
        // An alias of the live map, not a copy, so the changes below affect addedMarkers.
        val addedObjects = this.addedMarkers
        synchronized(this) {
            val newObjects = ArrayList<BaseGoogleMapObject>()
            newObjects.addAll(this.findNewObjects(ArrayList(mapObjects), addedObjects))

            if (newObjects.isNotEmpty()) {
                for (r in newObjects) {
                    this.addObjectMarker(r, addedObjects, zIndex)
                }

                val markersToRemove: ArrayList<Marker> = arrayListOf()
                for (m in addedObjects.keys) {
                    run {
                        // A missing projection counts as not visible, so the marker is removed.
                        if (!(this.googleMap?.projection?.visibleRegion?.latLngBounds?.contains(m.position)
                                ?: false)
                        ) {
                            markersToRemove.add(m)
                            // The marker leaves the map at once, while its entry is removed after
                            // the loop so the key set is not changed during iteration.
                            m.remove()
                        }
                    }
                }

                markersToRemove.forEach {
                    addedObjects.remove(it)
                }
            }
        }
    }

    /**
     * A live view of the marker map's values, which changes as markers are added or removed.
     */
    fun getAddedObjects(): MutableCollection<BaseGoogleMapObject> {
        return this.addedMarkers.values
    }

    fun getGoogleMap() = this.googleMap

    /**
     * Removes every marker whose object has exactly the same runtime class as obj; only obj's
     * class is used, not its data.
     */
    fun removeAllObjectsByType(obj: BaseGoogleMapObject) {
        val addedObjects = this.addedMarkers
        val markers = addedObjects
            .filter {
                it.value::class == obj::class
            }.keys.toList()

        markers.forEach {
            addedObjects.remove(it)
            it.remove()
        }
    }

    /**
     * Linear search by objectId that returns the first matching marker, or null when the object
     * has none.
     */
    fun getMarkerForObject(obj: BaseGoogleMapObject): Marker? {
        var result: Marker? = null

        run {
            for (entry in this.addedMarkers.entries) {
                if (entry.value.objectId == obj.objectId) {
                    result = entry.key
                    break
                }
            }
        }

        return result
    }

    /**
     * Replaces any previous main marker; isAboveAll sets zIndex 1 or -1, which places it above or
     * below object markers added with the default zIndex 0.
     */
    fun setMainLocationMarker(
        location: LatLng,
        bitmap: Bitmap,
        anchorU: Float = 0.5f,
        anchorV: Float = 0.5f,
        isAboveAll: Boolean = false,
    ) {
        if (this.mainLocationMarker != null) {
            this.removeMainLocationMarker()
        }
        this.mainLocationMarker = this.createMarker(
            location,
            bitmap,
            if (isAboveAll) 1f else -1f,
            anchorU,
            anchorV,
        )
    }

    fun removeMainLocationMarker() {
        this.mainLocationMarker?.remove()
        this.mainLocationMarker = null
    }

    fun clearLines() {
        polylinesByKey.entries.forEach { it.value.remove() }
        polylinesByKey.clear()
    }

    /**
     * The last lines displayed, which displayLines(null) draws again.
     */
    private var lines: List<LinePath> = listOf()

    /**
     * Passing null redraws the stored lines. Colour follows p: 0..5 green; any other p up to 9,
     * including negatives, orange; above 9 red. For example, p = 3 is green, p = 7 or p = -1 is
     * orange and p = 12 is red.
     */
    fun displayLines(newLines: List<LinePath>?) {
        val stuff = newLines ?: this.lines

        this.lines = stuff

        this.lines.forEach {
            val lineOpts = PolylineOptions()

            lineOpts.width(8f)

            if (it.p in 0..5) {
                lineOpts.color(Color.GREEN)
            } else if (it.p <= 9) {
                lineOpts.color(ContextCompat.getColor(this.activity, R.color.orange))
            } else {
                lineOpts.color(Color.RED)
            }

            // When the lats and lons sizes differ, no points are added, yet the empty polyline is
            // still drawn and stored.
            if (it.lats.size == it.lons.size) {
                (0 until it.lats.size).forEach { itt ->
                    lineOpts.add(
                        LatLng(
                            it.lats[itt].toDouble(),
                            it.lons[itt].toDouble(),
                        ),
                    )
                }
            }
            // The key joins p with the lists' string forms; put returns any polyline already under
            // that key, and that one is removed from the map so it is not drawn twice.
            var lineKey: String = it.p.toString()
            lineKey += it.lats
            lineKey += it.lons
            this.googleMap?.addPolyline(lineOpts)?.let { line -> polylinesByKey.put(lineKey, line)?.remove() }
        }
    }

    fun getCurrentZoom(): Float? {
        return this.googleMap?.cameraPosition?.zoom
    }

    /**
     * Clamps the zoom into the map's range and keeps the current target; for example, 25 with a
     * maximum of 21 animates to 21.
     */
    fun setCurrentZoom(newZoom: Float) {
        this.googleMap?.let {
            var zoom = newZoom
            zoom = if (zoom < it.minZoomLevel) {
                it.minZoomLevel
            } else {
                min(
                    zoom,
                    it.maxZoomLevel,
                )
            }
            it.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    it.cameraPosition.target,
                    zoom,
                ),
            )
        }
    }

    // Camera management

    fun moveCameraToBounds(
        bounds: LatLngBounds,
        isAnimated: Boolean = false,
        padding: Int = 0,
    ) {
        // Padding is in pixels around the bounds.
        if (isAnimated) {
            this.googleMap?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    padding,
                ),
            )
        } else {
            googleMap?.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    padding,
                ),
            )
        }
    }

    fun moveCameraToZoom(
        location: LatLng,
        zoom: Float,
        isAnimated: Boolean = false,
    ) {
        // Clamped only when the map exists; otherwise the unclamped value is used, but the camera
        // calls below then do nothing.
        val newZoom = this.googleMap?.let {
            zoom.coerceIn(it.minZoomLevel, it.maxZoomLevel)
        } ?: zoom
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(
            CameraPosition.fromLatLngZoom(location, newZoom),
        )

        if (isAnimated) {
            googleMap?.animateCamera(cameraUpdate)
        } else {
            googleMap?.moveCamera(cameraUpdate)
        }
    }

    fun moveCameraToRadius(
        location: LatLng,
        radiusKm: Float,
        isAnimated: Boolean = false,
    ) {
        // Converts the radius to a zoom level and reuses moveCameraToZoom's clamping.
        this.moveCameraToZoom(location, ZoomLevelCalculator(this.activity).calcZoomLevel(radiusKm), isAnimated)
    }

    fun flyToMainLocation(
        radiusKm: Float = FIRST_SEARCH_RADIUS_KM,
        isAnimated: Boolean = true,
    ) {
        // Does nothing until setMainLocationMarker has placed a marker.
        this.mainLocationMarker?.position?.let {
            this.moveCameraToRadius(
                it,
                radiusKm,
                isAnimated,
            )
        }
    }

    /**
     * Returns null when the object has no marker.
     */
    fun showInfoWindow(clickedObject: BaseGoogleMapObject) =
        this.getMarkerForObject(clickedObject)?.showInfoWindow()

    fun hideInfoWindow(clickedObject: BaseGoogleMapObject) =
        this.getMarkerForObject(clickedObject)?.hideInfoWindow()

    /**
     * Emits the nearest object within 150 m of currentLocation. The filter keeps only objects that
     * are no farther than the running minimum, so the kept distances never grow and the last one
     * is the smallest. Example: 120, 90, 130, 60 keeps 120, 90 and 60 and emits the 60 m object.
     * An empty list, or no object within 150 m, makes lastOrError signal an error.
     */
    fun closestPreSelect(
        currentLocation: Location,
        list: List<BaseGoogleMapObject>,
    ): Single<BaseGoogleMapObject> {
        // A new holder for each call, which the filter mutates as it scans.
        val closestDistance = Ref.FloatRef()
        closestDistance.element = 150f

        return Observable.fromIterable(list)
            .filter(NearbyObjectFilter(currentLocation, closestDistance))
            .lastOrError()
    }

    /**
     * A stateful predicate: test both lowers the shared minimum and compares against it, so it
     * depends on the order of elements.
     */
    private class NearbyObjectFilter(val location: Location, val nearest: Ref.FloatRef) :
        Predicate<BaseGoogleMapObject> {
        override fun test(t: BaseGoogleMapObject): Boolean {
            val objLocation = Location("")
            objLocation.longitude = t.objectLongitude
            objLocation.latitude = t.objectLatitude

            val distance = location.distanceTo(objLocation)
            if (distance < nearest.element) {
                nearest.element = distance
            }

            return distance <= nearest.element
        }
    }

    companion object {
        /**
         * The 0.8, 3 and 50 entries equal the three search-radius constants below.
         */
        val defaultRadiuses = arrayOf(0.25f, 0.8f, 3f, 50f)

        const val FIRST_SEARCH_RADIUS_KM = 0.8f

        const val SECOND_SEARCH_RADIUS_KM = 3.0f

        const val THIRD_SEARCH_RADIUS_KM = 50.0f

        const val DEFAULT_MAX_PARK_FACILITY_RADIUS_KM = 1.0f

        /**
         * Measures the width of the near (bottom) edge of the visible region in kilometres; for
         * example, a 1500 m edge returns 1.5.
         */
        @JvmStatic
        fun calculateVisibleDistanceKm(region: VisibleRegion): Float {
            val left = LatLng(region.nearLeft.latitude, region.nearLeft.longitude)
            val right = LatLng(region.nearRight.latitude, region.nearRight.longitude)

            val results = floatArrayOf(0f, 0f, 0f)
            Location.distanceBetween(
                left.latitude,
                left.longitude,
                right.latitude,
                right.longitude,
                results,
            )

            return results[0] / 1000
        }
    }
}
