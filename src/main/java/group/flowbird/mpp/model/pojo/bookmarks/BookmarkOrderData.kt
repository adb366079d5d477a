/*
 * Holds one bookmarked order and lets it travel in an Android Parcel. writeToParcel flattens the
 * fields in a fixed order, and CREATOR rebuilds the object by reading them back in that same
 * order. The payment method list goes as a count followed by each element. ProductType goes as its
 * constant name. The nullable Boolean goes as a presence flag plus a value. The other model
 * objects go as Java-serialized values.
 */
package group.flowbird.mpp.model.pojo.bookmarks

import android.os.Parcel
import android.os.Parcelable

import group.flowbird.mpp.enumeration.ProductType
import group.flowbird.mpp.model.Area
import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.customer.Car
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.reimpl.webservices.BusinessObject

data class BookmarkOrderData(
    val id: String,
    val statusLabel: String?,

    val paymentMethods: List<PaymentMethod>,
    val productType : ProductType,
    val area: Area?,
    val posAlternateName: String?,
    val hidePos: Boolean?,

    val space: String?,
    var paidAndFreeDateHolder: DateHolder?,
    var durationDateHolder: DateHolder?,
    val car: Car?
) : Parcelable, BusinessObject {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(statusLabel)

        parcel.writeInt(paymentMethods.size)
        paymentMethods.forEach(parcel::writeSerializable)
        parcel.writeString(productType.name)
        parcel.writeSerializable(area)
        parcel.writeString(posAlternateName)
        // The nullable Boolean is written as a presence int and then a value. The inner
        // writeInt(1) runs while the argument is being evaluated, so true writes 1 then 1, and
        // false writes 1 then 0. Null skips the let and writes a single 0.
        parcel.writeInt(hidePos?.let {
            parcel.writeInt(1)
            if(it) 1 else 0
        } ?: 0)

        parcel.writeString(space)
        parcel.writeSerializable(paidAndFreeDateHolder)
        parcel.writeSerializable(durationDateHolder)
        parcel.writeSerializable(car)
    }

    companion object CREATOR : Parcelable.Creator<BookmarkOrderData> {
        override fun createFromParcel(parcel: Parcel): BookmarkOrderData {
            // Reads must follow writeToParcel's order exactly, because adding or moving a field on
            // only one side shifts every later read.
            val id = parcel.readString()!!
            val statusLabel = parcel.readString()

            val methodsSize = parcel.readInt()
            val paymentMethods = mutableListOf<PaymentMethod>()
            repeat(methodsSize) {
                paymentMethods.add(parcel.readSerializable() as PaymentMethod)
            }
            // valueOf throws IllegalArgumentException when the written name matches no ProductType
            // constant.
            val productType = ProductType.valueOf(parcel.readString()!!)
            val area = parcel.readSerializable() as Area?
            val posAlternateName = parcel.readString()
            // A 0 here means hidePos was null and no value int follows.
            val hasHidePos = parcel.readInt() != 0
            val hidePos = if(hasHidePos) parcel.readInt() != 0 else null

            val space = parcel.readString()
            val paidAndFreeTime : DateHolder? = parcel.readSerializable() as DateHolder?
            val durationDateHolder = parcel.readSerializable() as DateHolder?
            val car = parcel.readSerializable() as Car?

            return BookmarkOrderData(id, statusLabel, paymentMethods,
                productType, area, posAlternateName, hidePos, space,
                paidAndFreeTime, durationDateHolder, car)
        }

        override fun newArray(size: Int): Array<BookmarkOrderData?> {
            return arrayOfNulls(size)
        }
    }
}
