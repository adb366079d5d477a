/*
 * Turns a server reply entry into an AutoRenewUpdateOrder holding the order id and its
 * auto-renewal flag.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.model.pojo.parking.AutoRenewUpdateOrder
import group.flowbird.mpp.utils.XhtmlUtils
import org.w3c.dom.Node

/**
 * Use to parse data related to auto renew order update reply from server
 */
class AutoRenewUpdateOrderParser(rootNode: Node) : AParser<AutoRenewUpdateOrder>(rootNode) {

    override fun parse(): AutoRenewUpdateOrder {
        // Both paths are relative to node; either missing part throws IllegalArgumentException.
        val orderId = XhtmlUtils.getStringContentFromElementByXpath("entry/title", node)
            ?: throw IllegalArgumentException("No Order ID")

        // The autoRenewal span must hold true or false in any letter case, or parsing throws.
        val autoRenewAllowed = getElementForXpathOrException(
            "entry/content/div/div[@itemtype='http://parkeon.com/ParkingTicket']", node
        ).getBooleanContentFromSpanItem("autoRenewal")

        return AutoRenewUpdateOrder(orderId, autoRenewAllowed)
    }

}
