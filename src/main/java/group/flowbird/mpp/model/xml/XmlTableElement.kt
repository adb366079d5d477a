/*
 * Builds an unordered list element whose children, if any, are XmlRowElement items.
 */
package group.flowbird.mpp.model.xml

open class XmlTableElement(
    classProp: String? = null,
    subElements: List<XmlRowElement>? = null
) : BaseXmlBodyElement(
    elementType = XmlElementType.UL,
    classProp = classProp,
    subElements = subElements
)
