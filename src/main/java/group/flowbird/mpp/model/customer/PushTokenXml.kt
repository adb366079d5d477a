/*
 * Builds a token div from an optional value span and a type span that defaults to android. The
 * companion function computes the sub-element list because supertype constructor arguments cannot
 * use instance members.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.xml.BaseXmlBodyElement
import group.flowbird.mpp.model.xml.XmlDivElement
import group.flowbird.mpp.model.xml.XmlSpanElement

data class PushTokenXml(val value: XmlSpanElement? = null, val type:XmlSpanElement=XmlSpanElement(itemprop = "type", value = "android"))  : XmlDivElement("token", "http://provider.example/PushToken", subElements = getXmlSubs(value,type))
{
    override fun toString(): String {
        return super.toString()
    }

    companion object{
        fun getXmlSubs(value: BaseXmlBodyElement? = null, type:BaseXmlBodyElement): List<BaseXmlBodyElement>? {

            val list = ArrayList<BaseXmlBodyElement>()

            // Both elements are only added when a value is present
            value?.let {
                list.add(value)
                list.add(type)
            }
            // Without a value this returns null rather than an empty list, so the div gets a null
            // sub-element list.
            return list.ifEmpty { null }
        }
    }
}
