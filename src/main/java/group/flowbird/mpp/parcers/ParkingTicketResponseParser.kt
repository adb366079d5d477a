/*
 * Turns a ticket-response element into a ParkingTicketResponse, requiring only the class attribute
 * and treating every other field as optional. The class value selects the ticket type. Each
 * remaining value is read from a named span through the OrNull helpers inherited from AParser. The
 * results go into the response constructor without any conversion, and nothing is kept between
 * parse calls.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.model.pojo.parking.ParkingTicketType
import group.flowbird.mpp.model.pojo.parking.getParkingTicketType
import group.flowbird.mpp.models.ParkingTicketResponse
import group.flowbird.mpp.utils.XhtmlUtils
import org.w3c.dom.Node

internal class ParkingTicketResponseParser(xPathToNode: String, rootNode: Node) :
    AParser<ParkingTicketResponse>(xPathToNode, rootNode) {
    override fun parse(): ParkingTicketResponse {
        val clazz: String? = XhtmlUtils.getStringContentFromAttr(node.attributes, "class")
        // Without a class attribute the ticket type cannot be chosen, so parsing stops with
        // IllegalArgumentException before any span is read.
        if (clazz == null) {
            throw IllegalArgumentException("Node ${node.localName} have no class attribute")
        }

        val ticketClass: ParkingTicketType = getParkingTicketType(clazz)
        // Unlike ParkingTicketParser, every span here is optional: a missing one becomes null, and
        // times and amounts stay as raw strings.
        val proposalId: String? = getStringContentFromSpanItemOrNull(node, "proposalId")
        val timezone: String? = getStringContentFromSpanItemOrNull(node, "timezone")
        val timestamp: String? = getStringContentFromSpanItemOrNull(node, "timestamp")

        val startTime: String? = getStringContentFromSpanItemOrNull(node, "startTime")
        val endTime: String? = getStringContentFromSpanItemOrNull(node, "endTime")
        val duration: String? = getStringContentFromSpanItemOrNull(node, "duration")
        val freeDuration: String? = getStringContentFromSpanItemOrNull(node, "freeDuration")
        val paidAndFreeDuration: String? = getStringContentFromSpanItemOrNull(node, "paidAndFreeDuration")
        val paidDuration: String? = getStringContentFromSpanItemOrNull(node, "paidDuration")
        val totalAmount: String? = getStringContentFromSpanItemOrNull(node, "totalAmount")
        val parkingAmount: String? = getStringContentFromSpanItemOrNull(node, "parkingAmount")
        val confirmationAmount: String? = getStringContentFromSpanItemOrNull(node, "confirmationAmount")
        val serviceFeeAmount: String? =  getStringContentFromSpanItemOrNull(node, "serviceFeeAmount")

        val taxAmount: String? = getStringContentFromSpanItemOrNull(node, "taxAmount")
        // reminderAmount and remindersAmount are read from two separate spans and passed on
        // separately.
        val reminderAmount: String? = getStringContentFromSpanItemOrNull(node, "reminderAmount")
        val remindersAmount: String? = getStringContentFromSpanItemOrNull(node, "remindersAmount")
        val currency: String? = getStringContentFromSpanItemOrNull(node, "currency")
        val externalAuthCode: String? = getStringContentFromSpanItemOrNull(node, "externalAuthCode")
        val externalId: String? = getStringContentFromSpanItemOrNull(node, "externalId")
        val scanCodeLink: String? = getStringContentFromSpanItemOrNull(node, "scanCodeLink")
        // The flags are nullable Booleans, so an absent span stays distinct from an explicit
        // false.
        val suggestTokenization: Boolean? = getBooleanContentFromSpanItemOrNull(node, "suggestTokenization")

        val isStoppable: Boolean? = getBooleanContentFromSpanItemOrNull(node, "isStoppable")
        val isExtendable: Boolean? = getBooleanContentFromSpanItemOrNull(node, "isExtendable")
        val isCancellable: Boolean? = getBooleanContentFromSpanItemOrNull(node, "isCancellable")

        // After the named proposalId, the remaining arguments bind by position, so this sequence
        // must match the order of ParkingTicketResponse's parameters. Since most of them are
        // String?, swapping two would still compile and silently exchange values, for example
        // paidDuration and paidAndFreeDuration.
        return ParkingTicketResponse(
            ticketClass,
            proposalId = proposalId,
            startTime,
            endTime,
            duration,
            paidDuration,
            paidAndFreeDuration,
            freeDuration,
            timezone,
            currency,
            parkingAmount,
            totalAmount,
            isExtendable,
            isStoppable,
            isCancellable,
            timestamp,
            confirmationAmount,
            remindersAmount,
            reminderAmount,
            serviceFeeAmount,
            taxAmount,
            suggestTokenization,
            externalId,
            externalAuthCode,
            scanCodeLink
        )
    }
}
