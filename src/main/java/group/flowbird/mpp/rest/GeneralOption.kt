/*
 * Holds one option read from JSON through Gson field names, and makes it Parcelable so it can pass
 * between Android components. Writing flattens the seven strings and then the nested availability
 * and icon into one parcel stream. Reading must consume them in exactly that order, because a
 * parcel carries no field names.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GeneralOption(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String,
        @SerializedName("description") val description: String,
        @SerializedName("start_time") val start_time: String,
        @SerializedName("end_time") val end_time: String,
        @SerializedName("amount") val amount: String,
        @SerializedName("currency") val currency: String,
        @SerializedName("availability") val availability: OptionAvailability,
        @SerializedName("icon") val icon: OptionsIcon) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
        parcel.writeString(amount)
        parcel.writeString(currency)
        // The nested objects write themselves inline rather than as separate parcelables, so
        // reading calls their CREATORs directly at the same position.
        availability.writeToParcel(parcel, 0)
        icon.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<GeneralOption> {
        override fun createFromParcel(parcel: Parcel): GeneralOption {
            // Arguments are evaluated left to right, which matches the write order id, name,
            // description, start_time, end_time, amount, currency.
            return GeneralOption(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            OptionAvailability.createFromParcel(parcel), OptionsIcon.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<GeneralOption?> {
            return arrayOfNulls(size)
        }
    }
}
