/*
 * Finds the transaction element of the most recent order in an XHTML entry and copies its id and
 * itemprop span texts onto a Transaction. The single-argument getLastTransaction collects the
 * Order divs directly under /entry/content/div and hands them to the recursive list overload,
 * which counts down through order ids starting from the order count. initBusinessObject leaves the
 * object unchanged when nothing is found.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.model.order.Transaction;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;
import group.flowbird.mpp.utils.XhtmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TransactionInitializer implements Initializer<Transaction, Document> {
	public Element getLastTransaction(Node document) {
		Element divElement = XhtmlUtils.getElementForXpath("/entry/content/div", document);

		if (divElement != null) {
			// on veut recuperer toutes les balises 'div' ayant comme itemtype
			// celui d'une commande (Order)
			NodeList divElements = divElement.getChildNodes();
			List<Node> listDiv = new ArrayList<Node>();
			for (int i = 0; i < divElements.getLength(); i++) {
				Node node = divElements.item(i);
				if (node instanceof Element) {
					Node eachDiv = node.getAttributes().getNamedItem("itemtype");
					if (eachDiv != null && eachDiv.getNodeValue().equals("http://parkeon.com/Order"))
						listDiv.add(node);
				}
			}

			// When Order divs exist, the list search result is returned as is, even when it is
			// null; the XPath fallback below runs only when none were found.
			if (listDiv.size() > 0)
				return getLastTransaction(listDiv, 0);
		}

		// The fallback path is relative to the content div and matches a Transaction div inside an
		// Order div by itemtype rather than by itemprop.
		return XhtmlUtils.getElementForXpath("div[@itemtype='http://parkeon.com/Order']/div[@itemtype='http://parkeon.com/Transaction']",
				divElement);
	}

	@Override
	public Transaction initBusinessObject(Transaction businessObject, Document document) {
		Element divElement = getLastTransaction(document);

		// fill content
		if (divElement != null) {
			// The id comes from the transaction element's own id attribute and is left unset when
			// that attribute is absent.
			Attr idAttribute = XhtmlUtils.getAttributeForXpath("@id", divElement);
			if (idAttribute != null)
				businessObject.setId(idAttribute.getValue());

			String paymentSystemContent = XhtmlUtils.getStringContentFromElementByXpath(
					"span[@itemprop='paymentSystem']", divElement);
			businessObject.setPaymentSystem(paymentSystemContent);

			String timestampContent = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='timestamp']",
					divElement);
			businessObject.setTimestamp(timestampContent);

			String amountContent = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='amount']",
					divElement);
			businessObject.setAmount(amountContent);

			String maskedPanContent = XhtmlUtils.getStringContentFromElementByXpath(
					"span[@itemprop='maskedPANNumber']", divElement);
			businessObject.setMaskedPAN(maskedPanContent);

			String cardTypeContent = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='cardType']",
					divElement);
			businessObject.setCardType(cardTypeContent);

			String uidContent = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='uid']", divElement);
			businessObject.setUid(uidContent);

			String typeContent = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='type']", divElement);
			businessObject.setType(typeContent);

		}

		return businessObject;
	}

	/**
	 * Each Order div must carry a numeric id attribute. With three orders, incre 0 looks for id 3;
	 * if that order has no direct child element whose itemprop equals transaction (ignoring case),
	 * incre 1 looks for id 2, and so on. The search returns null as soon as no order has the
	 * target id; for example, ids 5 and 6 give a target of 2 and return null.
	 */
	public Element getLastTransaction(List<Node> listDiv, int incre) {
		if (listDiv.size() > 0) {
			for (Node nd : listDiv) {
				if (Integer.valueOf(nd.getAttributes().getNamedItem("id").getNodeValue()) == listDiv.size() - incre) {
					NodeList childs = nd.getChildNodes();
					for (int i = 0; i < childs.getLength(); i++) {
						Node ns = childs.item(i);
						if (ns instanceof Element) {
							if (((Element) ns).getAttribute("itemprop").equalsIgnoreCase("transaction"))
								return (Element) ns;
						}
					}
					return getLastTransaction(listDiv, incre + 1);
				}
			}
		}
		return null;
	}

}
