/*
 * Gson fills the step from the JSON keys, and the Parcelable part flattens it into two strings.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One step of the instructions for entering a booked car park: an icon and its text.
 */
data class ValidationStep(
    @SerializedName("icon") val icon: Icon,
    @SerializedName("instructions") val instructions: String
) : Parcelable {

    data class Icon(@SerializedName("path") val path: String)

    override fun describeContents(): Int = 0

    /**
     * Writes the icon path and then the instructions; createFromParcel must read them in this same
     * order, and Icon is rebuilt from its path because it is not Parcelable itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon.path)
        parcel.writeString(instructions)
    }

    companion object CREATOR : Parcelable.Creator<ValidationStep> {
        /**
         * The !! assertions throw if either string was written as null.
         */
        override fun createFromParcel(parcel: Parcel): ValidationStep =
            ValidationStep(Icon(parcel.readString()!!), parcel.readString()!!)

        override fun newArray(size: Int): Array<ValidationStep?> = arrayOfNulls(size)
    }
}
