/*
 * Builds an OrderDetails from an XHTML entry document that describes a parking ticket order,
 * reading microdata spans and attributes through XPath lookups in XhtmlUtils. Both public entry
 * points lead to the Document overload: one casts generic arguments, the other first copies a bare
 * node into a fresh document. That overload fills the car, area, product, response, amount and
 * date fields in one pass and hands the transaction to TransactionInitializer. It then runs three
 * helpers in a fixed order, for extensions, a stop and the vehicle history. The response timezone
 * is kept in an instance field, so it must be read before any date that depends on it is parsed.
 */
package group.flowbird.mpp.initializers;

import android.text.TextUtils;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.model.Area;
import group.flowbird.mpp.model.customer.Car;
import group.flowbird.mpp.model.customer.CarHistory;
import group.flowbird.mpp.model.order.Expansion;
import group.flowbird.mpp.model.order.OrderDetails;
import group.flowbird.mpp.model.order.Transaction;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.utils.DateUtils;
import group.flowbird.mpp.utils.XhtmlUtils;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the timezone as instance state between calls, so one instance that parses several
 * documents carries the last timezone forward whenever a later document has no timezone span.
 */
public class DetailsTicketInitialiazer implements Initializer {

    /**
     * Text of the response's timezone span. It is assigned only when that span exists and is never
     * reset, so a value read from an earlier document stays in effect.
     */
    private String timeZone = null;
    private static final String TAG = "DetailsTicketInitializer";

