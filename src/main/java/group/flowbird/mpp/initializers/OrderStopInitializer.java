/*
 * Finds the alerts list of a stop-order document and records its SMS and push items, with the SMS
 * confirmation node, phone number and push token, into an OrderStop. Any exception is logged and
 * reported, and the object is returned regardless.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.model.order.OrderStop;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrderStopInitializer implements Initializer
{
    private static final String TAG = "OrderStopInitializer";

    @Override
    public Object initBusinessObject(Object objectOrderStop, Object data)
    {
        return this.initBusinessObject((OrderStop) objectOrderStop, (Document) data);
    }

    public OrderStop initBusinessObject(OrderStop orderStop, Document doc)
    {
        orderStop.setDocumentRef(doc);

        try
        {
            // The alerts list is matched three levels below the root through wildcards; the later
            // paths are relative to it or to its items.
            Element alertsElement = XhtmlUtils.getElementForXpath("/*/*/*/ul[@class='alerts']", doc);

            if (alertsElement != null)
            {
                Element elementSMS = XhtmlUtils.getElementForXpath("li[@class='SMS']", alertsElement);
                // The SMS root is stored before the null check, so the order may hold null for it
                // when the item is absent.
                orderStop.setSMSRootElement(elementSMS);
                if (elementSMS != null)
                {
                    orderStop.setConfirmationElement(XhtmlUtils.getElementForXpath("ul/li[@class='confirmation']", elementSMS));

                    Attr attr = XhtmlUtils.getAttributeForXpath("@phone", elementSMS);
                    if (attr != null)
                    {
                        orderStop.setNumber(attr.getTextContent(), attr);
                    }
                }

                // The variable is reused for the push item, which is stored the same way and
                // supplies the token attribute.
                elementSMS = XhtmlUtils.getElementForXpath("li[@class='push']", alertsElement);
                orderStop.setPushRootElement(elementSMS);
                if (elementSMS != null)
                {
                    Attr attr = XhtmlUtils.getAttributeForXpath("@token", elementSMS);
                    if (attr != null)
                    {
                        orderStop.setToken(attr.getTextContent(), attr);
                    }
                }
            }
        }
        catch (Exception e)
        {
            BkLog.e("OrderStopInitializer", "", e);
            CrashlyticsManager.report(e);
        }

        return orderStop;
    }
}
