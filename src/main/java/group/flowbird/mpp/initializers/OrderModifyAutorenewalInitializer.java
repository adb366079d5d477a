/*
 * Reads the autoRenewal flag from an order-modification document into an OrderModifyAutorenewal,
 * keeping the source document and node. Any exception during the lookup is logged and reported,
 * and the object is returned as far as it was filled.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.model.order.OrderModifyAutorenewal;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrderModifyAutorenewalInitializer implements Initializer
{
    private static final String TAG = OrderModifyAutorenewalInitializer.class.toString();
    protected String timeZone;

    @Override
    public Object initBusinessObject(Object objectOrderModifyAutorenewal, Object data)
    {
        return this.initBusinessObject((OrderModifyAutorenewal) objectOrderModifyAutorenewal, (Document) data);
    }

    public OrderModifyAutorenewal initBusinessObject(OrderModifyAutorenewal orderModifyAutorenewal,
                                                     Document doc)
    {
        // This is set outside the try, so the document reference survives even when the lookup
        // throws.
        orderModifyAutorenewal.setDocumentRef(doc);
        try
        {
            Element autorenewalElement = XhtmlUtils.getElementForXpath(
                    "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrderModification']/span[@itemprop='autoRenewal']", doc);
            if (autorenewalElement != null)
            {
                // Boolean.valueOf yields true only for the text true in any letter case: "TRUE"
                // gives true, while "yes" or " true" with a leading space gives false.
                orderModifyAutorenewal.setAutoRenewal(Boolean.valueOf(autorenewalElement.getTextContent()), autorenewalElement);
            }
        }
        catch (Exception e)
        {
            BkLog.e(TAG, "OrderModifyAutorenewalInitializere initialization error", e);
            CrashlyticsManager.report(e);
        }

        return orderModifyAutorenewal;
    }
}
