/*
 * Builds a content element with the single attribute type, set from contentType, around the given
 * subelements.
 */
package group.flowbird.mpp.model.xml

open class XmlContentElement(val contentType: String, subElements: Any?): XmlBodyElement(XmlElementType.CONTENT, properties = object: HashMap<String,String>() {
    init {
        put("type", contentType)
    }
}, subElements = subElements)
