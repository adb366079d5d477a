/*
 * Holds one parking location as mapped by Gson and makes it usable both as a map marker and as a
 * Parcelable. As a marker, it exposes its id, coordinates and label through the
 * BaseGoogleMapObject properties. writeToParcel writes every field in declaration order, with
 * booleans as 1/0 ints, and then appends the nested ParkingData. createFromParcel reads the values
 * back positionally in exactly that order, so adding, removing or reordering a field on one side
 * without the other shifts every later read.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import group.flowbird.mpp.models.BaseGoogleMapObject

data class ParkingObject (
    @SerializedName("category") val category: String,
    @SerializedName("color") val color: String,
    @SerializedName("imperialUnits") val imperialUnits: Boolean,
    @SerializedName("itemType") val itemType: String,
    @SerializedName("payBySpace") val payBySpace: Boolean,
    @SerializedName("source") val source: String,
    @SerializedName("startStop") val startStop: Boolean,
    @SerializedName("tariff") val tariff: String,
    @SerializedName("version") val version: String,
    @SerializedName("zoneNumber") val zoneNumber: String,
    @SerializedName("country") val country: String,
    @SerializedName("id") val id: String,
    @SerializedName("label") val label: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("location") val location: String,
    @SerializedName("platform") val platform: String,
    @SerializedName("posNumber") val posNumber: String,
    @SerializedName("timezone") val timezone: String,
    @SerializedName("trademark") val trademark: String,
    @SerializedName("parkCode") val parkCode: Long,
    @SerializedName("parkName") val parkName: String,
    @SerializedName("data") val data: ParkingData
) : BaseGoogleMapObject(), Parcelable {
    /**
     * These overrides let map code read this record's id, latitude, longitude and label without
     * knowing its own field names.
     */
    override val objectId: String
        get() = id
    override val objectLatitude: Double
        get() = latitude
    override val objectLongitude: Double
        get() = longitude
    override val objectTitle: String
        get() = label

    companion object CREATOR : Parcelable.Creator<ParkingObject> {
        override fun createFromParcel(parcel: Parcel): ParkingObject {
            // Each call takes the next value in the order writeToParcel wrote it. For example, the
            // third value is the int for imperialUnits, which becomes true for any nonzero value.
            // Each !! throws a NullPointerException if a string slot was written as null.
            return ParkingObject(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                ParkingData.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Returns an all-null array that the framework then fills.
         */
        override fun newArray(size: Int): Array<ParkingObject?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the contract that createFromParcel depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category)
        parcel.writeString(color)
        // Booleans are stored as 1 or 0, which the reader turns back by comparing against 0.
        parcel.writeInt(if (imperialUnits) 1 else 0)
        parcel.writeString(itemType)
        parcel.writeInt(if (payBySpace) 1 else 0)
        parcel.writeString(source)
        parcel.writeInt(if (startStop) 1 else 0)
        parcel.writeString(tariff)
        parcel.writeString(version)
        parcel.writeString(zoneNumber)
        parcel.writeString(country)
        parcel.writeString(id)
        parcel.writeString(label)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(location)
        parcel.writeString(platform)
        parcel.writeString(posNumber)
        parcel.writeString(timezone)
        parcel.writeString(trademark)
        parcel.writeLong(parkCode)
        parcel.writeString(parkName)
        // ParkingData is written inline after this object's own fields, so its creator must start
        // reading exactly where parkName ended. Flags are passed as 0 whatever was received.
        data.writeToParcel(parcel, 0)
    }
}
