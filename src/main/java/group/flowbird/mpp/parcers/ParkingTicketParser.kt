/*
 * Turns one parking-ticket element into a ParkingTicket by reading its class attribute and a fixed
 * set of named span items beneath it. The class attribute is required and selects the ticket type.
 * Every other value is pulled by name through the span helpers inherited from AParser. All values
 * are then passed to the ParkingTicket constructor, and parse keeps no state between calls.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.pojo.parking.ParkingTicket
import group.flowbird.mpp.model.pojo.parking.ParkingTicketType
import group.flowbird.mpp.model.pojo.parking.getParkingTicketType
import group.flowbird.mpp.utils.IsoUtils
import group.flowbird.mpp.utils.XhtmlUtils
import org.w3c.dom.Node

internal class ParkingTicketParser(xPathToNode: String, rootNode: Node) : AParser<ParkingTicket>(xPathToNode, rootNode) {
    override fun parse(): ParkingTicket {
        val clazz: String? = XhtmlUtils.getStringContentFromAttr(node.attributes, "class")
        // A missing class attribute stops parsing with IllegalArgumentException before any span is
        // read, because the ticket type cannot be chosen without it.
        if (clazz == null) {
            throw IllegalArgumentException("Node ${node.localName} have no class attribute")
        }

        val ticketClass: ParkingTicketType = getParkingTicketType(clazz)
        val remaningTime: String? = getStringContentFromSpanItemOrNull(node, "remainingTime")
        // The remaining time is converted to a DateHolder only when its span exists, so an absent
        // span leaves the field null and IsoUtils.formatDate is never given null.
        val remaningTimeDate: DateHolder? = if (remaningTime != null) IsoUtils.formatDate(remaningTime) else null

        val consumedTime: String? = getStringContentFromSpanItemOrNull(node, "consumedTime")
        // Consumed time gets the same null-guarded conversion as remaining time.
        val consumedTimeDate: DateHolder? = if (consumedTime != null) IsoUtils.formatDate(consumedTime) else null

        // City and plate fall back to an empty string when their spans are absent, so the ticket
        // always holds non-null values for them, while vehicle label and category stay nullable.
        val city: String = getStringContentFromSpanItemOrNull(node, "city") ?: ""
        val vehiclePlate: String = getStringContentFromSpanItemOrNull(node, "vehiclePlate") ?: ""
        val vehicleLabel: String? = getStringContentFromSpanItemOrNull(node, "vehicleLabel")
        val vehicleCategory: String? = getStringContentFromSpanItemOrNull(node, "vehicleCategory")
        // Values read with the helpers that lack the OrNull suffix are typed as non-null here, so
        // these fields have no absent state in the ticket.
        val isVehicleEditable: Boolean = getBooleanContentFromSpanItem(node, "isVehicleEditable")
        // Start and end times are kept as raw strings, unlike remaining and consumed time, which
        // are converted to DateHolder.
        val startTimeStr: String = getStringContentFromSpanItem(node, "startTime")
        val duration: String = getStringContentFromSpanItem(node, "duration")
        val freeDuration: String? = getStringContentFromSpanItemOrNull(node, "freeDuration")
        val parkingAmount: String = getStringContentFromSpanItem(node, "parkingAmount")
        val endTimeStr: String = getStringContentFromSpanItem(node, "endTime")
        val pos: String? = getStringContentFromSpanItemOrNull(node, "pos")
        // The pnd label and number default to an empty string when their spans are absent, as city
        // and plate do.
        val pndLabel: String = getStringContentFromSpanItemOrNull(node, "pndLabel") ?: ""
        val pndNumber: String = getStringContentFromSpanItemOrNull(node, "pndNumber") ?: ""
        val currency: String = getStringContentFromSpanItem(node, "currency")
        val totalAmount: String = getStringContentFromSpanItem(node, "totalAmount")
        // An absent usertype span becomes the string "1", so userType is never null.
        val usertype: String = getStringContentFromSpanItemOrNull(node, "usertype") ?: "1"
        val isExtendable: Boolean = getBooleanContentFromSpanItem(node, "isExtendable")
        val isStoppable: Boolean = getBooleanContentFromSpanItem(node, "isStoppable")
        // These flags use the OrNull reader, so an absent span gives null and stays distinct from
        // false, whereas isExtendable and isStoppable above are plain Booleans.
        val isRenewable: Boolean? = getBooleanContentFromSpanItemOrNull(node, "isRenewable")
        val autoRenewal: Boolean? = getBooleanContentFromSpanItemOrNull(node, "autoRenewal")
        val timezone: String = getStringContentFromSpanItem(node, "timezone")
        val theme: String? = getStringContentFromSpanItemOrNull(node, "theme")
        val space: String? = getStringContentFromSpanItemOrNull(node, "space")
        val posAlternateName: String? = getStringContentFromSpanItemOrNull(node, "posAlternateName")
        val hidePos: Boolean? = getBooleanContentFromSpanItemOrNull(node, "hidePos")
        val isBookmarked: Boolean? = getBooleanContentFromSpanItemOrNull(node, "isBookmarked")
        val note: String? = getStringContentFromSpanItemOrNull(node, "note")

        // Arguments are passed by name, so their order here need not follow the constructor; note
        // that the currency span goes into currencyCode and the usertype span into userType.
        return ParkingTicket(
            type = ticketClass,
            city = city,
            vehiclePlate = vehiclePlate,
            remainingTime = remaningTimeDate,
            consumedTime = consumedTimeDate,
            startTime = startTimeStr,
            duration = duration,
            freeDuration = freeDuration,
            parkingAmount = parkingAmount,
            endTime = endTimeStr,
            pos = pos,
            pndLabel = pndLabel,
            pndNumber = pndNumber,
            vehicleLabel = vehicleLabel,
            vehicleCategory = vehicleCategory,
            currencyCode = currency,
            totalAmount = totalAmount,
            userType = usertype,
            isExtendable = isExtendable,
            isStoppable = isStoppable,
            isRenewable = isRenewable,
            isVehicleEditable = isVehicleEditable,
            autoRenewal = autoRenewal,
            timezone = timezone,
            theme = theme,
            space = space,
            posAlternateName = posAlternateName,
            hidePos = hidePos,
            isBookmarked = isBookmarked,
            note = note
        )
    }
}
