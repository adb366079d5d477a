/*
 * Builds an AreaList from an XML search response. It selects every doc whose kind string is 'pnd',
 * then re-queries each one's child fields by position. Each doc's id, imperial-units flag,
 * coordinates, label, zone number and pay-by-space flag go into a new Area. Fields missing from a
 * doc are left unset on that Area. The collected areas are passed to setCountryList, while an
 * XPath error is logged and reported and the list comes back without that call. The Object
 * overload only casts and delegates.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.model.Area;
import group.flowbird.mpp.model.AreaList;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.utils.XhtmlUtils;

import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AreaInitializer implements Initializer {
    private static final String TAG = AreaInitializer.class.getSimpleName();

    public AreaList initBusinessObject(AreaList areaList, Document document) {
        try {
            ArrayList<Area> areas = new ArrayList<Area>();
            Area area;
            // Tracks j + 1 so that each positional query addresses the current node; for j = 0, i
            // becomes 1 and the queries use doc[...][1].
            int i = 0;
            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();
            // Counts the docs under the response result whose kind is 'pnd'. The loop runs once
            // per node and always adds one Area.
            NodeList doc = (NodeList) xpath.evaluate(
                    "/response/result[@name='response']//doc[str[@name='kind']='pnd']",
                    document, XPathConstants.NODESET);
            for (int j = 0; j < doc.getLength(); j++) {
                area = new Area();
                // XPath positions are 1-based
                i++;

                // Because // expands to a per-parent step, [i] counts matching docs among siblings
                // of one parent, so it matches the NodeList order only when all 'pnd' docs share a
                // parent.
                Element element = XhtmlUtils.getElementForXpath(
                        "/response/result[@name='response']//doc[str[@name='kind']='pnd'][" + i + "]/str[@name='id']",
                        document);
                if (element != null)
                    area.setId(element.getTextContent(), element);

                element = XhtmlUtils.getElementForXpath(
                        "/response/result[@name='response']//doc[str[@name='kind']='pnd'][" + i + "]/bool[@name='imperialUnits']",
                        document);
                if (element != null)
                    area.setShownInMiles(Boolean.parseBoolean(element.getTextContent()));

                // location_0 is stored as latitude and location_1 as longitude; non-numeric text
                // makes Float.parseFloat throw NumberFormatException, which the catch below does
                // not handle.
                element = XhtmlUtils.getElementForXpath(
                        "/response/result[@name='response']//doc[str[@name='kind']='pnd'][" + i + "]/double [@name='location_0_coordinate']",
                        document);
                if (element != null)
                    area.setLatitude(Float.parseFloat(element.getTextContent()));

                element = XhtmlUtils.getElementForXpath(
                        "/response/result[@name='response']//doc[str[@name='kind']='pnd'][" + i + "]/double [@name='location_1_coordinate']",
                        document);
                if (element != null)
                    area.setLongitude(Float.parseFloat(element.getTextContent()));

                element = XhtmlUtils.getElementForXpath(
                        "/response/result[@name='response']//doc[str[@name='kind']='pnd'][" + i + "]/str[@name='label']",
                        document);
                if (element != null)
                    area.setLabel(element.getTextContent(), element);

                element = XhtmlUtils.getElementForXpath(
                        "/response/result[@name='response']//doc[str[@name='kind']='pnd'][" + i + "]/int[@name='pndNumber']",
                        document);
                if (element != null)
                    area.setZoneNumber(element.getTextContent(), element);

                element = XhtmlUtils.getElementForXpath(
                        "/response/result[@name='response']//doc[str[@name='kind']='pnd'][" + i + "]/bool[@name='payBySpace']",
                        document);
                if (element != null)
                    area.setPayBySpaceAvailable(element.getTextContent(), element);

                areas.add(area);
            }
            areaList.setCountryList(areas);
        } catch (XPathExpressionException e) {
            BkLog.e(TAG, "", e);
            CrashlyticsManager.report(e);
        }
        return areaList;
    }

    @Override
    public Object initBusinessObject(Object object, Object document) {
        return initBusinessObject((AreaList) object, (Document) document);
    }
}
