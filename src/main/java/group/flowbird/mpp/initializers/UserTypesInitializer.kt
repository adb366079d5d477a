/*
 * Fills a UserTypes object from an XHTML/XML Document. Scalar fields come from spans under
 * /entry/content/div, and each li under that div's ul becomes one UserType built from the item and
 * its attributes. The same instance that was passed in is filled and returned, and the untyped
 * override only casts and forwards.
 */
package group.flowbird.mpp.initializers

import group.flowbird.mpp.analytics.CrashlyticsManager
import group.flowbird.mpp.model.UserType
import group.flowbird.mpp.model.UserTypes
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.XhtmlUtils

import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory

import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.NodeList

class UserTypesInitializer : Initializer<Any?, Any?> {
    fun initBusinessObject(businessObject: UserTypes, source: Document): UserTypes {
        try {
            val div = XhtmlUtils.getElementForXpath("/entry/content/div", source)
            // startTime is looked up from the document root, while the other spans are looked up
            // relative to div. Each field is set only when its span exists; otherwise its earlier
            // value stays.
            XhtmlUtils.getElementForXpath("/entry/content/div/span[@itemprop='startTime']", source)?.let {
                businessObject.startTime = it.textContent
            }
            XhtmlUtils.getElementForXpath("span[@itemprop='currency']", div)?.let {
                businessObject.currency = it.textContent
            }
            XhtmlUtils.getElementForXpath("span[@itemprop='fpsActive']", div)?.let {
                // toBoolean is true only for "true" in any case, so "1" gives false.
                businessObject.isFpsActive = it.textContent?.toBoolean() ?: false
            }
            XhtmlUtils.getElementForXpath("span[@itemprop='fpsAmount']", div)?.let {
                businessObject.fpsAmount = it.textContent
            }

            // A new list is built and assigned only after the loop ends, so an
            // XPathExpressionException part way through leaves the previous statusList in place.
            val statusList = ArrayList<UserType>()
            val expr = XPathFactory.newInstance().newXPath().evaluate("ul/li", div, XPathConstants.NODESET)
            (expr as? NodeList)?.let {
                repeat(it.length) { i ->
                    UserType().let { userType ->
                        (it.item(i) as? Element)?.let { item ->
                            userType.setName(item)
                            XhtmlUtils.getAttributeForXpath("@usertype", item)?.let {
                                userType.setId(it)
                            }
                            XhtmlUtils.getAttributeForXpath("@noOrderAllowed", item)?.let {
                                userType.noOrderAllowed = it.textContent?.toBoolean() ?: false
                            }
                            XhtmlUtils.getAttributeForXpath("@requestDetails", item)?.let {
                                userType.isRequestDetails = it.textContent?.toBoolean() ?: false
                            }
                            XhtmlUtils.getAttributeForXpath("@wordingKeyPrefix", item)?.let {
                                userType.wordingKeyPrefix = it.textContent
                            }
                            XhtmlUtils.getAttributeForXpath("@vehicleCategory", item)?.let {
                                userType.vehicleCategory = it.textContent
                            }
                            XhtmlUtils.getAttributeForXpath("@expirationDate", item)?.let {
                                userType.usertypeExpirationDate = it.textContent
                            }
                            statusList.add(userType)
                        }
                    }
                }
            }
            businessObject.statusList = statusList
        } catch (e: XPathExpressionException) {
            // The error is logged and reported, and the object is returned partly filled.
            BkLog.e(TAG, "", e)
            CrashlyticsManager.report(e)
        }
        return businessObject
    }

    override fun initBusinessObject(b: Any?, response: Any?): Any? {
        return this.initBusinessObject(b as UserTypes, response as Document)
    }

    companion object {
        private const val TAG = "UserTypesInitializer"
    }
}
