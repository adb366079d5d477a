/*
 * Holds a vehicle's plate, label, country, id and category, and writes them to a Parcel as four
 * strings and one int. CREATOR reads them back in the same order.
 */
package group.flowbird.mpp.model.pojo.bookmarks

import android.os.Parcel
import android.os.Parcelable

data class Vehicle(
    val plate: String,
    val label: String?,
    val country: String,
    val id: Int,
    val category: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(plate)
        parcel.writeString(label)
        parcel.writeString(country)
        parcel.writeInt(id)
        parcel.writeString(category)
    }

    companion object CREATOR : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            // plate and country are non-null, so a null string at either position fails the !!
            // assertion and throws.
            val plate = parcel.readString()!!
            val label = parcel.readString()
            val country = parcel.readString()!!
            val id = parcel.readInt()
            val category = parcel.readString()

            return Vehicle(plate, label, country, id, category)
        }

        override fun newArray(size: Int): Array<Vehicle?> {
            return arrayOfNulls(size)
        }
    }
}
