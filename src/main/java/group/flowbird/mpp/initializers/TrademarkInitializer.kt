/*
 * Fills a Trademark from an XHTML/XML Document by turning each deployment-country list item under
 * /entry/content/div into one DeploymentCountry. The typed initBusinessObject runs one absolute
 * XPath from the document root, then runs relative XPaths against each list item, and hands the
 * geo and contact blocks to the two private helpers. The untyped override only casts its arguments
 * and forwards them. Items are built lazily and added one at a time, so the passed-in Trademark,
 * which is changed in place and returned, keeps any countries added before a failure.
 */
package group.flowbird.mpp.initializers

import com.google.android.gms.maps.model.LatLng

import group.flowbird.mpp.analytics.CrashlyticsManager
import group.flowbird.mpp.model.pojo.trademark.Contact
import group.flowbird.mpp.model.pojo.trademark.DeploymentCountry
import group.flowbird.mpp.model.pojo.trademark.GeoCoordinates
import group.flowbird.mpp.model.pojo.trademark.Trademark
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.XhtmlUtils

import java.util.Currency
import java.util.Locale

import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory

import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList

class TrademarkInitializer : Initializer<Any?, Any?> {
    /**
     * Reads the contact div inside one country item. When that div is absent, all five fields are
     * null; otherwise each field comes from its own span or link and is passed to Contact in the
     * order telephone, mail, whatsapp, facebook, twitter.
     */
    private fun handleContactSection(deploymentCountryNode: Node): Contact {
        val contactElm = XhtmlUtils.getElementForXpath("div[@itemtype='contact']", deploymentCountryNode)
        val facebookLink: String?
        val twitterLink: String?
        val whatsapp: String?
        val telephone: String?
        val mail: String?
        if (contactElm != null) {
            telephone = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='phoneNumber']", contactElm)
            mail = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='email']", contactElm)
            whatsapp = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='whatsapp']", contactElm)
            facebookLink = XhtmlUtils.getStringContentFromElementByXpath("a[@itemprop='facebook']", contactElm)
            twitterLink = XhtmlUtils.getStringContentFromElementByXpath("a[@itemprop='twitter']", contactElm)
        } else {
            telephone = null
            mail = null
            whatsapp = null
            facebookLink = null
            twitterLink = null
        }
        return Contact(telephone, mail, whatsapp, facebookLink, twitterLink)
    }

    private fun handleGeoElement(deploymentCountryNode: Node): GeoCoordinates {
        val geoElement = XhtmlUtils.getElementForXpath("div[@itemprop='geo']", deploymentCountryNode)

        var lat: Double = 0.0
        var lon: Double = 0.0
        var distance: Float = 0f

        if (geoElement != null) {
            lat = XhtmlUtils.getStringContentFromAttrByXpath("meta[@itemprop='latitude']/@content", geoElement)?.toDoubleOrNull() ?: 0.0
            lon = XhtmlUtils.getStringContentFromAttrByXpath("meta[@itemprop='longitude']/@content", geoElement)?.toDoubleOrNull() ?: 0.0
            distance = XhtmlUtils.getStringContentFromAttrByXpath("meta[@itemprop='distance']/@content", geoElement)?.toFloatOrNull() ?: 0f
        }

        return GeoCoordinates(lat, lon, distance)
    }

    fun initBusinessObject(trademark: Trademark, source: Document): Trademark {
        try {
            // If the result is not a NodeList it is skipped, and the Trademark comes back
            // unchanged.
            val response = XPathFactory.newInstance().newXPath().evaluate("/entry/content/div/ul[@itemprop='deploymentCountries']/li", source, XPathConstants.NODESET)

            (response as? NodeList)?.let { nodeList ->
                (0 until nodeList.length)
                        .asSequence()
                        .map { nodeList.item(it) }
                        .map { node ->
                            val dCode = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='id']", node) ?: "null"
                            // The id read above falls back to the literal string "null", not a
                            // null value, when its span is missing.
                            val outSMSactive = XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='outSMSActive']", node)
                            val fpsActive = XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='fpsActive']", node)
                            val dataPrivacyActive = XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='dataPrivacyActive']", node)

                            // The three fee spans are read with "0" as an extra argument and are
                            // passed to DeploymentCountry without parsing.
                            val serviceFee = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='serviceFee']", node, "0")
                            val smsReminderFee = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='smsReminderFee']", node, "0")
                            val smsConfirmationFee = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='smsConfirmationFee']", node, "0")
                            val smsProviderName = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='smsProvider']", node)
                            // Platform is the one mandatory field. Its absence throws
                            // IllegalArgumentException, which the XPathExpressionException handler
                            // does not catch, so it leaves this method and the countries already
                            // added stay on the Trademark.
                            val platformStr = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='platform']", node) ?: throw IllegalArgumentException("No platform field in ${node.nodeName}")
                            val currencyStr = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='currency']", node)
                            // An unknown currency code makes Currency.getInstance throw
                            // IllegalArgumentException, which also escapes this method. Without a
                            // currency span, the default locale's currency is used, so the result
                            // depends on the device locale.
                            val currency = if (currencyStr != null) {
                                Currency.getInstance(currencyStr)
                            } else {
                                Currency.getInstance(Locale.getDefault())
                            }
                            val pricingDescription = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='businessPricingDescription']", node)
                            val defaultPsp = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='defaultPSPReference']", node)

                            val coordinates = handleGeoElement(node)
                            val geoCoordinates = LatLng(coordinates.latitude, coordinates.longitude)
                            val distance = coordinates.distance

                            val contact = handleContactSection(node)

                            // ePurseActive uses String.toBoolean, which is true only for "true" in
                            // any case. A value of "1" or "yes" gives false, and so does a missing
                            // span.
                            val ePurseActive = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='ePurseActive']", node)?.toBoolean() ?: false
                            val offstreetProvider = XhtmlUtils.getStringContentFromElementByXpath("span[@itemprop='offstreetProvider']", node)

                            val isWhooshSupportDisabled = XhtmlUtils.getBooleanContentFromElementByXpath("span[@itemprop='isWhooshSupportDisabled']", node)

                            DeploymentCountry(dCode, outSMSactive, fpsActive, dataPrivacyActive, smsProviderName,
                                    serviceFee, smsReminderFee, smsConfirmationFee, platformStr, currency,
                                    pricingDescription, defaultPsp, geoCoordinates, distance, contact, ePurseActive, offstreetProvider, isWhooshSupportDisabled)
                        }
                        .forEach { trademark.addDeploymentCountry(it) }
            }
        } catch (e: XPathExpressionException) {
            // Only XPathExpressionException lands here. It is logged and reported, and the
            // Trademark is returned with whatever countries were added before the error.
            BkLog.e(TAG, "", e)
            CrashlyticsManager.report(e)
        }
        return trademark
    }

    override fun initBusinessObject(b: Any?, response: Any?): Any? {
        // These are unchecked casts: a null or differently typed argument throws here instead of
        // being ignored.
        return this.initBusinessObject(b as Trademark, response as Document)
    }

    companion object {
        private var TAG = "TrademarkInitializer"
    }
}
