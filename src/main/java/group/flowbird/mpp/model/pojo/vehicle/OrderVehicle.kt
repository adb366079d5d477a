/*
 * Describes the vehicle attached to an order. It reads the country from the "country" key, needs
 * only plate, and defaults countryPlate to "" and the rest to null.
 */
package group.flowbird.mpp.model.pojo.vehicle

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OrderVehicle(
    @SerializedName("label")
    val label: String? = null,
    @SerializedName("plate")
    val plate: String,
    @SerializedName("country")
    val countryPlate: String? = "",
    @SerializedName("category")
    val category: String? = null,
    @SerializedName("region-plate")
    val regionPlate: String? = null
) : Serializable
