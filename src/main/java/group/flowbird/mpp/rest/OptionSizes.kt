/*
 * Holds the original image entry of an option icon and parcels only that entry, by delegating to
 * DataImageType.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OptionSizes(@SerializedName("original") val original: DataImageType) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        original.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<OptionSizes> {
        override fun createFromParcel(parcel: Parcel): OptionSizes {
            // Nothing else was written, so the parcel is handed to the DataImageType creator at
            // its current position.
            return OptionSizes(DataImageType.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<OptionSizes?> {
            return arrayOfNulls(size)
        }
    }
}
