/*
 * Carries the set of image variants as Gson-mapped fields and flattens them into an Android Parcel
 * in a fixed field order, and createFromParcel rebuilds the object by reading in exactly that
 * order. Each variant is written by its own writeToParcel and read back through
 * DataImageType.CREATOR, so no class names go into the parcel.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DataImage(
    @SerializedName("original") val original: DataImageType,
    @SerializedName("logo") val logo: DataImageType,
    @SerializedName("gallery") val gallery: DataImageType?,
    @SerializedName("gallery_thumb") val gallery_thumb: DataImageType,
    @SerializedName("search_thumb") val search_thumb: DataImageType,
    @SerializedName("res_ticket") val res_ticket: DataImageType,
    @SerializedName("hub_frontpage") val hub_frontpage: DataImageType
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nested images are written inline without a class header, so this order must stay in step
        // with the reads in createFromParcel.
        original.writeToParcel(parcel, 0)
        logo.writeToParcel(parcel, 0)
        // The optional gallery image is preceded by a presence flag.
        if (gallery != null) {
            parcel.writeInt(1)
            gallery.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        gallery_thumb.writeToParcel(parcel, 0)
        search_thumb.writeToParcel(parcel, 0)
        res_ticket.writeToParcel(parcel, 0)
        hub_frontpage.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<DataImage> {
        override fun createFromParcel(parcel: Parcel): DataImage {
            // A nonzero flag means a gallery image follows; 0 gives null, and the next read is
            // then gallery_thumb.
            return DataImage(
                DataImageType.CREATOR.createFromParcel(parcel),
                DataImageType.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) DataImageType.CREATOR.createFromParcel(parcel) else null,
                DataImageType.CREATOR.createFromParcel(parcel),
                DataImageType.CREATOR.createFromParcel(parcel),
                DataImageType.CREATOR.createFromParcel(parcel),
                DataImageType.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<DataImage?> {
            return arrayOfNulls(size)
        }
    }
}
