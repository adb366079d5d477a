/*
 * Wraps a date holder and delay type as a span whose itemprop is the delay type's name and whose
 * content is an ISO 8601 duration built from the holder. setTime changes the holder in place and
 * then rebuilds the content, so the rendered value follows the latest call.
 */
package group.flowbird.mpp.model.xml

import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.customer.AlertDelayType

data class AlertDelayElement(val dateHolder: DateHolder, val delayType: AlertDelayType): XmlSpanElement(itemprop = delayType.delayType,
                                                                                                       value = getXmlValue(dateHolder, delayType)) {
    fun setTime(days: Int? = null, hours: Int? = null, minutes: Int? = null) {
        days?.let { dateHolder.day = it.toInt() }
        hours?.let { dateHolder.hour = it.toInt() }
        minutes?.let { dateHolder.minute = it.toInt() }
        // The content is computed once at construction, so it must be rebuilt here, or the output
        // keeps the old duration; a null argument leaves that field unchanged.
        subElements = getXmlValue(dateHolder, delayType)
    }

    /**
     * Defining toString here stops the data class from generating a field listing, so the XML from
     * XmlBody is used.
     */
    override fun toString(): String {
        return super.toString()
    }

    companion object {
        /**
         * This produces an ISO 8601 duration. HOURLY with minute 15 gives "PT15M". Other types use
         * only day and hour, so day 1 and hour 6 give "P1DT6H".
         */
        fun getXmlValue(dateHolder: DateHolder, delayType: AlertDelayType): String = when (delayType) {
            AlertDelayType.HOURLY -> {
                "PT${dateHolder.minute}M";
            }
            else -> {
                "P${dateHolder.day}DT${dateHolder.hour}H"
            }
        }
    }
}
