/*
 * Builds an Area from an entry document, covering id and PnD URL, coordinates, title, platform,
 * feature flags, colour and category. Optional parts use checked lookups or false defaults, while
 * id, coordinates, title and colour are read without checks and must be present.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.model.Area;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PnDInitializer implements Initializer
{
    @Override
    public Object initBusinessObject(Object objectEntity, Object data)
    {
        return this.initBusinessObject((Area) objectEntity, (Document) data);
    }

    public Area initBusinessObject(Area area, Document doc)
    {
        Element element = XhtmlUtils.getElementForXpath("/entry/id", doc);
        // The entry id text serves both as the area id and as its PnD URL; the URL is set without
        // the source node.
        area.setId(element.getTextContent(), element);
        area.setPndUrl(element.getTextContent());
        // Coordinates come from the content attribute of the geo meta tags and are parsed as
        // float: content "45.5" gives 45.5f, while a non-numeric value throws
        // NumberFormatException.
        area.setLatitude(Float.parseFloat(XhtmlUtils.getElementForXpath("//div[@itemprop='geo']/meta[@itemprop='latitude']", doc).getAttributes().getNamedItem("content").getTextContent()));
        area.setLongitude(Float.parseFloat(XhtmlUtils.getElementForXpath("//div[@itemprop='geo']/meta[@itemprop='longitude']", doc).getAttributes().getNamedItem("content").getTextContent()));
        element = XhtmlUtils.getElementForXpath("/entry/title", doc);
        area.setLabel(element.getTextContent(), element);
        element = XhtmlUtils.getElementForXpath("//span[@itemprop='platform']", doc);
        if (element != null)
        {
            area.setPlatform(element.getTextContent());
        }

        element = XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='payBySpace']", doc);
        if (element != null)
        {
            area.setPayBySpaceAvailable(element.getTextContent(), element);
        } else
        {
            // An absent payBySpace or startStop span turns that feature off. A present one passes
            // its text, and startStop does so without its node.
            area.setPayBySpaceAvailable(false);
        }

        element = XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='startStop']", doc);
        if (element != null)
        {
            area.setStartStopAvailable(element.getTextContent());
        } else
        {
            area.setStartStopAvailable(false);
        }

        String color = XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='color']", doc).getTextContent();
        area.setColor(color);

        Attr attr = XhtmlUtils.getAttributeForXpath("/entry/category/@term", doc);
        if (attr != null)
        {
            String category = attr.getTextContent();
            area.setCategory(category);
        }

        return area;
    }
}
