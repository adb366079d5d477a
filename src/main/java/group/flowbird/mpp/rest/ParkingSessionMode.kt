/*
 * Maps each session mode to the string that toString returns.
 */
package group.flowbird.mpp.rest

enum class ParkingSessionMode(val modeId: String) {
    ONGOING("parking"),
    RESERVATION("reservation");

    override fun toString(): String {
        return modeId
    }
}
