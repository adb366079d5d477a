/*
 * Process-wide flags record a vehicle add or edit; isVehiclesListUpdateNeeded reports whether
 * either was set and clears both, so each change is reported once.
 */
package group.flowbird.mpp.fragments.vehicles

object VehiclesEditionHelper{
    private var vehicleAdded = false
    private var vehicleEdited = false
    fun isVehiclesListUpdateNeeded(): Boolean {
        val result = vehicleAdded || vehicleEdited
        setVehicleAdded(false)
        setVehicleEdited(false)
        return result

    }
    fun setVehicleAdded(isAdded: Boolean = true) {
        vehicleAdded = isAdded
    }

    fun setVehicleEdited(isEdited: Boolean = true) {
        vehicleEdited = isEdited
    }
}
