/*
 * Immutable set of notification switches and reminder delays, built through the data class
 * constructor and read only through its properties and toString. The three delay values are stored
 * exactly as given, with no range or sign checks, so any validation has to happen wherever an
 * instance is created.
 */
package group.flowbird.mpp.model.pojo.backup

data class AccountNotificationData(
    val smsReminder: Boolean,
    val ackAfterPaymentsSMS: Boolean,

    val confirmationEmail: Boolean,
    val pushReminder: Boolean,
    val emailReminder: Boolean,

    val hourlyMinutesDelay: Int,
    val longTermDaysDelay: Int,
    val longTermHoursDelay: Int,

    val emailSubscription: Boolean
)
{
    override fun toString(): String
    {
        return "AccountNotificationData(" +
            "smsReminder=${smsReminder}, " +
            "ackAfterPaymentsSMS=${ackAfterPaymentsSMS}, " +
            "confirmationEmail=${confirmationEmail}, " +
            "pushReminder=${pushReminder}, " +
            "emailReminder=${emailReminder}, " +
            "hourlyMinutesDelay=${hourlyMinutesDelay}, " +
            "longTermDaysDelay=${longTermDaysDelay}, " +
            "longTermHoursDelay=${longTermHoursDelay}, " +
            "emailSubscription=${emailSubscription}" +
        ")"
    }
}
