/*
 * Builds a FineOrderDetails from an XML entry for a paid fine. The order ID comes from the entry
 * title, most fields come from named spans inside the Fine block, and the card and payment
 * identifiers come from a separate Transaction block. Lookups run top to bottom. A missing title,
 * Fine block or Transaction block stops parsing with an IllegalArgumentException before any later
 * field is read.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.model.pojo.fine.FineOrderDetails
import group.flowbird.mpp.model.pojo.fine.ParkingPlace
import group.flowbird.mpp.utils.XhtmlUtils

import org.w3c.dom.Node

class FineDetailsParser(rootNode: Node) : AParser<FineOrderDetails>(rootNode) {
    override fun parse(): FineOrderDetails {
        // The title is checked first, so without it no other lookup runs.
        val orderId =
            XhtmlUtils.getStringContentFromElementByXpath("/entry/title", node)
                ?: throw IllegalArgumentException("No Order ID")

        val fineNode =
            XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Fine']", node)
                ?: throw IllegalArgumentException("No Fine node")
        val fine =
            getStringContentFromSpanItem(fineNode, "fineLegalId")
        // The vehicle is parsed from the Fine block itself, so its spans must sit inside that
        // block.
        val vehicleNode =
            VehicleParser(fineNode).parse()
        // Only the street address may be absent, and it then becomes an empty string; the city
        // label uses the non-null lookup.
        val parkingPlace = ParkingPlace(
            label = getStringContentFromSpanItem(fineNode, "city"),
            address = getStringContentFromSpanItemOrNull(fineNode, "statementStreetAddress")
                ?: ""
        )
        // This path is nested one div level deeper than the Fine block's path, and it is resolved
        // from the same entry node.
        val transactionNode =
            XhtmlUtils.getElementForXpath(
                "/entry/content/div/div/div[@itemtype='http://parkeon.com/Transaction']",
                node
            )
                ?: throw IllegalArgumentException("No Transaction node")
        val maskedPanNumber =
            getStringContentFromSpanItem(
                transactionNode,
                "maskedPANNumber"
            )
        val transactionId =
            getStringContentFromSpanItem(
                transactionNode,
                "uid"
            )
        val fineAmount =
            getStringContentFromSpanItem(
                fineNode,
                "fineAmount"
            )
        val totalAmount =
            getStringContentFromSpanItem(
                fineNode,
                "totalAmount"
            )
        val paymentDateTime =
            getStringContentFromSpanItem(
                fineNode,
                "paymentDateTime"
            )
        val timezone = getStringContentFromSpanItem(
            fineNode,
            "timezone"
        )
        val currency =
            getStringContentFromSpanItem(
                fineNode,
                "currency"
            )
        // The note, like the address, may be missing, but it stays null instead of defaulting.
        val note =
            getStringContentFromSpanItemOrNull(
                fineNode,
                "note"
            )

        return FineOrderDetails(
            orderId = orderId,
            fineLegalId = fine,
            vehicle = vehicleNode,
            parkingPlace = parkingPlace,
            maskedPANNumber = maskedPanNumber,
            paymentUid = transactionId,
            fineAmount = fineAmount,
            totalAmount = totalAmount,
            timeZone = timezone,
            paymentDateTime = paymentDateTime,
            currency = currency,
            note = note
        )
    }
}
