/*
 * Reminder delay kinds, each paired with its string key delayType.
 */
package group.flowbird.mpp.model.customer

enum class AlertDelayType(val delayType: String) {
    HOURLY("reminderDelayHourly"),
    LONG_TERM("reminderDelayLongTerm")
}
