/*
 * Holds a map center and zoom level as a Parcelable, writing the LatLng's own parcel form and then
 * the float zoom, and reading them back in that same order.
 */
package group.flowbird.mpp.map

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

data class CameraPosition(
    val center: LatLng,
    val zoomLevel: Float
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        center.writeToParcel(parcel, 0)
        parcel.writeFloat(zoomLevel)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CameraPosition> {
        /**
         * Reads the fields in the order writeToParcel wrote them; if either side were reordered,
         * the float would be read as part of the LatLng.
         */
        override fun createFromParcel(parcel: Parcel): CameraPosition {
            return CameraPosition(
                LatLng.CREATOR.createFromParcel(parcel),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<CameraPosition?> {
            return arrayOfNulls(size)
        }
    }

}
