/*
 * Gathers Transaction objects from the direct child elements of the node whose itemprop attribute
 * is transaction, keeping document order. Each matching element is handed to Transaction.parse,
 * and elements it cannot turn into a transaction are dropped.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.models.Transaction
import org.w3c.dom.Element
import org.w3c.dom.Node

internal class ParkingTransactionsParser(rootNode: Node) : AParser<List<Transaction>>(rootNode) {
    override fun parse(): List<Transaction> {
        val transactionsList = mutableListOf<Transaction>()
        
        // Iterate over all children of the node
        val childNodes = node.childNodes
        if (childNodes != null) {
            // Only direct children are scanned, so transactions nested deeper are not found, and
            // text or comment nodes are skipped by the Element check.
            for (i in 0..<childNodes.length) {
                val child = childNodes.item(i)
                if (child != null && child is Element) {
                    val childElement = child as Element
                    // Check if the element has itemprop="transaction"
                    val itemprop = childElement.getAttribute("itemprop")
                    // The comparison ignores case, so an itemprop of TRANSACTION also matches.
                    if (itemprop != null && itemprop.equals("transaction", ignoreCase = true)) {
                        // Parse the transaction
                        val transaction = Transaction.parse(childElement)
                        // A null result from Transaction.parse is skipped, so one bad element does
                        // not fail the whole list.
                        if (transaction != null) {
                            transactionsList.add(transaction)
                        }
                    }
                }
            }
        }
        
        return transactionsList
    }
}
