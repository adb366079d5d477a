/*
 * Gives a stop request access to the state it inherits from Order: the XML Document, the number
 * and token attributes, and the confirmation, push and SMS elements. The set methods record nodes,
 * the update methods write into them, and the remove methods cut optional sections out of the
 * document.
 */
package group.flowbird.mpp.model.order;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrderStop extends Order implements BusinessObject {

    @Override
    public Document getDocumentRef() {
        return mDocumentRef;
    }

    @Override
    public String getNumber() {
        return mNumber;
    }

    @Override
    public Element getSMSRootElement() {
        return mSMSRootElement;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public void removeConfirmation() {
        // Detaches the recorded element from its parent but keeps the reference in the field. A
        // second call therefore gets null from getParentNode and throws a NullPointerException.
        // The same holds for removePush and removeSMS.
        if (mConfirmationElement != null) {
            mConfirmationElement.getParentNode().removeChild(mConfirmationElement);
        }
    }

    @Override
    public void removePush() {
        if (mPushRootElement != null) {
            mPushRootElement.getParentNode().removeChild(mPushRootElement);
        }
    }

    @Override
    public void removeSMS() {
        if (mSMSRootElement != null) {
            mSMSRootElement.getParentNode().removeChild(mSMSRootElement);
        }
    }

    @Override
    public void setConfirmationElement(Element ConfirmationElement) {
        mConfirmationElement = ConfirmationElement;
    }

    @Override
    public void setDocumentRef(Document documentRef) {
        mDocumentRef = documentRef;
    }

    @Override
    public void setNumber(String number, Attr element) {
        mNumber = number;
        mElementNumber = element;
    }

    @Override
    public void setPushRootElement(Element pushRootElement) {
        mPushRootElement = pushRootElement;
    }

    @Override
    public void setSMSRootElement(Element SMSRootElement) {
        mSMSRootElement = SMSRootElement;
    }

    @Override
    public void setToken(String value, Attr element) {
        mToken = value;
        mElementToken = element;
    }

    @Override
    public void updateNumber(String number) {
        // Has no null check, so setNumber must have recorded a non-null attribute first.
        // updateToken, by contrast, skips the document when no attribute is recorded.
        mElementNumber.setTextContent(number);
        mNumber = number;
    }

    @Override
    public void updateToken(String value) {
        mToken = value;
        if (mElementToken != null) {
            mElementToken.setTextContent(value);
        }
    }
}
