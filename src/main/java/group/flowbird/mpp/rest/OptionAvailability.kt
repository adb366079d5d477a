/*
 * Wraps the availability status string of an option and parcels it as a single string, so it can
 * be written inline inside a GeneralOption parcel.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OptionAvailability(@SerializedName("status") val status: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
    }

    companion object CREATOR : Parcelable.Creator<OptionAvailability> {
        override fun createFromParcel(parcel: Parcel): OptionAvailability {
            // Reads exactly one string, matching the single write above.
            return OptionAvailability(parcel.readString())
        }

        override fun newArray(size: Int): Array<OptionAvailability?> {
            return arrayOfNulls(size)
        }
    }
}
