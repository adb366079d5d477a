/*
 * Turns an order into a start-stop order. It updates the status for the user type, stamps the
 * current time as an ISO 8601 start time, and then edits the order's DOM in place. The
 * ParkingTicketOrder div gets class "startStop", and its duration, paidDuration and freeDuration
 * spans are removed.
 */
package group.flowbird.mpp.utils;

import com.google.gson.internal.bind.util.ISO8601Utils;

import group.flowbird.mpp.model.UserType;
import group.flowbird.mpp.model.order.Order;

import java.util.Date;

import org.w3c.dom.Document;

public class StartStopOrderUtils {

    private StartStopOrderUtils() {
        throw new UnsupportedOperationException("This is an utility class that should not be instantiated.");
    }

    public static void prepareStartStopOrder(Order order, UserType userType) {
        order.updateStatus(userType);
        Date d = new Date();
        String curTime = ISO8601Utils.format(d);
        order.updateStartTime(curTime);

        //Attribute marking
        String xpathQuery = "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']";
        // injectAttr and each dropElement call do nothing when the XPath matches no element, so an
        // order missing any of these nodes goes through without error.
        XhtmlUtils.injectAttr(order.getDocumentRef(), xpathQuery, "class", "startStop");

        //Element Removal
        Document document = order.getDocumentRef();
        xpathQuery = "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/span[@itemprop='duration']";
        XhtmlUtils.dropElement(document, xpathQuery);
        xpathQuery = "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/span[@itemprop='paidDuration']";
        XhtmlUtils.dropElement(document, xpathQuery);
        xpathQuery = "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/span[@itemprop='freeDuration']";
        XhtmlUtils.dropElement(document, xpathQuery);
    }
}
