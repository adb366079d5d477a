package group.flowbird.mpp.model.xml

/**
 * Generic element whose tag is chosen by the caller and whose properties map supplies all its
 * attributes.
 */
open class XmlBodyElement(elementType: XmlElementType, properties: HashMap<String, String>? = null, subElements: Any? = null, keepEvenEmpty: Boolean = false) :
    BaseXmlBodyElement(elementType = elementType, customProps = properties, subElements = subElements, keepEvenEmpty = keepEvenEmpty)
