/*
 * Builds a div element by passing its optional microdata attributes, custom properties, children
 * and root flag unchanged to BaseXmlBodyElement, with the DIV type.
 */
package group.flowbird.mpp.model.xml

open class XmlDivElement(
    itemprop: String? = null,
    itemtype: String? = null,
    customProps: Map<String, String>? = null,
    subElements: Any? = null,
    isRoot: Boolean = false
) : BaseXmlBodyElement(
    elementType = XmlElementType.DIV,
    itemprop = itemprop,
    itemtype = itemtype,
    customProps = customProps,
    subElements = subElements,
    isRoot = isRoot
)
