/*
 * Pulls single path segments out of a park-facility URL: the segment that follows "v1/", and the
 * last segment before the URL's final character.
 */
package group.flowbird.mpp.utils

class ParkFacilityIdGrabber(
    fullParkFacilityUrl: String
) {

    private val parkFacilityUrl = fullParkFacilityUrl

    companion object {
        const val PARK_FACILITY_NUMBER_PREFIX = "v1/"
    }

fun grabParkFacilityIdNumber(): String? {
    val parkFacilityStartPosition = parkFacilityUrl.indexOf(PARK_FACILITY_NUMBER_PREFIX)

    // A prefix found at index 0 is treated like one that is missing, and both return null.
    if (parkFacilityStartPosition > 0) {
        // The id runs up to the next '/' after the prefix, or to the end: ".../v1/123/x" gives
        // "123" and ".../v1/123" also gives "123".
        val slashCharPositionAfterPrefix = (parkFacilityStartPosition + PARK_FACILITY_NUMBER_PREFIX.length until parkFacilityUrl.length)
            .firstOrNull { parkFacilityUrl[it] == '/' }
            ?: parkFacilityUrl.length
        return parkFacilityUrl.substring(parkFacilityStartPosition + PARK_FACILITY_NUMBER_PREFIX.length, slashCharPositionAfterPrefix)
    }
    return null
}

    /**
     * The last character is dropped before the split, so "a/b/42/" gives "42".
     */
    fun grabPosNumber() = parkFacilityUrl.substring(0, parkFacilityUrl.length - 1)
        .substringAfterLast("/")
}
