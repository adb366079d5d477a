/*
 * Holds a customer's alert settings as XML-bound elements that are read and written in place. Each
 * boolean flag is a BooleanPropElement with its own tag name and a false default, and the public
 * properties simply get or set its value. The SMS phone number and the two reminder delays are
 * optional elements. They can be replaced whole through the setters, or, for the delays, created
 * on demand and then adjusted through the update methods.
 */
package group.flowbird.mpp.model.customer

import android.text.TextUtils

import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.xml.AlertDelayElement
import group.flowbird.mpp.model.xml.BooleanPropElement
import group.flowbird.mpp.model.xml.XmlSpanElement

/** Contains the customer's alert settings. */
data class AlertModel (
    private val isReminderSMS: BooleanPropElement = BooleanPropElement("isSMSReminder", false),
    private val isReminderExternalNotification: BooleanPropElement =
        BooleanPropElement("isExternalTicketNotification", false),
    private val isReminderPush: BooleanPropElement = BooleanPropElement("isReminderPush", false),
    private val isConfirmationEmail: BooleanPropElement = BooleanPropElement("isConfirmationEmail", false),
    private val isAckSmsAfterPayments: BooleanPropElement = BooleanPropElement("isAckAfterPaymentsSMS", false),
    private val acceptOffersSMS: BooleanPropElement = BooleanPropElement("isAcceptOffersSMS", false),
    private val acceptOffersEmail: BooleanPropElement = BooleanPropElement("isAcceptOffersEmail", false),
    private val isReminderEmail: BooleanPropElement = BooleanPropElement("isReminderEmail", false),
    private var smsPhoneNumber: XmlSpanElement? = null,
    private var reminderDelayHourly: AlertDelayElement? = null,
    private var reminderDelayLongTerm: AlertDelayElement? = null) {

    /**
     * Null until a hourly delay element is supplied by the constructor, setReminderDelay or
     * updateHourlyDelay.
     */
    val hourlyReminderDelay: DateHolder?
        get() = reminderDelayHourly?.dateHolder
    val longTermReminderDelay: DateHolder?
        get() = reminderDelayLongTerm?.dateHolder

    /**
     * Returns an empty string when no phone element is stored, so callers never see null.
     */
    fun getSmsPhoneNumber(): String = smsPhoneNumber?.subElements as String? ?: ""

    var isSMSReminder: Boolean
        get() { return isReminderSMS.value }
        set(remind) { isReminderSMS.value = remind }

    var isExternalNotificationReminder: Boolean
        get() { return isReminderExternalNotification.value }
        set(remind) { isReminderExternalNotification.value = remind }

    var isPushReminder: Boolean
        get() { return isReminderPush.value }
        set(remind) { isReminderPush.value = remind }

    var isEmailConfirmation: Boolean
        get() { return isConfirmationEmail.value }
        set(remind) { isConfirmationEmail.value = remind }

    fun isAckSmsAfterPayments(): Boolean { return isAckSmsAfterPayments.value }
    fun setAckSmsAfterPayments(remind: Boolean) { isAckSmsAfterPayments.value = remind }

    var isAcceptOffersSMS: Boolean
        get() { return acceptOffersSMS.value }
        set(remind) { acceptOffersSMS.value = remind }

    var isAcceptOffersEmail: Boolean
        get() { return acceptOffersEmail.value }
        set(remind) { acceptOffersEmail.value = remind }

    var isEmailReminder: Boolean
        get() { return isReminderEmail.value }
        set(remind) { isReminderEmail.value = remind }

    /**
     * Null or empty input clears the element instead of storing a blank "phoneSMS" entry, so
     * getSmsPhoneNumber then returns "".
     */
    fun setSmsPhoneNumber(phoneNum: String?) {
        smsPhoneNumber = if (TextUtils.isEmpty(phoneNum)) { null }
                        else { XmlSpanElement(null, "phoneSMS", null, phoneNum) }
    }

    /**
     * Replaces the whole element of the given type: a null dateHolder removes that delay,
     * otherwise a new AlertDelayElement wraps the holder passed in.
     */
    fun setReminderDelay(dateHolder: DateHolder?, delayType: AlertDelayType) {
        when (delayType) {
            AlertDelayType.HOURLY ->
                reminderDelayHourly = dateHolder?.let { AlertDelayElement(it, delayType) }
            AlertDelayType.LONG_TERM ->
                reminderDelayLongTerm = dateHolder?.let { AlertDelayElement(it, delayType) }
        }
    }

    /**
     * Only minutes are passed for the hourly delay; days and hours go in as null.
     */
    fun updateHourlyDelay(minutes: Int) { updateDelay(null, null, minutes, AlertDelayType.HOURLY) }
    /**
     * The long-term delay takes days and hours; minutes go in as null.
     */
    fun updateLTTDelay(days: Int, hours: Int) { updateDelay(days, hours, null, AlertDelayType.LONG_TERM) }

    /** Creates the delay element of the given type when missing, then updates its time. */
    private fun updateDelay(days: Int?, hours: Int?, minutes: Int?, type: AlertDelayType) {
        when (type) {
            AlertDelayType.HOURLY -> {
                // A missing element is created with a fresh DateHolder so that the update always
                // has a target; an existing element is kept and only its time changes.
                if (reminderDelayHourly == null) {
                    reminderDelayHourly = AlertDelayElement(DateHolder(), type)
                }
                reminderDelayHourly?.setTime(minutes = minutes)
            }
            AlertDelayType.LONG_TERM -> {
                // Same lazy creation as the hourly branch, so updateLTTDelay works even when no
                // long-term delay was set before.
                if (reminderDelayLongTerm == null) {
                    reminderDelayLongTerm = AlertDelayElement(DateHolder(), type)
                }
                reminderDelayLongTerm?.setTime(days = days, hours = hours)
            }
        }
    }
}
