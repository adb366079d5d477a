/*
 * Builds display names for a vehicle from an optional label and its plate. A blank label returns
 * the plate alone; otherwise the label and plate are joined through HTML formatting.
 */
package group.flowbird.mpp.utils

import android.content.Context
import group.flowbird.mpp.R

fun getFullDetailVehicleName(label: String?, plate: String): String {
    return if (label.isNullOrBlank()) plate else ApplicationUtils.formatHtmlString("${label}<br/>${plate}").toString()
}

/**
 * The extension compiles to the same (String, String) signature as the top-level function, so it
 * needs a separate JVM name.
 */
@JvmName("getFullDetailVehicleNameOf")
fun String?.getFullDetailVehicleName(plate: String): String = getFullDetailVehicleName(this, plate)

fun getFullVehicleName(context: Context, label: String?, plate: String): String {
    val format = context.getString(R.string.vehicle_display)
    return if (label.isNullOrBlank()) plate else ApplicationUtils.formatHtmlString(String.format(format, label, plate)).toString()
}
