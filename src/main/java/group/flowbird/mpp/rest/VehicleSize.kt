/*
 * Carries the vehicle size addition of a parking offer, read from JSON through Gson names and
 * passed between screens as a Parcelable. writeToParcel writes the flag, the option count, then
 * each option; the parcel constructor reads them back in that order through readOptions, so both
 * sides must change together.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The vehicle size addition of a parking offer: whether a size must be picked, and the sizes.
 */
data class VehicleSize(
    @SerializedName("required")
    val required: Boolean,
    @SerializedName("options")
    val options: ArrayList<VehicleSizeOption> = arrayListOf()
) : Parcelable {
    /**
     * The flag travels as 1 or 0; any nonzero value reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        readOptions(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (required) 1 else 0)
        parcel.writeInt(options.size)
        for (option in options) {
            // Each option writes its fields inline, with no marker; VehicleSizeOption.CREATOR
            // reads them back in readOptions.
            option.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleSize> {
        private fun readOptions(parcel: Parcel): ArrayList<VehicleSizeOption> {
            var count = parcel.readInt()
            val list = ArrayList<VehicleSizeOption>(count)
            // A zero count gives an empty list.
            while (count != 0) {
                list.add(VehicleSizeOption.CREATOR.createFromParcel(parcel))
                count--
            }
            return list
        }

        override fun createFromParcel(parcel: Parcel): VehicleSize = VehicleSize(parcel)
        override fun newArray(size: Int): Array<VehicleSize?> = arrayOfNulls(size)
    }
}
