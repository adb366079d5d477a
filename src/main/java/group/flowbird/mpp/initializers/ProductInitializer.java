/*
 * Turns a products-catalog XHTML document into a ProductList. Each li found under the content list
 * becomes a Product, filled from its productName attribute and its itemprop spans. Catalog-wide
 * settings are then read from spans directly under /entry/content/div: hourly availability, time
 * zone, currency, FPS values, pay-by-advance, order class and the codes service. The error flag is
 * raised when the hourly or pay-by-advance span is missing and no product was parsed. On an
 * XPathExpressionException parsing stops at that point, the error is logged and reported, and the
 * partly filled object is still returned.
 */
package group.flowbird.mpp.initializers;

import android.text.TextUtils;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.model.Product;
import group.flowbird.mpp.model.ProductList;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.utils.DateUtils;
import group.flowbird.mpp.utils.XhtmlUtils;

import java.util.ArrayList;
import java.util.Currency;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represent an initializer which use a XHTML node as parameter to initialize an object
 */
public class ProductInitializer implements Initializer<ProductList, Document>{

    /**
     * Class.toString gives "class " followed by the fully qualified name, so that whole string is
     * the log tag.
     */
    private static final String TAG = ProductInitializer.class.toString();

    /**
     * Fills the given businessObject in place and returns that same instance; serviceResult must
     * be rooted at entry/content/div for any path to match.
     */
    public ProductList initBusinessObject(ProductList businessObject, Document serviceResult){
        XPath xpath = XPathFactory.newInstance().newXPath();
        ArrayList<Product> products ;
        try {
            // The double slash before li matches li elements at any depth under the ul, so items
            // of nested lists become products too.
            NodeList liNodeList = (NodeList) xpath.evaluate("/entry/content/div/ul//li", serviceResult, XPathConstants.NODESET);
            // Created before the null check so that an empty or missing node set still stores an
            // empty, non-null product list.
            products = new ArrayList<>();
            if(liNodeList != null) {
                int liNodeListLength = liNodeList.getLength();
                // Declared outside the loop, so it keeps the last time zone seen: a product
                // without its own timezone span parses its endTime with the previous product's
                // zone, or with null before any zone was seen.
                String timezone = null;
                for (int i = 0; i < liNodeListLength; i++) {
                    Node liNode = liNodeList.item(i);
                    Product product = new Product();
                    // The per-product paths are relative and evaluated against the current li, not
                    // the whole document.
                    Attr attrProductName = XhtmlUtils.getAttributeForXpath("@productName", liNode);
                    if (attrProductName != null) {
                        product.setRealName(attrProductName.getValue());
                    }

                    Element labelElement = XhtmlUtils.getElementForXpath("span[@itemprop='productLabel']", liNode);
                    if (labelElement != null) {
                        product.setName(labelElement.getTextContent());
                    }

                    Element timezoneElement = XhtmlUtils.getElementForXpath("span[@itemprop='timezone']", liNode);
                    if (timezoneElement != null) {
                        product.setTimeZone(timezoneElement.getTextContent());
                        // Read before endTime within the same iteration, so a product's own zone
                        // is already in place when its end time is converted below.
                        timezone = timezoneElement.getTextContent();
                    }

                    Element durationElement = XhtmlUtils.getElementForXpath("span[@itemprop='duration']", liNode);
                    if (durationElement != null) {
                        product.setDuration(XhtmlUtils.getDuration(durationElement));
                    }

                    Element amountElement = XhtmlUtils.getElementForXpath("span[@itemprop='amount']", liNode);
                    if (amountElement != null) {
                        // Amount, currency and start time are stored as raw text; only the end
                        // time is converted to a date.
                        product.setAmount(amountElement.getTextContent());
                    }

                    Element currencyElement = XhtmlUtils.getElementForXpath("span[@itemprop='currency']", liNode);
                    if (currencyElement != null) {
                        product.setCurrency(currencyElement.getTextContent());
                    }

                    Element startTimeElement = XhtmlUtils.getElementForXpath("span[@itemprop='startTime']", liNode);
                    if (startTimeElement != null) {
                        product.setStartTime(startTimeElement.getTextContent());
                    }

                    Element endTimeElement = XhtmlUtils.getElementForXpath("span[@itemprop='endTime']", liNode);
                    if (endTimeElement != null) {
                        product.setEndTime(DateUtils.getDateFromString(endTimeElement.getTextContent(),timezone));
                    }

                    products.add(product);
                }
            }
            businessObject.setProductList(products);

            // Absolute path evaluated on the whole document, so this and the following settings
            // come once per catalog, not per product.
            Element hourlyEl = XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='hourlyAvailable']", serviceResult);
            boolean hourlyAvailable = false;
            if(hourlyEl!=null){
                // Boolean.valueOf yields true only for "true" in any letter case; any other text,
                // including an empty string, gives false.
                hourlyAvailable = Boolean.valueOf(hourlyEl.getTextContent());
            }else if(businessObject.getProductList() == null || businessObject.getProductList().isEmpty()){
                businessObject.setError(true);
            }
            // Always set, so a missing span leaves hourlyTicket at false rather than at its
            // previous value.
            businessObject.setHourlyTicket(hourlyAvailable);

            Element timezoneEl = XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='timezone']", serviceResult);
            if(timezoneEl != null){
                businessObject.setTimeZone(timezoneEl.getTextContent());
            }

