/*
 * Holds the license plate requirement, a list of validation steps and their HTML text, and parcels
 * them as a flag, a step count, each step in turn, then the HTML string.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DataValidation(
    @SerializedName("require_license_plate") val require_license_plate: Boolean,
    @SerializedName("validation_steps") val validation_steps: ArrayList<ValidationStep> = ArrayList(),
    @SerializedName("steps_html") val stepsHtml: String
):Parcelable {

    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (require_license_plate) 1 else 0)
        // The count tells the reader how many steps to read; for two steps it writes 2 and the
        // reader loops twice.
        dest.writeInt(validation_steps.size)
        validation_steps.forEach{it->it.writeToParcel(dest,0)}
        dest.writeString(stepsHtml)
    }
    companion object CREATOR: Parcelable.Creator<DataValidation>{
        override fun createFromParcel(dest: Parcel): DataValidation {
            val requireLicensePlate=dest.readInt() != 0
            var items = dest.readInt()
            val validationSteps= ArrayList<ValidationStep>(items)
            // An empty list gives a count of 0, so the loop is skipped.
            while (items != 0) {
                validationSteps.add(ValidationStep.CREATOR.createFromParcel(dest))
                items--
            }
            val stepsHtml=dest.readString()
            return DataValidation(requireLicensePlate,validationSteps,stepsHtml!!)
        }

        override fun newArray(size: Int): Array<DataValidation?> {
            return arrayOfNulls(size)
        }
    }
}
