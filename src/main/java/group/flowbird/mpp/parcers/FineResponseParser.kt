/*
 * Reads the FineResponse block of an order entry into a FineResponse. It collects fifteen span
 * values, a park-facility link, the vehicle and the payment methods. The XPath handed to AParser
 * names the FineResponse div inside the Order div, and every span lookup and both sub-parsers work
 * from node. Only reducedDateTime, suggestTokenization and the facility link use nullable lookups,
 * so these are the fields that may be absent.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.model.pojo.fine.FineResponse
import group.flowbird.mpp.utils.XhtmlUtils

import org.w3c.dom.Node

class FineResponseParser(rootNode: Node) :
    AParser<FineResponse>(
        "/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/FineResponse']",
        rootNode
    ) {

    override fun parse(): FineResponse {
        val fineLegalId =
            getStringContentFromSpanItem(
                node,
                "fineLegalId"
            )
        val fineId =
            getStringContentFromSpanItem(
                node,
                "fineId"
            )
        val city =
            getStringContentFromSpanItem(
                node,
                "city"
            )
        val timezone =
            getStringContentFromSpanItem(
                node,
                "timezone"
            )
        val timestamp =
            getStringContentFromSpanItem(
                node,
                "timestamp"
            )
        val statementStreetAddress =
            getStringContentFromSpanItem(
                node,
                "statementStreetAddress"
            )
        val statementDateTime =
            getStringContentFromSpanItem(
                node,
                "statementDateTime"
            )
        val validityDateTime =
            getStringContentFromSpanItem(
                node,
                "validityDateTime"
            )
        // When reducedDateTime is missing, it is passed to FineResponse as null.
        val reducedDateTime =
            getStringContentFromSpanItemOrNull(
                node,
                "reducedDateTime"
            )
        val fineAmount =
            getStringContentFromSpanItem(
                node,
                "fineAmount"
            )
        val fineDiscountAmount =
            getStringContentFromSpanItem(
                node,
                "fineDiscountAmount"
            )
        val fineAlreadyPaidAmount =
            getStringContentFromSpanItem(
                node,
                "fineAlreadyPaidAmount"
            )
        val totalAmount =
            getStringContentFromSpanItem(
                node,
                "totalAmount"
            )
        val currency =
            getStringContentFromSpanItem(
                node,
                "currency"
            )
        // The leading slash makes this XPath absolute, so it repeats the full path to the
        // FineResponse block instead of starting from node. When no anchor matches, the safe call
        // yields null.
        val fineUrl =
            XhtmlUtils.getElementForXpath(
                "/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/FineResponse']/a[@class='parkFacility']",
                node
            )?.getAttribute("href")
        // The vehicle and payment methods are parsed from the same FineResponse node, so their
        // markup must sit inside it.
        val vehicle =
            VehicleParser(node).parse()
        val paymentMethods =
            PaymentMethodsParser(node).parse()
        // This is kept as text and turned into a Boolean when the result is built.
        val suggestTokenization =
            getStringContentFromSpanItemOrNull(
                node,
                "suggestTokenization"
            )

        // suggestTokenization becomes true only for the exact text "true". A missing span (null),
        // "True" or "1" all give false.
        return FineResponse(
            fineLegalId = fineLegalId,
            fineId = fineId,
            city = city,
            timezone = timezone,
            timestamp = timestamp,
            statementStreetAddress = statementStreetAddress,
            statementDateTime = statementDateTime,
            validityDateTime = validityDateTime,
            reducedDateTime = reducedDateTime,
            fineAmount = fineAmount,
            fineDiscountAmount = fineDiscountAmount,
            fineAlreadyPaidAmount = fineAlreadyPaidAmount,
            totalAmount = totalAmount,
            currency = currency,
            parkFacility = fineUrl,
            vehicle = vehicle,
            paymentMethods = paymentMethods,
            suggestTokenization = suggestTokenization == "true"
        )
    }
}
