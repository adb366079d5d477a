/*
 * Renders an element tree to an XML string by recursion. toString calls formatXML on itself, which
 * writes the opening tag with attributes from getProperties, then the content from getContent,
 * then the closing tag. Content that is another XmlBody is rendered through its own toString, a
 * string is escaped, and a collection has each BaseXmlBodyElement child rendered into the same
 * builder. Subclasses supply tag, attributes and content through the three abstract methods.
 */
package group.flowbird.mpp.model.xml

abstract class XmlBody(val isRoot: Boolean = false, val version: Double = 1.0, val encoding: String = "utf-8") {

    /**
     * Only a root element gets the XML declaration. Attribute values and string content are
     * escaped, so "a<b" becomes "a&lt;b".
     */
    protected fun formatXML(element:XmlBody, xmlStrBuilder:StringBuilder) {
        if (element.isRoot) {
            xmlStrBuilder.append(XmlTitle(element.version, element.encoding).toString() + "\n")
        }

        xmlStrBuilder.append("<${element.getType()}")
        element.getProperties()?.entries?.forEach { (key, value) ->
            xmlStrBuilder.append(" $key=\"${escapeXml(value)}\"")
        }
        xmlStrBuilder.append(">")


        // Null content gives an empty pair of tags with nothing between them.
        element.getContent()?.also {
            if (it is XmlBody) {
                // A single nested element is written whole, with its own declaration if it is a
                // root, and the keepEvenEmpty check does not apply to it.
                xmlStrBuilder.append(it.toString())
            } else if (it is String) {
                xmlStrBuilder.append(escapeXml(it))
            } else if (it is Collection<*>) {
                // Items that are not BaseXmlBodyElement, such as plain strings, write nothing.
                it.forEach {
                    if (it is BaseXmlBodyElement) {
                        // Children without content are left out unless they must be kept
                        if (it.keepEvenEmpty || it.subElements != null) {
                            it.formatXML(it, xmlStrBuilder)
                        }
                    }
                }
            }
        }

        // Every caller passes the receiver as element, so this closing tag matches the opening
        // one.
        xmlStrBuilder.append("</${getType()}>")
    }

    private fun escapeXml(text: String): String {
        val escaped = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '&' -> escaped.append("&amp;")
                '<' -> escaped.append("&lt;")
                '>' -> escaped.append("&gt;")
                '"' -> escaped.append("&quot;")
                '\'' -> escaped.append("&apos;")
                else -> escaped.append(c)
            }
        }
        return escaped.toString()
    }

    override fun toString(): String {
        val strbuilder = StringBuilder()
        formatXML(this, strbuilder)
        return strbuilder.toString()
    }

    abstract fun getContent(): Any?
    abstract fun getType():XmlElementType
    abstract fun getProperties():LinkedHashMap<String,String>?
}
