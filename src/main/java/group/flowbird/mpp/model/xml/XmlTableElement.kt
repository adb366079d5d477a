package group.flowbird.mpp.model.xml

/**
 * Renders as a ul whose content is the given rows.
 */
open class XmlTableElement(
    classProp: String? = null,
    subElements: List<XmlRowElement>? = null
) : BaseXmlBodyElement(
    type = XmlElementType.UL,
    classProp = classProp,
    content = subElements
)
