package group.flowbird.mpp.initializers;

import group.flowbird.mpp.model.ErrorResult;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.XhtmlUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads either a root error element or a transaction error attribute from a response document into
 * an ErrorResult.
 */
public class ErrorInitializer implements Initializer {

	@Override
	public Object initBusinessObject(Object objectToInitialize,
			Object documentForInitialization) {
		return this.initBusinessObject((ErrorResult) objectToInitialize,
				(Document) documentForInitialization);
	}

	/**
	 * Inits an ErrorResult with an error message, if any error message is found
	 * 
	 * @param errorResult
	 *            the ErrorResult to init
	 * @param doc
	 *            the document
	 * @return the initialized ErrorResult
	 */
	public ErrorResult initBusinessObject(ErrorResult errorResult, Document doc) {
		// Stays empty when neither form of error is found, so an empty message means no error was
		// detected.
		String errorMessage = "";
		Element errElem = XhtmlUtils.getElementForXpath("/error", doc);

		if (errElem != null) {
			errorMessage = errElem.getTextContent();
		}

		// Other error handling
		if (errElem == null) {
			// Only consulted when there is no root error element. [last()] takes the last Order
			// div, and only this path sets the transaction-error flag.
			Attr transactionErrorListAttr = XhtmlUtils
					.getAttributeForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order'][last()]"
							+ "/div[@itemprop='transactionError']/@type", doc);

			if (transactionErrorListAttr != null) {
				errorMessage = transactionErrorListAttr.getTextContent();
				errorResult.setTransactionError(true);
			}
		}

		errorResult.setErrorMessage(errorMessage);
		return errorResult;
	}
}
