package group.flowbird.mpp.model.xml

class XmlEntryAuthorElement(
    val name: String = ""
) : XmlBodyElement(
    type = XmlElementType.AUTHOR,
    content = arrayListOf<XmlBodyElement>().apply {
        /**
         * An author always holds exactly one name child carrying the given name.
         */
        add(
            XmlBodyElement(
                type = XmlElementType.NAME,
                content = name
            )
        )
    }
)
