/*
 * Holds the Gson-mapped "general" addition, a required flag with a list of options, and writes it
 * to and reads it from a Parcel by hand. The layout is the flag as an int, the option count, and
 * then each option in order.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AdditionGeneral(
    @SerializedName("required")
    val required: Boolean,
    @SerializedName("options")
    val options: ArrayList<GeneralOption> = arrayListOf()
) : Parcelable {
    /**
     * Reads values in the exact order writeToParcel writes them. Any change to one side must be
     * made on the other too.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        readOptions(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (required) 1 else 0)
        // Count followed by each option written in place
        parcel.writeInt(options.size)
        // For example, two options give 1 or 0 for the flag, then 2, then the first option's data,
        // then the second's.
        for (option in options) {
            option.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdditionGeneral> {
        private fun readOptions(parcel: Parcel): ArrayList<GeneralOption> {
            // A count of 0 skips the loop and yields an empty list. Each pass consumes one
            // option's data from the parcel.
            var count = parcel.readInt()
            val list = ArrayList<GeneralOption>(count)
            while (count != 0) {
                list.add(GeneralOption.CREATOR.createFromParcel(parcel))
                count--
            }
            return list
        }

        override fun createFromParcel(parcel: Parcel): AdditionGeneral = AdditionGeneral(parcel)
        override fun newArray(size: Int): Array<AdditionGeneral?> = arrayOfNulls(size)
    }
}
