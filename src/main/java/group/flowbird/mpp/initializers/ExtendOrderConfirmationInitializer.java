/*
 * Extends the parsing of a single order confirmation with the values that only an extension
 * carries, all read from the last Order block: paid and paid-plus-free durations, ending date,
 * currency, free duration and reduction. The parent initializer runs first, so values read here
 * replace any the parent set for the same fields.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.model.order.OrderConfirmation;
import group.flowbird.mpp.utils.DateUtils;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtendOrderConfirmationInitializer extends SingleOrderConfirmationInitializer {

	private static final String TAG = "OrderInitializer";

	@Override
	public OrderConfirmation initBusinessObject(OrderConfirmation orderConfirmation, Document doc) {
		// Init the OrderConfirmation as usual
		super.initBusinessObject(orderConfirmation, doc);

		// Each path selects the final Order div in document order, so when several orders are
		// present only that one is read; a missing duration span leaves the field untouched.
		Element durationElem = XhtmlUtils
				.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']"
						+ "[last()]/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='paidDuration']", doc);
		if (durationElem != null) {
			orderConfirmation.setPaidDateHolder(XhtmlUtils.getDuration(durationElem));
		}
		durationElem = XhtmlUtils
				.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']"
						+ "[last()]/div[@itemtype='http://parkeon.com/ParkingTicketResponse']/span[@itemprop='paidAndFreeDuration']", doc);
		if (durationElem != null) {
			orderConfirmation.setPaidAndFreeDateHolder(XhtmlUtils.getDuration(durationElem));
		}

		// The end time text is converted using the time zone supplied by the parent class; unlike
		// the durations, this value and the currency are assigned without a presence check.
		orderConfirmation.setEndingDate(DateUtils.getDateFromString(XhtmlUtils.getStringContentFromElementByXpath(
				"/entry/content/div/div[@itemtype='http://parkeon.com/Order']" + "[last()]/div[@itemtype='http://parkeon.com/ParkingTicketResponse"
						+ "']/span[@itemprop='endTime']", doc), getTimeZone()));

		// The currency and free duration paths use '//', so the Order div may sit at any depth
		// below the content div, not only as its direct child.
		orderConfirmation.setCurrency(XhtmlUtils.getStringContentFromElementByXpath(
				"/entry/content/div" + "//div[@itemtype='http://parkeon.com/Order']" + "[last()]/div[@itemtype='http://parkeon.com/ParkingTicketResponse"
						+ "']/span[@itemprop='currency']", doc));

		// The free duration comes from the ParkingTicketOrderExtend part of the order rather than
		// from ParkingTicketResponse.
		durationElem = XhtmlUtils.getElementForXpath("/entry/content/div"
				+ "//div[@itemtype='http://parkeon.com/Order']" + "[last()]/div[@itemtype='http://parkeon.com/ParkingTicketOrderExtend"
				+ "']/span[@itemprop='freeDuration']", doc);
		if (durationElem != null) {
			orderConfirmation.setFreeDateHolder(XhtmlUtils.getDuration(durationElem));
		}

		durationElem = XhtmlUtils
				.getElementForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order']" + "[last()]/div[@itemtype='"
						+ "http://parkeon.com/ParkingTicketResponse']/span[@itemprop='reduction']", doc);
		if (durationElem != null) {
			orderConfirmation.setReduction(XhtmlUtils.getDuration(durationElem));
		}

		return orderConfirmation;
	}
}
