/*
 * Parses the result of a stop-order query by running the full single-order parsing and then
 * reading the refund-related fields. The reduction and paid reduction are converted with
 * getDuration, the parking and total refunds are kept as strings, and the real end time and ending
 * date are read from the last Order div and converted with the inherited getTimeZone().
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.model.order.OrderConfirmation;
import group.flowbird.mpp.utils.DateUtils;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Document;

/**
 * Initializer for the result returned by a stop order query.
 */

public class StopOrderConfirmationInitializer extends SingleOrderConfirmationInitializer {

    private static final String TAG = "StopOrderConfirmationInitializer";

    @Override
    public OrderConfirmation initBusinessObject(OrderConfirmation stopOrderConfirmation, Document serviceResult) {

        // Runs the parent chain, OrderConfirmationInitializer then the single-order extraction,
        // before any stop-specific field is read.
        super.initBusinessObject(stopOrderConfirmation, serviceResult);

        String reduction = XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='reduction']", serviceResult);
        // This form of getDuration takes the span's text, while the parent class passes the
        // element itself.
        stopOrderConfirmation.setReduction(XhtmlUtils.getDuration(reduction));

        String finalReduction = XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='paidReduction']", serviceResult);
        stopOrderConfirmation.setPaidReduction(XhtmlUtils.getDuration(finalReduction));

        stopOrderConfirmation.setParkingRefund(XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='parkingRefund']", serviceResult));

        stopOrderConfirmation.setTotalRefund(XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='totalRefund']", serviceResult));

        // The timestamp comes from the last Order div and is handed to DateUtils without a null
        // check on the text or the time zone.
        stopOrderConfirmation.setRealEndTime(DateUtils.getDateFromString(XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order'][last()]/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='timestamp']", serviceResult), getTimeZone()));

        // Unconditionally replaces the ending date that extractSingleOrderData set from the first
        // matching endTime span, this time using the last Order div.
        stopOrderConfirmation.setEndingDate(DateUtils.getDateFromString(XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order'][last()]/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='endTime']", serviceResult), getTimeZone()));

        return stopOrderConfirmation;
    }
}
