/*
 * Holds the values shown for one ongoing parking order in a single data class built on
 * AbstractViewModel; callers pass the required fields and can leave most optional ones to their
 * defaults.
 */
package group.flowbird.mpp.viewModels

import group.flowbird.mpp.model.Area
import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.pojo.parking.ParkingTicketType
import group.flowbird.mpp.model.pojo.vehicle.OrderVehicle

/**
 * Only isAutoRenewal and isBookmarked are var, so only those two can change in place; any other
 * change needs copy(). The Boolean? flags default to false but still accept null, and pos has no
 * default, so it must be passed even when null.
 */
data class OngoingParkingViewModel(
    val orderId: String,
    val type: ParkingTicketType,
    val pndNumber: String,
    val pndLabel: String,
    val parkFacility: String? = null,
    val consumedTime: DateHolder? = null,
    val remainingTime: DateHolder? = null,
    val currencyCode: String? = null,
    val parkingAmount: String,
    val totalAmount: String? = null,
    val startTime: String,
    val endTime: String? = null,
    val timezone: String? = null,
    val freeDuration: String? = null,
    val duration: String,
    val pos: String?,
    val userType: String,
    val posAlternateName: String? = null,
    val area: Area? = null,
    val channel: String? = null,
    val isExtendable: Boolean? = false,
    val isStoppable: Boolean? = false,
    val isRenewable: Boolean? = false,
    var isAutoRenewal: Boolean? = false,
    var isBookmarked: Boolean? = false,
    val note: String? = null,
    val interParkingTheme: String? = null,
    val vehicle: OrderVehicle,
    val isVehicleEditable: Boolean? = false,
    val pedestrianNavigationActive: Boolean = false,
) : AbstractViewModel()
