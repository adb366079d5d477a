/*
 * Fills an Alert from a parsed XHTML document. The Object entry point casts its arguments and
 * delegates to the typed overload, which finds the SMS sub-list and the alert-proposals list by
 * XPath and hands both to the alert. Any exception is logged and reported, and the same alert is
 * returned, possibly only partly set.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.model.order.Alert;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Document;

public class AlertsInitializer implements Initializer {
    private static final String TAG = AlertsInitializer.class.getSimpleName();

    @Override
    public Object initBusinessObject(Object object, Object document) {
        // Wrong argument types throw ClassCastException here, before the typed overload's try
        // block can catch anything.
        return initBusinessObject((Alert) object, (Document) document);
    }

    public Alert initBusinessObject(Alert alert, Document document) {
        try {
            alert.setDocumentRef(document, XhtmlUtils.getElementForXpath("/div/ul/li[@class='SMS']/ul",
                    document));
            alert.setAlertsRoot(XhtmlUtils.getElementForXpath(
                    "/div/ul[@class='alertProposals']", document));
        } catch (Exception e) {
            BkLog.e(TAG, "?", e);
            CrashlyticsManager.report(e);
        }
        return alert;
    }
}
