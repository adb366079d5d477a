/*
 * Builds a customer's reminder and offer preferences as a div-style XML element. The constructor
 * passes its fields to getXmlSubs, which turns them into the div's child elements while the
 * superclass is being built. The child order comes from that function, not from the order of the
 * properties. Optional parts, meaning the SMS phone and the two reminder delays, are left out
 * entirely when null rather than written as empty children.
 */
package group.flowbird.mpp.model.customer

import group.flowbird.mpp.model.xml.AlertDelayElement
import group.flowbird.mpp.model.xml.BaseXmlBodyElement
import group.flowbird.mpp.model.xml.XmlDivElement
import group.flowbird.mpp.model.xml.XmlSpanElement

/**
 * Every property is also a child element, so equality and copy cover the same values that are
 * serialized as children.
 */
data class MppReminderXml(
    val isAckAfterPaymentsSMS: XmlSpanElement,
    val isReminderSMS: XmlSpanElement,
    val isReminderPush: XmlSpanElement,
    val isReminderEmail: XmlSpanElement,
    val phoneSMS: XmlSpanElement?,
    val isAcceptOffersSMS: XmlSpanElement,
    val isAcceptOffersEmail: XmlSpanElement,
    val isConfirmationEmail: XmlSpanElement,
    val reminderDelayHourly: AlertDelayElement? = null,
    val reminderDelayLongTerm: AlertDelayElement? = null,
) : XmlDivElement(
    itemtype = "http://vendor.example/MPP",
    subElements = getXmlSubs(
        isAckAfterPaymentsSMS,
        isReminderSMS,
        isReminderPush,
        isReminderEmail,
        phoneSMS,
        isAcceptOffersSMS,
        isAcceptOffersEmail,
        isConfirmationEmail,
        reminderDelayHourly,
        reminderDelayLongTerm
    )
) {

    companion object {
        /**
         * This is called inside the superclass constructor arguments, so it works only from its
         * parameters and never reads instance state.
         */
        fun getXmlSubs(
            isAckAfterPaymentsSMS: XmlSpanElement,
            isReminderSMS: XmlSpanElement,
            isReminderPush: XmlSpanElement,
            isReminderEmail: XmlSpanElement,
            phoneSMS: XmlSpanElement?,
            isAcceptOffersSMS: XmlSpanElement,
            isAcceptOffersEmail: XmlSpanElement,
            isConfirmationEmail: XmlSpanElement,
            reminderDelayHourly: AlertDelayElement? = null,
            reminderDelayLongTerm: AlertDelayElement? = null,
        ): List<BaseXmlBodyElement>? {
            val list = ArrayList<BaseXmlBodyElement>()
            list.add(isAckAfterPaymentsSMS)
            list.add(isReminderSMS)
            list.add(isReminderPush)
            list.add(isReminderEmail)
            // A null phone is skipped, which shifts the offer and confirmation flags one position
            // earlier; with a phone present it sits right after the email reminder flag.
            phoneSMS?.let { list.add(it) }
            list.add(isAcceptOffersSMS)
            list.add(isAcceptOffersEmail)
            list.add(isConfirmationEmail)
            // The delays always come last, hourly before long-term, and either one may be absent
            // on its own.
            reminderDelayHourly?.let { list.add(it) }
            reminderDelayLongTerm?.let { list.add(it) }
            return if (list.isEmpty()) null else list
        }
    }
}
