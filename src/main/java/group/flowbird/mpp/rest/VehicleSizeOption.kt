/*
 * Holds one vehicle size option as Gson maps it from the JSON keys named in the annotations, and
 * lets it pass between Android components as a Parcelable. writeToParcel writes the six strings,
 * then the availability, then an item count followed by each item, then the icon.
 * CREATOR.createFromParcel reads the values back in that same order, so the two must always change
 * together. equals, hashCode and toString all cover the same nine fields.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VehicleSizeOption(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("start_time")
        val start_time: String,
        @SerializedName("end_time")
        val end_time: String,
        @SerializedName("amount")
        val amount: String,
        @SerializedName("currency")
        val currency: String,
        @SerializedName("availability")
        val availability: OptionAvailability,
        @SerializedName("items")
        val items: ArrayList<String> = ArrayList(),
        @SerializedName("icon")
        val icon: OptionsIcon
        ) : Parcelable {
    /**
     * Two options are equal only when all nine fields match; items compares list contents in
     * order, and availability and icon use their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VehicleSizeOption) return false
        return id == other.id && name == other.name && start_time == other.start_time && end_time == other.end_time && amount == other.amount && currency == other.currency && availability == other.availability && items == other.items && icon == other.icon
    }

    /**
     * Folds each field's hash in declaration order with multiplier 31, over the same fields equals
     * compares, so equal options always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + start_time.hashCode()
        result = 31 * result + end_time.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + availability.hashCode()
        result = 31 * result + items.hashCode()
        result = 31 * result + icon.hashCode()
        return result
    }

    /**
     * This write order is the format CREATOR reads; adding, removing or reordering a field here
     * must be mirrored there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(start_time)
        parcel.writeString(end_time)
        parcel.writeString(amount)
        parcel.writeString(currency)
        // Nested objects are written inline with flags 0, so their bytes sit between currency and
        // the item count.
        availability.writeToParcel(parcel, 0)
        // The size goes first so the reader knows how many strings follow; for example, items
        // ["a","b"] writes 2, "a", "b".
        parcel.writeInt(items.size); items.forEach { s -> parcel.writeString(s) }
        icon.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VehicleSizeOption> {
        override fun createFromParcel(parcel: Parcel): VehicleSizeOption {
            val id = parcel.readString()
            val name = parcel.readString()
            val start_time = parcel.readString()
            val end_time = parcel.readString()
            val amount = parcel.readString()
            val currency = parcel.readString()
            val availability: OptionAvailability = OptionAvailability.CREATOR.createFromParcel(parcel)
            // Reads the count written before the items and presizes the list to it; a count of 0
            // yields an empty list and reads no strings.
            val count = parcel.readInt()
            val items = ArrayList<String>(count)
            repeat(count) { items.add(parcel.readString()) }
            // The icon is read last because writeToParcel writes it last.
            val icon: OptionsIcon = OptionsIcon.CREATOR.createFromParcel(parcel)
            return VehicleSizeOption(id, name, start_time, end_time, amount, currency, availability, items, icon)
        }

        /**
         * Gives Android an array of the requested length with every slot null.
         */
        override fun newArray(size: Int): Array<VehicleSizeOption?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "VehicleSizeOption(id=$id, name=$name, start_time=$start_time, end_time=$end_time, amount=$amount, currency=$currency, availability=$availability, items=$items, icon=$icon)"
    }
}
