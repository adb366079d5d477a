/*
 * Extends OrderConfirmationInitializer to parse the confirmation of a single parking order.
 * initBusinessObject runs the parent's parsing first, then extractSingleOrderData reads the
 * ticket-response fields from the Order div: end time, tariff, alert proposals, prepayment,
 * renewal, free duration, theme, specific period and redeem code. The override of
 * extractPaymentMethods builds PaymentMethod objects from the paymentMethods list of the last
 * Order div, attaching the accepted card types and their security settings. Dates are converted
 * using the inherited getTimeZone(), which is read after the parent's parsing.
 */
package group.flowbird.mpp.initializers;

import android.text.TextUtils;

import group.flowbird.mpp.model.customer.CardPayment;
import group.flowbird.mpp.model.customer.PaymentMethod;
import group.flowbird.mpp.model.order.OrderConfirmation;
import group.flowbird.mpp.utils.DateUtils;
import group.flowbird.mpp.utils.XhtmlUtils;

import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SingleOrderConfirmationInitializer extends OrderConfirmationInitializer {

    /**
     * A single order confirmation contains information for a single order
     */
    private void extractSingleOrderData(OrderConfirmation singleOrderConfirmation, Document serviceResult) {

        Element endTimeElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='endTime']", serviceResult);
        // A null time zone skips every date conversion below, so the ending date and the
        // specific-period dates keep their previous values.
        String timeZone = getTimeZone();
        if (endTimeElement != null && timeZone != null) {
            singleOrderConfirmation.setEndingDate(DateUtils.getDateFromString(endTimeElement.getTextContent(), timeZone));
        }

        Element tariffNameElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='tariffName']", serviceResult);
        if(tariffNameElement != null){
            singleOrderConfirmation.setTariffName(tariffNameElement.getTextContent());
        }

        Element tariffLabelElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='tariffLabel']", serviceResult);
        if(tariffLabelElement != null){
            singleOrderConfirmation.setTariffLabel(tariffLabelElement.getTextContent());
        }

        // The alert proposals list and the prepayment div are stored as raw DOM elements; this
        // method does not parse their content.
        Element alertProposalsElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/ul[@class='alertProposals']", serviceResult);
        if(alertProposalsElement != null){
            singleOrderConfirmation.setAlertProposalsElement(alertProposalsElement);
        }

        Element prepaymentElement =  XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemprop='prepayment']", serviceResult);
        if(prepaymentElement != null) {
            singleOrderConfirmation.setPrepaymentElement(prepaymentElement);
        }

        // The prepayment status is taken from the span whose itemprop is account, inside the
        // prepayment div.
        Element prepaymentStatusElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemprop='prepayment']/span[@itemprop='account']", serviceResult);
        if(prepaymentStatusElement != null) {
            singleOrderConfirmation.setPrepaymentStatus(prepaymentStatusElement.getTextContent());
        }

        Element prepaymentCurrencyElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemprop='prepayment']/span[@itemprop='currency']", serviceResult);
        if(prepaymentCurrencyElement != null) {
            singleOrderConfirmation.setPrepaymentCurrency(prepaymentCurrencyElement.getTextContent());
        }

        Element isRenewableElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='isRenewable']", serviceResult);
        if(isRenewableElement != null){
            // Both renewal flags are true only for the text "true" in any letter case; a missing
            // span leaves the flag unchanged.
            singleOrderConfirmation.setRenewable(Boolean.valueOf(isRenewableElement.getTextContent()));
        }

        Element autoRenewalElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='autoRenewal']", serviceResult);
        if(autoRenewalElement != null){
            singleOrderConfirmation.setAutoRenewal(Boolean.valueOf(autoRenewalElement.getTextContent()));
        }

        Element freeDurationElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='freeDuration']", serviceResult);
        // Unlike the fields above, this has no null check, so whatever getDuration returns for a
        // missing span is stored.
        singleOrderConfirmation.setFreeDateHolder(XhtmlUtils.getDuration(freeDurationElement));

        // The theme and the specific-period name are stored as the helper returns them, without
        // conversion.
        singleOrderConfirmation.setTheme(XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='theme']", serviceResult));

        singleOrderConfirmation.setSpecificPeriodApplied(XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='specificPeriodApplied']", serviceResult));

        String specificPeriodStartTime = XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='specificPeriodStartTime']", serviceResult);
        // The period start and end are each converted only when their text and the time zone are
        // both present, independently of each other.
        if (specificPeriodStartTime != null && timeZone != null) {
            singleOrderConfirmation.setSpecificPeriodStartTime(DateUtils.getDateFromString(specificPeriodStartTime, timeZone));
        }

        String specificPeriodEndTime = XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='specificPeriodEndTime']", serviceResult);
        if (specificPeriodEndTime != null && timeZone != null) {
            singleOrderConfirmation.setSpecificPeriodEndTime(DateUtils.getDateFromString(specificPeriodEndTime, timeZone));
        }

        // The redeem code comes from the ParkingTicketOrder div, not from the
        // ParkingTicketResponse div that every other field here uses.
        singleOrderConfirmation.setRedeemCode(XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/span[@itemprop='validationCode']", serviceResult));
    }

    @Override
    protected void extractPaymentMethods(OrderConfirmation businessObject, Document serviceResult) throws XPathExpressionException {

        // The [last()] predicate selects the last Order div in document order, so with several
        // orders only the final one's payment methods are read.
        Element paymentMethodUlElement = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order'][last()]/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/ul[@itemprop='paymentMethods']", serviceResult);
        if (paymentMethodUlElement != null) {

            businessObject.setPaymentMethodsElement(paymentMethodUlElement);
            // Element.getAttribute returns an empty string, not null, when parkingPaymentModes is
            // absent.
            businessObject.setPaymentModes(paymentMethodUlElement.getAttribute("parkingPaymentModes"));

            XPath xpath = XPathFactory.newInstance().newXPath();
            // A relative "li" path matches only direct children of the ul, not items of nested
            // lists.
            NodeList liNodeList = (NodeList) xpath.evaluate("li", paymentMethodUlElement, XPathConstants.NODESET);
            for (int i = 0; i < liNodeList.getLength(); i++) {
                Node liNode = liNodeList.item(i);
                // The class, psp and status attributes are read without a null check, so each li
                // must carry them; id and uid fall back to an empty string when absent.
                String classContent = liNode.getAttributes().getNamedItem("class").getTextContent();
                String pspContent = liNode.getAttributes().getNamedItem("psp").getTextContent();
                String idContent = liNode.getAttributes().getNamedItem("id") != null ? liNode.getAttributes().getNamedItem("id").getTextContent() : "";
                String statusContent = liNode.getAttributes().getNamedItem("status").getTextContent();
                String uidContent = (liNode.getAttributes().getNamedItem("uid") != null) ? liNode.getAttributes().getNamedItem("uid").getTextContent() : "";
                String balanceContent = null;
                // The balance is kept only when non-empty and made of digits only: "1500" is kept
                // and becomes 1500.0 below, while "15.00" or "-3" are dropped because of the dot
                // or minus sign.
                if (liNode.getAttributes().getNamedItem("balance") != null && !TextUtils.isEmpty(liNode.getAttributes().getNamedItem("balance").getTextContent())) {
                    String balance = liNode.getAttributes().getNamedItem("balance").getTextContent();

                    if (TextUtils.isDigitsOnly(balance)) {
                        balanceContent = balance;
                    }
                }
                //Access span with itemProp = token
                XPath xpathPaymentMethod = XPathFactory.newInstance().newXPath();
                // XPath.evaluate without a return type gives the string value of the first
                // matching span, or an empty string when there is none.
                String tokenContent = xpathPaymentMethod.evaluate("span[@itemprop='token']", liNode);
                //Card type element
                XPath xpathCardType = XPathFactory.newInstance().newXPath();
                NodeList cardTypeAcceptedList = (NodeList) xpathCardType.evaluate("ul[@itemprop='cardTypeAccepted']/li", liNode, XPathConstants.NODESET);
                ArrayList<CardPayment> cpList = new ArrayList<>();
                for (int j = 0; j < cardTypeAcceptedList.getLength(); j++) {
                    Node cardTypeNode = cardTypeAcceptedList.item(j);
                    // Each accepted card type becomes a CardPayment holding only its name; the
                    // security fields are filled by the loop below.
                    cpList.add(new CardPayment(cardTypeNode.getTextContent(), null, null));
                }
                //Security subnodes
                XPath xPathPaymentSecurity = XPathFactory.newInstance().newXPath();
                // Security rules are li items under cardType lists of the paymentSecurity list;
                // items with an empty id are skipped.
                NodeList securityNodes = (NodeList) xPathPaymentSecurity.evaluate("ul[@itemprop='paymentSecurity']/li/ul[@itemprop='cardType']/li", liNode, XPathConstants.NODESET);
                for (int k = 0; k < securityNodes.getLength(); k++) {
                    Element securityElement = (Element) securityNodes.item(k);
                    String securityId = securityElement.getAttribute("id");
                    if (!TextUtils.isEmpty(securityId)) {
                        String securityOccurrence = securityElement.getAttribute("occurence");
                        String securityType = securityElement.getTextContent();
                        for (int cardIndex = 0; cardIndex < cpList.size(); cardIndex++) {
                            CardPayment currentCardPayment = cpList.get(cardIndex);
                            // An id of "*" applies the rule to every card, otherwise only to the
                            // card whose name equals the id; when several rules match, the later
                            // one overwrites the earlier one.
                            if ("*".equals(securityId) || securityId.equals(currentCardPayment.getCardName())) {
                                currentCardPayment.setPaymentSecurityOccurence(securityOccurrence);
                                currentCardPayment.setPaymentSecurityType(securityType);
                            }
                        }
                    }
                }

                // The balance becomes a Double or null; the default flag is true only when the
                // default attribute equals "yes" ignoring case, and a missing attribute gives ""
                // and so false.
                businessObject.addPaymentMethod(new PaymentMethod(classContent,
                        pspContent,
                        idContent,
                        statusContent,
                        cpList,
                        tokenContent,
                        uidContent,
                        balanceContent != null ? Double.valueOf(balanceContent) : null,
                        XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='expiryDate']", liNode),
                        XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='cardType']", liNode),
                        XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='maskedPANNumber']", liNode),
                        XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='label']", liNode),
                        ((Element) liNode).getAttribute("default").equalsIgnoreCase("yes"),
                        XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='type']", liNode)
                        ));
            }
        }
    }

    @Override
    public OrderConfirmation initBusinessObject(OrderConfirmation businessObject, Document serviceResult){
        super.initBusinessObject(businessObject, serviceResult);
        extractSingleOrderData(businessObject, serviceResult);
        return businessObject;
    }
}
