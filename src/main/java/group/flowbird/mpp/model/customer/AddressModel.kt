package group.flowbird.mpp.model.customer

import group.flowbird.mpp.enumeration.USState
import group.flowbird.mpp.model.xml.XmlDivElement
import group.flowbird.mpp.model.xml.XmlSpanElement
import group.flowbird.mpp.reimpl.webservices.BusinessObject

import org.json.JSONObject

data class AddressModel(
    var addressCountry: String? = null,
    var addressLocality: String? = null,
    var addressRegion: String? = null,
    var postalCode: String? = null,
    var streetName: String? = null,
    var streetNumber: String? = null,
    var streetAddress: String? = null
) : BusinessObject {

    /**
     * A null region is looked up as an empty string; setting null clears addressRegion.
     */
    var addressRegionState: USState?
        get() = USState.valueOfAbbreviation(addressRegion ?: "")
        set(value) { addressRegion = value?.abbreviation }

    var xmlBody : XmlDivElement? = null
        get() {
            val xmlBody = mutableListOf<XmlSpanElement>()
            // Only null fields are skipped; empty strings still produce a span.
            addressCountry?.run {
                xmlBody.add(XmlSpanElement(name = "addressCountry", content = this))
            }
            addressLocality?.run {
                xmlBody.add(XmlSpanElement(name = "addressLocality", content = this))
            }
            addressRegion?.run {
                xmlBody.add(XmlSpanElement(name = "addressRegion", content = this))
            }
            postalCode?.run {
                xmlBody.add(XmlSpanElement(name = "postalCode", content = this))
            }
            streetName?.run {
                xmlBody.add(XmlSpanElement(name = "streetName", content = this))
            }
            streetNumber?.run {
                xmlBody.add(XmlSpanElement(name = "streetNumber", content = this))
            }
            streetAddress?.run {
                xmlBody.add(XmlSpanElement(name = "streetAddress", content = this))
            }
            // Returns null when every field is null.
            return if (xmlBody.isEmpty()) null else XmlDivElement(
                prop = "address",
                type = "http://schema.org/PostalAddress",
                elements = xmlBody
            )
        }
        set(value) {
            field = value
        }

    override fun getWidgetData(): JSONObject = super.getWidgetData()

}
