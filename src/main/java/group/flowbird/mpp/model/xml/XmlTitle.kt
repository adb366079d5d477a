/*
 * Renders the XML declaration from the XML_TITLE type plus version and encoding properties, and it
 * has no content.
 */
package group.flowbird.mpp.model.xml

open class XmlTitle(
    version: Double = 1.0,
    encoding: String = "utf-8"
) : XmlBody(version = version, encoding = encoding) {
    /**
     * A new map on each call keeps version before encoding. The default 1.0 renders as "1.0"
     * through Double.toString.
     */
    override fun getProperties(): LinkedHashMap<String, String>? {
        return object : LinkedHashMap<String, String>() {
            init {
                put("version", version.toString())
                put("encoding", encoding)
            }
        }
    }

    override fun getType(): XmlElementType {
        return XmlElementType.XML_TITLE
    }

    override fun getContent(): Any? {
        return null
    }

    override fun toString(): String {
        val xmlStr = StringBuilder("<${getType()}")

        getProperties()?.forEach { (propName, propValue) ->
            xmlStr.append(" $propName=\"$propValue\"")
        }

        // Closes with "?>" and does not call getContent. With the defaults, the output is <?xml
        // version="1.0" encoding="utf-8"?>.
        return xmlStr.append("?>").toString()
    }
}
