/*
 * Builds a title element with a type property, "text" by default, and holds the possibly null
 * value as content.
 */
package group.flowbird.mpp.model.xml

class XmlEntryTitleElement(
    val textType: String = "text",
    val value: String?
) : XmlBodyElement(
    elementType = XmlElementType.TITLE,
    properties = HashMap<String, String>().apply {
        put("type", textType)
    },
    subElements = value
)
