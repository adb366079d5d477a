/*
 * Gives implementing classes Node extensions that read an attribute through an ./@name XPath, as
 * nullable or throwing IllegalArgumentException when absent.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.utils.XhtmlUtils
import org.w3c.dom.Node

interface AttributesXMLParser {

    fun Node.getAttrStringContent(attrName: String) = XhtmlUtils.getStringContentFromAttrByXpath("./@$attrName", this)

    fun Node.getAttrStringContentOrException(attrName: String) =
        getAttrStringContent(attrName)
            ?: throw IllegalArgumentException("Node $localName has no $attrName attribute")

}
