/*
 * Reads a fine-payment order reply into the details shown by FineConfirmationAlertDialog, taking
 * the order id, the Order status and the FineResponse fields, including the vehicle plate and
 * optional category.
 */
package group.flowbird.mpp.parcers

import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog
import group.flowbird.mpp.utils.XhtmlUtils
import org.w3c.dom.Node

class FineConfirmationAlertDetailsParser(rootNode: Node) : AParser<FineConfirmationAlertDialog.FineConfirmationDetails>(rootNode) {

    /**
     * With orNull true a missing Vehicle div or span yields null; with false either absence throws
     * IllegalArgumentException.
     */
    @Throws(IllegalArgumentException::class)
    private fun getVehicleFieldContent(target: Node, fieldName: String, orNull: Boolean) =
        XhtmlUtils.getElementForXpath("./div[@itemtype='http://parkeon.com/Vehicle']", target)?.let {
            if (orNull) it.getStringContentFromSpanItemOrNull(fieldName) else it.getStringContentFromSpanItem(fieldName)
        } ?: if (orNull) null else throw IllegalArgumentException("No vehicle node at ${target.localName}")

    override fun parse(): FineConfirmationAlertDialog.FineConfirmationDetails {
        // The leading slash makes these paths resolve from the document root of node, not from
        // node itself.
        val orderId = XhtmlUtils.getStringContentFromElementByXpath("/entry/title", node)
            ?: throw IllegalArgumentException("No Order ID")

        val orderNode = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']", node)
            ?: throw IllegalArgumentException("No Order node")
        val orderStatus = orderNode.getAttribute("status")
            ?: throw IllegalArgumentException("No order status")

        val fineResponseNode = XhtmlUtils
            .getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/FineResponse']", node)
            ?: throw IllegalArgumentException("No FineResponse node")

        // Each of these span values is required; a missing one throws IllegalArgumentException.
        val currency = fineResponseNode.getStringContentFromSpanItem("currency")
        val fineLegalId = fineResponseNode.getStringContentFromSpanItem("fineLegalId")
        val city = fineResponseNode.getStringContentFromSpanItem("city")

        // With orNull false the helper returns text or throws, so the non-null assertion holds.
        val plate = getVehicleFieldContent(fineResponseNode, "plate", false)!!
        // Category is optional and may be null.
        val category = getVehicleFieldContent(fineResponseNode, "category", true)

        val fineFee = fineResponseNode.getStringContentFromSpanItem("fineAmount")
        val totalAmount = fineResponseNode.getStringContentFromSpanItem("totalAmount")

        return FineConfirmationAlertDialog.FineConfirmationDetails(orderId, orderStatus, city, fineLegalId, plate, currency,
            fineFee, totalAmount, category)
    }

}
