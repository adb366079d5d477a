/*
 * Builds a span element with optional class and microdata attributes. Its possibly null text value
 * is the content.
 */
package group.flowbird.mpp.model.xml

open class XmlSpanElement(
    classProp: String? = null,
    itemprop: String? = null,
    itemtype: String? = null,
    value: String? = null
) : BaseXmlBodyElement(
    elementType = XmlElementType.SPAN,
    itemprop = itemprop,
    itemtype = itemtype,
    classProp = classProp,
    subElements = value
)
