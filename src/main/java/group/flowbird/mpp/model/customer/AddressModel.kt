/*
 * Holds a postal address and can render its non-null parts as schema.org PostalAddress markup.
 */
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
     * A null region is looked up as the empty string; assigning null clears addressRegion.
     */
    var addressRegionState: USState?
        get() = USState.valueOfAbbreviation(addressRegion ?: "")
        set(value) { addressRegion = value?.abbreviation }

    /**
     * Each read rebuilds the element from the current fields, in a fixed order with null fields
     * skipped; blank strings still produce spans. For example, with only postalCode and
     * addressCountry set, the result is an "address" div holding the country span and then the
     * postal code span.
     */
    var xmlBody : XmlDivElement? = null
        get() {
            val xmlBody = mutableListOf<XmlSpanElement>()
            addressCountry?.run {
                xmlBody.add(XmlSpanElement(itemprop = "addressCountry", value = this))
            }
            addressLocality?.run {
                xmlBody.add(XmlSpanElement(itemprop = "addressLocality", value = this))
            }
            addressRegion?.run {
                xmlBody.add(XmlSpanElement(itemprop = "addressRegion", value = this))
            }
            postalCode?.run {
                xmlBody.add(XmlSpanElement(itemprop = "postalCode", value = this))
            }
            streetName?.run {
                xmlBody.add(XmlSpanElement(itemprop = "streetName", value = this))
            }
            streetNumber?.run {
                xmlBody.add(XmlSpanElement(itemprop = "streetNumber", value = this))
            }
            streetAddress?.run {
                xmlBody.add(XmlSpanElement(itemprop = "streetAddress", value = this))
            }
            // Returns null when every field is null, so an empty address yields no element.
            return if (xmlBody.isEmpty()) null else XmlDivElement(
                itemprop = "address",
                itemtype = "http://schema.org/PostalAddress",
                subElements = xmlBody
            )
        }
        set(value) {
            field = value
        }

    override fun getWidgetData(): JSONObject = super.getWidgetData()

}
