/*
 * Callback through which an implementer receives the chosen IdentifiedVehicle.
 */
package group.flowbird.mpp.fragments.vehicles

import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle

interface OnVehiclePickListener {
    fun onVehiclePick(identifiedVehicle: IdentifiedVehicle)
}
