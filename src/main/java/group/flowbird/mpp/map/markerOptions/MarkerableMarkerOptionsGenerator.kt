/*
 * Builds the marker options for any markerable map item. Subclasses supply the item and its icon,
 * and the base class places that icon at the item's latitude and longitude.
 */
package group.flowbird.mpp.map.markerOptions

import android.content.Context

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import group.flowbird.mpp.model.pojo.map.Markerable

abstract class MarkerableMarkerOptionsGenerator {

    abstract fun getMarkerable(): Markerable

    /**
     * Subclasses that override this call super first, then add their own settings such as a title
     * or an info window anchor.
     */
    open fun generateMarkerOptions(context: Context): MarkerOptions {
        val bitmapDescriptor = generateIconBitmapDescriptor(context)
        val markerable = getMarkerable()
        val latLng = LatLng(markerable.latitude, markerable.longitude)
        val markerOptions = MarkerOptions()
        markerOptions.icon(bitmapDescriptor)
        markerOptions.position(latLng)
        return markerOptions
    }

    protected abstract fun generateIconBitmapDescriptor(context: Context):
        BitmapDescriptor

}
