/*
 * Carries the values of an order extension together with the DOM nodes in a referenced XML
 * Document that hold them, so the document can be edited in place. The set methods record a value
 * and its node. The update methods then write new text into the recorded node, and some of them
 * also refresh the cached string.
 */
package group.flowbird.mpp.model.order;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;
import group.flowbird.mpp.reimpl.webservices.BusinessObjectDefaults;

import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrderExtend implements BusinessObject {

    private Document mDocumentRef;
    private String mDuration;
    private Element mDurationElement;
    private Attr mElementNumber;
    private Element mFreeDurationElement;
    private Element mPaidDurationElement;
    protected String mEmailReminder;
    private String mFreeDuration;
    private String mNumber;
    private String mPaidDuration;
    private String mToken;

    public Document getDocumentRef() {
        return mDocumentRef;
    }

    public String getDuration() {
        return mDuration;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getToken() {
        return mToken;
    }

    public void setDocumentRef(Document mDocumentRef) {
        this.mDocumentRef = mDocumentRef;
    }

    /**
     * Must be called with a non-null element before updateDuration, which writes to that element
     * without a null check.
     */
    public void setDuration(String mDuration, Element mDurationElement) {
        this.mDuration = mDuration;
        this.mDurationElement = mDurationElement;
    }

    public void setFreeDuration(String mFreeDuration, Element mFreeDurationElement) {
        this.mFreeDurationElement = mFreeDurationElement;
        this.mFreeDuration = mFreeDuration;
    }

    public void setNumber(String mNumber, Attr mElementNumber) {
        this.mNumber = mNumber;
        this.mElementNumber = mElementNumber;
    }

    public void setPaidDuration(String mPaidDuration, Element mPaidDurationElement) {
        this.mPaidDurationElement = mPaidDurationElement;
        this.mPaidDuration = mPaidDuration;
    }

    public void updateDuration(String mDuration) {
        this.mDuration = mDuration;
        mDurationElement.setTextContent(mDuration);
    }

    public void updateEmailReminder(String email) {
        this.mEmailReminder = email;
    }

    /**
     * Changes only the element's text, and mFreeDuration keeps the value given to setFreeDuration.
     * Like updatePaidDuration, this throws a NullPointerException if no element was recorded.
     */
    public void updateFreeDuration(String freeDuration) {
        mFreeDurationElement.setTextContent(freeDuration);
    }

    /**
     * Unlike the other update methods, this tolerates a missing attribute: with no recorded node,
     * only the cached number changes.
     */
    public void updateNumber(String number) {
        if (mElementNumber != null) {
            mElementNumber.setTextContent(number);
        }
        this.mNumber = number;
    }

    public void updatePaidDuration(String paidDuration) {
        mPaidDurationElement.setTextContent(paidDuration);
    }

    /**
     * Changes only the cached token and touches no document node.
     */
    public void updateToken(String value) {
        mToken = value;
    }

    /**
     * Delegates to the shared default, which returns null.
     */
    @Override
    public JSONObject getWidgetData() {
        return BusinessObjectDefaults.getWidgetDataDefault(this);
    }
}
