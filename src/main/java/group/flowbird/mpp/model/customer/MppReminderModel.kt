/*
 * Holds a customer's reminder and notification preferences and turns them into an XML div body.
 * The flags and phone number are set directly. The two reminder delays are changed through
 * updateHourlyDelay and updateLTTDelay, which both go through one private routine that creates the
 * DateHolder on first use and raises values to set minimums. setReminderDelay instead replaces or
 * clears a delay as given. getXmlBody reads whatever state the object has when it is called.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.xml.AlertDelayElement
import group.flowbird.mpp.model.xml.XmlDivElement
import group.flowbird.mpp.model.xml.XmlSpanElement
import group.flowbird.mpp.reimpl.webservices.BusinessObject

data class MppReminderModel(
    var isAckAfterPaymentsSMS: Boolean = false,
    var isReminderSMS: Boolean = false,
    var isReminderPush: Boolean = false,
    var isReminderEmail: Boolean = false,
    var phoneSMS: String? = null,
    var isAcceptOffersSMS: Boolean = false,
    var isAcceptOffersEmail: Boolean = false,
    var isConfirmationEmail: Boolean = false,
    var reminderDelayHourly: DateHolder? = null,
    var reminderDelayLongTerm: DateHolder? = null,
    var isAcceptOffersEmailDefined: Boolean = false,
) : BusinessObject {

    /**
     * Floors used by updateReminderDelay: an hourly delay gets at least MINIMUM_MINUTES minutes,
     * and a long-term delay with zero days gets at least DEFAULT_HOURS hours.
     */
    companion object {
        const val DEFAULT_HOURS = 1
        const val MINIMUM_MINUTES = 5
    }

    private fun updateReminderDelay(
        days: Int? = null,
        hours: Int? = null,
        minutes: Int? = null,
        delayType: AlertDelayType,
    ) {
        when (delayType) {
            AlertDelayType.HOURLY -> {
                if (reminderDelayHourly == null) {
                    reminderDelayHourly = DateHolder()
                }
                reminderDelayHourly?.let {
                    // Null or anything below 5 becomes 5, so 3 gives 5 and 20 stays 20. Only the
                    // minute field is written, so a day or hour already on the holder is kept.
                    it.minute = if (minutes != null && minutes >= MINIMUM_MINUTES) {
                        minutes
                    } else {
                        MINIMUM_MINUTES
                    }
                }

            }
            AlertDelayType.LONG_TERM -> {
                if (reminderDelayLongTerm == null) {
                    reminderDelayLongTerm = DateHolder()
                }
                reminderDelayLongTerm?.let {
                    it.day = days ?: 0
                    it.hour = hours ?: 0

                    // When no days are set, the delay is kept to at least one hour: 0 days and 0
                    // hours becomes 0 days and 1 hour, while 2 days and 0 hours is left as is.
                    if (it.day == 0 && it.hour < DEFAULT_HOURS) {
                        it.hour = DEFAULT_HOURS
                    }
                }
            }
        }
    }

    /**
     * Booleans are written as the text "true" or "false". A null phone number or delay passes null
     * for that field instead of an element.
     */
    fun getXmlBody(): XmlDivElement {
        return MppReminderXml(
            isAckAfterPaymentsSMS = XmlSpanElement(itemprop = "isAckAfterPaymentsSMS", value = isAckAfterPaymentsSMS.toString()),
            isReminderSMS = XmlSpanElement(itemprop = "isReminderSMS", value = isReminderSMS.toString()),
            isReminderPush = XmlSpanElement(itemprop = "isReminderPush", value = isReminderPush.toString()),
            isReminderEmail = XmlSpanElement(itemprop = "isReminderEmail", value = isReminderEmail.toString()),
            phoneSMS = phoneSMS?.let { XmlSpanElement(itemprop = "phoneSMS", value = it ) },
            isAcceptOffersSMS = XmlSpanElement(itemprop = "isAcceptOffersSMS", value = isAcceptOffersSMS.toString()),
            isAcceptOffersEmail = XmlSpanElement(itemprop = "isAcceptOffersEmail", value = isAcceptOffersEmail.toString()),
            isConfirmationEmail = XmlSpanElement(itemprop = "isConfirmationEmail", value = isConfirmationEmail.toString()),
            reminderDelayHourly = reminderDelayHourly?.let { AlertDelayElement(it, AlertDelayType.HOURLY) },
            reminderDelayLongTerm = reminderDelayLongTerm?.let { AlertDelayElement(it, AlertDelayType.LONG_TERM) },
        )
    }

    /**
     * Stores the holder as given, with no minimums applied. Passing null clears that delay.
     */
    fun setReminderDelay(dateHolder: DateHolder?, delayType: AlertDelayType) {
        when (delayType) {
            AlertDelayType.HOURLY -> reminderDelayHourly = dateHolder
            AlertDelayType.LONG_TERM -> reminderDelayLongTerm = dateHolder
        }
    }

    fun updateHourlyDelay(minutes: Int) {
        updateReminderDelay(null, null, minutes, AlertDelayType.HOURLY)
    }

    fun updateLTTDelay(days: Int, hours: Int) {
        updateReminderDelay(days, hours, null, AlertDelayType.LONG_TERM)
    }
}
