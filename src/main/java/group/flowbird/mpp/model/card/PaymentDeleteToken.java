/*
 * Carries the uid, payment system and customer id of a token to delete. Each value is paired with
 * the DOM element it was read from, so that the update methods write straight into the owning
 * Document. Each set method binds a value to its element and must run before the matching update
 * method; otherwise the update meets a null element.
 */
package group.flowbird.mpp.model.card;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PaymentDeleteToken implements BusinessObject {

    private String uid;
    private Element uidElement;
    private String paymentSystem;
    private Element paymentSystemElement;
    private String customerId;
    private Document mDocument;
    private Element customerIdElement;
    private Attr customerIdAttribute;

    public PaymentDeleteToken() {
        super();
    }

    public String getCustomerId() {
        return customerId;
    }

    public Document getDocument() {
        return mDocument;
    }

    public String getPaymentSystem() {
        return paymentSystem;
    }

    public void setCustomerId(String customerId, Element customerIdElement) {
        this.customerId = customerId;
        this.customerIdElement = customerIdElement;
        // The customer element must carry an href attribute, whose text is overwritten with the
        // customer id here. updateCustomerId later rewrites both the element text and this
        // attribute.
        this.customerIdAttribute = customerIdElement.getAttributeNode("href");
        this.customerIdAttribute.setTextContent(customerId);
    }

    public void setDocument(Document document) {
        this.mDocument = document;
    }

    public void setPaymentSystem(String paymentSystem, Element paymentSystemElement) {
        this.paymentSystem = paymentSystem;
        this.paymentSystemElement = paymentSystemElement;
    }

    public void setUid(String uid, Element uidElement) {
        this.uid = uid;
        this.uidElement = uidElement;
    }

    public void updateCustomerId(String customerId) {
        this.customerId = customerId;
        this.customerIdElement.setTextContent(customerId);
        customerIdAttribute.setTextContent(customerId);
    }

    public void updatePaymentSystem(String paymentSystem) {
        this.paymentSystem = paymentSystem;
        this.paymentSystemElement.setTextContent(paymentSystem);
    }

    public void updateUid(String uid) {
        this.uid = uid;
        // setTextContent replaces all children of the element with one text node holding the new
        // uid.
        this.uidElement.setTextContent(uid);
    }

}
