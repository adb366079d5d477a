/*
 * Wraps the parsed "response" object of a parking query and makes it Parcelable by delegating to
 * ParkingResponseBody. It adds no data of its own: the body is written in place and read back from
 * the same position.
 */
package group.flowbird.mpp.rest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ParkingResponse(
    @SerializedName("response")
    val parkingResponseBody: ParkingResponseBody
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ParkingResponse> {
        override fun createFromParcel(parcel: Parcel): ParkingResponse {
            return ParkingResponse(
                ParkingResponseBody.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ParkingResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parkingResponseBody.writeToParcel(parcel, 0)
    }

}
