/*
 * Describes one Gson-mapped service option and moves it through an Android Parcel as three strings
 * followed by two booleans, with createFromParcel reading the fields in the order writeToParcel
 * writes them.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DataServiceOptions(
    @SerializedName("name")val name:String,
    @SerializedName("key")val key:String,
    @SerializedName("description")val description:String,
    @SerializedName("enabled")val enabled:Boolean,
    @SerializedName("visible")val visible:Boolean

) : Parcelable{
    override fun describeContents(): Int {
        // Describe the contents of the object.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write the object fields to the parcel.
        parcel.writeString(name)
        parcel.writeString(key)
        parcel.writeString(description)
        // Booleans are stored as ints, true as 1 and false as 0, and the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeInt(if (visible) 1 else 0)

    }
    companion object CREATOR : Parcelable.Creator<DataServiceOptions> {
        override fun createFromParcel(parcel: Parcel): DataServiceOptions {
            // Each string read uses !!, so a null in the parcel throws instead of building the
            // object.
            return DataServiceOptions(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<DataServiceOptions?> {
            return arrayOfNulls(size)
        }
    }

}
