/*
 * Parcels an optional vehicle size and an optional general addition. Each value is written only
 * when present, after a flag telling the reader whether to expect it.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DataAddition(
    @SerializedName("vehicle_size")
    val vehicleSize: VehicleSize? = null,
    @SerializedName("general")
    val general: AdditionGeneral? = null
) : Parcelable {
    // Each nullable value is preceded by a presence flag
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) VehicleSize.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) AdditionGeneral.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, with no vehicle size and a general addition the parcel holds 0, then 1,
        // then the general data. The reader sees 0 and skips straight to the second flag.
        if (vehicleSize != null) {
            parcel.writeInt(1)
            vehicleSize.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // The second flag must come after the vehicle size data so the constructor reads the
        // fields in the same order.
        if (general != null) {
            parcel.writeInt(1)
            general.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataAddition> {
        override fun createFromParcel(parcel: Parcel): DataAddition = DataAddition(parcel)
        override fun newArray(size: Int): Array<DataAddition?> = arrayOfNulls(size)
    }
}
