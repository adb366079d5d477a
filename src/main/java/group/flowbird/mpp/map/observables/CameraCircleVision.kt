/*
 * Holds a map camera's visible area as a centre, a radius, lat/lng bounds and a zoom level, and
 * makes it Parcelable so it can be passed in a Bundle or Intent; the fields are written and read
 * back in one fixed order.
 */
package group.flowbird.mpp.map.observables

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

data class CameraCircleVision(val center: LatLng,
							  val radiusKiloMeters: Float,
							  val bounds: LatLngBounds,
							  val zoom: Float): Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The write order here must match createFromParcel: centre, radius, bounds, zoom; swapping any
	 * two would misread every later field.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		center.writeToParcel(parcel, 0)
		parcel.writeFloat(radiusKiloMeters)
		bounds.writeToParcel(parcel, 0)
		parcel.writeFloat(zoom)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<CameraCircleVision> = object : Parcelable.Creator<CameraCircleVision> {
			override fun createFromParcel(parcel: Parcel): CameraCircleVision {
                return CameraCircleVision(
					LatLng.CREATOR.createFromParcel(parcel),
					parcel.readFloat(),
					LatLngBounds.CREATOR.createFromParcel(parcel),
					parcel.readFloat())
			}

			override fun newArray(size: Int): Array<CameraCircleVision?> {
                return arrayOfNulls(size)
			}

		}
	}
}
