/*
 * Fills a PostalAddress from the itemprop spans directly under a given element, one property at a
 * time, through a shared helper.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.model.PostalAddress;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Element;

public class PostalAddressInitializer implements Initializer
{
    /**
     * These fields hold the current call's target and source. handleElement reads them, so they
     * must be set before it runs, and overlapping calls on one instance would share them.
     */
    PostalAddress postalAddress;

    Element source;

    private void handleElement(String propName)
    {
        // Builds a path relative to the source that matches only direct span children: postalCode
        // gives ./span[@itemprop='postalCode'].
        String xpath = "./span[@itemprop='" + propName + "']";
        Element child = XhtmlUtils.getElementForXpath(xpath, source);
        if (child != null)
        {
            String value = XhtmlUtils.getStringValueFromElement(child);
            // A name outside the four cases is ignored, as is a property whose span is missing; in
            // both cases that address field is left unchanged.
            switch (propName)
            {
                case "streetAddress":
                    postalAddress.setStreetAddress(child, value);
                    break;
                case "addressLocality":
                    postalAddress.setAddressLocality(child, value);
                    break;
                case "postalCode":
                    postalAddress.setPostalCode(child, value);
                    break;
                case "addressCountry":
                    postalAddress.setAddressCountry(child, value);
                    break;
            }
        }

    }

    @Override
    public Object initBusinessObject(Object objectPostalAddress, Object element)
    {
         return this.initBusinessObject((PostalAddress) objectPostalAddress, (Element) element);
    }

    public PostalAddress initBusinessObject(PostalAddress postalAddress, Element source)
    {
        this.postalAddress = postalAddress;
        this.source = source;
        handleElement("streetAddress");
        handleElement("addressLocality");
        handleElement("postalCode");
        handleElement("addressCountry");
        return postalAddress;
    }
}
