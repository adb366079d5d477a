/*
 * Parses an order entry into an Order that pairs the entry title with the FineResponse parsed from
 * the same node. The title must be present, or an IllegalArgumentException is thrown.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.model.pojo.Order
import group.flowbird.mpp.model.pojo.fine.FineResponse
import group.flowbird.mpp.utils.XhtmlUtils

import org.w3c.dom.Node

class OrderParser(rootNode: Node) : AParser<Order>(rootNode) {
    override fun parse(): Order {
        val orderId =
            XhtmlUtils.getStringContentFromElementByXpath("/entry/title", node)
                ?: throw IllegalArgumentException("No Order ID")
        val fineResponse: FineResponse =
            FineResponseParser(node).parse()
        return Order(orderId, fineResponse)
    }
}
