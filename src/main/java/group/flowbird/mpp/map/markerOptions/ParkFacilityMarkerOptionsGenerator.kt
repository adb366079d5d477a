/*
 * Turns a park facility into map marker options. The facility theme chooses a pin drawable by
 * operator, and that pin serves two purposes: a marker icon loaded by resource id, and a plain
 * bitmap drawn from the drawable. Marker options get the facility name as title and a custom info
 * window anchor on top of the base icon and position.
 */
package group.flowbird.mpp.map.markerOptions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions

import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.InterParkingOperator
import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.utils.ParkeonUtils

class ParkFacilityMarkerOptionsGenerator constructor(private val parkFacility: ParkFacility) :
    MarkerableMarkerOptionsGenerator() {

    companion object {

        @DrawableRes
        @JvmStatic
        private fun getPinResource(parkFacility: ParkFacility): Int {
            // Any operator not listed below, including a theme that finds no match, falls back to
            // the default pin.
            val interParkingOperator = InterParkingOperator.getByName(parkFacility.theme)
            return when (interParkingOperator) {
                InterParkingOperator.SIS -> R.drawable.ic_pin_sis
                InterParkingOperator.CITYPARK -> R.drawable.ic_pin_citycarpark
                InterParkingOperator.WAYTOPARK -> R.drawable.ic_pin_waytopark
                InterParkingOperator.CONTIPARK -> R.drawable.ic_pin_contipark
                else -> R.drawable.pin_whoosh
            }
        }

        @JvmStatic
        fun getBitmapForParkFacility(context: Context, parkFacility: ParkFacility): Bitmap? {
            // The bitmap is drawn at the drawable's intrinsic size, and the result is null when
            // the drawable cannot be loaded.
            val drawable: Drawable? = AppCompatResources.getDrawable(
                context, getPinResource(parkFacility)
            )
            return if (null != drawable) {
                ParkeonUtils.drawableToBitmap(drawable, drawable.intrinsicWidth, drawable.intrinsicHeight)
            } else {
                null
            }
        }

    }

    override fun getMarkerable(): ParkFacility = parkFacility

    /**
     * The marker icon comes straight from the same resource id, so it follows the same operator
     * choice as the bitmap path.
     */
    override fun generateIconBitmapDescriptor(context: Context): BitmapDescriptor =
        BitmapDescriptorFactory.fromResource(getPinResource(parkFacility))

    override fun generateMarkerOptions(context: Context): MarkerOptions {
        val markerOptions = super.generateMarkerOptions(context)
        markerOptions.title(parkFacility.name)
        // Fractions of the icon width and height, so the info window opens left of center and
        // above the middle.
        markerOptions.infoWindowAnchor(.35f, .4f)
        return markerOptions
    }

}
