/*
 * Holds a space availability status with remaining and maximum values as strings and passes them
 * through an Android Parcel in the order status, remaining, maximum.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DataSpaceAvailability(
        @SerializedName("status")val status:String,
        @SerializedName("remaining")val remaining:String?,
        @SerializedName("maximum")val maximum:String
):Parcelable {
    override fun describeContents(): Int {
        // Describe the contents of the object.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write the object fields to the parcel.
        parcel.writeString(status)
        // Remaining may be null; writeString records the null, so readString returns null for it
        // on the way back.
        parcel.writeString(remaining)
        parcel.writeString(maximum)
    }

    companion object CREATOR : Parcelable.Creator<DataSpaceAvailability> {
        override fun createFromParcel(parcel: Parcel): DataSpaceAvailability {
            // Only status and maximum are forced non-null here, so a null in either slot throws.
            return DataSpaceAvailability(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DataSpaceAvailability?> {
            return arrayOfNulls(size)
        }
    }
}
