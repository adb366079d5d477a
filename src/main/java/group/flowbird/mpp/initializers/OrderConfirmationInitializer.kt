/*
 * Builds an OrderConfirmation from an order confirmation XML DOM Document by reading
 * itemprop-tagged spans, attributes and nested divs through XPath. The generic initBusinessObject
 * casts its arguments and hands off to the typed overload. That overload reads the entry title and
 * platform, then the Order div: the ticket order (product, car, area), the ticket response
 * (durations, timezone, start time, currency, SMS alerts), the amounts from the last Order's
 * response, the transaction, and the payment methods. The timeZone field is written while the
 * ticket response is read and used at once for the start time. Any exception is logged and
 * reported, and the partly filled object is still returned.
 */
package group.flowbird.mpp.initializers

import group.flowbird.mpp.analytics.CrashlyticsManager
import group.flowbird.mpp.model.Area
import group.flowbird.mpp.model.customer.Car
import group.flowbird.mpp.model.customer.CardPayment
import group.flowbird.mpp.model.customer.PaymentMethod
import group.flowbird.mpp.model.order.OrderConfirmation
import group.flowbird.mpp.model.order.Transaction
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.XhtmlUtils

import java.util.ArrayList

import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory

import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * serialize an order confirmation document into an OrderConfirmation
 */
open class OrderConfirmationInitializer : Initializer<Any?, Any?> {

    /**
     * Holds the timezone text from the most recent ticket response and is used to interpret
     * startTime; it is assigned only when a ParkingTicketResponse div is found, and may then be
     * null.
     */
    protected var timeZone: String? = null

    @Throws(XPathExpressionException::class)
    private fun parseAcceptedCards(node: Node): ArrayList<CardPayment> {
        val result = ArrayList<CardPayment>()
        val cardsNodeList = XhtmlUtils.XPathInstance.evaluate(
                "ul[@itemprop='cardTypeAccepted']/li", node,
                XPathConstants.NODESET)
        if (cardsNodeList is NodeList) {
            for (i in 0 until cardsNodeList.length) {
                val cardNode = cardsNodeList.item(i)
                val cardName = cardNode.textContent
                // Capability and two-factor fields start empty and are filled later by
                // parsePaymentSecurity when a matching entry exists.
                result.add(CardPayment(cardName, "", ""))
            }
            parsePaymentSecurity(node, result)
        }
        return result
    }

    /**
     * Fills an Area from a ticket order element: the text of a.pos becomes pndUrl, the geo div
     * gives coordinates, and the label, zone number and country come from spans; setters that take
     * the element as well as its text receive both.
     */
    private fun parseArea(ticketElement: Element): Area {
        val area = Area()
        area.pndUrl =
                XhtmlUtils.getStringContentFromElementByXpath("a[@class='pos']", ticketElement)
        parseCoordinates(area, XhtmlUtils.getElementForXpath("div[@itemprop='geo']", ticketElement))

        var tmpElement: Element? =
                XhtmlUtils.getElementForXpath("span[@itemprop='posLabel']", ticketElement)
        tmpElement?.let { area.setLabel(it.textContent, it) }

        tmpElement = XhtmlUtils.getElementForXpath("span[@itemprop='posNumber']", ticketElement)
        tmpElement?.let { area.setZoneNumber(tmpElement.textContent, tmpElement) }

        area.countryCode = XhtmlUtils.getStringContentFromElementByXpath(
                "span[@itemprop='country']", ticketElement)
        // The class attribute of the ticket element itself becomes the category, the same
        // attribute initBusinessObject uses as the product type; the category stays unchanged when
        // the attribute is absent.
        val categoryPos = XhtmlUtils.getStringContentFromAttrByXpath("@class", ticketElement)
        categoryPos?.let { area.category = categoryPos }
        return area
    }

    /**
     * Returns a default Car when the vehicle element is null; otherwise only the plate, plate
     * country, label and category spans that exist are applied.
     */
    private fun parseCar(vehicleElement: Element?): Car {
        val car = Car()
        vehicleElement?.let {
            var tmpElement = XhtmlUtils.getElementForXpath("span[@itemprop='plate']", vehicleElement)
            tmpElement?.let { car.setPlate(tmpElement.textContent, tmpElement) }
            tmpElement = XhtmlUtils.getElementForXpath("span[@itemprop='country']", vehicleElement)
            tmpElement?.let { car.setCountryPlate(tmpElement.textContent, tmpElement) }
            tmpElement = XhtmlUtils.getElementForXpath("span[@itemprop='label']", vehicleElement)
            // The run branch sets an empty label whenever the let yields null, which includes the
            // case where the label span is missing.
            tmpElement?.let { car.setLabel(tmpElement.textContent, tmpElement) } ?: run { car.label = "" }
            tmpElement = XhtmlUtils.getElementForXpath("span[@itemprop='category']", vehicleElement)
            tmpElement?.let { car.setCategory(tmpElement.textContent, tmpElement) }
        }
        return car
    }


