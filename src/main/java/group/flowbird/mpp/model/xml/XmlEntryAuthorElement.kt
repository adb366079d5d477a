/*
 * Builds an author element whose only child is a name element holding the given name as text. The
 * name defaults to empty.
 */
package group.flowbird.mpp.model.xml

class XmlEntryAuthorElement(
    val name: String = ""
) : XmlBodyElement(
    elementType = XmlElementType.AUTHOR,
    subElements = arrayListOf<XmlBodyElement>().apply {
        add(
            XmlBodyElement(
                elementType = XmlElementType.NAME,
                subElements = name
            )
        )
    }
)
