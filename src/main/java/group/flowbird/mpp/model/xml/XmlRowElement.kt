/*
 * Builds a list item element with an optional class, custom properties and any children.
 * XmlTableElement takes these as its rows.
 */
package group.flowbird.mpp.model.xml

open class XmlRowElement(
    classProp: String?,
    subElements: Any? = null,
    customProps: Map<String, String>? = null
) : BaseXmlBodyElement(
    elementType = XmlElementType.LI,
    classProp = classProp,
    customProps = customProps,
    subElements = subElements
)
