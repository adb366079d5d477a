/*
 * Builds an anchor element with the given href and itemprop and with the title text as its
 * content.
 */
package group.flowbird.mpp.model.xml

open class XmlLinkElement(
    href: String,
    title: String,
    itemprop: String? = null
) : BaseXmlBodyElement(
    elementType = XmlElementType.A,
    itemprop = itemprop,
    href = href,
    subElements = title
) {
    /**
     * Builds a new ordered map on each call. href comes before itemprop, and either one is skipped
     * when null. Only these two attributes appear.
     */
    override fun getProperties(): LinkedHashMap<String, String>? {
        return object : LinkedHashMap<String, String>() {
            init {
                href?.let { put("href", it) }
                itemprop?.let { put("itemprop", it) }
            }
        }
    }
}
