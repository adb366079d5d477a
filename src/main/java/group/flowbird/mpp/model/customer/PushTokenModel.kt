package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.xml.XmlDivElement
import group.flowbird.mpp.model.xml.XmlSpanElement
import group.flowbird.mpp.reimpl.webservices.BusinessObject

/**
 * A null value gives a token element with no children, because both spans are dropped.
 */
data class PushTokenModel(var value: String?, val type:String = "android") : BusinessObject{

    // Always rebuilt from the current value and type; an assigned value is not returned
    var xmlBody: XmlDivElement? = null
        get() =  PushTokenXml(value?.let {value->XmlSpanElement(itemprop = "value", value = value)} , XmlSpanElement(itemprop = "type", value = type))
}
