/*
 * Builds an OrderVehicle from span items under the node and gives AParser an XPath for the Vehicle
 * div. Plate and country use the plain span helper, while label, category and region-plate use the
 * OrNull variants and may be null.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.model.pojo.vehicle.OrderVehicle
import org.w3c.dom.Node

class VehicleParser(rootNode: Node) : AParser<OrderVehicle>(
        "./div[@itemtype='http://parkeon.com/Vehicle']",
        rootNode
) {

    override fun parse() = OrderVehicle(
            getStringContentFromSpanItemOrNull(node, "label"),
            getStringContentFromSpanItem(node, "plate"),
            getStringContentFromSpanItem(node, "country"),
            getStringContentFromSpanItemOrNull(node, "category"),
            getStringContentFromSpanItemOrNull(node, "region-plate")
    )
}
