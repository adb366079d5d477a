/*
 * Holds a vehicle that has a numeric id, mapped to and from JSON by Gson through keys such as
 * "country-plate". Most fields are mutable, so it can be edited in place.
 */
package group.flowbird.mpp.model.pojo.vehicle

import com.google.gson.annotations.SerializedName

data class IdentifiedVehicle(
    @SerializedName("id")
    val id: Int,
    @SerializedName("label")
    var label: String?,
    @SerializedName("plate")
    var plate: String,
    @SerializedName("country-plate")
    var countryPlate: String,
    @SerializedName("region-plate")
    var regionPlate: String?,
    @SerializedName("category")
    var category: String?,
    @SerializedName("default")
    var default: Boolean,
    @SerializedName("isExternalTicketNotification")
    var isExternalTicketNotification: Boolean = false
) : Vehicle() {

    /**
     * The label, or an empty string when it is missing or equals "false".
     */
    var nullIfFalseLabel: String
        get() = if (label != "false") label ?: "" else ""
        set(value) {
            // The value is stored unchanged, so assigning "false" still reads back as "".
            label = value
        }
}
