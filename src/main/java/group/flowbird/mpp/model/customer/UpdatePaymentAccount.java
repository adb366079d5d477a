/*
 * Holds a payment account's values together with the DOM elements of a document, so an account
 * update can be edited in place as a BusinessObject. Set methods record each value and its
 * element, and setCustomerId also captures the element's href attribute. Update methods change the
 * field and overwrite the element text. They never create elements, so each update needs its set
 * method called first with a non-null element. Expiry date handling depends on a UI setting read
 * from the injected DynamicUiParamsManager.
 */
package group.flowbird.mpp.model.customer;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.reimpl.webservices.BusinessObject;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Inject;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Model of update payment account object.
 */

public class UpdatePaymentAccount implements BusinessObject
{
    private Document mDocument;
    private String cardType;
    private String customerId;
    private String email;
    private String expiryDate;
    private String label;
    private String maskedPan;
    private String newToken;
    private String paymentSystem;
    private String sendMail;
    private String token;
    private String type;
    private String uid;
    private boolean isDefault;
    private Element cardTypeElement;
    private Element customerIdElement;
    private Element emailElement;
    private Element expiryDateElement;
    private Element labelElement;
    private Element maskedPanElement;
    private Element newTokenElement;
    private Element paymentSystemElement;
    private Element sendMailElement;
    private Element tokenElement;
    private Element typeElement;
    private Element uidElement;
    private Element isDefaultElement;
    /**
     * href attribute node of customerIdElement, kept so updateCustomerId can rewrite it without
     * looking it up again.
     */
    private Attr customerIdAttribute;
    /**
     * Filled in by the constructor through the root component; setExpiryDate and updateExpireDate
     * read it on every call.
     */
    @Inject
    DynamicUiParamsManager dynamicUiParamsManager;

    /**
     * Injection runs here, so the manager is available as soon as construction finishes.
     */
    public UpdatePaymentAccount()
    {
        ApplicationParkeon.getRootComponent().inject(this);
    }

    public String getCardType()
    {
        return cardType;
    }

    public String getCustomerId()
    {
        return customerId;
    }

    public Document getDocument()
    {
        return mDocument;
    }

    public String getEmail()
    {
        return email;
    }

    public String getExpiryDate()
    {
        return expiryDate;
    }

    public String getMaskedPan()
    {
        return maskedPan;
    }

    public String getPaymentSystem()
    {
        return paymentSystem;
    }

    public String getToken()
    {
        return token;
    }

    public void setCardType(String cardType, Element cardTypeElement)
    {
        this.cardType = cardType;
        this.cardTypeElement = cardTypeElement;
    }

    /**
     * customerIdElement must carry an href attribute, since getAttributeNode returns null
     * otherwise and the next line then throws. The attribute text is replaced, so href ends up
     * holding exactly customerId.
     */
    public void setCustomerId(String customerId, Element customerIdElement)
    {
        this.customerId = customerId;
        this.customerIdElement = customerIdElement;

        customerIdAttribute = customerIdElement.getAttributeNode("href");
        customerIdAttribute.setTextContent(customerId);

    }

    public void setDefault(boolean isDefault, Element isDefaultElement)
    {
        this.isDefault = isDefault;
        this.isDefaultElement = isDefaultElement;
    }

    public void setDocument(Document mDocument)
    {
        this.mDocument = mDocument;
    }

    public void setEmail(String email, Element emailElement)
    {
        this.email = email;
        this.emailElement = emailElement;
    }

    /**
     * When expiry date visibility is off, both the value and the element stay unchanged, so
     * expiryDate keeps its previous value, or null if it was never set.
     */
    public void setExpiryDate(String expiryDate, Element expiryDateElement)
    {
        if (dynamicUiParamsManager.retrieveUiParams().isCardExpiryDateVisibilityEnabled())
        {
            this.expiryDate = expiryDate;
            this.expiryDateElement = expiryDateElement;
        }
    }

    public void setLabel(String label, Element labelElement)
    {
        this.label = label;
        this.labelElement = labelElement;
    }

    public void setMaskedPan(String maskedPan, Element maskedPanElement)
    {
        this.maskedPan = maskedPan;
        this.maskedPanElement = maskedPanElement;
    }

    public void setNewToken(String newToken, Element newTokenElement)
    {
        this.newToken = newToken;
        this.newTokenElement = newTokenElement;
    }

    public void setPaymentSystem(String paymentSystem, Element paymentSystemElement)
    {
        this.paymentSystem = paymentSystem;
        this.paymentSystemElement = paymentSystemElement;
    }

    public void setSendMail(String sendMail, Element sendMailElement)
    {
        this.sendMail = sendMail;
        this.sendMailElement = sendMailElement;
    }

    public void setToken(String token, Element tokenElement)
    {
        this.token = token;
        this.tokenElement = tokenElement;
    }

    public void setType(String type, Element typeElement)
    {
        this.type = type;
        this.typeElement = typeElement;
    }

    public void setUid(String uid, Element uidElement)
    {
        this.uid = uid;
        this.uidElement = uidElement;
    }

    /**
     * Requires setCardType to have been called with a non-null element; this method never creates
     * one.
     */
    public void updateCardType(String cardType)
    {
        this.cardType = cardType;
        cardTypeElement.setTextContent(cardType);
    }

    /**
     * Writes the id to both the element text and its href attribute so the two stay equal; both
     * references come from setCustomerId.
     */
    public void updateCustomerId(String customerId)
    {
        this.customerId = customerId;
        customerIdElement.setTextContent(customerId);
        customerIdAttribute.setTextContent(customerId);

    }

    public void updateDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
        isDefaultElement.setTextContent(String.valueOf(isDefault));
    }

    /**
     * Skipped entirely when expiry date visibility is off. When it is on, expiryDateElement must
     * have been set while visibility was also on.
     */
    public void updateExpireDate(String expireDate)
    {
        if (dynamicUiParamsManager.retrieveUiParams().isCardExpiryDateVisibilityEnabled())
        {
            this.expiryDate = expireDate;
            expiryDateElement.setTextContent(expireDate);
        }
    }

    public void updateLabel(String label)
    {
        this.label = label;
        labelElement.setTextContent(label);
    }

    public void updateMaskedPAN(String maskedPAN)
    {
        this.maskedPan = maskedPAN;
        maskedPanElement.setTextContent(maskedPAN);
    }

    /**
     * The value is stored in the email field and written to the email element.
     */
    public void updateName(String updateName)
    {
        this.email = updateName;
        emailElement.setTextContent(this.email);
    }

    public void updateNewToken(String newToken)
    {
        this.newToken = newToken;
        newTokenElement.setTextContent(this.newToken);
    }

    public void updatePaymentSystem(String paymentSystem)
    {
        this.paymentSystem = paymentSystem;
        paymentSystemElement.setTextContent(this.paymentSystem);
    }

    /**
     * The flag is kept as text, so true is stored and written as "true".
     */
    public void updateSendMail(boolean sendMail)
    {
        this.sendMail = String.valueOf(sendMail);
        sendMailElement.setTextContent(this.sendMail);
    }

    public void updateToken(String token)
    {
        this.token = token;
        tokenElement.setTextContent(this.token);
    }

    public void updateType(String type)
    {
        this.type = type;
        typeElement.setTextContent(this.type);
    }

    public void updateUid(String uid)
    {
        this.uid = uid;
        uidElement.setTextContent(this.uid);
    }


}
