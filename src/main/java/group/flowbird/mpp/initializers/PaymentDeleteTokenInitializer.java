/*
 * Copies the customer, payment system and uid of a token-deletion entry document into a
 * PaymentDeleteToken, each with the node it came from.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.model.card.PaymentDeleteToken;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PaymentDeleteTokenInitializer implements Initializer
{
    @Override
    public Object initBusinessObject (Object objectDeleteToken, Object data)
    {
        return this.initBusinessObject((PaymentDeleteToken) objectDeleteToken, (Document) data);
    }

    public PaymentDeleteToken initBusinessObject(PaymentDeleteToken paymentDeleteToken, Document doc)
    {
        paymentDeleteToken.setDocument(doc);

        // All three nodes must be present: their text is read without a null check, so a missing
        // one throws NullPointerException and leaves the remaining fields unset.
        Element customerElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/a[@itemprop='customer']", doc);

        paymentDeleteToken.setCustomerId(customerElement.getTextContent(), customerElement);

        Element paymentSystemElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='paymentSystem']", doc);

        paymentDeleteToken.setPaymentSystem(paymentSystemElement.getTextContent(), paymentSystemElement);

        Element uidElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='uid']", doc);

        paymentDeleteToken.setUid(uidElement.getTextContent(), uidElement);

        return paymentDeleteToken;
    }
}
