/*
 * Immutable order description: a required ticket type and a nullable vehicle, with every other
 * field nullable and defaulting to null.
 */
package group.flowbird.mpp.models

import group.flowbird.mpp.model.pojo.parking.ParkingTicketType
import group.flowbird.mpp.model.pojo.vehicle.OrderVehicle

/**
 * Times and duration are held as unparsed strings.
 */
data class ParkingTicketOrder(
    val type: ParkingTicketType,
    val vehicle: OrderVehicle?,
    val parkFacility: String? = null,
    val pos: String? = null,
    val posLabel: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val duration: String? = null,
    val proposalId: String? = null,
    val posImage: String? = null,
    val posAddress: String? = null
)
