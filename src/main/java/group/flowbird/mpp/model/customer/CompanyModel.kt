/*
 * Holds a customer company's details and builds them into an organization XML block on demand, as
 * one span per non-null field followed by the address's own XML body.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.xml.BaseXmlBodyElement
import group.flowbird.mpp.model.xml.XmlSpanElement
import group.flowbird.mpp.reimpl.webservices.BusinessObject

data class CompanyModel(
    var name: String ?= null,
    var size:String? = "sme",
    var vatID:String? = null,
    var identificationNumber:String? = null,
    private var _address: AddressModel? = null
    ):BusinessObject {

    var xmlBody:CompanyXml? = null
                get() {
                    // The list is rebuilt from the current fields on every read. If every field
                    // and the address body are null, the getter returns null instead of an empty
                    // block.
                    val list = ArrayList<BaseXmlBodyElement>()
                    name?.let { list.add(XmlSpanElement(itemprop = "name", value = it)) }
                    size?.let { list.add(XmlSpanElement(itemprop = "size", value = it)) }
                    vatID?.let {list.add(XmlSpanElement(itemprop = "vatID", value = it)) }
                    identificationNumber?.let {list.add(XmlSpanElement(itemprop = "identificationNumber", value = it))}
                    _address?.xmlBody?.let { list.add(it) }

                    return if(list.isNotEmpty()) CompanyXml(list)
                    else null
                }

    // Creates an empty address on first access when none is set
    val address: AddressModel get() {
        if (_address == null) _address = AddressModel()
        return _address!!
    }

}
