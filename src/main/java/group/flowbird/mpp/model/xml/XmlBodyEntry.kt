/*
 * Builds an entry element whose only attribute is xmlns, written only when it is not null. As a
 * root, it also gets the XML declaration.
 */
package group.flowbird.mpp.model.xml

open class XmlBodyEntry(val xmlns: String?, subElements: Any?, isRoot: Boolean = false): BaseXmlBodyElement(elementType = XmlElementType.ENTRY, subElements = subElements, isRoot=isRoot) {
    override fun getProperties(): LinkedHashMap<String, String>? {
        xmlns?.let {
            return object: LinkedHashMap<String,String>() {
                init {
                    put("xmlns", it)
                }
            }
        }

        return null
    }
}
