/*
 * Holds the query's numFound value and the ParkingObject entries mapped from "docs". It parcels
 * them as numFound, then the list size, then each object in list order.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ParkingResponseBody(
    @SerializedName("numFound") val numFound: String?,
    @SerializedName("docs") val parkingList: ArrayList<ParkingObject> = ArrayList()
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ParkingResponseBody> {
        override fun createFromParcel(parcel: Parcel): ParkingResponseBody {
            // numFound may be null, because the field is nullable and readString returns what was
            // written.
            val numFound = parcel.readString()
            // The count read here tells the loop how many ParkingObjects to decode. With 3, for
            // example, three objects are read one after another from the same parcel.
            val size = parcel.readInt()
            val list = ArrayList<ParkingObject>(size)
            for (i in 0 until size) {
                list.add(ParkingObject.CREATOR.createFromParcel(parcel))
            }
            return ParkingResponseBody(numFound, list)
        }

        override fun newArray(size: Int): Array<ParkingResponseBody?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(numFound)
        // The size goes before the elements so the reader knows where the list ends. An empty list
        // writes only numFound and 0.
        parcel.writeInt(parkingList.size)
        parkingList.forEach {
            it.writeToParcel(parcel, 0)
        }
    }
}