    /**
     * A missing geo element leaves both coordinates untouched; a present but unparsable value
     * becomes 0f, so "48.85" gives 48.85f while "abc" gives 0f.
     */
    private fun parseCoordinates(area: Area, locElement: Element?) {
        locElement?.let {
            XhtmlUtils.getStringContentFromAttrByXpath("meta[@itemprop='latitude']/@content", locElement)?.let {
                area.latitude = it.toFloatOrNull() ?: 0f
            }
            XhtmlUtils.getStringContentFromAttrByXpath("meta[@itemprop='longitude']/@content", locElement)?.let {
                area.longitude = it.toFloatOrNull() ?: 0f
            }
        }
    }


    /**
     * parse a paymentMethod node and create the corresponding PaymentMethod
     * object
     */
    @Throws(XPathExpressionException::class)
    private fun parsePaymentMethod(paymentMethodsNode: NodeList, i: Int): PaymentMethod {
        // Reads the i-th li of the payment method list; its class, psp, id, status, balance and
        // uid attributes map to the PaymentMethod fields.
        val node = paymentMethodsNode.item(i)
        val att = node.attributes

        val type = XhtmlUtils.getStringContentFromAttr(att, "class")
        val psp = XhtmlUtils.getStringContentFromAttr(att, "psp")
        val id = XhtmlUtils.getStringContentFromAttr(att, "id")
        val status = XhtmlUtils.getStringContentFromAttr(att, "status")
        val balance = XhtmlUtils.getStringContentFromAttr(att, "balance")
        val pseudo = XhtmlUtils.getStringContentFromAttr(att, "uid")
        // Accepted cards are read from the li itself, so each payment method carries only its own
        // card list.
        val cards = parseAcceptedCards(node)
        // A balance of "12.50" becomes 12.5, while a missing or non-numeric balance becomes null.
        var doubleBalance: Double? = balance?.toDoubleOrNull()
        return PaymentMethod(type, psp, id, status, cards, null, pseudo, doubleBalance)
    }

