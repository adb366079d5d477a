/*
 * A list that holds exactly one link element for a condition.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.xml.BaseXmlBodyElement
import group.flowbird.mpp.model.xml.XmlLinkElement

class ConditionLinkList(url: String?, title:String?):ArrayList<BaseXmlBodyElement>() {

    init {
        // A null url gives an empty href, and the title falls back to the url, then to an empty
        // string.
        add(XmlLinkElement(href = url?:"",title= title?:url?:""))
    }
}
