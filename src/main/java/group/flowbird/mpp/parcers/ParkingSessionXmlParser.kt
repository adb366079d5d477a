/*
 * Parses one entry of a parking-session feed into a ParkingSessionRespModel. The entry node
 * supplies the order details and the title. The Order block inside it supplies the channel, ticket
 * order, ticket response and transactions. That block is looked up once, and the sub-parsers'
 * paths have no leading slash, so they resolve relative to it.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.fragments.offstreet.my_sessions.models.ParkingSessionRespModel
import group.flowbird.mpp.initializers.DetailsTicketInitialiazer
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.models.ParkingTicketOrder
import group.flowbird.mpp.models.ParkingTicketResponse
import group.flowbird.mpp.models.Transaction
import group.flowbird.mpp.utils.XhtmlUtils

import org.w3c.dom.Node

class ParkingSessionXmlParser(rootNode: Node) : AParser<ParkingSessionRespModel>(rootNode) {

    override fun parse(): ParkingSessionRespModel {
        val parsingOrderDetails = DetailsTicketInitialiazer()
        val orderDetails = OrderDetails()
        parsingOrderDetails.initBusinessObject(orderDetails, node)

        val orderNode =
            XhtmlUtils.getElementForXpath(
                "./content/div/div[@itemtype='http://parkeon.com/Order']",
                node
            )
        // A missing title throws an IllegalArgumentException even though initBusinessObject has
        // already run on orderDetails.
        val orderId =
            XhtmlUtils.getStringContentFromElementByXpath("./title", node)
                ?: throw IllegalArgumentException("No Order ID")
        val channel = XhtmlUtils.getAttributeForXpath("@channel", orderNode).textContent
        val parkingTicketOrder: ParkingTicketOrder =
            ParkingTicketOrderParser("div[@itemtype='http://parkeon.com/ParkingTicketOrder']", orderNode as Node).parse()
        val parkingTicketResponse: ParkingTicketResponse =
            ParkingTicketResponseParser("div[@itemtype='http://parkeon.com/ParkingTicketResponse']", orderNode).parse()
        val transactions: List<Transaction> = ParkingTransactionsParser(orderNode).parse()
        return ParkingSessionRespModel(
            id = orderId,
            channel = channel,
            parkingTicketOrder = parkingTicketOrder,
            parkingTicketResponse = parkingTicketResponse,
            orderDetails = orderDetails,
            transactions = transactions
        )
    }
}