            String currencyContent = XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/span[@itemprop='currency']", serviceResult);
            if(currencyContent != null) {
                // Currency.getInstance expects an ISO 4217 code and throws
                // IllegalArgumentException for an unknown one, which the catch below does not
                // handle.
                businessObject.setCurrency(Currency.getInstance(currencyContent));
            }

            businessObject.setFpsActive(XhtmlUtils.getBooleanContentFromElementByXpath("/entry/content/div/span[@itemprop='fpsActive']", serviceResult));

            businessObject.setFpsAmount( XhtmlUtils.getIntContentFromElementByXpath("/entry/content/div/span[@itemprop='fpsAmount']", serviceResult));

            Element payByAdvanceEl = XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='payByAdvanceActive']", serviceResult);
            if(payByAdvanceEl != null){
                // Same rule as the hourly flag: when the span is missing but products exist,
                // payByAdvanceActive keeps whatever value it already had.
                businessObject.setPayByAdvanceActive(Boolean.valueOf(payByAdvanceEl.getTextContent()));
            }else if(businessObject.getProductList() == null || businessObject.getProductList().isEmpty()){
                businessObject.setError(true);
            }

            // The orderClass attribute is read from the same payByAdvanceActive span; item(0) is
            // the first match in document order.
            NodeList orderClassNodes = (NodeList) xpath.evaluate("/entry/content/div/span[@itemprop='payByAdvanceActive']", serviceResult, XPathConstants.NODESET);
            Attr attributeForXpath = XhtmlUtils.getAttributeForXpath("@orderClass", orderClassNodes.item(0));
            if (attributeForXpath != null) {
                businessObject.setOrderClass(attributeForXpath.getValue());
            }

            Element codesServiceActiveElement =  XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='codesServiceActive']", serviceResult);

            if(codesServiceActiveElement != null){
                String contentFromElementByXpath = codesServiceActiveElement.getTextContent();
                // Empty text counts as false; otherwise only a case-insensitive "true" enables the
                // codes service.
                businessObject.setCodesServiceActive(TextUtils.isEmpty(contentFromElementByXpath) ? false : Boolean.valueOf(contentFromElementByXpath));
            }else{
                // The default value is consulted only when the specific codesServiceActive span is
                // absent; when both are absent the field is left untouched.
                Element defaultCodesServiceActiveElement =  XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='defaultCodesServiceActive']", serviceResult);

                if(defaultCodesServiceActiveElement != null) {
                    String contentFromElementByXpath = defaultCodesServiceActiveElement.getTextContent();
                    businessObject.setCodesServiceActive(TextUtils.isEmpty(contentFromElementByXpath) ? false : Boolean.valueOf(contentFromElementByXpath));
                }
            }

            Element specificCodesServiceElement =  XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='specificCodesService']", serviceResult);

            if(specificCodesServiceElement != null){
                businessObject.setCodesService(specificCodesServiceElement.getTextContent());
            }

            // The getter reflects the value set above or, if that span was missing, the object's
            // earlier value; the max time is read only when pay-by-advance is active.
            if(businessObject.getPayByAdvanceActive()) {
                Element payByAdvanceMaxTimeEl = XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='payByAdvanceMaxTime']", serviceResult);
                if (payByAdvanceMaxTimeEl != null) {
                    businessObject.setPayByAdvanceMaxTime(payByAdvanceMaxTimeEl.getTextContent());
                }
            }

        } catch (XPathExpressionException e) {
            // Catches only XPath errors from this method's own evaluate calls; the product list
            // may or may not have been stored, depending on where parsing stopped.
            BkLog.e(TAG, "Issue while parsing products catalog", e);
            CrashlyticsManager.report("Issue while parsing products catalog");
            CrashlyticsManager.report(e);

        }

        return  businessObject ;
    }
}
