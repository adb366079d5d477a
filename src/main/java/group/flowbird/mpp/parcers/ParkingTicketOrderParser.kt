/*
 * Reads a ParkingTicketOrder div into a ParkingTicketOrder. The class attribute gives the ticket
 * type, and an optional vehicle block gives an OrderVehicle. Two optional anchors give the pos and
 * park-facility links, and optional spans give the times, duration, proposal and pos details. Only
 * the class attribute, and the plate when a vehicle block exists, are read with lookups that are
 * not nullable. Everything else may be missing and becomes null.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.model.pojo.parking.getParkingTicketType
import group.flowbird.mpp.model.pojo.vehicle.OrderVehicle
import group.flowbird.mpp.models.ParkingTicketOrder
import group.flowbird.mpp.utils.XhtmlUtils

import org.w3c.dom.Node

class ParkingTicketOrderParser(xPathToNode: String, rootNode: Node) : AParser<ParkingTicketOrder>(xPathToNode, rootNode) {
    override fun parse(): ParkingTicketOrder {
        // Without a class attribute the ticket type cannot be derived, so parsing stops with an
        // IllegalArgumentException that names the node.
        val type =
            XhtmlUtils.getStringContentFromAttr(node.attributes, "class")
                ?: throw IllegalArgumentException("Node ${node.localName} have no class attribute")
        val ticketType =
            getParkingTicketType(type)
        val orderVehicleNode = getChildElementOrNull(node, "div[@itemprop='vehicle']")
        // When there is no vehicle block, the vehicle is null. When the block exists, the plate is
        // the one vehicle span read with the non-null lookup.
        val orderVehicle = if (orderVehicleNode != null) {
            val plate =
                getStringContentFromSpanItem(
                    orderVehicleNode,
                    "plate"
                )
            val countryPlate =
                getStringContentFromSpanItemOrNull(
                    orderVehicleNode,
                    "countryPlate"
                )
            val category =
                getStringContentFromSpanItemOrNull(
                    orderVehicleNode,
                    "category"
                )
            val label =
                getStringContentFromSpanItemOrNull(
                    orderVehicleNode,
                    "label"
                )
            val regionPlate =
                getStringContentFromSpanItemOrNull(
                    orderVehicleNode,
                    "region-plate"
                )
            // OrderVehicle takes its arguments positionally, label first, then plate,
            // countryPlate, category and regionPlate. This order differs from the reads above, so
            // check the order when changing this call.
            OrderVehicle(label, plate, countryPlate, category, regionPlate)
        } else {
            null
        }


        val pONElement =
            getChildElementOrNull(node, "a[@class='pos']")
        // The href is read only when the anchor exists; otherwise the link stays null.
        val pOsUrl = if (pONElement != null) {
            pONElement.getAttribute("href")
        } else {
            null
        }
        val parkFacilityElement =
            getChildElementOrNull(node, "a[@class='parkFacility']")
        val parkFacilityUrl = if (parkFacilityElement != null) {
            parkFacilityElement.getAttribute("href")
        } else {
            null
        }

        val proposalId =
            getStringContentFromSpanItemOrNull(
                node,
                "proposalId"
            )
        val startTime =
            getStringContentFromSpanItemOrNull(
                node,
                "startTime"
            )
        val endTime =
            getStringContentFromSpanItemOrNull(
                node,
                "endTime"
            )
        val duration =
            getStringContentFromSpanItemOrNull(
                node,
                "duration"
            )
        // The parkFacility-named locals hold the posAddress, posImage and posLabel spans and are
        // passed to the pos fields below, not to parkFacility.
        val parkFacilityAddress =
            getStringContentFromSpanItemOrNull(
                node,
                "posAddress"
            )
        val parkFacilityImage =
            getStringContentFromSpanItemOrNull(
                node,
                "posImage"
            )
        val parkFacilityName =
            getStringContentFromSpanItemOrNull(
                node,
                "posLabel"
            )
        return ParkingTicketOrder(
            type = ticketType,
            vehicle = orderVehicle,
            parkFacility = parkFacilityUrl,
            pos = pOsUrl,
            posLabel = parkFacilityName,
            startTime = startTime,
            endTime = endTime,
            duration = duration,
            proposalId = proposalId,
            posImage = parkFacilityImage,
            posAddress = parkFacilityAddress
        )
    }
}
