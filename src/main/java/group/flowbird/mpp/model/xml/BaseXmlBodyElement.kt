/*
 * Holds the common fields of an XML element and feeds them to XmlBody's rendering. The element
 * type gives the tag name, subElements is the content, and the attribute fields that are not null
 * become attributes. keepEvenEmpty lets a child with null content still be written when it sits in
 * a collection.
 */
package group.flowbird.mpp.model.xml

abstract class BaseXmlBodyElement(val elementType: XmlElementType,
                                  val itemprop: String? = null,
                                  val itemtype: String? = null,
                                  val classProp: String? = null,
                                  val href: String? = null,
                                  var subElements: Any? = null,
                                  val customProps: Map<String, String>? = null,
                                  val keepEvenEmpty: Boolean = false,
                                  isRoot: Boolean = false): XmlBody(isRoot = isRoot) {
    override fun getContent(): Any? {
        return subElements;
    }

    override fun getType(): XmlElementType {
        return elementType;
    }

    /**
     * A new map is built on each call, so attributes come out as itemprop, itemtype, class, then
     * custom props; a custom key named like an earlier one replaces its value.
     */
    override fun getProperties(): LinkedHashMap<String, String>? {
        return object:LinkedHashMap<String,String>() {
            init {
                itemprop?.let { put("itemprop", it)  }
                itemtype?.let { put("itemtype", it) }
                classProp?.let { put("class", it) }
                customProps?.let { putAll(it) }
            }
        }
    }
}
