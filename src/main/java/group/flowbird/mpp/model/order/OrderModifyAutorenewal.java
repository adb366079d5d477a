/*
 * Pairs an auto-renewal flag with the XML element that holds it in a referenced Document, so the
 * flag can be changed in the document in place.
 */
package group.flowbird.mpp.model.order;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;
import group.flowbird.mpp.reimpl.webservices.BusinessObjectDefaults;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrderModifyAutorenewal implements BusinessObject {

    protected boolean mAutoRenewal;
    protected Element mAutoRenewalElement;
    private Document mDocumentRef;

    public boolean getAutoRenewal() {
        return mAutoRenewal;
    }

    public Document getDocumentRef() {
        return mDocumentRef;
    }

    public void setAutoRenewal(boolean autorenewal, Element element) {
        this.mAutoRenewal = autorenewal;
        this.mAutoRenewalElement = element;
    }

    public void setDocumentRef(Document mDocumentRef) {
        this.mDocumentRef = mDocumentRef;
    }

    /**
     * Keeps the field and the element text in step by writing the literal true or false.
     * setAutoRenewal must have recorded a non-null element first, or this throws a
     * NullPointerException.
     */
    public void updatemAutoRenewal(boolean autoRenewal) {
        this.mAutoRenewal = autoRenewal;
        mAutoRenewalElement.setTextContent(autoRenewal ? "true" : "false");
    }

    /**
     * Interface BusinessObject
     */
    @Override
    public JSONObject getWidgetData() {
        return BusinessObjectDefaults.getWidgetDataDefault(this);
    }
}
