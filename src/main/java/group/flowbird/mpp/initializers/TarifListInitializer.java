/*
 * Fills a TarifList from an XHTML entry document. Document-level spans give the time zone, start
 * date, currency and two fps values, and then each li under /entry/content/div/ul becomes one
 * Tariff, in document order. The time zone text is read first because it is passed to DateUtils
 * when parsing the list start date and every tariff end time. The method returns the same object
 * it was given, filled in place.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.model.TarifList;
import group.flowbird.mpp.model.Tariff;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.utils.DateUtils;
import group.flowbird.mpp.utils.XhtmlUtils;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TarifListInitializer implements Initializer<TarifList, Document> {

    private static final String TAG = "TarifListInitializer";

    @Override
    public TarifList initBusinessObject(TarifList businessObject, Document source) {
        try {
            Element timeZoneSpan = XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='timezone']", source);

            // The time zone span is optional; when it is absent, null is stored and handed on to
            // every DateUtils.getDateFromString call below.
            String timeZone = null;
            if (timeZoneSpan != null)
                timeZone = timeZoneSpan.getTextContent();

            businessObject.setTimeZone(timeZone);

            Element startSpan = XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='startTime']", source);
            businessObject.setBeginningDate(DateUtils.getDateFromString(startSpan.getTextContent(), timeZone));

            Element currencySpan = XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='currency']", source);
            // Currency.getInstance accepts only an ISO 4217 code such as EUR and throws
            // IllegalArgumentException otherwise; the catch at the end handles only
            // XPathExpressionException, so that exception leaves this method.
            businessObject.setCurrency(Currency.getInstance(currencySpan.getTextContent()));

            businessObject.setFpsActive(
                XhtmlUtils.getBooleanContentFromElementByXpath("/entry/content/div/span[@itemprop='fpsActive']",
                    source,
                    false));

            businessObject.setFpsAmount(
                XhtmlUtils.getStringContentFromElementByXpath("/entry/content/div/span[@itemprop='fpsAmount']", source));

            XPath xPath = XPathFactory.newInstance().newXPath();
            // The count comes from the direct li children of the ul. The per-item lookups below
            // use 1-based XPath indexes, so position 0 reads li[1].
            NodeList nodeList = (NodeList) xPath.evaluate("/entry/content/div/ul/li", source, XPathConstants.NODESET);

            List<Tariff> tarifList = new ArrayList<Tariff>();
            for (int position = 0; position < nodeList.getLength(); position++) {
                Tariff tarif = new Tariff();

                // The start time is read from the document-level span, not from the current li, so
                // every tariff in the list gets the same start time text.
                Element startTime = XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='startTime']", source);
                tarif.setStartTime(startTime.getTextContent());

                // This path matches only direct li children, as does the count above. The duration
                // span is required.
                Element durationElement = XhtmlUtils.getElementForXpath("/entry/content/div/ul/li[" + (position + 1) + "]/span[@itemprop='duration']", source);
                tarif.setDuration(durationElement.getTextContent());
                // Both the raw duration text and the value XhtmlUtils.getDuration derives from the
                // same span are kept on the tariff.
                tarif.setDateHolder(XhtmlUtils.getDuration(durationElement));

                Element paidDurationElement = XhtmlUtils.getElementForXpath("/entry/content/div/ul/li[" + (position + 1) + "]/span[@itemprop='paidDuration']", source);
                // An absent paid duration is set to null explicitly, whereas absent free and
                // paid-and-free durations below leave those tariff fields untouched.
                if (paidDurationElement != null)
                    tarif.setPaidDuration(paidDurationElement.getTextContent());
                else
                    tarif.setPaidDuration(null);

                Element freeDurationElement = XhtmlUtils.getElementForXpath("/entry/content/div/ul/li[" + (position + 1) + "]/span[@itemprop='freeDuration']", source);
                if (freeDurationElement != null) {
                    tarif.setFreeDuration(freeDurationElement.getTextContent());
                    // The two setFreeDuration calls are overloads: the first stores the span text
                    // and the second stores the value getDuration derives from the element.
                    tarif.setFreeDuration(XhtmlUtils.getDuration(freeDurationElement));
                }

                Element paidAndFreeDurationElement = XhtmlUtils.getElementForXpath("/entry/content/div/ul/li[" + (position + 1) + "]/span[@itemprop='paidAndFreeDuration']", source);
                if (paidAndFreeDurationElement != null) {
                    tarif.setPaidAndFreeDuration(paidAndFreeDurationElement.getTextContent());

                    tarif.setPaidAndFreeDuration(XhtmlUtils.getDuration(paidAndFreeDurationElement));
                }

                Element priceElement = XhtmlUtils.getElementForXpath("/entry/content/div/ul/li[" + (position + 1) + "]/span[@itemprop='amount']", source);
                tarif.setPrice(priceElement.getTextContent());

                Element endingTimeElement = XhtmlUtils.getElementForXpath("/entry/content/div/ul/li[" + (position + 1) + "]/span[@itemprop='endtime']", source);
                // Each tariff end time is parsed with the same time zone as the list start date.
                tarif.setEndingDate(DateUtils.getDateFromString(endingTimeElement.getTextContent(), timeZone));

                tarifList.add(tarif);
            }

            // The list is attached only after the loop completes, so if an XPath expression fails,
            // fields set before the failure stay on the object but no tariff list is set.
            businessObject.setTarifsList(tarifList);
        } catch (XPathExpressionException e) {
            BkLog.e(TAG, "", e);
            CrashlyticsManager.report(e);
        }

        return businessObject;
    }

}
