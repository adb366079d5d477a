/*
 * Collects every feed entry of the document into a list of ParkingOrder objects, handing each
 * entry node to ParkingOrderParser in document order.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.model.pojo.parking.ParkingOrder
import group.flowbird.mpp.utils.XhtmlUtils
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Node
import org.w3c.dom.NodeList

internal class ParkingTicketsListParser(rootNode: Node) : AParser<List<ParkingOrder>>(rootNode) {
    override fun parse(): List<ParkingOrder> {
        val collector = mutableListOf<ParkingOrder>()
        // The path is absolute, so it is evaluated from the root of the node's document, not
        // relative to the node itself.
        val xPath: String = "/feed/entry"
        val res = XhtmlUtils.XPathInstance.evaluate(xPath, node, XPathConstants.NODESET)

        if (res != null && res is NodeList) {
            // With zero matches the range 0..-1 is empty and an empty list is returned.
            for (i in 0..res.length - 1) {
                res.item(i)?.let { node ->
                    val p = ParkingOrderParser(node)
                    collector.add(p.parse())
                }
            }
        }

        return collector
    }
}
