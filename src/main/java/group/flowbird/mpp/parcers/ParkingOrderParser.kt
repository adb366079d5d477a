/*
 * Builds a ParkingOrder from one entry node out of four parts: order details set up through
 * DetailsTicketInitialiazer, the title as order ID, the channel attribute of the Order block, and
 * the parking ticket. Every path here starts with ./, so node must be the entry element itself.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.initializers.DetailsTicketInitialiazer
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.model.pojo.parking.ParkingOrder
import group.flowbird.mpp.model.pojo.parking.ParkingTicket
import group.flowbird.mpp.utils.XhtmlUtils

import org.w3c.dom.Node

class ParkingOrderParser(rootNode: Node) : AParser<ParkingOrder>(rootNode) {
    override fun parse(): ParkingOrder {
        val parsingOrderDetails = DetailsTicketInitialiazer()
        val orderDetails = OrderDetails()
        // orderDetails is handed to this call and then put unchanged into the ParkingOrder, so
        // whatever the call sets on it reaches the caller.
        parsingOrderDetails.initBusinessObject(orderDetails, node)
        val orderId =
            XhtmlUtils.getStringContentFromElementByXpath("./title", node)
                ?: throw IllegalArgumentException("No Order ID")
        val channel = XhtmlUtils.getAttributeForXpath(
            "./content/div/div[@itemtype='http://parkeon.com/Order']/@channel",
            node
        ).textContent
        val parkingTickets: ParkingTicket =
            ParkingTicketParser("./content/div/div[@itemtype='http://parkeon.com/ParkingTicket']", node).parse()

        return ParkingOrder(orderId, channel, parkingTickets, orderDetails)
    }
}
