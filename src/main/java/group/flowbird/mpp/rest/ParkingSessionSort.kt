package group.flowbird.mpp.rest

/**
 * Sort order of the parking session list; sent as the "sort" query value.
 */
enum class ParkingSessionSort {
    ASCENDANT
}
