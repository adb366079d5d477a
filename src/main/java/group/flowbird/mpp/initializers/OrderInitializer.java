/*
 * Populates an Order from one order fragment whose root is a div, reading the vehicle, the parking
 * ticket order, its notification channels and the author name through XPath lookups. Vehicle data
 * is gathered into a Car and location data into an Area before each is attached to the order. Most
 * other values go straight onto the order, each setter receiving the text together with its source
 * node. Relative paths are evaluated against the vehicle or ticket element, absolute ones against
 * the whole document. A NullPointerException anywhere aborts the parse and makes the method return
 * null instead of the order.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.enumeration.USState;
import group.flowbird.mpp.model.Area;
import group.flowbird.mpp.model.UserType;
import group.flowbird.mpp.model.customer.Car;
import group.flowbird.mpp.model.order.Order;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrderInitializer implements Initializer {

	private static final String TAG = "OrderInitializer";

	/**
	 * The untyped entry point only casts and delegates, so a wrong argument type fails with a
	 * ClassCastException before any parsing.
	 */
	@Override
	public Object initBusinessObject(Object objectToInitialize, Object documentForInitialization) {
		return this.initBusinessObject((Order) objectToInitialize, (Document) documentForInitialization);
	}

	/**
	 * When parsing completes, the method returns the same Order instance it was given rather than
	 * a new one.
	 */
	public Order initBusinessObject(Order order, Document orderFromListDoc) {
		// The document is attached before parsing, so the order keeps it even when the parse later
		// fails and null is returned.
		order.setDocumentRef(orderFromListDoc);
		Element orderTicketElem;
		Element orderElem;
		Attr attr;

		try {
			// This absolute path runs from the root div through the Order and ParkingTicketOrder
			// divs to the vehicle div; without a vehicle div, no Car is set.
			orderElem = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='"
					+ "http://parkeon.com/ParkingTicketOrder']/div[@itemprop='vehicle']", orderFromListDoc);
			if (orderElem != null) {
				Element vehicleElem;
				Car car = new Car();
				// Relative paths like this one select direct span children of the vehicle div.
				vehicleElem = XhtmlUtils.getElementForXpath("span[@itemprop='plate']", orderElem);
				if (vehicleElem != null) {
					car.setPlate(vehicleElem.getTextContent(), vehicleElem);
				}
				vehicleElem = XhtmlUtils.getElementForXpath("span[@itemprop='country']", orderElem);
				// Unlike its neighbours, the country span is read without a null check, so a
				// vehicle without one raises the NullPointerException that makes the whole method
				// return null.
				car.setCountryPlate(vehicleElem.getTextContent(), vehicleElem);
				vehicleElem = XhtmlUtils.getElementForXpath("span[@itemprop='label']", orderElem);

				// Label, card identifier and card expiry date fall back to an empty string when
				// absent, while plate, state and category are simply left unset.
				if (vehicleElem != null) {
					car.setLabel(vehicleElem.getTextContent(), vehicleElem);
				} else {
					car.setLabel("");
				}
				vehicleElem = XhtmlUtils.getElementForXpath("span[@itemprop='cardIdentifier']", orderElem);

				if (vehicleElem != null) {
					car.setCardIdentifier(vehicleElem.getTextContent(), vehicleElem);
				} else {
					car.setCardIdentifier("");
				}
				vehicleElem = XhtmlUtils.getElementForXpath("span[@itemprop='cardExpiryDate']", orderElem);

				if (vehicleElem != null) {
					car.setCardExpiryDate(vehicleElem.getTextContent(), vehicleElem);
				} else {
					car.setCardExpiryDate("");
				}
                vehicleElem = XhtmlUtils.getElementForXpath("span[@itemprop='region-plate']", orderElem);
				if (vehicleElem != null) {
					// The region plate text is turned into a USState through its abbreviation
					// lookup before it is stored.
					car.setState(USState.valueOfAbbreviation(vehicleElem.getTextContent()), vehicleElem);
				}
				vehicleElem = XhtmlUtils.getElementForXpath("span[@itemprop='category']", orderElem);
				if (vehicleElem != null) {
					car.setCategory(vehicleElem.getTextContent(), vehicleElem);
				}
				order.setCar(car);
			}

			// The ticket element is looked up independently of the vehicle, so location, timing
			// and notification data are still read when the vehicle div is missing.
			orderTicketElem = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='"
					+ "http://parkeon.com/ParkingTicketOrder']", orderFromListDoc);

			if (orderTicketElem != null) {
				// Area takes the POS label and the 'pos' link; both are read again below for the
				// order's own posLabel and pos fields.
				Area area = new Area();
				Element areaElem;
				areaElem = XhtmlUtils.getElementForXpath("span[@itemprop='posLabel']", orderTicketElem);
				if (areaElem != null) {
					area.setLabel(areaElem.getTextContent(), areaElem);
				}
				areaElem = XhtmlUtils.getElementForXpath("a[@class='pos']", orderTicketElem);
				if (areaElem != null) {
					area.setIdAndUrl(areaElem.getTextContent(), areaElem);
				}
				order.setArea(area);

				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='startTime']", orderTicketElem);
				if (orderElem != null) {
					order.setStartTime(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='endTime']", orderTicketElem);
				if (orderElem != null) {
					order.setEndTime(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='parkingAmount']", orderTicketElem);
				if (orderElem != null) {
					order.setParkingAmount(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='posLabel']", orderTicketElem);
				if (orderElem != null) {
					order.setPosLabel(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='eventName']", orderTicketElem);
				if (orderElem != null) {
					order.setEventName(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='eventLocationName']", orderTicketElem);
				if (orderElem != null) {
					order.setEventLocationName(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='eventStartTime']", orderTicketElem);
				if (orderElem != null) {
					order.setEventStartTime(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='eventEndTime']", orderTicketElem);
				if (orderElem != null) {
					order.setEventEndTime(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='posImage']", orderTicketElem);
				if (orderElem != null) {
					order.setPosImage(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='posAddress']", orderTicketElem);
				if (orderElem != null) {
					order.setPosAddress(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='posNumber']", orderTicketElem);
				if (orderElem != null) {
					order.setPosNumber(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("a[@class='pos']", orderTicketElem);
				if (orderElem != null) {
					order.setPos(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("a[@class='parkFacility']", orderTicketElem);
				if (orderElem != null) {
					order.setParkingFacility(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='proposalId']", orderTicketElem);
				if (orderElem != null) {
					order.setProposalId(orderElem.getTextContent(), orderElem);
				}
				// The 'duration' span feeds setDuration here and setAmount further down.
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='duration']", orderTicketElem);
				if (orderElem != null) {
					order.setDuration(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='ticketID']", orderTicketElem);
				if (orderElem != null) {
					order.setTicketId(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='paidDuration']", orderTicketElem);
				if (orderElem != null) {
					order.setPaidDuration(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='freeDuration']", orderTicketElem);
				if (orderElem != null) {
					order.setFreeDuration(orderElem.getTextContent(), orderElem);
				}

				// A UserType is always created and stored as the order status, even when neither
				// the usertype nor the usertypeLabel span exists; its setters receive the elements
				// themselves rather than their text.
				UserType userType = new UserType();
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='usertype']", orderTicketElem);
				if (orderElem != null) {
					userType.setId(orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='usertypeLabel']", orderTicketElem);
				if (orderElem != null) {
					userType.setName(orderElem);
				}
				order.setStatus(userType);
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='preferredLanguage']", orderTicketElem);
				if (orderElem != null) {
					order.setLanguage(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='space']", orderTicketElem);
				if (orderElem != null) {
					order.setSpace(orderElem.getTextContent(), orderElem);
				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='duration']", orderTicketElem);
				if (orderElem != null) {
					order.setAmount(orderElem.getTextContent(), orderElem);

				}
				orderElem = XhtmlUtils.getElementForXpath("span[@itemprop='validationCode']", orderTicketElem);
				if (orderElem != null) {
					order.setRedeemCode(orderElem.getTextContent(), orderElem);
				}
				// The five channel element setters below are called without null checks, so an
				// absent SMS, push or email item is passed on as null.
				orderElem = XhtmlUtils.getElementForXpath("ul/li[@class='SMS']/ul/li[@class='confirmation']",
						orderTicketElem);
				order.setConfirmationElement(orderElem);

				orderElem = XhtmlUtils.getElementForXpath("ul/li[@class='SMS']/ul/li[@class='reminder']", orderTicketElem);
				order.setReminderElement(orderElem);

				orderElem = XhtmlUtils.getElementForXpath("ul/li[@class='push']", orderTicketElem);

				order.setPushRootElement(orderElem);
				orderElem = XhtmlUtils.getElementForXpath("ul/li[@class='SMS']", orderTicketElem);
				order.setSMSRootElement(orderElem);
				orderElem = XhtmlUtils.getElementForXpath("ul/li[@class='email']", orderTicketElem);
				order.setEmailReminderRootElement(orderElem);

				// Email, phone and token come from attributes on those same list items and are set
				// only when present.
				attr = XhtmlUtils.getAttributeForXpath("ul/li[@class='email']/@email", orderTicketElem);
				if (attr != null) {
					order.setEmailReminder(attr.getTextContent(), attr);
				}
				attr = XhtmlUtils.getAttributeForXpath("ul/li[@class='SMS']/@phone", orderTicketElem);
				if (attr != null) {
					order.setNumber(attr.getTextContent(), attr);
				}
				attr = XhtmlUtils.getAttributeForXpath("ul/li[@class='push']/@token", orderTicketElem);
				if (attr != null) {
					order.setToken(attr.getTextContent(), attr);
				}

			}
			// Meta information
			Element orderAuthor = XhtmlUtils.getElementForXpath("/div/author/name", orderFromListDoc);

			// The author name sits directly under the root div, outside the ticket order, so it is
			// read whether or not a ticket element was found.
			if (orderAuthor != null) {
				order.setAuthorName(orderAuthor.getTextContent(), orderAuthor);
			}

			return order;

		} catch (NullPointerException e) {
			BkLog.e(TAG, "", e);
			CrashlyticsManager.report(e);
			// Only NullPointerException is caught here: after logging and reporting it, the method
			// returns null, so callers must handle a null order. Other exceptions propagate.
			return null;
		}
	}
}
