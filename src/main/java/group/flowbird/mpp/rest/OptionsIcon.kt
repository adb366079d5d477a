/*
 * Describes an option icon by a position string and its sizes. It is parcelled as the position
 * string followed inline by the OptionSizes data, and GeneralOption embeds all of this in its own
 * parcel.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OptionsIcon(
        @SerializedName("position") val position: String,
        @SerializedName("sizes") val sizes: OptionSizes) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(position)
        sizes.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<OptionsIcon> {
        override fun createFromParcel(parcel: Parcel): OptionsIcon {
            // Position is read first because it was written first; the remaining bytes belong to
            // OptionSizes.
            return OptionsIcon(parcel.readString(), OptionSizes.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<OptionsIcon?> {
            return arrayOfNulls(size)
        }
    }
}
