/*
 * Fills an OrderLongTermTicket from an XHTML order document by running absolute XPath lookups and
 * copying each found node's text, together with the node itself, into the ticket and into a new
 * Car, Area and UserType that are then attached to it. Nearly every lookup sits under the vehicle
 * div or directly under the ParkingTicketOrder div inside the Order div, so a change in that
 * nesting leaves the matching fields unset without any error. Most fields are set only when their
 * node exists. A few get empty-string defaults, and the push, reminder and email nodes are stored
 * as found.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.enumeration.USState;
import group.flowbird.mpp.model.Area;
import group.flowbird.mpp.model.OrderLongTermTicket;
import group.flowbird.mpp.model.UserType;
import group.flowbird.mpp.model.customer.Car;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrderLongTermTicketInitializer implements Initializer
{
    /**
     * Generic entry point of the Initializer contract: the arguments must really be an
     * OrderLongTermTicket and a DOM Document, otherwise the casts throw ClassCastException before
     * any field is touched.
     */
    @Override
    public Object initBusinessObject(Object objectLongTermTicket, Object data)
    {
        return this.initBusinessObject((OrderLongTermTicket) objectLongTermTicket, (Document) data);
    }

    /**
     * Mutates and returns the same ticket instance it was given; no new ticket is created.
     */
    public OrderLongTermTicket initBusinessObject(OrderLongTermTicket longTermTicket, Document doc)
    {
        // The document reference is stored first, before any lookup, so the ticket keeps its
        // source even when later fields are absent.
        longTermTicket.setDocumentRef(doc);

        // The author sits outside the Order block, directly under the root div.
        Element element = XhtmlUtils.getElementForXpath("/div/author/name", doc);

        if (element != null)
        {
            longTermTicket.setAuthor(element.getTextContent(), element);
        }

        // The Car is filled from the vehicle div and attached to the ticket only after all of its
        // lookups have run.
        Car car = new Car();
        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='plate']", doc);

        // Plate and country stay unset on the car when their spans are missing, unlike label, card
        // identifier and expiry date below.
        if (element != null)
        {
            car.setPlate(element.getTextContent(), element);
        }

        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='country']", doc);

        if (element != null)
        {
            car.setCountryPlate(element.getTextContent(), element);
        }


        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='label']", doc);

        if (element != null)
        {
            car.setLabel(element.getTextContent(), element);
        }

        else
        {
            // A missing label becomes an empty string through the one-argument setter, which
            // records no source node.
            car.setLabel("");
        }

        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='cardIdentifier']", doc);

        if (element != null)
        {
            car.setCardIdentifier(element.getTextContent(), element);
        }

        else
        {
            car.setCardIdentifier("");
        }

        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='cardExpiryDate']", doc);

        if (element != null)
        {
            car.setCardExpiryDate(element.getTextContent(), element);
        }

        else
        {
            car.setCardExpiryDate("");
        }

        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='region-plate']", doc);

        if (element != null)
        {
            // The region-plate text is an abbreviation turned into a USState through its lookup,
            // so the car holds the enum rather than the raw text; the node is still passed along.
            car.setState(USState.valueOfAbbreviation(element.getTextContent()), element);
        }

        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='category']", doc);

        if (element != null)
        {
            car.setCategory(element.getTextContent(), element);
        }

        longTermTicket.setCar(car);

        // The area comes from two places: the posLabel span gives its label, and the text of the
        // link with class pos gives both id and URL through one setter.
        Area area = new Area();
        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/span[@itemprop='posLabel']", doc);

        if (element != null)
        {
            area.setLabel(element.getTextContent(), element);
        }

        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/a[@class='pos']", doc);

        if (element != null)
        {
            area.setIdAndUrl(element.getTextContent(), element);
        }

        longTermTicket.setArea(area);

        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/span[@itemprop='startTime']", doc);

        if (element != null)
        {
            longTermTicket.setStartTime(element.getTextContent(), element);
        }

        // Unlike the other fields, the user type receives the looked-up usertype and usertypeLabel
        // nodes themselves rather than their text, and there is no presence check here.
        UserType status = new UserType();
        status.setId(XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/span[@itemprop='usertype']", doc));

        status.setName(XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/span[@itemprop='usertypeLabel']", doc));

        longTermTicket.setStatus(status);

        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/span[@itemprop='space']", doc);

        if (element != null)
        {
            longTermTicket.setSpace(element.getTextContent(), element);
        }

        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/span[@itemprop='preferredLanguage']", doc);

        if (element != null)
        {
            longTermTicket.setLanguage(element.getTextContent(), element);
        }

        // The tariff is read from the href attribute of the tariff link, so an Attr lookup is used
        // and its text is the href value.
        Attr attr = XhtmlUtils.getAttributeForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/a[@class='tariff']/@href", doc);

        if (attr != null)
        {
            longTermTicket.setProductTariff(attr.getTextContent(), attr);
        }

        // The names cross over: the productName span feeds setProductRealName, while productLabel
        // below feeds setProductName.
        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/span[@itemprop='productName']", doc);

        if (element != null)
        {
            longTermTicket.setProductRealName(element.getTextContent(), element);
        }

        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/span[@itemprop='productLabel']", doc);

        if (element != null)
        {
            longTermTicket.setProductName(element.getTextContent(), element);
        }

        // The push list item is stored even when absent, so the ticket may hold null here; the
        // reminder node below is looked up inside it and stored the same way.
        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/ul/li[@class='push']", doc);

        longTermTicket.setPushRootElement(element);

        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/ul/li[@class='push']/ul/li[@class='reminder']", doc);

        longTermTicket.setReminderElement(element);

        // The email item and its email attribute are separate lookups: the root node is always
        // kept, and the address is set only when the attribute exists.
        element = XhtmlUtils.getElementForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/ul/li[@class='email']", doc);

        longTermTicket.setEmailReminderRootElement(element);

        attr = XhtmlUtils.getAttributeForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/ul/li[@class='email']/@email", doc);

        if (attr != null)
        {
            longTermTicket.setEmailReminder(attr.getTextContent(), attr);
        }

        // The push token is an attribute of the same push item stored above.
        attr = XhtmlUtils.getAttributeForXpath(
                "/div/div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/ParkingTicketOrder']/ul/li[@class='push']/@token", doc);

        if (attr != null)
        {
            longTermTicket.setToken(attr.getTextContent(), attr);
        }

        return longTermTicket;
    }
}
