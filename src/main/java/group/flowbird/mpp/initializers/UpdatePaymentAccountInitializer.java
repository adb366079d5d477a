/*
 * Fills an UpdatePaymentAccount from an XHTML entry document by first storing the document itself
 * and then reading each field from one element at a fixed XPath. Every setter receives both the
 * element's text and the element itself. All fields except the email come from spans or a link two
 * div levels under /entry/content. Every lookup is read without a null check, so each of these
 * elements must be present in the document.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.model.customer.UpdatePaymentAccount;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UpdatePaymentAccountInitializer implements Initializer<UpdatePaymentAccount, Document>
{

    @Override
    public UpdatePaymentAccount initBusinessObject(UpdatePaymentAccount businessObject, Document source)
    {
        // The source document is stored before any field is read, alongside the per-field elements
        // passed to each setter below.
        businessObject.setDocument(source);
        // wrapper element : "entry"

        // set email (author/name.text)
        Element emailElement = XhtmlUtils.getElementForXpath("/entry/author/name", source);
        // The email is the only value taken from /entry/author rather than from the content div.
        businessObject.setEmail(emailElement.getTextContent(), emailElement);

        // set customer (div/div/a[@itemprop="customer"].text())
        Element customerElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/a[@itemprop='customer']", source);
        // The customer id is the text of an a element, not a span like the other content fields.
        businessObject.setCustomerId(customerElement.getTextContent(), customerElement);

        // set paymentSystem (div/div/span[@itemprop="paymentSystem"].text())
        Element paymentSystemElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='paymentSystem']", source);
        businessObject.setPaymentSystem(paymentSystemElement.getTextContent(), paymentSystemElement);

        // set token (div/div/span[@itemprop="token"].text())
        Element tokenElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='token']", source);
        businessObject.setToken(tokenElement.getTextContent(), tokenElement);

        // cardType (div/div/span[@itemprop="cardType"].text())
        Element cardTypeElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='cardType']", source);
        businessObject.setCardType(cardTypeElement.getTextContent(), cardTypeElement);

        // maskedPAN (div/div/span[@itemprop="maskedPAN"].text())
        Element maskedPanElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='maskedPAN']", source);
        businessObject.setMaskedPan(maskedPanElement.getTextContent(), maskedPanElement);

        // expiryDate (div/div/span[@itemprop="expiryDate"].text())
        Element expiryDateElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='expiryDate']", source);
        businessObject.setExpiryDate(expiryDateElement.getTextContent(), expiryDateElement);

        // sendMail (div/div/span[@itemprop="sendMail"].text())
        Element sendMailElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='sendMail']", source);
        // sendMail is kept as text, unlike default below, which is parsed to a Boolean.
        businessObject.setSendMail(sendMailElement.getTextContent(), sendMailElement);

        // uid (div/div/span[@itemprop="uid"].text())
        Element uidElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='uid']", source);
        businessObject.setUid(uidElement.getTextContent(), uidElement);

        // type (div/div/span[@itemprop="type"].text())
        Element typeElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='type']", source);
        businessObject.setType(typeElement.getTextContent(), typeElement);

        // label (div/div/span[@itemprop="label"].text())
        Element labelElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='label']", source);
        businessObject.setLabel(labelElement.getTextContent(), labelElement);

        // default (div/div/span[@itemprop="default"].text())
        Element defaultElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='default']", source);
        // Boolean.valueOf yields true only for the text true in any letter case, so TRUE gives
        // true while yes or 1 give false.
        businessObject.setDefault(Boolean.valueOf(defaultElement.getTextContent()), defaultElement);

        // newToken (div/div/span[@itemprop="newToken"].text())
        Element newTokenElement = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='newToken']", source);
        businessObject.setNewToken(newTokenElement.getTextContent(), newTokenElement);

        // The same instance passed in is returned, filled in place.
        return businessObject;
    }

}
