/*
 * Holds a vehicle without an id, using the same JSON keys as IdentifiedVehicle. It is one subclass
 * of the sealed Vehicle.
 */
package group.flowbird.mpp.model.pojo.vehicle

import com.google.gson.annotations.SerializedName

/**
 * Every field except isExternalTicketNotification is read-only, so changes need copy(). That flag
 * defaults to false when the constructor omits it.
 */
data class NotIdentifiedVehicle(
    @SerializedName("label")
    val label: String?,
    @SerializedName("plate")
    val plate: String,
    @SerializedName("country-plate")
    val countryPlate: String,
    @SerializedName("region-plate")
    val regionPlate: String?,
    @SerializedName("category")
    val category: String?,
    @SerializedName("default")
    val default: Boolean,
    @SerializedName("isExternalTicketNotification")
    var isExternalTicketNotification: Boolean = false
) : Vehicle() {

    /**
     * The label, or an empty string when it is missing or equals "false".
     */
    val nullIfFalseLabel: String
        get() = if (label != "false") label ?: "" else ""
}
