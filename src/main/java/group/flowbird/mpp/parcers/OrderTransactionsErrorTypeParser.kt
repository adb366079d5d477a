/*
 * Extracts the type attribute of the transactionError inside the last Order block of an XML error
 * body. It returns null when the body cannot be parsed.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.reimpl.webservices.ParsingException
import group.flowbird.mpp.reimpl.webservices.parser.ParserXml
import group.flowbird.mpp.utils.XhtmlUtils

class OrderTransactionsErrorTypeParser(private val orderErrorBodyString: String) : Parser<String?> {
    override fun parse(): String? {
        return try {
            XhtmlUtils.getStringContentFromAttrByXpath(
                "/entry/content/div/div[@itemtype='http://parkeon.com/Order'][last()]/div[@itemprop='transactionError']/@type",
                ParserXml.parse(orderErrorBodyString)
            )
        } catch (e: ParsingException) {
            // Only ParsingException is mapped to null; any other exception still propagates to the
            // caller.
            null
        }

    }
}
