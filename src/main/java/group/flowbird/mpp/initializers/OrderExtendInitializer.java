/*
 * Fills an OrderExtend from an order update document. It keeps a reference to the document, then
 * reads the duration, paid duration and free duration spans, passing each setter both the text and
 * its source element.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.analytics.CrashlyticsManager;
import group.flowbird.mpp.model.order.OrderExtend;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.BkLog;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrderExtendInitializer implements Initializer {

	private static final String TAG = "OrderExtendInitializer";

	@Override
	public Object initBusinessObject(Object businessObject, Object documentForInitialization) {
		return initBusinessObject((OrderExtend) businessObject, (Document) documentForInitialization);
	}

	/**
	 * Inits the order for extension
	 * 
	 * @param orderExtended
	 *            The OrderExtended object to init
	 * @param orderUpdateDoc
	 *            the document
	 * @return the initialized object
	 */
	public OrderExtend initBusinessObject(OrderExtend orderExtended, Document orderUpdateDoc) {
		orderExtended.setDocumentRef(orderUpdateDoc);
		try {
			Element durationElem = XhtmlUtils.getElementForXpath("/*/*/*/span[@itemprop='duration']",
					orderUpdateDoc);
			orderExtended.setDuration(durationElem.getTextContent(), durationElem);
			durationElem = XhtmlUtils.getElementForXpath("/*/*/*/span[@itemprop='paidDuration']",
					orderUpdateDoc);
			orderExtended.setPaidDuration(durationElem.getTextContent(), durationElem);
			durationElem = XhtmlUtils.getElementForXpath("/*/*/*/span[@itemprop='freeDuration']",
					orderUpdateDoc);
			orderExtended.setFreeDuration(durationElem.getTextContent(), durationElem);
		} catch (Exception e) {
			// A missing span ends here as an exception. Setters that already ran keep their
			// values, later ones are skipped, and the partly filled object is still returned after
			// logging and reporting.
			BkLog.e(TAG, "", e);
			CrashlyticsManager.report(e);
		}
		return orderExtended;
	}
}
