/*
 * Renders a boolean as a span whose itemprop is propName and whose content is "true" or "false".
 */
package group.flowbird.mpp.model.xml

data class BooleanPropElement(val propName: String, var value: Boolean = false) : XmlSpanElement(itemprop = propName,
                                                                                                 value = value.toString()) {
    override fun toString(): String {
        return super.toString()
    }
}
