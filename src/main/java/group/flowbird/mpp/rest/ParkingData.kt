/*
 * Holds one parking offer that Gson fills from JSON using the SerializedName keys, and lets it be
 * passed between Android components as a Parcelable. writeToParcel flattens the fields in a fixed
 * order, putting an int flag before the optional image and an int count before each list.
 * CREATOR.createFromParcel reads them back in exactly that order. The nested DataImage,
 * DataServiceOptions, DataValidation, DataSpaceAvailability and DataAddition types read and write
 * themselves in the same parcel stream, so their own code must stay in step with this order too.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The three list fields default to empty lists when a Kotlin caller leaves those arguments out;
 * image is the only field declared nullable.
 */
data class ParkingData(
    @SerializedName("amount") val amount :String,
    @SerializedName("currency") val currency :String,
    @SerializedName("startTime") val startTime :String,
    @SerializedName("endTime") val endTime :String,
    @SerializedName("address") val address :String,
    @SerializedName("region") val region :String,
    @SerializedName("postalCode") val postalCode :String,
    @SerializedName("distance") val distance :String,
    @SerializedName("image") val image :DataImage?,
    @SerializedName("entranceInfo") val entranceInfo :String,
    @SerializedName("disclaimers") val disclaimers :ArrayList<String> = arrayListOf(),
    @SerializedName("serviceOptions") val serviceOptions :ArrayList<DataServiceOptions> = arrayListOf(),
    @SerializedName("validation") val validation :DataValidation,
    @SerializedName("spaceAvailability") val spaceAvailability :DataSpaceAvailability,
    @SerializedName("hours") val hours :String,
    @SerializedName("rating") val rating :String,
    @SerializedName("proposalId") val proposalId :String,
    @SerializedName("additions") val additions :ArrayList<DataAddition> = arrayListOf()
) : Parcelable {

    /**
     * The order of these writes is the parcel format. If a field is added or moved here,
     * createFromParcel must change the same way, or every later read picks up the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(amount)
        parcel.writeString(currency)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(address)
        parcel.writeString(region)
        parcel.writeString(postalCode)
        parcel.writeString(distance)
        // A presence flag comes first because a null image cannot be written directly. A null
        // image writes only 0, and the reader then skips DataImage entirely.
        if (image != null) {
            parcel.writeInt(1)
            image.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(entranceInfo)
        // Each list is written as its size followed by its elements. For example, two disclaimers
        // give 2 and then two strings, and the reader loops exactly twice.
        val disclaimersSize = disclaimers.size
        parcel.writeInt(disclaimersSize)
        for (disclaimer in disclaimers) {
            parcel.writeString(disclaimer)
        }
        val serviceOptionsSize = serviceOptions.size
        parcel.writeInt(serviceOptionsSize)
        for (serviceOption in serviceOptions) {
            serviceOption.writeToParcel(parcel, 0)
        }
        // These two fields are non-null, so they are written with no presence flag, unlike image.
        validation.writeToParcel(parcel, 0)
        spaceAvailability.writeToParcel(parcel, 0)
        parcel.writeString(hours)
        parcel.writeString(rating)
        parcel.writeString(proposalId)
        val additionsSize = additions.size
        parcel.writeInt(additionsSize)
        for (addition in additions) {
            addition.writeToParcel(parcel, 0)
        }
    }
    /**
     * Returning 0 declares that the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR because Android looks up a static field of that name
     * to rebuild Parcelables.
     */
    companion object CREATOR : Parcelable.Creator<ParkingData> {
        override fun createFromParcel(parcel: Parcel): ParkingData {
            val amount = parcel.readString()
            val currency = parcel.readString()
            val startTime = parcel.readString()
            val endTime = parcel.readString()
            val address = parcel.readString()
            val region = parcel.readString()
            val postalCode = parcel.readString()
            val distance = parcel.readString()
            // This mirrors the 1/0 flag written before image.
            val image = if (parcel.readInt() != 0) {
                DataImage.createFromParcel(parcel)
            } else {
                null
            }
            val entranceInfo = parcel.readString()
            val disclaimersSize = parcel.readInt()
            // The list is given the count it just read as its starting capacity.
            val disclaimers = ArrayList<String>(disclaimersSize)
            for (i in 0 until disclaimersSize) {
                disclaimers.add(parcel.readString())
            }
            val serviceOptionsSize = parcel.readInt()
            val serviceOptions = ArrayList<DataServiceOptions>(serviceOptionsSize)
            for (i in 0 until serviceOptionsSize) {
                serviceOptions.add(DataServiceOptions.createFromParcel(parcel))
            }
            val validation = DataValidation.createFromParcel(parcel)
            val spaceAvailability = DataSpaceAvailability.createFromParcel(parcel)
            val hours = parcel.readString()
            val rating = parcel.readString()
            val proposalId = parcel.readString()
            val additionsSize = parcel.readInt()
            val additions = ArrayList<DataAddition>(additionsSize)
            for (i in 0 until additionsSize) {
                additions.add(DataAddition.createFromParcel(parcel))
            }
            // readString returns a nullable String, so the !! calls throw NullPointerException on
            // a null instead of building an object with nulls in its non-null fields.
            return ParkingData(
                amount!!,
                currency!!,
                startTime!!,
                endTime!!,
                address!!,
                region!!,
                postalCode!!,
                distance!!,
                image,
                entranceInfo!!,
                disclaimers,
                serviceOptions,
                validation,
                spaceAvailability,
                hours!!,
                rating!!,
                proposalId!!,
                additions
            )
        }

        /**
         * Supplies an array filled with nulls, which is used when a whole array of these objects
         * is unparceled.
         */
        override fun newArray(size: Int): Array<ParkingData?> {
            return arrayOfNulls(size)
        }
    }

}
