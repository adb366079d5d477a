/*
 * Fills a HistoryList from a parsed XML search response: it reads the total hit count, then builds
 * one History per doc element by running a separate absolute XPath query for each field of that
 * doc. For each entry it also reads the car list through handleCarHistoryIfAny and fetches the
 * entry's note with a blocking Retrofit call, so the method blocks once per entry and belongs off
 * the UI thread. An XPath expression error stops the parse and is logged and reported. The
 * business object is then returned with only the values set before the error, and its history list
 * is not replaced.
 */
package group.flowbird.mpp.initializers

import group.flowbird.mpp.analytics.CrashlyticsManager
import group.flowbird.mpp.model.History
import group.flowbird.mpp.model.HistoryList
import group.flowbird.mpp.model.customer.Car
import group.flowbird.mpp.model.order.Note
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.DateUtils
import group.flowbird.mpp.utils.XhtmlUtils

import java.util.Currency

import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory

import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

import retrofit2.Response

class HistoryListInitializer  : Initializer<HistoryList, Document> {
	override fun initBusinessObject(businessObject: HistoryList, source: Document): HistoryList {
		try {
			// The count comes from the numFound attribute of the second-level element; if the
			// lookup returns null, the !! throws a NullPointerException, which the catch below
			// does not handle.
			val pathTotalRows =
				"/*/*/@numFound"
			val attrTotalRows =
				XhtmlUtils.getAttributeForXpath(
					pathTotalRows,
					source
				)!!
			businessObject.totalRows = attrTotalRows.textContent.toInt()
			val pathHistoryList = "/*/*/doc"
			// This XPath object is used only to count the doc nodes; each field below is read with
			// a fresh absolute path rather than relative to the node.
			val xpath = XPathFactory.newInstance().newXPath()
			val nodes = xpath.evaluate(
				pathHistoryList,
				source,
				XPathConstants.NODESET
			) as NodeList
			val historyList: MutableList<History?> = ArrayList<History?>()
			var node: Element?
			var historyVO: History
			var pathAttr: String
			// idx is 0-based while XPath positions are 1-based, hence idx + 1 in every path: idx 0
			// reads doc[1].
			var idx = 0
			val maxi = nodes.length
			while (idx < maxi) {
				historyVO = History()
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='platform']"
				historyVO.platform = (XhtmlUtils.getStringContentFromElementByXpath(
					pathAttr,
					source
				))
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='ticketType']"
				// ticketType and id are required: a null result makes !! throw and aborts the
				// whole list.
				val productType =
					XhtmlUtils.getStringContentFromElementByXpath(pathAttr, source)!!
				historyVO.setProductType(productType)
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/int[@name='amount']"
				historyVO.amount = (XhtmlUtils.getStringContentFromElementByXpath(
					pathAttr,
					source
				))
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='city']"
				historyVO.city = (XhtmlUtils.getStringContentFromElementByXpath(
					pathAttr,
					source
				))
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='currency']"
				val curCodeStr =
					XhtmlUtils.getStringContentFromElementByXpath(pathAttr, source)
				// A missing currency leaves the field unset; Currency.getInstance throws
				// IllegalArgumentException for a code that is not a valid ISO 4217 code, and that
				// exception is not caught here.
				if (curCodeStr != null) {
					val currency = Currency.getInstance(curCodeStr)
					historyVO.currency = (currency)
				}
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='duration']"
				node = XhtmlUtils.getElementForXpath(pathAttr, source)
				if (node != null) {
					historyVO.duration = XhtmlUtils.getDuration(node)
				}
				// The timezone is read before any date so that start, end and payment times are
				// all interpreted in it.
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='timezone']"
				val timezone =
					XhtmlUtils.getStringContentFromElementByXpath(pathAttr, source)
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/date[@name='startTime']"
				val tempDate =
					XhtmlUtils.getStringContentFromElementByXpath(pathAttr, source)
				// startTime is parsed even when its string is null, unlike endTime, which is set
				// only when present.
				historyVO.startTime = DateUtils.getDateFromString(tempDate, timezone)
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/date[@name='endTime']"
				val tempEndDate =
					XhtmlUtils.getStringContentFromElementByXpath(pathAttr, source)
				if (tempEndDate != null) {
					historyVO.endTime = DateUtils.getDateFromString(tempEndDate, timezone)
				}
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='id']"
				val id = XhtmlUtils.getStringContentFromElementByXpath(pathAttr, source)!!
				historyVO.updateId(id)
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='pndLabel']"
				historyVO.pndLabel = (XhtmlUtils.getStringContentFromElementByXpath(
					pathAttr,
					source
				))
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/int[@name='pndNumber']"
				historyVO.pndNumber = (XhtmlUtils.getStringContentFromElementByXpath(
					pathAttr,
					source
				))
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='usertype']"
				historyVO.status = (XhtmlUtils.getStringContentFromElementByXpath(
					pathAttr,
					source
				))
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='usertypeLabel']"
				historyVO.statusLabel = (XhtmlUtils.getStringContentFromElementByXpath(
					pathAttr,
					source
				))
				// These two flags use a different path shape: entry elements under any descendant,
				// then a span chosen by itemprop. Each flag is set only when its element is found,
				// and toBoolean gives true only for the text "true" in any letter case.
				pathAttr = "/*//entry[" + (idx + 1) + "]/*/*/*/span[@itemprop='isRenewable']"
				node = XhtmlUtils.getElementForXpath(pathAttr, source)
				if (node != null) {
					historyVO.isRenewable = node.textContent.toBoolean()
				}
				pathAttr = "/*//entry[" + (idx + 1) + "]/*/*/*/span[@itemprop='autoRenewal']"
				node = XhtmlUtils.getElementForXpath(pathAttr, source)
				if (node != null) {
					historyVO.isAutoRenewal = node.textContent.toBoolean()
				}
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='kind']"
				val kind = XhtmlUtils.getStringContentFromElementByXpath(pathAttr, source)
				// Any other kind, including a missing one, makes the entry a TICKET; payment time
				// and legal id are read only for fines.
				if (kind == "fine") {
					historyVO.kind = History.HistoryTicketKind.FINE
					pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='paymentDateTime']"
					val paymentDateTime =
						XhtmlUtils.getStringContentFromElementByXpath(pathAttr, source)
					if (paymentDateTime != null) {
						historyVO.paymentDateTime =
							DateUtils.getDateFromString(paymentDateTime, timezone)
					}
					pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='fineLegalId']"
					val fineLegalId =
						XhtmlUtils.getStringContentFromElementByXpath(pathAttr, source)
					if (fineLegalId != null) {
						historyVO.fineLegalId = fineLegalId
					}
				} else {
					historyVO.kind = History.HistoryTicketKind.TICKET
				}
				// The same idx is passed so the car data comes from the same doc as the fields
				// above.
				this.handleCarHistoryIfAny(historyVO, idx, source)
				pathAttr = "/*/*/doc[" + (idx + 1) + "]/str[@name='hidePos']"
				historyVO.hidePos = XhtmlUtils.getBooleanContentFromElementByXpath(
					pathAttr,
					source
				)
				// historyVO.id!! relies on updateId having set the id. The call runs
				// synchronously: a failed response or an empty body just leaves the note unset,
				// and exceptions thrown by execute are not caught here.
				val call = Rest.getNote(historyVO.id!!)
				val response: Response<Note?> = call.execute()
				if (response.isSuccessful) {
					val responseBody = response.body()
					if (responseBody != null) {
						historyVO.note = responseBody.note
					}
				}
				historyList.add(historyVO)
				idx++
			}
			// The list is handed over only after every doc has parsed.
			businessObject.setHistoryList(historyList)
		} catch (xpathException: XPathExpressionException) {
			BkLog.e(TAG, "", xpathException)
			CrashlyticsManager.report(xpathException)
		}
		return businessObject
	}

	/*
	 * Reads the vehicle plates, labels and categories of the (idx + 1)-th doc
	 * of the response into the car list of the given history.
	 * Labels and categories are applied, in order, to the cars built from the plates.
	 * */
	private fun handleCarHistoryIfAny(history: History, idx: Int, doc: Document?) {
		// On an XPath error, carList is not assigned, so the history keeps whatever car list it
		// had.
		try {
			// extract vehicle plate info..
			val carList: MutableList<Car> = ArrayList<Car>()
			var car: Car
			var elt: Element?
			var path =
				"/*/*/doc[" + (idx + 1) + "]/arr[@name='vehiclePlate']"
			val nodesPlate = XPathFactory.newInstance().newXPath().evaluate(
				path,
				doc,
				XPathConstants.NODESET
			) as NodeList
			// Without a vehiclePlate array the history still gets an empty car list.
			if (nodesPlate.length > 0) {
				var node: Node? = nodesPlate.item(0)
				val nodeList = node!!.childNodes
				var i = 0
				var size = nodeList.length
				// The bound is the child node count, which can include text nodes; positions that
				// yield no str element are skipped. For example, two plates separated by
				// whitespace give five tries and two cars.
				while (i < size) {
					path =
						"/*/*/doc[" + (idx + 1) + "]/arr[@name='vehiclePlate']/str[" + (i + 1) + "]"
					elt = XhtmlUtils.getElementForXpath(path, doc)
					if (elt != null) {
						car = Car()
						car.setPlate(elt.textContent, elt)
						carList.add(car)
					}
					i++
				}
				path =
					"/*/*/doc[" + (idx + 1) + "]/arr[@name='vehicleLabel']"
				node = (XPathFactory.newInstance().newXPath().evaluate(
					path,
					doc,
					XPathConstants.NODESET
				) as NodeList).item(0)
				// Labels pair with cars by position: the nth label found goes to the nth car built
				// from the plates, so this assumes there are no more labels than plates.
				var labelIndex = 0
				if (node != null && node.hasChildNodes()) {
					val labelNodeList = node.childNodes
					i = 0
					size = labelNodeList.length
					while (i < size) {
						path =
							"/*/*/doc[" + (idx + 1) + "]/arr[@name='vehicleLabel']/str[" + (i + 1) + "]"
						elt = XhtmlUtils.getElementForXpath(path, doc)
						if (elt != null) {
							carList[labelIndex].setLabel(elt.textContent)
							labelIndex++
						}
						i++
					}
				}

				path =
					"/*/*/doc[" + (idx + 1) + "]/arr[@name='vehicleCategory']"
				node = (XPathFactory.newInstance().newXPath().evaluate(
					path,
					doc,
					XPathConstants.NODESET
				) as NodeList).item(0)
				// Categories follow the same positional pairing as labels, with their own counter.
				var categoryIndex = 0
				if (node != null && node.hasChildNodes()) {
					val catNodeList = node.childNodes
					i = 0
					size = catNodeList.length
					while (i < size) {
						path =
							"/*/*/doc[" + (idx + 1) + "]/arr[@name='vehicleCategory']/str[" + (i + 1) + "]"
						elt = XhtmlUtils.getElementForXpath(path, doc)
						if (elt != null) {
							val category = elt.textContent
							carList[categoryIndex].setCategory(category, elt)
							categoryIndex++
						}
						i++
					}
				}
			}
			history.carList = carList
		} catch (xpathException: XPathExpressionException) {
			BkLog.e(TAG, "", xpathException)
			CrashlyticsManager.report(xpathException)
		}
	}

	companion object {
		private var TAG = "HistoryListInitializer"
	}
}
