/*
 * Nests the condition rows inside a table, which sits inside a div tagged conditionsAccepted, so
 * each condition becomes one table row.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.xml.XmlDivElement
import group.flowbird.mpp.model.xml.XmlRowElement
import group.flowbird.mpp.model.xml.XmlTableElement

data class ConditionsAcceptedXml(val conditions: List<XmlRowElement>): XmlDivElement(
    itemprop = "conditionsAccepted",
    itemtype = "http://parkeon.com/ConditionsAccepted",
    subElements = XmlTableElement(subElements = conditions)
) {
    override fun toString(): String = super.toString()
}
