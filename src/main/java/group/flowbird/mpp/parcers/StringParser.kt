/*
 * Returns the root node's toString() text, without reading any child nodes.
 */
package group.flowbird.mpp.parcers

import org.w3c.dom.Node

class StringParser(rootNode: Node) : AParser<String>(rootNode) {

    override fun parse(): String = node.toString()
}
