/*
 * Builds the list of card types a payment method accepts and then fills in per-card security
 * details in two passes. The first XPath creates one CardPayment per accepted card, with an empty
 * occurrence and value. The second pass walks the paymentSecurity card entries and replaces each
 * list entry whose name equals an entry's id. The second pass runs only inside the first pass's
 * NodeList branch and depends on the list that pass built.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.model.customer.CardPayment
import group.flowbird.mpp.utils.XhtmlUtils
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

internal class PaymentCardParser(rootNode: Node) : AParser<ArrayList<CardPayment>>(rootNode) {
    override fun parse(): ArrayList<CardPayment> {
        val cards: ArrayList<CardPayment> = ArrayList()

        val cardsAccepted = XhtmlUtils.XPathInstance.evaluate("ul[@itemprop='cardTypeAccepted']/li", node, XPathConstants.NODESET)
        if (cardsAccepted is NodeList) {
            for(i in 0..<cardsAccepted.length) {
                val nodeAccepted = cardsAccepted.item(i)
                // The name is the li's full text content, so the later id comparison is exact,
                // including any whitespace.
                val name = nodeAccepted.textContent
                cards.add(CardPayment(name, "", ""))
            }

            val psNode = node
            // This query uses a new XPath object from XPathFactory rather than the shared
            // XhtmlUtils instance, and the path is relative to the same node as the first query.
            val paymentSecurity = XPathFactory.newInstance().newXPath().evaluate("ul[@itemprop='paymentSecurity']/li/ul[@itemprop='cardType']/li", psNode, XPathConstants.NODESET)
            if (paymentSecurity != null && paymentSecurity is NodeList) {
                for (n in 0..<paymentSecurity.length) {
                    val pmNode = paymentSecurity.item(n)
                    if (pmNode != null && pmNode is Element) {
                        val paymentNode = pmNode as Element
                        val name = paymentNode.getAttribute("id")
                        val occurences = paymentNode.getAttribute("occurence")
                        val value = paymentNode.textContent
                        // Every card with a matching name is replaced, and a security entry with
                        // no matching accepted card adds nothing. For example, an accepted li with
                        // text X yields (X, "", ""), and a cardType li with id X, occurence 2 and
                        // text y then turns it into (X, 2, y).
                        for (i in 0..<cards.size) {
                            if (name == cards[i].cardName) {
                                cards[i] = CardPayment(name, occurences, value)
                            }
                        }
                    }
                }
            }
        }

        return cards
    }
}
