/*
 * Turns a DOM Element into an immutable Transaction record. The companion's parse hands a non-null
 * element to a private AParser subclass. That subclass reads the element's id attribute, the text
 * of a child "a" element as pspId, and named span items for the remaining fields.
 */
package group.flowbird.mpp.models

import group.flowbird.mpp.parcers.AParser
import org.w3c.dom.Element

data class Transaction(
    val id: String,
    val pspId: String?,
    val paymentSystem: String?,
    val timestamp: String?,
    val amount: String?,
    val maskedPANNumber: String?,
    val cardType: String?,
    val uid: String?,
    val type: String?
) {
    companion object {
        const val itemtype: String = "http://payments.example/Transaction"

        /**
         * Gives null only when the element is null, and otherwise always returns a Transaction.
         */
        fun parse(transactionElement: Element?): Transaction? {
            return transactionElement?.let { TransactionParser(it).parse() }
        }
    }

    private class TransactionParser(private val transactionElement: Element) : AParser<Transaction>(transactionElement) {
        override fun parse(): Transaction {
            // Under the DOM API, getAttribute returns an empty string rather than null when id is
            // absent, so id stays non-null.
            val id = transactionElement.getAttribute("id")
            // The PSP id is the text of the child "a" element, not a span item, so it uses a
            // different helper.
            val pspId = getChildElementOrNull(node, "a")?.textContent
            // Each optional field is looked up by its own name through the inherited helper and
            // may come back null.
            val paymentSystem = getStringContentFromSpanItemOrNull(node, "paymentSystem")
            val timestamp = getStringContentFromSpanItemOrNull(node, "timestamp")
            val amount = getStringContentFromSpanItemOrNull(node, "amount")
            val maskedPANNumber = getStringContentFromSpanItemOrNull(node, "maskedPANNumber")
            val cardType = getStringContentFromSpanItemOrNull(node, "cardType")
            val uid = getStringContentFromSpanItemOrNull(node, "uid")
            val type = getStringContentFromSpanItemOrNull(node, "type")

            return Transaction(id, pspId, paymentSystem, timestamp, amount, maskedPANNumber, cardType, uid, type)
        }
    }
}
