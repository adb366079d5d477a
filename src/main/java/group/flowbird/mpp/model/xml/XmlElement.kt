package group.flowbird.mpp.model.xml

/**
 * Any element of an XML body (span, link, div, ...).
 */
typealias XmlElement = BaseXmlBodyElement
