package group.flowbird.mpp.utils.version

import android.content.Context

/**
 * Compares the installed version with the minimum and last versions the server announces.
 * Versions are compared number by number, e.g. "2.10.0" is above "2.9.3"; a missing number counts
 * as 0.
 */
class VersionManager(context: Context, private val minVersion: String?, private val lastVersion: String?) {

    private val actualVersion: String = AppVersionProvider().getActualVersion(context)

    fun isUpdateMandatory(): Boolean = isBelow(actualVersion, minVersion)

    fun isUpdateAvailable(): Boolean = isBelow(actualVersion, lastVersion)

    private fun isBelow(version: String, other: String?): Boolean {
        if (other.isNullOrBlank()) {
            return false
        }
        val parts = version.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val otherParts = other.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(parts.size, otherParts.size)) {
            val part = parts.getOrElse(i) { 0 }
            val otherPart = otherParts.getOrElse(i) { 0 }
            if (part != otherPart) {
                return part < otherPart
            }
        }
        return false
    }
}
