package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.xml.BaseXmlBodyElement
import group.flowbird.mpp.model.xml.XmlBodyEntry
import group.flowbird.mpp.model.xml.XmlEntryAuthorElement
import group.flowbird.mpp.model.xml.XmlEntryTitleElement

/**
 * The customer document sent on creation and update: an Atom entry whose title and author are the
 * login, and whose xhtml content holds the given parts.
 */
class CustomerXml(customer: CustomerModel, content: List<BaseXmlBodyElement>) : XmlBodyEntry(
    xmlns = "http://www.w3.org/2005/Atom",
    subElements = listOf(
        XmlEntryTitleElement(value = customer.login),
        XmlEntryAuthorElement(name = customer.login),
        CustomerContentXml(content),
    ),
    isRoot = true
)
