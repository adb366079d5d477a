package group.flowbird.mpp.utils;

import android.util.Log;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.model.DateHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings( "nls" )
public abstract class XhtmlUtils {

    /** TAG for Logs */
    protected final static String  TAG = "XhtmlUtils";

    /** XPath instance */
    public final static XPath XPathInstance = XPathFactory.newInstance().newXPath();


    /**
     * Constructor
     * @throws InstantiationException always
     */
    protected XhtmlUtils() throws InstantiationException {
        throw new InstantiationException("You cannot instantiate this !");
    }

    /**
     * Transforms a node into printable text
     * @param document the node
     * @return the printable string
     */
    public static String documentToString(Node document) {
        // Returns an empty string when printing fails. Errors are logged and reported, never
        // thrown.
        String returnValue = "";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            // Write new doc in stream and create a new string
            ParkeonUtils.printDocument(document, os);

            returnValue = os.toString();
        } catch (IOException e) {
            BkLog.e(TAG, "", e);
            CrashlyticsManager.report(e);
        } catch (TransformerException e) {
            BkLog.e(TAG, "", e);
            CrashlyticsManager.report(e);
        } finally {
            // The signature of ByteArrayOutputStream.close declares IOException, so a catch is
            // required here.
            try {
                os.close();
            } catch (IOException e) {
                BkLog.e(TAG, "Error while printing XHTML", e);
                CrashlyticsManager.report(e);
            }
        }
        return returnValue;
    }

    /**
     * Removes the given element from its parent
     * @param source the source document
     * @param xpath the xpath of the element to remove
     */
    public static void dropElement(Document source, String xpath) {
        // Removes only the first node the XPath matches. If nothing matches, or the node has no
        // parent, the document is left unchanged.
        Element elt = getElementForXpath(xpath, source);
        if(elt != null) {
            Node parent = elt.getParentNode();
            if(parent != null) {
                parent.removeChild(elt);
            }
        }
    }

    /**
     * Replaces http:// by https://
     * @param url the url
     * @return the modified url
     */
    public static String enforceUrl(String url) {
        String ret = "";

        if (url != null) {
            // Every occurrence is replaced, not just a leading one. A null url gives an empty
            // string, not null.
            ret = url.replaceAll("http://", "https://");
        }

        return ret;
    }

    /**
     * Gets an attribute using XPath
     * @param xpath the xpath
     * @param n the node
     * @return Attr the attribute
     */
    public static Attr getAttributeForXpath(String xpath, Node n) {
        Attr attr = null;
        try {
            // The XPath must select an attribute node. Only expression errors are caught here, and
            // they return null.
            attr = (Attr) XPathInstance.evaluate(xpath, n, XPathConstants.NODE);
        } catch (XPathExpressionException e) {
            BkLog.e(TAG, "Problem getting attribute : "+xpath, e);
            CrashlyticsManager.report("Problem getting attribute : "+xpath);
            CrashlyticsManager.report(e);
        }
        return attr;
    }

    /**
     * Gets a boolean value from an element using XPath
     * Returns false in case of error.
     * @param xpath the xpath
     * @param n the node
     * @return the boolean value
     */
    public static boolean getBooleanContentFromElementByXpath(String xpath, Node n) {
        return getBooleanContentFromElementByXpath(xpath, n, false);
    }

    /**
     * Gets a date from an element
     * @param elt the element containing the date
     * @return a DateHolder corresponding to the date
     */
    public static DateHolder getDuration(Element elt) {
        return IsoUtils.formatDate(elt);
    }

    /**
     * Gets a date from a String
     * @param datestr the String containing the date
     * @return a DateHolder corresponding to the date
     */
    public static DateHolder getDuration(String datestr) {
        return IsoUtils.formatDate(datestr);
    }

    /**
     * Gets a date for hourly extension
     * @param datestr the String containing the date
     * @return a DateHolder corresponding to the date
     */
    public static DateHolder getDurationForHourlyReminder(String datestr) {
        return IsoUtils.formatDateForHourlyReminder(datestr);
    }

    /**
     * Gets a date for long reminder
     * @param datestr the String containing the date
     * @return the date
     */
    public static DateHolder getDurationForLongReminder(String datestr) {
        return IsoUtils.formatDateForLongReminder(datestr);
    }

    /**
     * Gets an element using XPath
     * @param xpath the xpath
     * @param n the node
     * @return the element
     */
    public static Element getElementForXpath(String xpath, Node n) {
        Element element = null;
        try {
            // Any exception, including a failed cast when the match is not an element, is reported
            // and returns null.
            element = (Element) XPathInstance.evaluate(xpath, n, XPathConstants.NODE);
        } catch (Exception e) {
            BkLog.e(TAG, "Problem getting element : "+xpath, e);
            CrashlyticsManager.report("Problem getting element : "+xpath);
            CrashlyticsManager.report(e);
        }
        return element;
    }

    /**
     * Gets an integer value from an element using XPath
     * Returns 0 in case of error.
     * @param xpath the xpath
     * @param n the node
     * @return int the value
     */
    public static int getIntContentFromElementByXpath(String xpath, Node n) {
        int retValue = 0;
        try {
            // A missing element or non-numeric text gives 0. The text is not trimmed, so " 5" also
            // gives 0.
            retValue = Integer.valueOf(getStringContentFromElementByXpath(xpath, n));
        } catch (Exception e) {
            retValue = 0;
        }
        return retValue;
    }

    /**
     * Get the string value of an attribute
     * @param attr the attributes
     * @param name the name of the attribute
     * @return the value of the attribute, or null
     */
    public static String getStringContentFromAttr(NamedNodeMap attr, String name) {
        return getStringContentFromAttr(attr, name, null);
    }

    /**
     * Gets the string value of an attribute by xpath
     * @param xpath the xpath
     * @param node the node
     * @return the value
     */
    public static String getStringContentFromAttrByXpath(String xpath, Node node) {
        String text = null;
        Attr attr = getAttributeForXpath(xpath, node);
        if (attr != null) {
            try {
                // A DOMException here is ignored and yields null.
                text = attr.getTextContent();
            } catch (DOMException e) {
            }
        }
        return text;
    }

    /**
     * Gets a string value from an element using XPath
     * @param xpath the xpath
     * @param n the node
     * @param default_value the value to return if no value was found
     * @return the string value, or the given default if none was found
     */
    public static String getStringContentFromElementByXpath(String xpath, Node n, String default_value) {
        return getStringValueFromElement(getElementForXpath(xpath, n), default_value);
    }

    /**
     * Gets the string value of an element
     * @param elt the element
     * @param default_value the fallback value to use
     * @return the value, or the given default if none was found
     */
    public static String getStringValueFromElement(Element elt, String default_value) {
        String value = getStringValueFromElement(elt);
        return (value != null) ? value : default_value;
    }

    /**
     * Injects an attribute into the element found by the xpath
     * @param source source document
     * @param xpath xpath
     * @param attrname attribute name to be injected
     * @param attrvalue attribute value
     */
    public static void injectAttr(Document source, String xpath, String attrname, String attrvalue) {
        // Overwrites any existing attribute of that name. No match leaves the document unchanged.
        Element elt = getElementForXpath(xpath, source);
        if(elt != null) {
            elt.setAttribute(attrname, attrvalue);
        }
    }

    /**
     * Removes the first child of the element, if any
     * @param parent the parent of the node
     */
    public static void removeFirstChildIfPresent(Element parent) {
        // The parent must not be null.
        Node child = parent.getFirstChild();
        if(child != null) {
            parent.removeChild(child);
        }
    }

    /**
     * Set text in a element where there is only a single String as string content to prevent parsing strange thing in it...
     * @param element element
     * @param text text to set
     */
    public static void setOnlyStringCdataToElement(Element element, String text){
        // A null element, null text or an element with no owner document is left unchanged.
        if(element!=null&&text!=null){
            Document document = element.getOwnerDocument();
            if(document!=null){
                CDATASection cdatasection;
                try {
                    // The CDATA node is created before any child is removed, so a failure here
                    // leaves the old content in place.
                    cdatasection = document.createCDATASection(text);
                    NodeList nodes = element.getChildNodes();
                    // The node list is live, so the first child is removed each time
                    for(int i=0,size=nodes.getLength();i<size;i++){
                        element.removeChild(nodes.item(0));
                    }
                    element.appendChild(cdatasection);
                } catch (DOMException e) {
                    Log.d(TAG,e.getMessage());
                }
            }
        }
    }

    /**
     * Gets a boolean value from an element using XPath
     * @param xpath the xpath
     * @param n the node
     * @param default_value the value to return if the element couldn't be found
     * @return the boolean value, or the given default
     */
    public static boolean getBooleanContentFromElementByXpath(String xpath, Node n, boolean default_value) {
        boolean retValue = default_value;
        try {
            String val = getStringContentFromElementByXpath(xpath, n);
            if (val != null) {
                // Boolean.valueOf gives true only for "true" in any case. Any other text, " true"
                // included, gives false rather than the default.
                retValue = Boolean.valueOf(val);
            }
        } catch (Exception e) {
        }
        return retValue;
    }

    /**
     * Gets the string value of an attribute
     * @param attr the attributes
     * @param name the name of the attribute
     * @param default_value the value to return if the attribute couldn't be found
     * @return the value of the attribute, or the given default
     */
    public static String getStringContentFromAttr(NamedNodeMap attr, String name, String default_value) {
        String text = default_value;
        if (attr != null) {
            Node node = attr.getNamedItem(name);
            if (node != null) {
                // For an attribute node, the text content is its value.
                text = node.getTextContent();
            }
        }
        return text;
    }

    /**
     * Gets the string value of an element
     * @param elt the element
     * @return the value, or null if the element was null
     */
    public static String getStringValueFromElement(Element elt) {
        String text = null;
        if (elt != null) {
            try {
                // Returns the concatenated text of all descendants, not only the direct text
                // children.
                text = elt.getTextContent();
            } catch (DOMException e) {
            }
        }
        return text;
    }

    /**
     * Gets a string value from an element using XPath
     * @param xpath the xpath
     * @param n the node
     * @return the string value, or null if no value was found
     */
    public static String getStringContentFromElementByXpath(String xpath, Node n) {
        return getStringValueFromElement(getElementForXpath(xpath, n), null);
    }
}
