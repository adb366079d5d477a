/*
 * Holds one location record with tariff, zone and payment flags. When Gson reads this class from
 * JSON, latitude and longitude come from the keys named in @SerializedName rather than from the
 * property names. Only posNumber, category and alternateName are declared nullable.
 */
package group.flowbird.mpp.model.pojo.map

import com.google.gson.annotations.SerializedName

data class Doc(

    val source: String,
    val version: String,
    val updated: String,
    val location: String,
    val trademark: String,
    val country: String,
    val timezone: String,
    val parkCode: Int,
    val enabled: Boolean,
    val kind: String,
    val id: String,
    val label: String,
    val posNumber: Int?,
    val category: String?,
    val color: String,
    @SerializedName("location_0_coordinate")
    val latitude: Double,
    @SerializedName("location_1_coordinate")
    val longitude: Double,
    val imperialUnits: Boolean,
    val payBySpace: Boolean,
    val startStop: Boolean,
    val zoneNumber: String,
    val tariff: String,
    val platform: String,
    val tariffDetails: String,
    val alternateName: String?
)
