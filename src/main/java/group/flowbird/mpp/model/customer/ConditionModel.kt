/*
 * A condition rendered as an XML row keyed by its type, holding a single link. conditionType
 * resolves lazily and is null for unknown or null types.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.xml.XmlRowElement
import group.flowbird.mpp.reimpl.webservices.BusinessObject

data class ConditionModel(val type: String?, val url: String?, val title: String?) : BusinessObject, XmlRowElement(
    type,
    ConditionLinkList(url,title)) {

    val conditionType by lazy {
        ConditionType.getByKey(type)
    }

    override fun toString(): String = super.toString()
}
