/*
 * Models one parking session as shown to the user and converts it to and from org.json objects.
 * getJSON writes every field, storing booleans as 1 or 0 and the type by its xmlName. fromJSON
 * reads the fields back, but nullable strings and flags that were null come back as "" or false.
 * There are two type lookups: getParkingTicketType throws on an unknown name, while fromJSON uses
 * ParkingTicketType.getByXmlName, which falls back to HOURLY. ParkingOrder.getWidgetData places
 * getJSON's output under its "parkingTicket" key.
 */
package group.flowbird.mpp.model.pojo.parking

import group.flowbird.mpp.model.DateHolder

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

/**
 * Scans the enum values in declaration order and returns the first exact, case-sensitive xmlName
 * match, so a name such as "Hourly" throws IllegalArgumentException instead of defaulting as
 * getByXmlName does.
 */
fun getParkingTicketType(xmlName: String): ParkingTicketType {
    return ParkingTicketType.values().firstOrNull { it.xmlName == xmlName }
        ?: throw IllegalArgumentException("Unknown ticket type name")
}

/**
 * Amounts, times and durations are kept as the strings received and are not parsed here.
 * pedestrianNavigationActive is the only parameter with a default, so callers may leave it out and
 * get false.
 */
data class ParkingTicket(
    val type: ParkingTicketType,
    val city: String,
    val vehiclePlate: String,
    val remainingTime: DateHolder?,
    val consumedTime: DateHolder?,
    val startTime: String,
    val duration: String,
    val freeDuration: String?,
    val parkingAmount: String,
    val endTime: String,
    val pos: String?,
    val pndLabel: String,
    val pndNumber: String,
    val vehicleLabel: String?,
    val vehicleCategory: String?,
    val currencyCode: String,
    val totalAmount: String,
    val userType: String,
    val isExtendable: Boolean,
    val isStoppable: Boolean,
    val isRenewable: Boolean?,
    val isVehicleEditable: Boolean,
    var autoRenewal: Boolean?,
    val timezone: String,
    val theme: String?,
    val space: String?,
    val posAlternateName: String?,
    val hidePos: Boolean?,
    val isBookmarked: Boolean?,
    val note: String?,
    val pedestrianNavigationActive: Boolean = false
) {
    /**
     * Booleans are written as 1 or 0, and a null nullable flag is written as 0, so after fromJSON
     * it comes back as false, not null. Null strings and null DateHolders are not written at all,
     * because org.json's put drops the key for a null value.
     */
    fun getJSON(): JSONObject {
        // Each put returns the same JSONObject, so the chain builds a single object. For example,
        // a ticket with isRenewable = null and note = null yields "isRenewable": 0 and no "note"
        // key, and fromJSON then gives isRenewable false and note "".
        return JSONObject()
            .put("type", type.xmlName)
            .put("city", city)
            .put("vehiclePlate", vehiclePlate)
            .put("remainingTime", remainingTime?.getJSON())
            .put("consumedTime", consumedTime?.getJSON())
            .put("startTime", startTime)
            .put("duration", duration)
            .put("freeDuration", freeDuration)
            .put("parkingAmount", parkingAmount)
            .put("endTime", endTime)
            .put("pos", pos)
            .put("pndLabel", pndLabel)
            .put("pndNumber", pndNumber)
            .put("vehicleLabel", vehicleLabel)
            .put("vehicleCategory", vehicleCategory)
            .put("currencyCode", currencyCode)
            .put("totalAmount", totalAmount)
            .put("userType", userType)
            .put("isExtendable", if (isExtendable) 1 else 0)
            .put("isStoppable", if (isStoppable) 1 else 0)
            .put("isRenewable", if (isRenewable == true) 1 else 0)
            .put("isVehicleEditable", if (isVehicleEditable) 1 else 0)
            .put("autoRenewal", if (autoRenewal == true) 1 else 0)
            .put("timezone", timezone)
            .put("theme", theme)
            .put("space", space)
            .put("posAlternateName", posAlternateName)
            .put("hidePos", if (hidePos == true) 1 else 0)
            .put("isBookmarked", if (isBookmarked == true) 1 else 0)
            .put("note", note)
            .put("pedestrianNavigationActive", if (pedestrianNavigationActive) 1 else 0)
    }

    companion object {
        /**
         * The pattern quotes T and Z, so both are matched as literal characters and not read as a
         * zone offset. No zone is set on the format here, so it applies whatever zone it holds,
         * which is the JVM default unless changed.
         */
        val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)

        /**
         * Required keys use get* and throw JSONException when missing. A missing remainingTime
         * reads as null. optString without a fallback turns a missing key into "", not null; only pos keeps
         * null. Missing optional flags read as false through optInt's 0 default.
         */
        fun fromJSON(jsonData: JSONObject) =
            ParkingTicket(
                ParkingTicketType.getByXmlName(jsonData.getString("type")),
                jsonData.getString("city"),
                jsonData.getString("vehiclePlate"),
                jsonData.optJSONObject("remainingTime")?.let { DateHolder.fromJSON(it) },
                DateHolder.fromJSON(jsonData.optJSONObject("consumedTime")),
                jsonData.getString("startTime"),
                jsonData.getString("duration"),
                jsonData.optString("freeDuration"),
                jsonData.getString("parkingAmount"),
                jsonData.getString("endTime"),
                jsonData.optString("pos", null),
                jsonData.getString("pndLabel"),
                jsonData.getString("pndNumber"),
                jsonData.optString("vehicleLabel"),
                jsonData.optString("vehicleCategory"),
                jsonData.getString("currencyCode"),
                jsonData.getString("totalAmount"),
                jsonData.getString("userType"),
                jsonData.getInt("isExtendable")!=0,
                jsonData.getInt("isStoppable")!=0,
                jsonData.optInt("isRenewable", 0) != 0,
                jsonData.getInt("isVehicleEditable")!=0,
                jsonData.optInt("autoRenewal", 0) !=0,
                jsonData.getString("timezone"),
                jsonData.optString("theme"),
                jsonData.optString("space"),
                jsonData.optString("posAlternateName"),
                jsonData.optInt("hidePos", 0) != 0,
                jsonData.optInt("isBookmarked", 0) != 0,
                jsonData.optString("note"),
                jsonData.optInt("pedestrianNavigationActive", 0) != 0
        )
    }
}