    /**
     * Sets the ticket's user stop date from the timestamp of the last order, but only when that
     * order holds a stop div and is confirmed; in every other case orderDetails is left as it was.
     */
    private void handleStopsIfAny(OrderDetails orderDetails, Document doc) {
        // The [last()] predicate picks the last Order div among its siblings, and the trailing
        // step then requires a stop child. If the last order has no stop, the result is null and
        // nothing happens.
        Element lastEntry = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order'][last()]/div[@itemtype='http://parkeon.com/ParkingTicketOrderStop']", doc);
        if (lastEntry != null) {
            // The parent of the stop div is the Order div itself, which carries the status
            // attribute.
            Element orderElement = (Element) lastEntry.getParentNode();
            if (orderElement != null) {
                String status = orderElement.getAttribute("status");
                if (!TextUtils.isEmpty(status) && status.equals("confirmed")) {
                    // The index counts every child node, including whitespace text nodes, so which
                    // child sits at position 3 depends on how the order's children are laid out in
                    // the markup.
                    Element stopOrder = (Element) orderElement.getChildNodes().item(3);
                    NodeList nodes = stopOrder.getChildNodes();
                    if (nodes != null) {
                        boolean hasTimeStamp = false;
                        int itimestamp = 0;
                        // Non-element children are skipped because only Elements carry itemprop
                        // attributes. The scan stops at the first element whose itemprop is
                        // timestamp.
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Node node = nodes.item(i);
                            if (node.getNodeType() ==  Node.ELEMENT_NODE) {
                                Element element = (Element) nodes.item(i);
                                if (element.getAttribute("itemprop").equals("timestamp")) {
                                    hasTimeStamp = true;
                                    itimestamp = i;
                                    break;
                                }
                            }
                        }
                        if (hasTimeStamp) {
                            Element timeStamp = (Element) nodes.item(itimestamp);
                            if (timeStamp != null) {
                                // Uses the shared timeZone field, which initBusinessObject assigns
                                // before it calls this helper. Calling this helper first would
                                // parse with a stale or null zone.
                                orderDetails.setTicketUserStopEndingDate(DateUtils.getDateFromString(timeStamp.getTextContent(), timeZone));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects one Expansion per confirmed order that contains an extend div and stores the list
     * on orderDetails. Each expansion's values come from that order's own response div.
     */
    private void handleExpansionsIfAny(OrderDetails orderDetails, Document doc) {
        ArrayList<Expansion> extensionList = new ArrayList<Expansion>();
        // The last confirmed order's id attribute is the upper bound of the id range probed below.
        Element lastEntry = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order' and @status='confirmed'][last()]", doc);
        int lastValidId = 0;
        if (lastEntry != null) {
            // DOM getAttribute returns an empty string when the attribute is absent, so a missing
            // or non-numeric id makes parseInt throw. The caller's catch then skips the stop and
            // car-history helpers.
            lastValidId = Integer.parseInt(lastEntry.getAttribute("id"));
        }
        // Example: if the last confirmed order has id 4, ids 2, 3 and 4 are probed, and id 1 is
        // never looked at. With no confirmed order the bound stays 0, the loop does not run and an
        // empty list is stored.
        for (int id = 2; id <= lastValidId; id++) {
            // An id qualifies only when its Order div is confirmed and has a child whose itemtype
            // contains the extend marker. Ids with gaps simply match nothing.
            Element entriesExtends = XhtmlUtils.getElementForXpath("entry/content/div/div[@itemtype='http://parkeon.com/Order' and @id='" + id + "' and @status='confirmed']/div[contains(@itemtype, 'ParkingTicketOrderExtend')]", doc);
            if (entriesExtends != null) {
                // This header omits the status test because the qualifying query above has already
                // required a confirmed order with this id.
                final String entryHeader = "entry/content/div/div[@itemtype='http://parkeon.com/Order' and @id='" + id + "']";
                final String extendEndDate = entryHeader + "/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='endTime']";
                final String extendDate = XhtmlUtils.getStringContentFromElementByXpath(extendEndDate, doc);
                Element timeZoneElementExtension = XhtmlUtils.getElementForXpath(entryHeader + "/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='timezone']", doc);
                String timeZoneExtendElement = null;
                if (timeZoneElementExtension != null) {
                    timeZoneExtendElement = timeZoneElementExtension.getTextContent();
                }
                Element extendOrderElement = XhtmlUtils.getElementForXpath(entryHeader + "/div[@itemtype='http://parkeon.com/ParkingTicketResponse']", doc);
                String extendPaidDuration = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='paidDuration']", extendOrderElement);
                String extendFreeDuration = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='freeDuration']", extendOrderElement);
                String extendCurrency = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='currency']", extendOrderElement);
                String extendFeeAmount = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='serviceFeeAmount']", extendOrderElement);
                String extendTotalAmount = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='totalAmount']", extendOrderElement);

                Expansion expansion = new Expansion();
                // Each extension uses its own timezone span when it has one, and otherwise the
                // single-argument parse. The shared timeZone field is not consulted here.
                if (timeZoneExtendElement == null || "".equals(timeZoneExtendElement)) {
                    expansion.setEndingDate(DateUtils.getDateFromString(extendDate));
                } else {
                    expansion.setEndingDate(DateUtils.getDateFromString(extendDate, timeZoneExtendElement));
                }
                expansion.setPaidDuration(extendPaidDuration);
                expansion.setFreeDuration(extendFreeDuration);
                // paidAndFreeDuration is set only when its span exists, while the display duration
                // is passed through getDuration even when the span lookup found nothing.
                Element paidAndFreeDurationElement = XhtmlUtils.getElementForXpath("span[@itemprop='paidAndFreeDuration']", extendOrderElement);
                if (paidAndFreeDurationElement != null) {
                    expansion.setPaidAndFreeDuration(XhtmlUtils.getDuration(paidAndFreeDurationElement));
                }
                expansion.setDisplayDuration(XhtmlUtils.getDuration(XhtmlUtils.getElementForXpath("span[@itemprop='duration']", extendOrderElement)));
                expansion.setCurrency(extendCurrency);

                // Float.parseFloat throws NullPointerException on null and NumberFormatException
                // on non-numeric text. Either one escapes to the caller's catch, so
                // setExpansionList is never reached.
                expansion.setAmountParking(Float.parseFloat(extendFeeAmount));
                expansion.setAmount(extendTotalAmount);
                extensionList.add(expansion);
            }
        }
        // The list is stored even when it is empty, so callers get an empty list rather than no
        // list whenever this line runs.
        orderDetails.setExpansionList(extensionList);
    }

    /**
     * Builds one CarHistory per vehicle div in the vehicle-history block and stores the list. An
     * XPath failure is reported here instead of reaching the caller.
     */
    private void handleCarHistoryIfAny(OrderDetails orderDetails, Document doc) {
        int i;
        XPathFactory xpf = XPathFactory.newInstance();
        XPath xp = xpf.newXPath();
        NodeList carHistoriesAsNode;
        try {
            // The node set only supplies the count. Each field is then looked up again through an
            // indexed absolute path.
            carHistoriesAsNode = (NodeList) xp.evaluate("/entry/content/div/div[@itemtype='http://parkeon.com/VehicleHistory']/div[@itemprop='vehicle']", doc, XPathConstants.NODESET);
            ArrayList<CarHistory> carHistoryList = new ArrayList<CarHistory>();
            for (i = 0; i < carHistoriesAsNode.getLength(); i++) {
                // XPath positions start at 1, hence i + 1: the first node (i = 0) is addressed as
                // vehicle[1].
                Attr assigned = XhtmlUtils.getAttributeForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/VehicleHistory']/div[@itemprop='vehicle'][" + (i + 1) + "]/@assigned",
                                                doc);
                CarHistory carHistory = new CarHistory();
                if (assigned != null) {
                    // The assigned date is parsed without a timezone argument, unlike the ticket
                    // dates.
                    carHistory.setAssignedDate(DateUtils.getDateFromString(assigned.getValue()));
                }
                Car car = new Car();
                Element currentRealPlate = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/VehicleHistory']/div[@itemprop='vehicle'][" + (i + 1) + "]/span[@itemprop='plate']", doc);
                if (currentRealPlate != null) {
                    car.setPlate(currentRealPlate.getTextContent(), currentRealPlate);
                }
                Element currentRealPlateCountry = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/VehicleHistory']/div[@itemprop='vehicle'][" + (i + 1) + "]/span[@itemprop='country-plate']", doc);
                if (currentRealPlateCountry != null) {
                    car.setCountryPlate(currentRealPlateCountry.getTextContent(), currentRealPlateCountry);
                }
                Element currentRealLabel = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/VehicleHistory']/div[@itemprop='vehicle'][" + (i + 1) + "]/span[@itemprop='label']", doc);
                if (currentRealLabel != null) {
                    car.setLabel(currentRealLabel.getTextContent(), currentRealLabel);
                } else {
                    // A missing label becomes an empty string, whereas a missing plate, country or
                    // category leaves that property unset.
                    car.setLabel("");
                }
                // This path and the expiry-date path below are not indexed by i and are rooted at
                // /div, so every car in the history receives the same lookup result, or an empty
                // string when nothing matches.
                Element cardIdentifier = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://parkeon.com/Order']/" +
                        "div[@itemtype='http://parkeon.com/ParkingTicketOrder']/" +
                        "div[@itemprop='vehicle']/span[@itemprop='cardIdentifier']", doc);
                if (cardIdentifier != null) {
                    car.setCardIdentifier(cardIdentifier.getTextContent(), cardIdentifier);
                } else {
                    car.setCardIdentifier("");
                }
                Element cardExpiryDate = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://parkeon.com/Order']/" +
                        "div[@itemtype='http://parkeon.com/ParkingTicketOrder']/" +
                        "div[@itemprop='vehicle']/span[@itemprop='cardExpiryDate']", doc);
                if (cardExpiryDate != null) {
                    car.setCardExpiryDate(cardExpiryDate.getTextContent(), cardExpiryDate);
                } else {
                    car.setCardExpiryDate("");
                }
                Element currentRealCategory = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/VehicleHistory']/div[@itemprop='vehicle'][" + (i + 1) + "]/span[@itemprop='category']", doc);
                if (currentRealCategory != null) {
                    car.setCategory(currentRealCategory.getTextContent(), currentRealCategory);
                }
                carHistory.setCar(car);
                carHistoryList.add(carHistory);
            }
            orderDetails.setCarHistory(carHistoryList);
        } catch (XPathExpressionException e) {
            BkLog.e(TAG, "", e);
            CrashlyticsManager.report(e);
        }
    }

    /**
     * Generic Initializer entry point for callers that hold untyped objects.
     */
    @Override
    public Object initBusinessObject(Object dest, Object source) {
        // Casting source to Document selects the Document overload, which returns the filled
        // object. Any other runtime types raise ClassCastException out of this method.
        return initBusinessObject((OrderDetails) dest, (Document) source);
    }

    /**
     * Lets the absolute /entry paths work on a node that sits inside a larger tree by copying it
     * into a new namespace-aware document as its root. A caller whose argument is statically a
     * Document reaches the other overload instead.
     */
    public void initBusinessObject(OrderDetails orderDetails, Node src) {
        DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
        fact.setNamespaceAware(true);
        try {
            DocumentBuilder builder = fact.newDocumentBuilder();
            Document result = builder.newDocument();
            // The deep import copies the whole subtree into the new document and leaves the source
            // node's own tree unchanged. The appended node becomes the document element.
            Node importedNode = result.importNode(src, true);
            result.appendChild(importedNode);
            initBusinessObject(orderDetails, result);
        } catch (ParserConfigurationException e) {
            // On a parser configuration failure only a stack trace is printed, and orderDetails is
            // left untouched.
            e.printStackTrace();
        }
    }

    /**
     * Fills a fresh Transaction from the whole document through TransactionInitializer and
     * attaches it. It runs inside the caller's try block, so an exception here stops the steps
     * that follow it.
     */
    private void extractTransaction(OrderDetails orderDetails, Document src) {
        Transaction transaction = new Transaction();
        TransactionInitializer transactionInitializer = new TransactionInitializer();
        transactionInitializer.initBusinessObject(transaction, src);
        orderDetails.setTransaction(transaction);
    }

    /**
     * Fills orderDetails in place and returns the same instance. The order of steps matters: the
     * timezone must be read before the date fields, and the helpers run last so they see that
     * timezone.
     */
    public OrderDetails initBusinessObject(OrderDetails orderDetails, Document src) {
        try {
            orderDetails.setId(XhtmlUtils.getStringContentFromElementByXpath("/entry/title", src));
            // The order's ParkingTicketOrder div anchors the vehicle, city, user type, coordinates
            // and validation code lookups below.
            Element parkingTicketOrderDiv = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://parkeon.com/Order']/" +
                    "div[@itemtype='http://parkeon.com/ParkingTicketOrder']", src);

            Element vehicleDiv = XhtmlUtils.getElementForXpath("div[@itemprop='vehicle']", parkingTicketOrderDiv);
            Car car = new Car();
            // These setters receive null as the source element. Only category keeps its element
            // here, while the history helper passes the element for every found field.
            car.setPlate(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='plate']", vehicleDiv), null);
            car.setCountryPlate(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='country']", vehicleDiv), null);
            Element labelElement = XhtmlUtils.getElementForXpath("span[@itemprop='label']", vehicleDiv);
            if (labelElement != null) {
                car.setLabel(labelElement.getTextContent(), null);
            } else {
                car.setLabel("");
            }
            Element categoryElement = XhtmlUtils.getElementForXpath("span[@itemprop='category']", vehicleDiv);
            if (categoryElement != null) {
                car.setCategory(categoryElement.getTextContent(), categoryElement);
            }
            car.setCardIdentifier(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='cardIdentifier']", vehicleDiv), null);
            car.setCardExpiryDate(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='cardExpiryDate']", vehicleDiv), null);

            orderDetails.setCar(car);

            orderDetails.setCity(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='city']", parkingTicketOrderDiv));

            Element productLabelElement = XhtmlUtils.getElementForXpath("span[@itemprop='productLabel']", parkingTicketOrderDiv);

            if (productLabelElement != null) {
                orderDetails.setProductName(productLabelElement.getTextContent());
            }

            orderDetails.setPosAlternateName(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='posAlternateName']", parkingTicketOrderDiv));

            // A separate ParkingTicket div under content supplies the point-of-sale data, dates,
            // amounts and most of the flags.
            Element productDiv = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/ParkingTicket']", src);

            Area area = new Area();

            Element posLabelElement = XhtmlUtils.getElementForXpath("span[@itemprop='posLabel']", productDiv);
            if (posLabelElement != null) {
                area.setLabel(posLabelElement.getTextContent(), posLabelElement);
            }

            Element posNumberElement = XhtmlUtils.getElementForXpath("span[@itemprop='posNumber']", productDiv);
            if (posNumberElement != null) {
                area.setZoneNumber(posNumberElement.getTextContent(), posNumberElement);
            }

            orderDetails.setPosUrl(XhtmlUtils.getStringContentFromAttrByXpath("a[@class='pos']/@href", productDiv));

            String latitude = XhtmlUtils.getStringContentFromAttrByXpath("div[@itemprop='geo']/meta[@itemprop='latitude']/@content", parkingTicketOrderDiv);
            // Empty coordinates are skipped, and malformed ones are caught locally, so the area
            // just lacks that coordinate while parsing goes on.
            if (!TextUtils.isEmpty(latitude)) {
                try {
                    area.setLatitude(Float.valueOf(latitude));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String longitude = XhtmlUtils.getStringContentFromAttrByXpath("div[@itemprop='geo']/meta[@itemprop='longitude']/@content", parkingTicketOrderDiv);
            if (!TextUtils.isEmpty(longitude)) {
                try {
                    area.setLongitude(Float.valueOf(longitude));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            orderDetails.setArea(area);

            Element responseElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']", src);

            // The timezone is read here, ahead of every date parse below and ahead of the stop
            // helper, all of which use the field.
            Element timeZoneElement = XhtmlUtils.getElementForXpath("span[@itemprop='timezone']", responseElement);
            if (timeZoneElement != null) {
                timeZone = timeZoneElement.getTextContent();
            }

            orderDetails.setStatus(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='usertype']", parkingTicketOrderDiv));
            orderDetails.setStatusLabel(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='usertypeLabel']", parkingTicketOrderDiv));
            orderDetails.setUsertypeExpirationDate(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='usertypeExpirationDate']", parkingTicketOrderDiv));

            // The product type is set again further down from the product div's class attribute.
            // That later call runs last, so its value is the one kept.
            Attr productTypeAttr = XhtmlUtils.getAttributeForXpath("@class", responseElement);
            if (productTypeAttr != null) {
                orderDetails.setProductType(productTypeAttr.getValue());
            }

            Element tariffLabelElement = XhtmlUtils.getElementForXpath("span[@itemprop='tariffLabel']", responseElement);
            if (tariffLabelElement != null) {
                orderDetails.setTariffLabel(tariffLabelElement.getTextContent());
            }

            // The alert entries are stored as DOM elements rather than text, so orderDetails holds
            // references into this document.
            Element confirmationAlertElement = XhtmlUtils.getElementForXpath("ul[@class='alertProposals']/li[@class='SMS']/ul/li[@class='confirmation']", responseElement);
            if (confirmationAlertElement != null) {
                orderDetails.setConfirmationAlertElement(confirmationAlertElement);
            }

            Element reminderAlertElement = XhtmlUtils.getElementForXpath("ul[@class='alertProposals']/li[@class='SMS']/ul/li[@class='reminder']", responseElement);
            if (reminderAlertElement != null) {
                orderDetails.setReminderAlertElement(reminderAlertElement);
            }

            orderDetails.setPedestrianNavigationActive(XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='pedestrianNavigationActive']", responseElement));
            orderDetails.setRenewable(XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='isRenewable']", productDiv));
            orderDetails.setAutoRenewal(XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='autoRenewal']", productDiv));
            // freeDuration is read twice: here as a parsed duration, and further down as raw text.
            orderDetails.setFreeDateHolder(XhtmlUtils.getDuration(XhtmlUtils.getElementForXpath("span[@itemprop='freeDuration']", productDiv)));

            Element consumedAmount = XhtmlUtils.getElementForXpath("span[@itemprop='consumedAmount']", productDiv);
            if (consumedAmount != null) {
                orderDetails.setConsumedAmount(consumedAmount.getTextContent());
            }

            Element consumedTime = XhtmlUtils.getElementForXpath("span[@itemprop='consumedTime']", productDiv);
            if (consumedTime != null) {
                orderDetails.setConsumedTime(XhtmlUtils.getDuration(consumedTime));
            }

            orderDetails.setPaidAndFreeDateHolder(XhtmlUtils.getDuration(XhtmlUtils.getElementForXpath("span[@itemprop='paidAndFreeDuration']", productDiv)));

            Element fpsActive = XhtmlUtils.getElementForXpath("span[@itemprop='fpsActive']", productDiv);
            if (fpsActive != null) {
                // Boolean.valueOf gives true only for "true", ignoring case; any other text gives
                // false.
                orderDetails.setFpsActive(Boolean.valueOf(fpsActive.getTextContent()));
            }

            Element beginningDate = XhtmlUtils.getElementForXpath("span[@itemprop='startTime']", productDiv);
            if (beginningDate != null) {
                // The assignment inside the argument keeps the raw start text on beginningDateRaw
                // before it is parsed with the shared timezone.
                orderDetails.setBeginningDate(DateUtils.getDateFromString(orderDetails.beginningDateRaw = beginningDate.getTextContent(), timeZone));
            }

            // The ticket ending date comes from the product's endTime and the plain ending date
            // from the response's endTime, both parsed with the shared timezone. endingDateRaw
            // keeps the product text.
            orderDetails.setTicketEndingDate(DateUtils.getDateFromString(orderDetails.endingDateRaw = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='endTime']", productDiv), timeZone));
            orderDetails.setEndingDate(DateUtils.getDateFromString(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='endTime']", responseElement), timeZone));

            Element totalAmountElement = XhtmlUtils.getElementForXpath("span[@itemprop='totalAmount']", productDiv);
            if (totalAmountElement != null) {
                orderDetails.setAmount(totalAmountElement.getTextContent());
            }

            Element durationElement = XhtmlUtils.getElementForXpath("span[@itemprop='duration']", productDiv);
            if (durationElement != null) {
                orderDetails.setParkingTicketDuration(durationElement.getTextContent());
            }

            Element parkingAmountOrderElement = XhtmlUtils.getElementForXpath("span[@itemprop='parkingAmount']", productDiv);
            if (parkingAmountOrderElement != null) {
                orderDetails.setParkingAmount(parkingAmountOrderElement.getTextContent());
            }

            Element freDurationElement = XhtmlUtils.getElementForXpath("span[@itemprop='freeDuration']", productDiv);
            if (freDurationElement != null) {
                orderDetails.setFreeDuration(freDurationElement.getTextContent());
            }
            orderDetails.setExtendable(XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='isExtendable']", productDiv));
            orderDetails.setTheme(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='theme']", productDiv));
            orderDetails.setProductType(XhtmlUtils.getStringContentFromAttrByXpath("@class", productDiv));
            orderDetails.setStoppable(XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='isStoppable']", productDiv));
            orderDetails.setVehicleEditable(XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='isVehicleEditable']", productDiv));
            orderDetails.setVehiclePlate(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='vehiclePlate']", productDiv));
            orderDetails.setVehicleCategory(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='vehicleCategory']", productDiv));
            orderDetails.setHidePos(XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='hidePos']", productDiv));
            orderDetails.setNote(XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='note']", productDiv));

            Element currencyElement = XhtmlUtils.getElementForXpath("span[@itemprop='currency']", productDiv);

            // Example: a product currency span that is empty while the response span reads EUR
            // gives EUR. If the product span is absent altogether, the currency is not set and the
            // response is not consulted.
            if (currencyElement != null) {
                String currency = currencyElement.getTextContent();
                if (currency == null || currency.isEmpty()) {
                    Element currencyTicket = XhtmlUtils.getElementForXpath("span[@itemprop='currency']", responseElement);
                    if (currencyTicket != null) {
                        currency = currencyTicket.getTextContent();
                    }
                }

                orderDetails.setCurrency(currency);
            }

            Element ticketIdElement = XhtmlUtils.getElementForXpath("span[@itemprop='ticketID']", responseElement);
            if (ticketIdElement != null) {
                orderDetails.setTicketId(ticketIdElement.getTextContent());
            }

            // Fill new Transaction
            extractTransaction(orderDetails, src);

            Element spaceElement = XhtmlUtils.getElementForXpath("span[@itemprop='space']", productDiv);
            if (spaceElement != null) {
                orderDetails.setSpace(spaceElement.getTextContent());
            }

            Element redeemElement = XhtmlUtils.getElementForXpath("span[@itemprop='validationCode']", parkingTicketOrderDiv);
            if (redeemElement != null) {
                orderDetails.setRedeemCode(redeemElement.getTextContent());
            }

            // The helpers share this try block. An exception in the extension helper, such as a
            // bad id or fee, therefore skips both the stop and car-history steps.
            handleExpansionsIfAny(orderDetails, src);

            handleStopsIfAny(orderDetails, src);

            handleCarHistoryIfAny(orderDetails, src);

        } catch (Exception e) {
            // Any exception ends the remaining steps, and it is logged and reported. The partially
            // filled orderDetails is still returned below.
            BkLog.e(TAG, "", e);
            CrashlyticsManager.report(e);
        }
        // Returns the same instance that was passed in, filled as far as parsing got.
        return orderDetails;
    }
}
