/*
 * Wraps a list of body elements as xhtml content by nesting them inside one div that declares the
 * XHTML namespace.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.xml.BaseXmlBodyElement
import group.flowbird.mpp.model.xml.XmlContentElement
import group.flowbird.mpp.model.xml.XmlDivElement

data class CustomerContentXml(
    val content: List<BaseXmlBodyElement>?,
) : XmlContentElement(
    contentType = "xhtml",
    subElements = object : ArrayList<BaseXmlBodyElement>() {
        init {
            add(
                XmlDivElement(
                    customProps = object : HashMap<String, String>() {
                        init {
                            put("xmlns", "http://www.w3.org/1999/xhtml")
                        }
                    },
                    subElements = object : ArrayList<BaseXmlBodyElement>() {
                        init {
                            // A null content list gives an empty div instead of failing.
                            addAll(content ?: emptyList())
                        }
                    },
                ),
            )
        }
    },
) {
    // Overriding explicitly keeps the superclass's toString, which the data class would otherwise
    // replace with its generated one.
    override fun toString(): String = super.toString()
}
