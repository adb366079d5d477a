/*
 * Base for parsers that read microdata-style XHTML nodes, where values sit in child tags marked
 * with an itemprop attribute. Subclasses get a root node either directly or by resolving an XPath
 * against another node, then call the Node extensions to pull strings and booleans out, choosing
 * per field between a nullable and a throwing variant. Every itemprop lookup goes through one
 * private helper, which builds a relative XPath for XhtmlUtils.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.utils.XhtmlUtils
import org.w3c.dom.Element
import org.w3c.dom.Node
import java.util.Locale

/**
 * Abstract class to handle parsing node by xPath
 */
abstract class AParser<out T: Any>(val node: Node) : Parser<T> {

    companion object {

        /**
         * Shared by the secondary constructor and subclasses; turns a missing XPath match into
         * IllegalArgumentException naming the source node and the path.
         */
        @Throws(IllegalArgumentException::class)
        fun getElementForXpathOrException(request: String, source: Node): Element = XhtmlUtils.getElementForXpath(request, source)
            ?: throw IllegalArgumentException("Root node ${source.nodeName} do not contain child by path $request")

    }

    /**
     * Resolves the path before the primary constructor runs, so a missing node stops construction.
     */
    constructor(xPathToNode: String, rootNode: Node) : this(getElementForXpathOrException(xPathToNode, rootNode))

    /**
     * Case-insensitive: "TRUE" gives true, "False" gives false, and any other text or a missing
     * tag gives null.
     */
    private fun getBooleanContentFromSpanOrTag(target: Node, tagName: String, itemPropName: String): Boolean? {
        return when (getStringContentFromTagItemProp(target, tagName, itemPropName)?.lowercase(Locale.getDefault())) {
            "true" -> true
            "false" -> false
            else -> null
        }
    }

    private fun getStringContentFromTagItemProp(target: Node, tagName: String, itemPropName: String) =
        XhtmlUtils.getStringContentFromElementByXpath("./$tagName[@itemprop='$itemPropName']", target)

    @Throws(IllegalArgumentException::class)
    fun Node.getBooleanContentFromSpanItem(itemPropName: String) =
        getBooleanContentFromSpanOrTag(this, "span", itemPropName) ?:
            throw IllegalArgumentException("Node $nodeName do not contain span child with valid boolean value")

    fun Node.getBooleanContentFromSpanItemOrNull(itemPropName: String) =
        getBooleanContentFromSpanOrTag(this, "span", itemPropName)

    /**
     * Member extensions like this one resolve only where an AParser is in scope, such as inside a
     * subclass.
     */
    fun Node.getChildElementOrException(tagName: String) = getChildElementOrNull(tagName)
        ?: throw IllegalArgumentException("Node $nodeName do not contain local child with name $tagName")

    /**
     * Matches only an immediate child element with this tag name, not deeper descendants.
     */
    fun Node.getChildElementOrNull(tagName: String) = XhtmlUtils.getElementForXpath("./$tagName", this)

    @Throws(IllegalArgumentException::class)
    fun Node.getStringContentFromSpanItem(fieldName: String) =
        getStringContentFromTagItemProp(this, "span", fieldName) ?:
            throw IllegalArgumentException("Node $nodeName do not contain span child with field name $fieldName")

    fun Node.getStringContentFromSpanItemOrNull(fieldName: String) =
        getStringContentFromTagItemProp(this, "span", fieldName)

    /**
     * Same lookup for any tag name, throwing when no such tag with that itemprop exists.
     */
    fun Node.getStringContentFromTagElement(tagName: String, itemPropName: String) =
        getStringContentFromTagItemProp(this, tagName, itemPropName)
            ?: throw IllegalArgumentException("Node $nodeName do not contain $tagName child with itemPropName $itemPropName")

    /**
     * Throws IllegalAccessException rather than IllegalArgumentException when textContent is null.
     */
    fun Node.getStringContentOrException() =
        textContent ?: throw IllegalAccessException("Node $nodeName do not contain text")

    /**
     * The same lookups, taking the node as first argument (under other JVM names, since the
     * extensions above compile to the same signatures).
     */
    @JvmName("getBooleanContentFromSpanItemOf")
    fun getBooleanContentFromSpanItem(target: Node, itemPropName: String) = target.getBooleanContentFromSpanItem(itemPropName)

    @JvmName("getBooleanContentFromSpanItemOrNullOf")
    fun getBooleanContentFromSpanItemOrNull(target: Node, itemPropName: String) = target.getBooleanContentFromSpanItemOrNull(itemPropName)

    @JvmName("getChildElementOrExceptionOf")
    fun getChildElementOrException(target: Node, tagName: String) = target.getChildElementOrException(tagName)

    @JvmName("getChildElementOrNullOf")
    fun getChildElementOrNull(target: Node, tagName: String) = target.getChildElementOrNull(tagName)

    @JvmName("getStringContentFromSpanItemOf")
    fun getStringContentFromSpanItem(target: Node, fieldName: String) = target.getStringContentFromSpanItem(fieldName)

    @JvmName("getStringContentFromSpanItemOrNullOf")
    fun getStringContentFromSpanItemOrNull(target: Node, fieldName: String) = target.getStringContentFromSpanItemOrNull(fieldName)

    @JvmName("getStringContentFromTagElementOf")
    fun getStringContentFromTagElement(target: Node, tagName: String, itemPropName: String) = target.getStringContentFromTagElement(tagName, itemPropName)

    @JvmName("getStringContentOrExceptionOf")
    fun getStringContentOrException(target: Node) = target.getStringContentOrException()

}
