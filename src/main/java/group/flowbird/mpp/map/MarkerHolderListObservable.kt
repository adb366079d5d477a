/*
 * Builds map marker options for a list of areas and emits them as one list. On subscribe it walks
 * the areas in order and turns each into a MarkerHolder. An area that groups several elements gets
 * a cluster bitmap; the others get a POS icon. The init block fills the injected
 * DynamicUiParamsManager, so it is set before subscribe can run.
 */
package group.flowbird.mpp.map

import android.content.Context
import android.graphics.Bitmap
import android.location.Location

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.holders.MarkerHolder
import group.flowbird.mpp.map.posIcons.PosIconData
import group.flowbird.mpp.map.posIcons.PosMarkerIconBitmapProvider
import group.flowbird.mpp.model.Area
import group.flowbird.mpp.translation.model.DynamicViewUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import javax.inject.Inject

/**
 * Observable used to create a list of MarkerHolder
 */
class MarkerHolderListObservable(
    private val context: Context,
    private val selectedPosId: String?,
    private val userLocation: LatLng?,
    private val areas: List<Area>
) : ObservableOnSubscribe<ArrayList<MarkerHolder>> {

    /**
     * Checked before each area is built; setting it to true ends the loop, but the markers built
     * so far are still emitted, followed by completion.
     */
    var cancel: Boolean = false

    @Inject
    lateinit var dynamicUiParamsManager: DynamicUiParamsManager

    init {
        ApplicationParkeon.getRootComponent().inject(this)
    }

    /**
     * method that create a MarkerHolder containing a MarkerOptions
     */
    private fun createMarker(area: Area): MarkerHolder {
        val markerOptions = MarkerOptions()

        val color = area.color
        // More than one element makes a cluster; an area with 1 or 0 elements gets a single POS
        // icon.
        val isCluster = area.areaElementNumber > 1
        val markerIconData = MarkerIconData(color, area.isVarioflex || area.isMinipark)
        // The non-null check means an area without an id is never marked as selected, even when
        // selectedPosId is also null.
        val isSelected: Boolean = area.id != null && area.id == selectedPosId
        val bitmap: Bitmap?
        if(isCluster) {
            // The cluster path needs a non-null area color; a null color throws here, and
            // subscribe's outer catch turns that into onError.
            bitmap = ClusterBitmapProvider.createClusterBitmap(
                context,
                markerIconData.color!!,
                dynamicUiParamsManager.retrieveUiParams()
            )
        } else {
            bitmap = PosMarkerIconBitmapProvider.getPosIconBitmap(
                context,
                PosIconData(markerIconData.color, markerIconData.isVarioflexOrMiniPark, isSelected)
            )
        }
        var markerIcon: BitmapDescriptor? = null
        if (bitmap != null) {
            markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        if (markerIcon != null) {
            markerOptions.icon(markerIcon)
            // The marker's position sits at the bottom edge of the icon, 30% in from its left
            // side.
            markerOptions.anchor(0.3f, 1.0f)
        }

        // LatLng
        markerOptions.position(LatLng(area.latitude.toDouble(), area.longitude.toDouble()))

        // title > used on tapping on marker cluster.
        var title: String? = null
        if (isCluster) {
            // The {0} placeholder in the translated group label is replaced by the element count,
            // so an area of four meters shows 4.
            title = DynamicViewUtils.getTranslatedText(
                context,
                R.string.parkings_create_ticket_parking_meter_group,
                context.getString(R.string.parkings_create_ticket_parking_meter_group)
            )?.toString()
                ?.replace("{0}", area.areaElementNumber.toString())
        }
        if (title != null) {
            markerOptions.title(title)
        }

        markerOptions.draggable(false)

        // Snippet
        if (userLocation != null) {
            val result = FloatArray(3)
            // The computed distance is also stored back on the Area, so building markers changes
            // the shared area objects.
            Location.distanceBetween(
                userLocation.latitude,
                userLocation.longitude,
                area.latitude.toDouble(),
                area.longitude.toDouble(),
                result
            )
            val distanceInMeter = result[0]
            area.distance = distanceInMeter
            val displayDistance =
                ParkeonUtils.getDisplayDistance(distanceInMeter, area.isShownInMiles)
            markerOptions.snippet(displayDistance)
        }

        return MarkerHolder(markerOptions, area)
    }


    /**
     * Any Throwable raised while building is sent to onError. An InterruptedException is caught
     * first: it restores the thread's interrupt flag and ends with no onNext, onComplete or
     * onError.
     */
    override fun subscribe(emitter: ObservableEmitter<ArrayList<MarkerHolder>>) {
        try {
            try {
                val markerOptionsList = ArrayList<MarkerHolder>()

                for (area in areas) {
                    if (cancel) {
                        break
                    }
                    markerOptionsList.add(createMarker(area))
                }

                emitter.onNext(markerOptionsList)
                emitter.onComplete()
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        } catch (e: Throwable) {
            emitter.onError(e)
        }
    }

}