    /**
     * Matches each security li (its id attribute) against the accepted card names and replaces the
     * matching CardPayment with one carrying the occurence attribute as capability and the li text
     * as two-factor data.
     */
    @Throws(XPathExpressionException::class)
    private fun parsePaymentSecurity(node: Node, cardPayments: ArrayList<CardPayment>) {
        // A new XPath is built from a fresh factory on each call instead of using
        // XhtmlUtils.XPathInstance.
        val xPathfactory = XPathFactory.newInstance()
        val xpath = xPathfactory.newXPath()

        val productionSecurityCardList = xpath.evaluate(
                "ul[@itemprop='paymentSecurity']/li/ul[@itemprop='cardType']/li", node,
                XPathConstants.NODESET)
        if (productionSecurityCardList is NodeList) {
            val cardNodeList = productionSecurityCardList
            for (i in 0 until cardNodeList.length) {
                val nodeCardNode = cardNodeList.item(i)
                if (nodeCardNode is Element) {
                    // DOM getAttribute returns an empty string for an absent attribute, so an li
                    // without id matches only a card whose name is empty.
                    val cardName = nodeCardNode.getAttribute("id")
                    val cardCapability = nodeCardNode.getAttribute("occurence")
                    val cardTwoFa = nodeCardNode.textContent

                    for (j in cardPayments.indices) {
                        // Exact string equality: an accepted card " VISA" with spaces does not
                        // match id "VISA". Every matching position is replaced in place, so list
                        // order is kept, and a later security entry with the same id overwrites an
                        // earlier one.
                        if (cardName == cardPayments[j].cardName) {
                            cardPayments[j] = CardPayment(cardName, cardCapability, cardTwoFa)
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates to TransactionInitializer on the whole document, not on the Order div.
     */
    private fun parseTransaction(source: Document): Transaction {
        var transaction = Transaction()
        TransactionInitializer().initBusinessObject(transaction, source)
        return transaction
    }

    /**
     * The casts run outside the typed method's try block, so arguments of the wrong type throw
     * ClassCastException to the caller instead of being logged.
     */
    override fun initBusinessObject(businessObject: Any?, source: Any?): Any? {
        return initBusinessObject(businessObject as OrderConfirmation, source as Document)
    }

    open fun initBusinessObject(orderConfirmation: OrderConfirmation, source: Document): OrderConfirmation {
        try {
            orderConfirmation.id = XhtmlUtils.getStringContentFromElementByXpath("/entry/title", source)
            orderConfirmation.platform =
                    XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/span[@itemprop='platform']", source)

            // This variable is reused later for the ParkingTicket div that holds the note.
            var parkingOrder = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']", source)

            // Status, ticket data, amounts, transaction and payment methods are read only when the
            // Order div exists; otherwise only id, platform and note can be set.
            parkingOrder?.let {
                orderConfirmation.orderStatus = XhtmlUtils.getStringContentFromAttrByXpath("@status", parkingOrder)

                var tmpElement: Element? = XhtmlUtils.getElementForXpath("div[@itemtype='http://parkeon.com/ParkingTicketOrder']", parkingOrder)
                tmpElement?.let {
                    // get ticket type
                    XhtmlUtils.getStringContentFromAttrByXpath("@class", tmpElement)?.let {
                        // The ticket element's class attribute is the product type; the same
                        // attribute later becomes the area category.
                        orderConfirmation.setProductType(it)
                    }

                    // get city
                    orderConfirmation.city = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='city']", tmpElement)

                    // get country
                    orderConfirmation.country = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='country']", tmpElement)

                    // get usertype
                    orderConfirmation.status = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='usertype']", tmpElement)

                    // get usertype label
                    orderConfirmation.statusLabel = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='usertypeLabel']", tmpElement)

                    // get usertype expiry date
                    orderConfirmation.usertypeExpirationDate = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='usertypeExpirationDate']", tmpElement)

                    // get space information
                    orderConfirmation.space = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='space']", tmpElement)

                    // get product name
                    orderConfirmation.produtRealName = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='productName']", tmpElement)
                    orderConfirmation.productName = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='productLabel']", tmpElement)

                    // get posAlternateName
                    orderConfirmation.posAlternateName = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='posAlternateName']", tmpElement)
                    // get hidePos
                    orderConfirmation.hidePos = XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='hidePos']", tmpElement)

