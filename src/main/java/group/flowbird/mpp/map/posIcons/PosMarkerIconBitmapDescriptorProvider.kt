/*
 * Renders the pin bitmap for a PosIconData and wraps it in a Google Maps BitmapDescriptor, so the
 * result can be used directly as a marker icon.
 */
package group.flowbird.mpp.map.posIcons

import android.content.Context

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

class PosMarkerIconBitmapDescriptorProvider : PosMarkerIconBitmapProvider() {
    fun getPosIconBitmapDescriptor(context: Context, posIconData: PosIconData): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(getPosIconBitmap(context, posIconData))
    }
}
