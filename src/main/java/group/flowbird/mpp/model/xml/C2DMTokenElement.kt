/*
 * Builds a div from "token" and a push-token type URL, holding two spans in order: the given token
 * value and the fixed type "android".
 */
package group.flowbird.mpp.model.xml

data class C2DMTokenElement(val value: String) :
    XmlDivElement("token", "http://vendor.example/PushToken", subElements = object: ArrayList<BaseXmlBodyElement>() {
        init {
            add(XmlSpanElement(itemprop = "value", value = value))
            add(XmlSpanElement(itemprop = "type", value = "android"))
        }
    }) {
    override fun toString(): String {
        return super.toString()
    }
}