                    // get posLabel
                    orderConfirmation.posLabel = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='posLabel']", tmpElement)
                    // The park facility gets both the href value and the anchor element; it is
                    // skipped when no a.parkFacility exists.
                    XhtmlUtils.getElementForXpath("a[@class='parkFacility']", tmpElement)?.let { parkfacility ->
                        orderConfirmation.setParkFacility(XhtmlUtils.getStringContentFromAttrByXpath("@href", parkfacility), parkfacility)
                    }


                    // get car details
                    orderConfirmation.car = parseCar(XhtmlUtils.getElementForXpath("div[@itemprop='vehicle']", tmpElement))

                    // get area details
                    orderConfirmation.area = parseArea(tmpElement!!)
                }

                // The same variable now points to the ticket response div inside the Order div.
                tmpElement = XhtmlUtils.getElementForXpath("div[@itemtype='http://parkeon.com/ParkingTicketResponse']", parkingOrder)
                tmpElement?.let {
                    // get paid duration
                    var strDuration = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='paidDuration']", tmpElement)
                    strDuration?.let {
                        // Each duration is converted with XhtmlUtils.getDuration only when its
                        // span is present, so a missing span leaves the previous holder untouched.
                        orderConfirmation.paidDateHolder = XhtmlUtils.getDuration(it)
                    }
                    // paid and free duration
                    strDuration = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='paidAndFreeDuration']", tmpElement)
                    strDuration?.let {
                        orderConfirmation.paidAndFreeDateHolder = XhtmlUtils.getDuration(it)
                    }
                    // get duration
                    strDuration = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='duration']", tmpElement)
                    strDuration?.let {
                        orderConfirmation.durationDateHolder = XhtmlUtils.getDuration(it)
                    }
                    // timezone
                    timeZone = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='timezone']", tmpElement)
                    // start time
                    timeZone?.let {
                        XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='startTime']", tmpElement)?.let {
                            orderConfirmation.beginningDate = DateUtils.getDateFromString(it, timeZone!!)
                        }
                    }

                    // suggestTokenization
                    orderConfirmation.isSuggestTokenization = XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='suggestTokenization']", tmpElement)

                    // currency
                    XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='currency']", tmpElement)?.let {
                        orderConfirmation.setCurrency(it)
                    }

                    // alert alertProposal
                    val alertSms = XhtmlUtils.getElementForXpath("ul[@class='alertProposals']/li[@class='SMS']", tmpElement)
                    // The confirmation and reminder li elements are stored as DOM elements rather
                    // than parsed into values.
                    alertSms?.let {
                        // confirmation
                        XhtmlUtils.getElementForXpath("ul/li[@class='confirmation']", alertSms)?.let {
                            orderConfirmation.confirmationAlertElement = it
                        }
                        // reminder
                        XhtmlUtils.getElementForXpath("ul/li[@class='reminder']", alertSms)?.let {
                            orderConfirmation.reminderAlertElement = it
                        }
                    }
                }

                // get orderConfirmation amount
                val orderConfirmationTicketResponse = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order'][last()]/div[@itemtype='http://parkeon.com/ParkingTicketResponse']", source)
                orderConfirmationTicketResponse?.let {
                    // Amounts are kept as raw strings; a missing span yields whatever
                    // getStringContentFromElementByXpath returns for no match.
                    orderConfirmation.serviceFeeAmount = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='serviceFeeAmount']", orderConfirmationTicketResponse)
                    orderConfirmation.newServiceFeeAmount = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='newServiceFeeAmount']", orderConfirmationTicketResponse)

                    XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='newPaidDuration']", orderConfirmationTicketResponse)?.let {
                        orderConfirmation.newPaidDuration = XhtmlUtils.getDuration(it)
                    }

                    orderConfirmation.newTotalAmount = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='newTotalAmount']", orderConfirmationTicketResponse)
                    orderConfirmation.amount = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='totalAmount']", orderConfirmationTicketResponse)
                    orderConfirmation.parkingAmount = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='parkingAmount']", orderConfirmationTicketResponse)

                    orderConfirmation.isFpsActive = XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='fpsActive']", orderConfirmationTicketResponse)
                    orderConfirmation.confirmationTheme = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='confirmationTheme']", orderConfirmationTicketResponse)
                }

                orderConfirmation.transaction = parseTransaction(source)

                // Uses the same last-Order path as the amounts; an XPath error here lands in the
                // catch below, and the payment methods are then left out.
                extractPaymentMethods(orderConfirmation, source)

            }

            // get note
            parkingOrder = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/ParkingTicket']", source)
            parkingOrder?.let {
                orderConfirmation.note = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='note']", parkingOrder)
            }
        } catch (e: Exception) {
            BkLog.e(TAG, "Order confirmation initialization error", e)
            CrashlyticsManager.report(e)
        }

        return orderConfirmation
    }

    /**
     * Passes the single-argument form straight to the Initializer default.
     */
    override fun initBusinessObject(businessObject: Any?): Any? {
        return super.initBusinessObject(businessObject)
    }


    /**
     * Stores the paymentMethods ul element, then evaluates its li children under the same
     * last-Order path and parses each one; the method is open so subclasses can change how payment
     * methods are taken.
     */
    @Throws(XPathExpressionException::class)
    protected open fun extractPaymentMethods(orderConfirmation: OrderConfirmation, source: Document) {
        orderConfirmation.paymentMethodsElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order'][last()]/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/ul[@itemprop='paymentMethods']",source)
        // The result is cast to NodeList directly, since a NODESET evaluation returns one; an
        // empty list gives no payment methods.
        val paymentMethodsNode = XhtmlUtils.XPathInstance.evaluate(
                "/entry/content/div/div[@itemtype='http://parkeon.com/Order'][last()]/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/ul[@itemprop='paymentMethods']/li",
                source, XPathConstants.NODESET) as NodeList
        val paymentMethods = ArrayList<PaymentMethod>()
        for (i in 0 until paymentMethodsNode.length) {
            paymentMethods.add(parsePaymentMethod(paymentMethodsNode, i))
        }
        // All methods are parsed before any is added, so an exception while parsing leaves the
        // confirmation with none of them rather than only some.
        for (pm in paymentMethods) {
            orderConfirmation.addPaymentMethod(pm)
        }
    }

    companion object {
        /**
         * The tag is Class.toString(), for example "class
         * group.flowbird.mpp.initializers.OrderConfirmationInitializer", and it is used in the
         * error log.
         */
        private val TAG = OrderConfirmationInitializer::class.java.toString()
    }
}
