/*
 * Collects the vehicle nodes of an order-modification document into an OrderModifyCarPlate,
 * storing the elements themselves rather than their text, for plate, plate country, label, region
 * plate and category. Each node is stored only when found, so a missing span leaves the matching
 * slot unset. All lookups run in one try block: if one throws, the rest are skipped, the error is
 * logged and reported, and the partly filled object is still returned.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.model.order.OrderModifyCarPlate;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrderModifyCarPlateInitializer implements Initializer
{
    private static final String TAG = OrderModifyCarPlateInitializer.class.toString();
    protected String timeZone;

    @Override
    public Object initBusinessObject(Object objectOrderModifyCarPlate, Object data)
    {
        // A wrong argument type throws ClassCastException here, outside the try below, so it is
        // neither caught nor reported.
        return this.initBusinessObject((OrderModifyCarPlate) objectOrderModifyCarPlate, (Document) data);
    }

    public OrderModifyCarPlate initBusinessObject(OrderModifyCarPlate orderModifyCarPlate,
                                                  Document doc)
    {
        // Set before the try, so it is present even when a lookup fails.
        orderModifyCarPlate.setDocumentRef(doc);
        try
        {
            // The plate path uses wildcards for the four ancestor levels, so it matches a plate
            // span at that depth under any elements, not only inside the
            // ParkingTicketOrderModification vehicle div that the other paths name.
            Element orderModifyCarPlateElement = XhtmlUtils.getElementForXpath(
                    "/*/*/*/*/span[@itemprop='plate']", doc);
            if (orderModifyCarPlateElement != null)
            {
                orderModifyCarPlate.setCarPlateElement(orderModifyCarPlateElement);
            }

            orderModifyCarPlateElement = XhtmlUtils.getElementForXpath(
                    "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrderModification']/div[@itemprop='vehicle']/span[@itemprop='country']", doc);
            if (orderModifyCarPlateElement != null)
            {
                orderModifyCarPlate.setCountryPlateElement(orderModifyCarPlateElement);
            }

            orderModifyCarPlateElement = XhtmlUtils.getElementForXpath(
                    "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrderModification']/div[@itemprop='vehicle']/span[@itemprop='label']", doc);
            if (orderModifyCarPlateElement != null)
            {
                orderModifyCarPlate.setCarLabelElement(orderModifyCarPlateElement);
            }

            orderModifyCarPlateElement = XhtmlUtils.getElementForXpath(
                    "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrderModification']/div[@itemprop='vehicle']/span[@itemprop='region-plate']", doc);
            if (orderModifyCarPlateElement != null)
            {
                orderModifyCarPlate.setRegionPlateElement(orderModifyCarPlateElement);
            }

            orderModifyCarPlateElement = XhtmlUtils.getElementForXpath(
                    "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrderModification']/div[@itemprop='vehicle']/span[@itemprop='category']", doc);
            if (orderModifyCarPlateElement != null)
            {
                orderModifyCarPlate.setCategoryElement(orderModifyCarPlateElement);
            }


        }
        catch (Exception e)
        {
            BkLog.e(TAG, "Order modify car plate initialization error", e);
            CrashlyticsManager.report(e);
        }

        return orderModifyCarPlate;
    }
}
