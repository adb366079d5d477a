/*
 * Holds one image's URL and pixel size and writes them to a Parcel as a string followed by two
 * ints, which createFromParcel reads back in the same order.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DataImageType(
        @SerializedName("URL") val url: String,
        @SerializedName("width") val width: Int,
        @SerializedName("height") val height: Int
) : Parcelable {

    override fun describeContents(): Int {
        // Describe the contents of the object.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write the object fields to the parcel.
        parcel.writeString(url)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<DataImageType> {
        override fun createFromParcel(parcel: Parcel): DataImageType {
            // Width is read before height, matching the write order, and a null URL string makes
            // the !! throw.
            return DataImageType(parcel.readString()!!, parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<DataImageType?> {
            return arrayOfNulls(size)
        }
    }
}
