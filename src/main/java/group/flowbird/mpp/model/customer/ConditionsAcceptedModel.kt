/*
 * Collects accepted conditions and exposes them as a conditions-accepted XML block. The add method
 * creates the list on first use, and an absent or empty list yields no XML body.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.xml.XmlDivElement
import group.flowbird.mpp.reimpl.webservices.BusinessObject

data class ConditionsAcceptedModel(
    var conditions: ArrayList<ConditionModel>? = null,
    val type: String = "android"
) : BusinessObject {

    var xmlBody: XmlDivElement? = null
        get() {
            return if (conditions != null && conditions!!.isNotEmpty()) ConditionsAcceptedXml(conditions!!) else null
        }

    fun add(condition: ConditionModel): Boolean? {
        if (conditions == null) conditions = arrayListOf()
        return conditions?.add(condition)?:false
    }

    fun remove(condition: ConditionModel): Boolean? {
        // Returns false when the list was never created or the condition is absent. Matching uses
        // data-class equality over type, url and title.
        return conditions?.remove(condition)?:false
    }

}
