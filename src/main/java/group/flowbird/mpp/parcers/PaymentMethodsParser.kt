/*
 * Reads each payment method listed under the node into a PaymentMethod. Its scalar fields come
 * from attributes of the li, its token from a child span, and its accepted cards from
 * PaymentCardParser run on that same li. The methods keep the document order of the li elements.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.model.customer.CardPayment
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.utils.XhtmlUtils
import javax.xml.xpath.XPathConstants
import org.w3c.dom.NodeList
import org.w3c.dom.Node

internal class PaymentMethodsParser(rootNode: Node) : AParser<ArrayList<PaymentMethod>>(rootNode) {
    override fun parse(): ArrayList<PaymentMethod> {
        // Evaluating with NODESET yields a NodeList, which the cast relies on; when nothing
        // matches, the loop does not run and an empty list is returned.
        val paymentMethodNodeList: NodeList = XhtmlUtils.XPathInstance.evaluate("./ul[@itemprop='paymentMethods']/li", node, XPathConstants.NODESET) as NodeList
        val collector: ArrayList<PaymentMethod> = ArrayList()
        for (i in 0..<paymentMethodNodeList.length) {
            val pmNode = paymentMethodNodeList.item(i)
            val attr = pmNode.attributes

            val type = XhtmlUtils.getStringContentFromAttr(attr, "class")
            val providerName = XhtmlUtils.getStringContentFromAttr(attr, "psp")
            val paymentSystem = XhtmlUtils.getStringContentFromAttr(attr, "id")
            val status = XhtmlUtils.getStringContentFromAttr(attr, "status")
            // The two-argument evaluate returns the string value of the span, which is an empty
            // string rather than null when no token span exists.
            val token = XhtmlUtils.XPathInstance.evaluate("span[@itemprop='token']", pmNode)
            val uid = XhtmlUtils.getStringContentFromAttr(attr, "uid")
            // The li is the root for card parsing, so its accepted-card and security lists must be
            // direct ul children of the li.
            val cards: ArrayList<CardPayment> = PaymentCardParser(pmNode).parse()
            val pm = PaymentMethod(type, providerName, paymentSystem, status, cards, token, uid)
            collector.add(pm)
        }
        return collector
    }
}
