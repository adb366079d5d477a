/*
 * Keeps a list of alert ids and, for each one added, appends an "li" element carrying that id
 * under an anchor element of a DOM document. setDocumentRef must be called before addId, since
 * addId builds nodes from the stored document and anchor. getXml later turns the recorded ids into
 * an XHTML div with an "alertProposals" table. removeAlerts detaches a separately supplied root
 * element from its parent.
 */
package group.flowbird.mpp.model.order;

import group.flowbird.mpp.model.xml.XmlDivElement;
import group.flowbird.mpp.model.xml.XmlRowElement;
import group.flowbird.mpp.model.xml.XmlTableElement;
import group.flowbird.mpp.reimpl.webservices.BusinessObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Alert implements BusinessObject {
    
    /**
     * Ids in the order they were added, duplicates kept; getXml and hasAlerts read only this list,
     * not the DOM.
     */
    private List<String> mIdList = new ArrayList<String>();
    
    private Element mAlertsRoot;
    
    private Element mAnchorPoint;
    
    private Document mDocumentRef;
    
    /**
     * Writes the id to both the DOM and mIdList, so a later getXml sees every id added here.
     */
    public Element addId(String value)
    {
        Element node = mDocumentRef.createElement("li");
        node.setAttribute("id", value);
        mAnchorPoint.appendChild(node);
        mIdList.add(value);
        return node;
    }

    public Document getDocumentRef() {
        return mDocumentRef;
    }
    
    public Element getElement() {
        return mAnchorPoint;
    }

    /**
     * Only ids equal to "reminderSMS" yield a row; others are skipped, so a list of just other ids
     * gives an empty table. Each match adds an "SMS" row with a nested one-row table whose value
     * is baseUrl followed by a fixed path, with the id as an attribute.
     */
    public XmlDivElement getXml(final String baseUrl) {
        return new XmlDivElement(null, null, new HashMap<String, String>() {{
            put("xmlns", "http://www.w3.org/1999/xhtml");
        }},
                new XmlTableElement("alertProposals",
                        new ArrayList<XmlRowElement>() {{
                            // The double-brace anonymous lists capture baseUrl and s, which is why
                            // both are final.
                            for (final String s : mIdList) {
                                if (s.equals("reminderSMS")) {
                                    add(new XmlRowElement("SMS", 
                                            new XmlTableElement(null,
                                                    new ArrayList<XmlRowElement>() {{
                                                        add(new XmlRowElement(null, baseUrl.concat("tm/mobileparking.example/messages/ru/reminder/sms/"), 
                                                                new HashMap<String, String>() {{
                                                                    put("id", s);
                                                                }}));
                                                    }}),
                                            null));
                                }
                            }
                        }}), true);
    }
    
    public boolean hasAlerts() {
        return !mIdList.isEmpty();
    }
    
    /**
     * Leaves mIdList untouched, so hasAlerts still returns true afterwards; a second call does
     * nothing because the field is cleared.
     */
    public void removeAlerts()
    {
        if (mAlertsRoot != null)
        {
            mAlertsRoot.getParentNode().removeChild(mAlertsRoot);
            mAlertsRoot = null;
        }
    }

    public void setAlertsRoot(Element value)
    {
        mAlertsRoot = value;
    }
    
    public void setDocumentRef(final Document document, final Element insert) {
        mDocumentRef = document;
        mAnchorPoint = insert;
    }
}
