/*
 * Describes a bookmark that Gson fills from JSON, mapping the "class" key to type and
 * "usertypeLabel" to userTypeLabel. Only the mutable duration, reminderDelay and label are sent
 * back for edits: patchBody turns them into a JSON Patch array of replace operations. The object
 * also moves between Android components as a Parcelable. For that, writeToParcel and CREATOR must
 * handle the fields in exactly the same order, including the nested Vehicle.
 */
package group.flowbird.mpp.model.pojo.bookmarks

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class Bookmark(
    val id: Int,
    @SerializedName("class")
    val type: String,

    val userType: String,
    @SerializedName("usertypeLabel")
    val userTypeLabel: String,
    val vehicle: Vehicle,

    val parkCode: String,
    val posNumber: String,
    val posLabel: String,
    val city: String,

    val paymentAccountUid: String,
    var duration: String?,
    var reminderDelay: String,
    var label: String?
) : Parcelable
{
    // The value is rebuilt on every read, so it reflects the current var values. reminderDelay is
    // always sent, while label and duration are sent only when non-null. Example: reminderDelay
    // "", label null and duration "PT1H" give two ops, /reminderDelay with "PT0S" and then
    // /duration with "PT1H".
    val patchBody: JsonElement get()
    {
        val patchBody = JsonArray()

        JsonObject().run {
            addProperty("op", "replace")
            addProperty("path", "/reminderDelay")
            // An empty delay is sent as PT0S, the ISO-8601 zero duration, instead of an empty
            // string.
            addProperty("value", if (TextUtils.isEmpty(reminderDelay)) "PT0S" else reminderDelay)

            patchBody.add(this)
        }

        if (label != null)
        {
            JsonObject().run {
                addProperty("op", "replace")
                addProperty("path", "/label")
                addProperty("value", label)

                patchBody.add(this)
            }
        }

        if (duration != null)
        {
            JsonObject().run {
                addProperty("op", "replace")
                addProperty("path", "/duration")
                addProperty("value", duration)

                patchBody.add(this)
            }
        }

        return patchBody
    }

    override fun describeContents(): Int = 0

    // The write order here is the read order in createFromParcel, so adding or moving a field
    // means changing both methods.
    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeInt(id)
        dest.writeString(type)
        dest.writeString(userType)
        dest.writeString(userTypeLabel)
        // Vehicle writes its fields inline at this position, which is where Vehicle.CREATOR reads
        // them back.
        vehicle.writeToParcel(dest, 0)
        dest.writeString(parkCode)
        dest.writeString(posNumber)
        dest.writeString(posLabel)
        dest.writeString(city)
        dest.writeString(paymentAccountUid)
        dest.writeString(duration)
        dest.writeString(reminderDelay)
        dest.writeString(label)
    }

    override fun toString(): String
    {
        return "Bookmark(" +
            "id=${id}, " +
            "type=${type}, " +
            "userType=${userType}, " +
            "userTypeLabel=${userTypeLabel}, " +
            "vehicle=${vehicle}, " +
            "parkCode=${parkCode}, " +
            "posNumber=${posNumber}, " +
            "posLabel=${posLabel}, " +
            "city=${city}, " +
            "paymentAccountUid=${paymentAccountUid}, " +
            "duration=${duration}, " +
            "reminderDelay=${reminderDelay}, " +
            "label=${label}" +
        ")"
    }

    companion object CREATOR : Parcelable.Creator<Bookmark> {
        override fun createFromParcel(parcel: Parcel): Bookmark {
            // Non-null fields are forced with !!, so a parcel holding null for any of them throws.
            // Only duration and label may come back null.
            return Bookmark(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                Vehicle.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Bookmark?> {
            return arrayOfNulls(size)
        }
    }
}
