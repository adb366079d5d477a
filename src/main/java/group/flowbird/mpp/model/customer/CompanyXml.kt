/*
 * Wraps the given body elements in a div element typed as an organization.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.xml.BaseXmlBodyElement
import group.flowbird.mpp.model.xml.XmlDivElement

open class CompanyXml(attributes: ArrayList<BaseXmlBodyElement>): XmlDivElement("organization","http://schema.org/Organization", subElements = attributes)
