/*
 * Reads the Android app version data under the appVersions block of an XHTML entry into a Version
 * object: the minimum and latest version text, the update link and the push service name.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.model.Version;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VersionInitializer implements Initializer<Version, Document>
{

    @Override
    public Version initBusinessObject(Version businessObject, Document source)
    {
        String min = XhtmlUtils.getStringContentFromElementByXpath(
                "/entry/content/div/div[@itemprop='appVersions']/div[@itemprop='android']/span[@itemprop='min']", source);
        businessObject.setMin(min);
        
        String last = XhtmlUtils.getStringContentFromElementByXpath(
                "/entry/content/div/div[@itemprop='appVersions']/div[@itemprop='android']/span[@itemprop='last']", source);
        businessObject.setLast(last);
        
        // The update URL is looked up on an a element matched by class, not by itemprop like the
        // other values.
        String updateUrl = XhtmlUtils.getStringContentFromElementByXpath(
                "/entry/content/div/div[@itemprop='appVersions']/div[@itemprop='android']/a[@class='updateUrl']", source);
        businessObject.setUpdateUrl(updateUrl);

        Element pushServiceElement = XhtmlUtils.getElementForXpath(
                "/entry/content/div/div[@itemprop='appVersions']/div[@itemprop='android']/span[@itemprop='pushService']", source);
        // The push service is optional: when its span is absent the setter is not called, so the
        // Version keeps whatever push system it already had.
        if (pushServiceElement != null)
            businessObject.setPushSystem(pushServiceElement.getTextContent());
        
        return businessObject;
    }

}
