/*
 * Turns a feed into a list of ParkingSessionRespModel, one per entry, by running
 * ParkingSessionXmlParser on each entry node in document order.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.fragments.offstreet.my_sessions.models.ParkingSessionRespModel
import group.flowbird.mpp.utils.XhtmlUtils

import javax.xml.xpath.XPathConstants

import org.w3c.dom.Node
import org.w3c.dom.NodeList

class ParkingSessionListParser(rootNode: Node) : AParser<List<ParkingSessionRespModel>>(rootNode) {
    override fun parse(): List<ParkingSessionRespModel> {
        val parkingSessionRespModels: MutableList<ParkingSessionRespModel> = ArrayList()
        val nodeListFineOrderResponse =
            XhtmlUtils.XPathInstance.evaluate("/feed/entry", node, XPathConstants.NODESET)
        // evaluate returns an untyped result, and this check smart-casts it. Any other result
        // leaves the list empty, as does a feed with no entries.
        if (nodeListFineOrderResponse is NodeList) {
            for (i in 0 until nodeListFineOrderResponse.length) {
                val nodeId = nodeListFineOrderResponse.item(i)
                if (nodeId != null) {
                    val parkingSessionRespModel =
                        ParkingSessionXmlParser(nodeId).parse()
                    parkingSessionRespModels.add(parkingSessionRespModel)
                }
            }
        }

        return parkingSessionRespModels
    }
}
