/*
 * Marks a list of body elements as a schema.org Person div by passing them to XmlDivElement
 * unchanged.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.xml.BaseXmlBodyElement
import group.flowbird.mpp.model.xml.XmlDivElement

data class PersonXml(val xmlItems: List<BaseXmlBodyElement>) : XmlDivElement(itemtype = "http://schema.org/Person", subElements = xmlItems)
{
    override fun toString(): String {
        return super.toString()
    }
}
