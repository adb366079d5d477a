/*
 * Builds an ErrorResult from an error response given as raw text. The text loses a leading '[406]'
 * prefix, is parsed into a DOM document, and is then searched for a root error element or, failing
 * that, a transaction error on the last Order block. The Object overload only casts its arguments
 * and delegates to the typed method.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.model.ErrorResult;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.XhtmlUtils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ErrorInitializerString implements Initializer {

	@Override
	public Object initBusinessObject(Object objectToInit, Object header) {
		return initBusinessObject((ErrorResult) objectToInit, (String) header);
	}

	/**
	 * Inits an ErrorResult with an error message, if any error message is found
	 * 
	 * @param errorResult
	 *            the ErrorResult to init
	 * @param errString
	 *            the error response as a string
	 * @return the initialized ErrorResult
	 */
	public ErrorResult initBusinessObject(ErrorResult errorResult, String errString) {

		// The '[406]' prefix is five characters, but substring(6) drops one more after it, so
		// '[406] <error>x</error>' becomes '<error>x</error>'.
		if (errString.startsWith("[406]")) {
			errString = errString.substring(6);
		}

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// External general and parameter entities are switched off before parsing; a parser
			// that rejects these features leaves the factory at its defaults, and parsing still
			// goes ahead.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// The parser does not support these features
		}
		Document doc;
		try {
			doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(errString)));

			String errorMessage = "";
			Element errElem = XhtmlUtils.getElementForXpath("/error", doc);

			if (errElem != null) {
				errorMessage = errElem.getTextContent();
			}

			// Other error handling
			if (errElem == null) {
				// This is consulted only when there is no root error element; finding the
				// attribute also flags the result as a transaction error.
				Attr transactionErrorListAttr = XhtmlUtils
						.getAttributeForXpath("/entry/content/div/div[@itemtype='http://parkeon.com/Order'][last()]"
								+ "/div[@itemprop='transactionError']/@type", doc);

				if (transactionErrorListAttr != null) {
					errorMessage = transactionErrorListAttr.getTextContent();
					errorResult.setTransactionError(true);
				}
			}

			errorResult.setErrorMessage(errorMessage);

		} catch (Exception e) {
			// Any parse or lookup failure is printed and swallowed, so the ErrorResult comes back
			// with whatever message it held before.
			e.printStackTrace();
		}

		return errorResult;
	}
}
